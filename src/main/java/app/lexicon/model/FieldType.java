package app.lexicon.model;

public class FieldType {
}
