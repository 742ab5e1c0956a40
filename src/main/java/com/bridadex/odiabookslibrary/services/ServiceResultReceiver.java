/*
 * Forwards each result delivered to this ResultReceiver to whichever Receiver is set at that
 * moment. When a Handler is given, delivery happens through that Handler.
 */
package com.bridadex.odiabookslibrary.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands each result that FirebaseStorageService sends on to the receiver set with setReceiver.
 */
public class ServiceResultReceiver extends ResultReceiver {
    private Receiver mReceiver;

    public ServiceResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive while no receiver is set, or after setReceiver(null), are dropped,
        // not queued.
        if (mReceiver != null) {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }
}
