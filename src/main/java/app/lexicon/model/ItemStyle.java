package app.lexicon.model;

public class ItemStyle {
}
