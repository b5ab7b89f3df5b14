package org.renvaren.app.android.common.components;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * A span that draws its text in a given typeface, keeping the style (bold, italic) that the
 * text already has where the typeface itself lacks it.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Applied when drawing and when measuring alike, so the measured width matches the drawn
        // text.
        applyTypeface(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }

    private void applyTypeface(Paint paint) {
        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as normal style.
        int oldStyle = (old != null ? old.getStyle() : Typeface.NORMAL);
        // The styles the old typeface had that the new one lacks. E.g. old BOLD_ITALIC (3) and new
        // BOLD (1) give 2, ITALIC, so only italic is faked.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            // The usual fake italic slant: a negative skew leans the text to the right.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
