package app.lexicon.model;

public class IndexMode {
}
