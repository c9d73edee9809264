package com.gallelio.dialler.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gallelio.dialler.interfaces.MakeCallInterface;

/**
 * A button which makes a call to the number entered in the dial pad address field.
 */
public class DiallerPadCalloutButton extends ImageView implements View.OnClickListener,
                                                                  DiallerPadAddressInterface {
    private EditText mDiallerPadAddress;
    private Context mContext;
    // time of the last accepted click, used to ignore repeated clicks within 2 seconds
    private long lastClickTime = 0L;

    @Override
    public void setDiallerPadAddressEditText(EditText address) {
        mDiallerPadAddress = address;
    }

    /**
     * register click listener.
     * @param listener
     */
    public void setExternalClickListener(OnClickListener listener) {
        // Replaces the default call action until resetClickListener is called.
        setOnClickListener(listener);
    }

    /**
     * reset click listener to the default call action.
     */
    public void resetClickListener() {
        setOnClickListener(this);
    }

    public DiallerPadCalloutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.setOnClickListener(this);
    }

    /**
     * action to make call.
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Calls only when the field is non-empty and more than 2000 ms have passed since the last
        // accepted call. A rejected click leaves lastClickTime unchanged. The field must be set
        // before the first click.
        if (mDiallerPadAddress.getText().length() > 0 &&
                System.currentTimeMillis() - lastClickTime > 2000) {
            lastClickTime = System.currentTimeMillis();
            String number = mDiallerPadAddress.getText().toString();
            // The hosting Context must implement MakeCallInterface, or this cast throws
            // ClassCastException.
            MakeCallInterface makeCallInterface = (MakeCallInterface) mContext;
            makeCallInterface.makeCallToNumber(number);
        }
    }
}
