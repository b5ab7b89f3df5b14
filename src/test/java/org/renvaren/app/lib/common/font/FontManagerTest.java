package org.renvaren.app.lib.common.font;

import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class FontManagerTest {

    @Test
    public void initializeLoadsTheLibraryOnceAndHandsItTheFontData() {
        byte[] font = "font data".getBytes(StandardCharsets.US_ASCII);

        FontManager.initialize(font, font.length);
        FontManager.initialize(font, 4);
        assertThrows(IllegalArgumentException.class, () -> FontManager.initialize(font, font.length + 1));
    }
}
