package app.markup;

public class HtmlPage {
}
