package app.markup;

public class XmlWriter {
}
