package app.dictionary.viewer.core.common.style.css;

public class CssRule {
}
