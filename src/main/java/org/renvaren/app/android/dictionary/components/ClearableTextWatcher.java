/*
 * Watches the owner's text and, once each edit is complete, has the owner show or hide its clear
 * icon. The before and during callbacks do nothing.
 */
package org.renvaren.app.android.dictionary.components;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows or hides the owner's clear icon after each edit.
 */
class ClearableTextWatcher implements TextWatcher {
    ClearableTextWatcher(ClearableEditText owner) {
        this.owner = owner;
    }

    final ClearableEditText owner;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.updateClearIcon();
    }
}
