package app.ui.base;

public class ErrorListener {
}
