/*
 * Tests the dialler's number pad under Robolectric: the dial menu opens and closes it, taps and
 * long presses type into the address field, and the backspace key deletes. Each test logs a
 * different phone in on the stub server and starts DiallerActivity through DiallerTesting.start
 * with that user's number and token. Results are read straight from the address field's text and
 * selection. Keys are found by their shown label, by walking the pad's button group, so a changed
 * label breaks the lookup.
 */
package com.gallelio.dialler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.gallelio.dialler.views.DiallerPadNumberKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import android.os.Looper;

import stubserver.UserPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiallerPadTest {

    @Test
    public void dialMenuShowsPadKeysTypeAndBackspaceDeletes() throws Exception {
        // The user's phone and token become the activity's extras; runServices then runs the
        // services the activity started during setup, so their replies are handled before the pad
        // is checked.
        DiallerActivity activity = DiallerTesting.start(DiallerActivity.class, UserPaths.login("13700000011")).get();
        DiallerTesting.runServices();
        View pad = activity.findViewById(R.id.dialler_pad);
        View dialMenu = activity.findViewById(R.id.menu_dialer);

        dialMenu.performClick();
        // Advancing the main looper clock by a second lets work the click posted with a delay run,
        // so the height read next is the settled one; the opened pad is expected at 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(1000, pad.getLayoutParams().height);
        assertTrue(dialMenu.isSelected());

        EditText address = (EditText) activity.findViewById(R.id.dialler_pad_address_edittext);
        key(activity, "1").performClick();
        key(activity, "3").performClick();
        key(activity, "9").performClick();
        // Taps append one character each, and a long press on the "0+" key appends '+', giving
        // "139+".
        key(activity, "0+").performLongClick();
        assertEquals("139+", address.getText().toString());
        // A long press on the "1" key also appends '+', so the text becomes "139++".
        key(activity, "1").performLongClick();
        assertEquals("139++", address.getText().toString());

        View backspace = activity.findViewById(R.id.dialler_pad_backspace_btn);
        // One click removes one character; a long press then clears the whole field.
        backspace.performClick();
        assertEquals("139+", address.getText().toString());
        backspace.performLongClick();
        assertEquals("", address.getText().toString());

        // Clicking the already selected menu again collapses the pad to height 0 instead of hiding
        // it.
        dialMenu.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pad.getLayoutParams().height);
    }

    @Test
    public void backspaceDeletesTheSelectionOrTheCharacterBeforeTheCursor() throws Exception {
        DiallerActivity activity = DiallerTesting.start(DiallerActivity.class, UserPaths.login("13700000012")).get();
        EditText address = (EditText) activity.findViewById(R.id.dialler_pad_address_edittext);
        View backspace = activity.findViewById(R.id.dialler_pad_backspace_btn);
        address.setText("13912345678");

        // With the cursor after index 3 in "13912345678", a click removes the '9' before it,
        // giving "1312345678", and the cursor moves back to 2.
        address.setSelection(3);
        backspace.performClick();
        assertEquals("1312345678", address.getText().toString());
        assertEquals(2, address.getSelectionStart());

        // Selection 2 to 6 of "1312345678" covers "1234", so only "13" and "5678" remain:
        // "135678".
        address.setSelection(2, 6);
        backspace.performClick();
        assertEquals("135678", address.getText().toString());

        // With the cursor at 0 there is nothing before it, so the text stays unchanged.
        address.setSelection(0);
        backspace.performClick();
        assertEquals("135678", address.getText().toString());
    }

    private static Button key(DiallerActivity activity, String label) {
        return find((ViewGroup) activity.findViewById(R.id.dialler_pad_num_btn_group), label);
    }

    /**
     * Depth-first search that checks each child as a DiallerPadNumberKey with the label before
     * descending into it, and returns the first match. It returns null when no key matches, so a
     * wrong label fails the calling test with a NullPointerException at the click.
     */
    private static Button find(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof DiallerPadNumberKey && label.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
            Button inside = v instanceof ViewGroup ? find((ViewGroup) v, label) : null;
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }
}
