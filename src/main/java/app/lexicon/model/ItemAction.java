package app.lexicon.model;

public class ItemAction {
}
