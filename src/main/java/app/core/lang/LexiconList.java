package app.core.lang;

public class LexiconList {
}
