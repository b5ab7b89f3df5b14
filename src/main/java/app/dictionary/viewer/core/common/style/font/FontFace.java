package app.dictionary.viewer.core.common.style.font;

public class FontFace {
}
