package app.lexicon.res;

public class BaseActivity {
}
