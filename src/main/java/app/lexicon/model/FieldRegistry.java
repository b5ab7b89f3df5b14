package app.lexicon.model;

public class FieldRegistry {
}
