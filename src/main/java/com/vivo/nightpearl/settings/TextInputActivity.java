/*
 * Collects a line of text in a bottom-anchored window above the keyboard and returns it to the
 * caller. The starting text, length limit, clock style and dirty flag come from intent extras.
 * When extras exist, the field gets two helpers: MaxWordsFilter, which caps the characters that
 * are not line breaks, and textWatcher, which reverts any insertion that containsUnsupportedText
 * rejects. OK returns the text under "default_text" with RESULT_OK, while cancel, back, a touch no
 * view consumes, and a uiMode change close without data. layoutListener slides and fades the field
 * so that it sits on the keyboard.
 */
package com.vivo.nightpearl.settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.FtFeature;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.CustomTextUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.WidgetUtils;
import com.vivo.nightpearl.view.SizeObserveLayout;

import java.util.Locale;
import java.util.regex.Pattern;

public class TextInputActivity extends Activity implements View.OnClickListener {

    private Button deleteButton;
    private Button cancelButton;
    private Button okButton;
    private EditText inputEditText;
    private RelativeLayout inputLayout;
    private String defaultHint;
    /**
     * True when the caller passed dirty_flag, in which case the field takes focus directly. When
     * false, the whole text is selected on focus.
     */
    private boolean hasDirtyFlag = false;
    private InputMethodManager imm;
    private String lastText;
    /**
     * Character limit: 100 unless the max_input_num extra is non-zero. MaxWordsFilter does not
     * count line breaks already in the field.
     */
    private int maxInputNum = 100;
    private int lines = 2;
    private Context appContext;
    private boolean hasVirtualKey = false;
    private View editParent;
    private int selectionPos = 0;
    /**
     * Set just before the watcher restores lastText, so the callbacks fired by that restore are
     * skipped; onTextChanged clears it again.
     */
    private boolean ignoreChange = false;
    private boolean firstChange = true;
    private int translationOffset;
    /**
     * Clock style from the intent, or -1 when absent; it selects which unsupported-text check
     * applies.
     */
    private int clockStyle = -1;
    /**
     * Captured at creation. The colours are chosen only once in onCreate, so
     * onConfigurationChanged closes the window when this changes.
     */
    private int uiMode;

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Skipped during a restore, so lastText keeps the text from before the rejected
            // insertion.
            if (ignoreChange == false) {
                // Remember caret and text so an unsupported insertion can be reverted
                selectionPos = inputEditText.getSelectionEnd();
                // Only the first change of a non-dirty session resets the recorded caret to 0;
                // later changes keep the real selection end.
                if (firstChange && hasDirtyFlag != true) {
                    selectionPos = 0;
                    firstChange = false;
                }
                lastText = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (ignoreChange == false) {
                // Only insertions are checked, and only the inserted slice is tested, not the
                // whole text; deletions pass through.
                if (count >= 1) {
                    CharSequence sub;
                    try {
                        // The change reports the inserted text as the count characters from
                        // start, so this slice always lies inside the new text.
                        sub = s.subSequence(start, start + count);
                    } catch(IndexOutOfBoundsException e) {
                        selectionPos = 0;
                        // Fallback slice of the same length, taken from the start of the text.
                        sub = s.subSequence(selectionPos, selectionPos + count);
                    }
                    if (containsUnsupportedText(sub.toString())) {
                        // The next change comes from restoring the old text and must be skipped
                        ignoreChange = true;
                        String msg = appContext.getResources().getString(R.string.remind_text_not_support_emoji);
                        WidgetUtils.showToast(appContext, msg);
                        // This setText fires the watcher again; with ignoreChange set, that pass
                        // is skipped. The caret is then moved to the end of the restored text.
                        inputEditText.setText(lastText);
                        CharSequence text = inputEditText.getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                }
            } else {
                ignoreChange = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int lineCount = inputEditText.getLineCount();
            // Empty text encodes to zero bytes, so the delete button hides exactly when the field
            // is empty. This also runs after a restore and after the delete button clears the
            // field.
            if (s.toString().getBytes().length == 0) {
                deleteButton.setVisibility(View.INVISIBLE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    };

    public static boolean containsEmoji(String text) {
        if (text != null && text.length() > 0) {
            // \p{So} matches a character in the Unicode other-symbol category, and find reports
            // true if text contains any such character. Null or empty text returns false.
            Pattern emoji = Pattern.compile(".*\\p{So}.*");
            return emoji.matcher(text).find();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
        setContentView(R.layout.text_input_layout);
        hasVirtualKey = DeviceUtils.isNavigationBarShown(appContext);
        defaultHint = appContext.getResources().getString(R.string.remind_default_hint);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The window spans the screen width, wraps its content in height, and sits at the bottom.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        deleteButton = findViewById(R.id.text_input_delete);
        deleteButton.setOnClickListener(this);
        cancelButton = this.findViewById(R.id.text_input_cancel);
        cancelButton.setOnClickListener(this);
        okButton = this.findViewById(R.id.text_input_ok);
        okButton.setOnClickListener(this);
        inputLayout = this.findViewById(R.id.inputRL);
        String locale = Locale.getDefault().getLanguage();
        // For these language codes, both buttons allow two lines at 14dip, so their labels can
        // wrap.
        if (locale.equals("fil") || locale.equals("bn") || locale.equals("te") || locale.equals("ta") || locale.equals("ur")) {
            cancelButton.setSingleLine(false);
            cancelButton.setLines(2);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            okButton.setSingleLine(false);
            okButton.setLines(2);
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        inputEditText = this.findViewById(R.id.text_input_edittext);
        editParent = this.findViewById(R.id.text_input_edittext_parent);
        // Colours are set only on Android 9 or later with the night-mode feature present;
        // otherwise the layout's own colours stay.
        if (DeviceUtils.getInstance().isAndroid9OrLater()) {
            if (FtFeature.isFeatureSupport("vivo.software.nightmode")) {
                boolean isNightModeUse = DeviceUtils.getInstance().isNightModeUsed(appContext);
                if (isNightModeUse) {
                    inputLayout.setBackgroundColor(appContext.getColor(R.color.text_input_background_night_color));
                    cancelButton.setTextColor(appContext.getColor(R.color.white));
                    okButton.setTextColor(appContext.getColor(R.color.white));
                    inputEditText.setTextColor(appContext.getColor(R.color.white));
                } else {
                    inputLayout.setBackgroundColor(appContext.getColor(R.color.text_input_background_normal_color));
                    cancelButton.setTextColor(appContext.getColor(R.color.common_text_color_black));
                    okButton.setTextColor(appContext.getColor(R.color.common_text_color_black));
                    inputEditText.setTextColor(appContext.getColor(R.color.common_text_color_black));
                }
            }
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 0, which is also the value when the extra is missing, keeps the default of 100.
            int maxNum = bundle.getInt("max_input_num", 0);
            if (maxNum != 0) {
                maxInputNum = maxNum;
                // This LengthFilter applies to the initial setText below. The later setFilters
                // call replaces it, and from then on MaxWordsFilter enforces maxInputNum.
                inputEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxInputNum)});
            }
            clockStyle = bundle.getInt("clock_style", -1);
            LogUtil.debug("TextInputActivity", "maxInputNum = " + maxInputNum + " , mClockStyle = " + clockStyle);
            hasDirtyFlag = bundle.getBoolean("dirty_flag");
            if (hasDirtyFlag) {
                inputEditText.setFocusable(true);
                inputEditText.setFocusableInTouchMode(true);
                inputEditText.requestFocus();
            } else {
                inputEditText.setSelectAllOnFocus(true);
            }
            String defaultText = bundle.getString("default_text");
            // Text equal to the default hint counts as no text, so the field starts empty with the
            // delete button hidden.
            if (defaultText == null || isDefaultHint(defaultText)) {
                inputEditText.setText(null);
                inputEditText.setSelection(0);
                deleteButton.setVisibility(View.INVISIBLE);
            } else {
                inputEditText.setText(defaultText);
                inputEditText.setSelection(defaultText.length());
                deleteButton.setVisibility(View.VISIBLE);
            }
            // Installed after the initial text is set, with the watcher added after that. The
            // starting text is therefore neither trimmed by MaxWordsFilter nor checked for
            // unsupported characters.
            inputEditText.setFilters(new InputFilter[] {new MaxWordsFilter()});
            inputEditText.addTextChangedListener(textWatcher);
        }
        uiMode = appContext.getResources().getConfiguration().uiMode;
    }

    private boolean isDefaultHint(String text) {
        if (text.equals(defaultHint)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Places the edit area above the keyboard by translating it up by the keyboard height minus
     * the navigation bar height when a bar is shown. For example, an 800 px keyboard with a 120 px
     * bar gives a translationY of -680.
     */
    SizeObserveLayout.KeyboardListener layoutListener = new SizeObserveLayout.KeyboardListener() {

        @Override
        public void onKeyboardHeightChanged(int keyboardHeight) {
            LogUtil.info("TextInputActivity", "onLayoutSizeChanged : mHasVirtualKey=" + hasVirtualKey);
            int navigationbarHeight = hasVirtualKey ? DeviceUtils.getNavigationBarHeight(appContext) : 0;
            if (editParent == null) {
                return;
            }
            editParent.clearAnimation();
            translationOffset = -keyboardHeight;
            translationOffset += navigationbarHeight;
            // An invisible edit area fades in while it slides; a visible one only slides.
            if (editParent.getAlpha() == 0) {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator translateYObjectAnimator =
                        ObjectAnimator.ofFloat(editParent, View.TRANSLATION_Y, translationOffset);
                ObjectAnimator alphaObjectAnimator =
                        ObjectAnimator.ofFloat(editParent, View.ALPHA, 0.0f, 1.0f);
                animatorSet.setDuration(getResources().
                        getInteger(android.R.integer.config_shortAnimTime));
                animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
                animatorSet.play(translateYObjectAnimator).with(alphaObjectAnimator);
                animatorSet.start();
            } else {
                ObjectAnimator ojectAnimator =
                        ObjectAnimator.ofFloat(editParent, View.TRANSLATION_Y, translationOffset);
                ojectAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
                ojectAnimator.setDuration(getResources().
                        getInteger(android.R.integer.config_shortAnimTime));
                ojectAnimator.start();
            }
        }
    };

    /**
     * Keeps the text within maxInputNum characters, not counting line breaks already in dest.
     * empty is the room left after the replaced range dstart..dend is taken out; line breaks in
     * source do count. For example, with maxInputNum 100, dest "ab\ncd" counts 4, so an insert
     * with no selection leaves 96. A 120-character paste then shows the tip and keeps only its
     * first 96 characters. Returning null accepts source unchanged, and "" rejects it.
     */
    public class MaxWordsFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start,
                int end, Spanned dest, int dstart, int dend) {
            LogUtil.debug("TextInputActivity", "dest:" + dest + " source: "+ source);
            String destStr = dest.toString();
            // Line breaks do not count towards the limit
            int valid = destStr.length();
            for (int i = 0; i < destStr.length(); i++) {
                if (destStr.charAt(i) == '\n') {
                    valid--;
                }
            }

            int empty = maxInputNum - (valid - (dend - dstart));
            if (empty < end - start) {
                String msg = appContext.getResources().getString(R.string.remind_max_words_tips);
                WidgetUtils.showToast(appContext, msg);
                if (empty <= 0) {
                    return "";
                }
                return source.subSequence(start, start + empty);
            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // imm.isActive() with no argument reports whether any view is active in the input method.
        // The keyboard is requested only when none is active.
        boolean isOpen = imm.isActive();
        LogUtil.debug("TextInputActivity", "onResume : isOpen=" + isOpen);
        if (!isOpen) {
            imm.showSoftInput(inputEditText, 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes with the same exit animation as OK and cancel; no result is set, so the
        // caller sees RESULT_CANCELED.
        overridePendingTransition(R.anim.text_input_exit_anim, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.text_input_cancel:
            // The text passed here is ignored, because finishWithResult sends data only for
            // RESULT_OK.
            finishWithResult(RESULT_CANCELED, inputEditText.getText().toString());
            break;
        case R.id.text_input_delete:
            // Clearing the field fires the watcher, which hides the delete button.
            inputEditText.setText(null);
            break;
        case R.id.text_input_ok:
            finishWithResult(RESULT_OK, inputEditText.getText().toString());
            break;
        default:
            break;
        }
    }

    /**
     * RESULT_OK returns the text under the same "default_text" key the caller uses for the
     * starting text. The exit animation is applied right after finish.
     */
    private void finishWithResult(int code, String inputText) {
        if (code == RESULT_OK) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("default_text", inputText);
            intent.putExtras(bundle);
            setResult(code, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        overridePendingTransition(R.anim.text_input_exit_anim, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity receives only touches that no view consumed, so a press outside the input
        // views closes the window without a result.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.text_input_exit_anim, 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The window was coloured for the old mode in onCreate, so a mode switch closes it rather
        // than restyling it.
        if (newConfig.uiMode != uiMode) {
            finish();
        }
    }

    /**
     * Called only from onTextChanged, with just the newly inserted slice.
     */
    private boolean containsUnsupportedText(String text) {
        // Clock style 305 uses its own character check
        if (clockStyle == 305) {
            return CustomTextUtils.containsSpecialChar(text);
        } else {
            return containsEmoji(text);
        }
    }

}
