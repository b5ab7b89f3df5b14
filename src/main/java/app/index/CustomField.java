package app.index;

public class CustomField {
}
