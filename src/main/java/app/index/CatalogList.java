package app.index;

public class CatalogList {
}
