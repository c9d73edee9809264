package com.gallelio.dialler.interfaces;

/**
 * Implemented by the activity that places free calls; the lists and the dial pad hand it the
 * number to call.
 */
public interface MakeCallInterface {

    void makeCallToNumber(String receiverNumber);
}
