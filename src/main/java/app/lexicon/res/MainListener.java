/*
 * Adapter handed to the users-add fragment: translate forwards each key to the activity's
 * translate, and onFinished does nothing.
 */
package app.lexicon.res;

import app.lexicon.modules.android.base.fragment.UsersAddFragment;

class MainListener implements UsersAddFragment.Listener {

    final MainActivity mainActivity;

    MainListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public String translate(String key) {
        return mainActivity.translate(key);
    }

}
