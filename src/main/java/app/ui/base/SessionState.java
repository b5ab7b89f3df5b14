package app.ui.base;

public class SessionState {
}
