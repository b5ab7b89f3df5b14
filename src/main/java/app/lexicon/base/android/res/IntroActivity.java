package app.lexicon.base.android.res;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.lexicon.res.BaseActivity;
import org.renvaren.app.android.common.components.AccessListener;

/**
 * The launcher: shows the loading dialog while the dictionary loads, runs the start checks
 * (trial period, registration, access), and then opens the main screen.
 */
public class IntroActivity extends BaseActivity implements AccessListener {

    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The access screens (registration, calculator) are shown in this container.
        contentView = new FrameLayout(this);
        // The id lets the access screens be added to this container.
        contentView.setId(getContainerId());

        createProgressDialog();
        // The dictionary loads off the main thread so the progress dialog can show; the result
        // comes back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getApp().loadDictionary();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDictionaryLoaded();
                    }
                });
            }
        }).start();
    }

    private void onDictionaryLoaded() {
        // The activity may have been closed while the dictionary loaded; nothing follows then.
        if (isFinishing())
            return;
        setAppConfig(getLexicon());

        checkStartDate();
        // While the expiry message shows, the start waits for it to be read.
        getSupportFragmentManager().executePendingTransactions();
        // With no message showing, the checks go on at once; otherwise onExpiryRead waits for the
        // message to be read.
        if (!isFinishing() && !hasMessageFragment())
            onExpiryRead();
    }

    /**
     * The trial period has not expired, or its message was read and it is not final: the
     * registration and access checks run.
     */
    @Override
    protected void onExpiryRead() {
        if (ensureRegistered())
            checkAccessRequirements(this);
    }

    @Override
    public void onAccessResult(boolean granted) {
        // The dialog is dismissed either way; on refusal this screen stays open.
        dismissProgressDialog();
        if (granted) {
            startActivity(new Intent(this, getNextActivity()));
            // Finished, so going back from the main screen does not return here.
            finish();
        }
    }

    /**
     * A valid access code was entered and kept: the access check runs again and now passes.
     */
    @Override
    protected void onAccessCodeChanged(String accessCode) {
        checkAccessRequirements(this);
    }

    /**
     * The registration (or calculator) screen was removed: the access check runs again.
     */
    @Override
    protected void onCalculatorShown() {
        checkAccessRequirements(this);
    }

    @Override
    protected Class<?> getNextActivity() {
        return getMainActivityClass();
    }

    @Override
    protected View getRootView() {
        return contentView;
    }

    @Override
    protected int getContainerId() {
        return R.id.containerId;
    }
}
