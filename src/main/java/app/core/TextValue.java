package app.core;

public class TextValue {
}
