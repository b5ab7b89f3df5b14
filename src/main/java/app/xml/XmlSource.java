package app.xml;

public class XmlSource {
}
