package com.brilavel.minecraft.brawl_stars.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brilavel.minecraft.brawl_stars.R;
import com.brilavel.minecraft.brawl_stars.render.MC3DSurfaceView;

/**
 * View binding for activity_game_person_preview.xml, written as view binding would generate it.
 */
public final class ActivityGamePersonPreviewBinding {
    private final LinearLayout rootView;

    public final ImageButton btnFavorite;

    public final Button btnSave;

    public final Button btnEdit;

    public final MC3DSurfaceView characterPreview;

    private ActivityGamePersonPreviewBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.btnFavorite = rootView.findViewById(R.id.btn_favorite);
        this.btnSave = rootView.findViewById(R.id.btn_save);
        this.btnEdit = rootView.findViewById(R.id.btn_edit);
        this.characterPreview = rootView.findViewById(R.id.character_preview);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityGamePersonPreviewBinding inflate(LayoutInflater inflater) {
        return new ActivityGamePersonPreviewBinding(
                (LinearLayout) inflater.inflate(R.layout.activity_game_person_preview, null, false));
    }
}
