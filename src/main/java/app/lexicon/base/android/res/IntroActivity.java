package app.lexicon.base.android.res;

public class IntroActivity {
}
