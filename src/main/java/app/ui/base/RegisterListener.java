package app.ui.base;

public class RegisterListener {
}
