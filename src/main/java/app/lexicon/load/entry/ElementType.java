package app.lexicon.load.entry;

public class ElementType {
}
