package app.common.settings;

public class TextValueItem {
}
