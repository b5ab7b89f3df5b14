package app.ui.base.fragment;

import app.common.audio.AudioAnswer;

/**
 * Receives the choices made in a {@link PromptDialog}.
 */
public interface PromptListener {

    /**
     * An option of the prompt was checked or unchecked.
     */
    void onModeChanged(PromptDialog sender, int which, boolean newValue);

    /**
     * The prompt was answered.
     */
    void onPromptAnswered(PromptDialog sender, AudioAnswer answer);
}
