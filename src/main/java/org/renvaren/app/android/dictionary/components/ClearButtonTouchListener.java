package org.renvaren.app.android.dictionary.components;

public class ClearButtonTouchListener {
}
