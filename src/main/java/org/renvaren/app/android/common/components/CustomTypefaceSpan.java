package org.renvaren.app.android.common.components;

public class CustomTypefaceSpan {
}
