package app.ui.base;

public class ExpiryListener {
}
