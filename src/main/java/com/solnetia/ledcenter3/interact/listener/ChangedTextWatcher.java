package com.solnetia.ledcenter3.interact.listener;

import android.text.TextWatcher;

/**
 * TextWatcher for callers that only react once the text has changed: the two other callbacks do
 * nothing, and afterTextChanged is left to the caller.
 */
public abstract class ChangedTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
