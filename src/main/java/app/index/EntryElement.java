package app.index;

public class EntryElement {
}
