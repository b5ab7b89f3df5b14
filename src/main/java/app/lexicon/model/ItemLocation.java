package app.lexicon.model;

public class ItemLocation {
}
