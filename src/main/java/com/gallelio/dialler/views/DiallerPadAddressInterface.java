package com.gallelio.dialler.views;

import android.widget.EditText;

/**
 * Implemented by dial pad views that read from or write into a shared address field.
 */
public interface DiallerPadAddressInterface {

    /**
     * handles an edittext for address entry, if it is used.
     * @param address
     */
    void setDiallerPadAddressEditText(EditText address);
}
