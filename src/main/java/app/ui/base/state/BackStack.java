package app.ui.base.state;

public class BackStack {
}
