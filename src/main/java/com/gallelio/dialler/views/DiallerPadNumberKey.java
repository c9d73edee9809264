/*
 * Turns a button's text into a dial key. When the text is set, its first character becomes the key
 * code, and a click inserts that character into the address EditText at the cursor. The address
 * field arrives through setDiallerPadAddressEditText, and until it does, clicks and long presses
 * change nothing. A key whose text equals "0+" or "1" also gets a long press that inserts "+" at
 * the cursor.
 */
package com.gallelio.dialler.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Dial pad number key.
 */
public class DiallerPadNumberKey extends Button implements DiallerPadAddressInterface {
    public static final String TAG = "DiallerPadNumberKey";
    /**
     * the editable text view that contains the address to be called.
     */
    private EditText mDiallerPadAddress;

    @Override
    public void setDiallerPadAddressEditText(EditText address) {
        mDiallerPadAddress = address;
    }

    /**
     * setup key listener onTextChanged call back, to allow access to the keys button text after
     * loading.
     *
     * @param text
     * @param start
     * @param before
     * @param after
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Each non-empty text change installs a fresh listener, so the key code follows the latest
        // text. An empty text keeps whatever listener was set before.
        if (text != null && text.length() >= 1) {
            DialNumberKeyListener dialNumberKeyListener = new DialNumberKeyListener();
            setOnClickListener(dialNumberKeyListener);
            setOnTouchListener(dialNumberKeyListener);
            if ("0+".equals(text)) {
                setOnLongClickListener(dialNumberKeyListener);
            }
            if ("1".equals(text)) {
                setOnLongClickListener(dialNumberKeyListener);
            }

        }
    }

    public DiallerPadNumberKey(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLongClickable(true);
    }

    public DiallerPadNumberKey(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(true);
    }

    public DiallerPadNumberKey(Context context) {
        super(context);
        setLongClickable(true);
    }

    private class DialNumberKeyListener implements View.OnClickListener,
                                                   View.OnTouchListener,
                                                   View.OnLongClickListener {
        /**
         * Fixed when the listener is built, from the first character of the button text; for
         * example, text "2ABC" gives '2'.
         */
        final char mKeyCode;

        DialNumberKeyListener() {
            CharSequence keyString = getText();
            mKeyCode = keyString.subSequence(0, 1).charAt(0);
        }

        @Override
        public void onClick(View v) {
            if (mDiallerPadAddress != null) {
                int start = mDiallerPadAddress.getSelectionStart();
                // A selection start of -1 means the field has no cursor, so the digit is appended;
                // with "12" already typed it goes in at index 2.
                if (start == -1) {
                    start = mDiallerPadAddress.length();
                }
                if (start >= 0) {
                    mDiallerPadAddress.getEditableText().insert(start, String.valueOf(mKeyCode));
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the touch carry on to the button's own handling, so click and
            // long-click still fire.
            return false;
        }


        @Override
        public boolean onLongClick(View v) {
            if (mDiallerPadAddress != null) {
                int start = mDiallerPadAddress.getSelectionStart();
                if (start == -1) {
                    start = mDiallerPadAddress.getEditableText().length();
                }
                if (start >= 0) {
                    mDiallerPadAddress.getEditableText().insert(start, "+");
                }
            }
            // Returning true consumes the long press, so the click listener does not also insert
            // the digit.
            return true;
        }
    }
}
