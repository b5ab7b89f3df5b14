package app.index;

public class Relation {
}
