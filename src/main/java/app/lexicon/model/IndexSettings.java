package app.lexicon.model;

public class IndexSettings {
}
