package app.core.lang;

public class Lexicon {
}
