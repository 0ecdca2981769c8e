/*
 * Opens ClockStylePreview for a style id on display 0, clicks save, and reads the applied style
 * back through SettingsUtils. For style 305, the custom-text button launches TextInputActivity.
 * The test builds that activity itself, types text, confirms, and hands its result back to the
 * editor before saving.
 */
package com.vivo.nightpearl.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The clock list opens the style editor; saving there applies the style (and the custom text). */
@RunWith(RobolectricTestRunner.class)
public class ClockStyleEditorTest {

    private static ClockStylePreview openEditor(String styleId) {
        // AsyncTask work then runs inline on the calling thread, and idling the main looper runs
        // any results posted to it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockStylePreview.class);
        // The style id is passed as a string extra.
        intent.putExtra("id", styleId);
        intent.putExtra("displayId", 0);
        ClockStylePreview editor = Robolectric.buildActivity(ClockStylePreview.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    @Test
    public void savingStyleTwoInTheEditorAppliesIt() {
        ClockStylePreview editor = openEditor("2");
        // Style 2 must not already be current; otherwise the final check would pass even if saving
        // did nothing.
        assertNotEquals(2, SettingsUtils.getScreenOffRemindStyle(editor, 0));
        editor.findViewById(R.id.tv_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, SettingsUtils.getScreenOffRemindStyle(editor, 0));
    }

    @Test
    public void textEnteredForTheCustomTextStyleIsSaved() {
        ClockStylePreview editor = openEditor("305");
        editor.findViewById(R.id.tv_custom_text).performClick();
        ShadowActivity shadowEditor = Shadows.shadowOf(editor);
        // The click only records the started intent. The text screen is built from that same
        // intent.
        Intent textIntent = shadowEditor.getNextStartedActivity();
        assertEquals(TextInputActivity.class.getName(), textIntent.getComponent().getClassName());

        TextInputActivity input = Robolectric.buildActivity(TextInputActivity.class, textIntent).setup().get();
        ((EditText) input.findViewById(R.id.text_input_edittext)).setText("Good night");
        input.findViewById(R.id.text_input_ok).performClick();
        ShadowActivity shadowInput = Shadows.shadowOf(input);
        assertEquals(Activity.RESULT_OK, shadowInput.getResultCode());
        // receiveResult matches the result to the editor's request by its intent and delivers it
        // as a normal activity result.
        shadowEditor.receiveResult(textIntent, shadowInput.getResultCode(), shadowInput.getResultIntent());

        editor.findViewById(R.id.tv_save).performClick();
        ShadowLooper.idleMainLooper();
        // Saving stores both the style id and the typed text.
        assertEquals(305, SettingsUtils.getScreenOffRemindStyle(editor, 0));
        assertEquals("Good night", SettingsUtils.getCustomTextInput(editor));
    }
}
