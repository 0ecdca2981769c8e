/*
 * Wraps an androidx AlertDialog.Builder made from the given context and forwards every setter to
 * it. Each setter returns this, so calls can be chained, and create or show finishes the chain.
 * The type passed to the constructor is only stored; none of the methods here read it.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the app's alert dialogs: a title, a message (or a longer statement text), a positive and
 * a negative button. The int given with the context names the dialog type the caller asks for
 * (-1 a plain alert, -2 a statement with agree/disagree); both are laid out as the app theme's
 * alert dialog.
 */
public class DialogBuilder {
    private final AlertDialog.Builder builder;
    private final Context context;
    private final int type;

    public DialogBuilder(Context context, int type) {
        this.context = context;
        this.type = type;
        this.builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    /**
     * An alias that goes through setTitle(int), so both names set the same title.
     */
    public DialogBuilder setTitleRes(int titleId) {
        return setTitle(titleId);
    }

    public DialogBuilder setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    /** The body text of a statement dialog. */
    public DialogBuilder setContent(int contentId) {
        // The text is resolved through context.getText, which keeps any styling spans in the
        // string resource, and is then shown as the dialog's message.
        builder.setMessage(context.getText(contentId));
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /**
     * Each call builds a new dialog from the current settings; later setter calls affect only
     * dialogs built after them.
     */
    public AlertDialog create() {
        return builder.create();
    }

    /**
     * Creates a dialog and shows it immediately, returning it so the caller can dismiss it later.
     */
    public AlertDialog show() {
        return builder.show();
    }
}
