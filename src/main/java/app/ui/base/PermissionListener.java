package app.ui.base;

public class PermissionListener {
}
