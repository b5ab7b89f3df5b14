/*
 * Connects an audio prompt dialog to its entry page: changing the dialog's mode option sets the
 * page's audio mode, and a YES answer plays the audio described by the settings given at
 * construction.
 */
package app.lexicon.view.fragment;

import app.ui.base.fragment.PromptDialog;
import app.ui.base.fragment.PromptListener;
import app.common.audio.AudioAnswer;
import app.common.audio.AudioMode;
import app.common.audio.AudioSettings;

class AudioPromptListener implements PromptListener {
    AudioPromptListener(EntryPage owner, AudioSettings settings) {
		this.owner = owner;
		this.settings = settings;
	}

	final EntryPage owner;
    final AudioSettings settings;

    @Override
    public void onModeChanged(PromptDialog sender, int which, boolean newValue) {
        AudioMode mode;

        // A checked option means automatic playback, and an unchecked one means the page prompts
        // every time.
        mode = newValue ? AudioMode.AUTOMATIC : AudioMode.ALWAYS_PROMPT;
        owner.setAudioMode(mode);
    }

    @Override
    public void onPromptAnswered(PromptDialog sender, AudioAnswer answer) {
        if (answer == AudioAnswer.YES) {
            owner.playAudio(settings, true);
        }
    }
}
