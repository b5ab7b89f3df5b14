package app.index;

public class Catalog {
}
