/*
 * View extension helpers: inflate builds a layout using this ViewGroup for layout params without
 * attaching it, and hideKeyboard hides the soft keyboard for the view's window.
 */
package com.brilavel.minecraft.brawl_stars

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false)

fun View.hideKeyboard() {
    ContextCompat.getSystemService(context, InputMethodManager::class.java)
        ?.hideSoftInputFromWindow(windowToken, 0)
}
