/*
 * Edits the EditText that the dial pad hands over through setDiallerPadAddressEditText. Until that
 * call, clicks and long clicks do nothing. Both listeners are the view itself and are registered
 * in the constructor.
 */
package com.gallelio.dialler.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * The dial pad's backspace: a click deletes the selection, or else the character before the
 * cursor; a long click clears the address field.
 */
public class DiallerPadBackspaceButton extends ImageView implements View.OnClickListener,
                                                                    View.OnLongClickListener,
                                                                    DiallerPadAddressInterface {
    private EditText mDiallerPadAddress;

    public DiallerPadBackspaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void setDiallerPadAddressEditText(EditText address) {
        mDiallerPadAddress = address;
    }

    @Override
    public void onClick(View v) {
        if (mDiallerPadAddress == null) {
            return;
        }
        Editable text = mDiallerPadAddress.getEditableText();
        int start = mDiallerPadAddress.getSelectionStart();
        int end = mDiallerPadAddress.getSelectionEnd();
        // No cursor: delete from the end.
        if (start == -1) {
            // getSelectionStart returns -1 when the field has no cursor, so the cursor is treated
            // as being at the end of the text.
            start = end = text.length();
        }
        if (start != end) {
            // min and max handle a selection made backwards. For example, start 4 and end 1
            // deletes the range 1 to 4.
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            // With "1380" and the cursor at 4, this deletes 3 to 4 and leaves "138". At position 0
            // there is nothing to delete.
            text.delete(start - 1, start);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mDiallerPadAddress != null) {
            mDiallerPadAddress.getEditableText().clear();
        }
        // Returning true consumes the long click, so the plain click does not also fire and delete
        // a character.
        return true;
    }
}
