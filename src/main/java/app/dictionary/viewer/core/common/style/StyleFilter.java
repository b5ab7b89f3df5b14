package app.dictionary.viewer.core.common.style;

public class StyleFilter {
}
