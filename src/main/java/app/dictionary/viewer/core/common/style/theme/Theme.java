package app.dictionary.viewer.core.common.style.theme;

public class Theme {
}
