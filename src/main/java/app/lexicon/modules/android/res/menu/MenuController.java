package app.lexicon.modules.android.res.menu;

public class MenuController {
}
