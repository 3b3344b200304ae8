/*
 * Builds the nickname prompt in onCreate from dialog_nickname and hands the two buttons the
 * caller's listeners unchanged. The counter text starts at 0 and is rebuilt after every edit from
 * getTextCount. Because getTextCount trims, typing "  ab " shows 2. getNickName returns "" until
 * onCreate has bound the field, so it only reads the typed name once the dialog has been created.
 */
package kr.co.zaltavel.city.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import kr.co.zaltavel.city.R;

/**
 * Asks a user without a nickname for one before the first post. The confirm button runs
 * onConfirm, which reads getNickName and saves it; the skip button runs onSkip. Neither closes the
 * dialog by itself. A counter under the field shows the typed length against the limit of 20.
 */
public class NicknameDialog extends Dialog {

    /**
     * Run by the confirm button; kept so onCreate can attach it.
     */
    private final View.OnClickListener onConfirm;
    private final View.OnClickListener onSkip;
    private EditText editNickname;

    public NicknameDialog(Context context, View.OnClickListener onConfirm, View.OnClickListener onSkip) {
        super(context);
        this.onConfirm = onConfirm;
        this.onSkip = onSkip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_nickname);

        // Kept in a field so getNickName can read it later; it stays null until this line runs.
        editNickname = findViewById(R.id.edit_nickname);
        TextView textCount = findViewById(R.id.text_nickname_count);
        // The counter starts at 0, since the field is empty at first.
        textCount.setText(getContext().getString(R.string.nickname_count, 0));
        editNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the trimmed length, so blanks alone keep the count at 0.
                textCount.setText(getContext().getString(R.string.nickname_count, getTextCount()));
            }
        });

        // The listener receives the clicked button as its view, not the dialog.
        findViewById(R.id.button_nickname_confirm).setOnClickListener(onConfirm);
        findViewById(R.id.button_nickname_skip).setOnClickListener(onSkip);
    }

    /**
     * Length of the typed nickname, without leading and trailing blanks.
     */
    public int getTextCount() {
        return getNickName().length();
    }

    /**
     * The typed nickname without leading and trailing blanks; "" before the dialog is shown.
     */
    public String getNickName() {
        // For "  ab " this returns "ab"; the null check covers calls made before onCreate.
        return editNickname == null ? "" : editNickname.getText().toString().trim();
    }
}
