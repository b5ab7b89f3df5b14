package app.xml;

public class XmlHandler {
}
