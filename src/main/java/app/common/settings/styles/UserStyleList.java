package app.common.settings.styles;

public class UserStyleList {
}
