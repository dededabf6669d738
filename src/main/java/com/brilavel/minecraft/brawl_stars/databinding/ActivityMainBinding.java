package com.brilavel.minecraft.brawl_stars.databinding;

import android.view.LayoutInflater;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brilavel.minecraft.brawl_stars.R;
import com.google.android.material.navigation.NavigationView;

/**
 * View binding for activity_main.xml, written as view binding would generate it.
 */
public final class ActivityMainBinding {
    private final DrawerLayout rootView;

    public final DrawerLayout drawerLayout;

    public final NavigationView navView;

    private ActivityMainBinding(DrawerLayout rootView) {
        this.rootView = rootView;
        this.drawerLayout = rootView;
        this.navView = rootView.findViewById(R.id.nav_view);
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding(
                (DrawerLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
