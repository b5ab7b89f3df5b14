package app.ui.base;

public class DelayedRefresh {
}
