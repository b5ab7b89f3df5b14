package app.lexicon.modules.android.res.viewer;

public class ViewerController {
}
