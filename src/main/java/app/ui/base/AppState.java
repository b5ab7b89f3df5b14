package app.ui.base;

public class AppState {
}
