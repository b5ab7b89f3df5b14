package app.ui.base.fragments;

import app.core.util.StringUtils;
import app.lib.core.model.MessageButton;
import org.renvaren.app.android.common.components.DialogListener;

import java.util.EnumSet;

/**
 * What a message dialog shows: a title, a message, its buttons, and who hears which button
 * closed it.
 */
public class MessageInfo {

    private final String title;
    private final String message;
    /**
     * The default is OK alone. setButtons replaces the whole set, and getButtons returns this set
     * itself, so changing it changes what the dialog shows.
     */
    private EnumSet<MessageButton> buttons = EnumSet.of(MessageButton.OK);
    /**
     * May stay null. The dialog then closes without telling anyone.
     */
    private DialogListener listener;

    public MessageInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasTitle() {
        return StringUtils.isNotEmpty(title);
    }

    public String getMessage() {
        return message;
    }

    /**
     * A message with text is written to the log when shown.
     */
    public boolean isLogged() {
        return StringUtils.isNotEmpty(message);
    }

    public EnumSet<MessageButton> getButtons() {
        return buttons;
    }

    public void setButtons(EnumSet<MessageButton> buttons) {
        this.buttons = buttons;
    }

    public DialogListener getListener() {
        return listener;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }
}
