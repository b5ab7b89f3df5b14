package app.lib.core.model;

public class LayoutDirection {
}
