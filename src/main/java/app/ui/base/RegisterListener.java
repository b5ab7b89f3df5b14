package app.ui.base;

import android.content.SharedPreferences;

import app.lexicon.modules.android.base.fragment.UsersAddFragment;

import java.util.UUID;

/**
 * Listens to the registration form: once a user is recorded, the registration is kept under
 * "registered-user-id" and the dictionary opens.
 */
public class RegisterListener implements UsersAddFragment.Listener {

    private final BaseDrawerActivity activity;

    public RegisterListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        // The id is a fresh random UUID on each registration, not anything taken from the form.
        SharedPreferences.Editor editor = activity.getPreferences().edit();
        editor.putString("registered-user-id", UUID.randomUUID().toString());
        editor.apply();
        activity.resetToMainScreen();
    }

    @Override
    public String translate(String key) {
        return activity.getLocalizedString(key);
    }
}
