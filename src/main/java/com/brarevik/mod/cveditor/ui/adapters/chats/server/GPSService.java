package com.brarevik.mod.cveditor.ui.adapters.chats.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * This is a bound service that hands clients its own instance through GPSBinder. It holds at most
 * one callback.
 */
class GPSService extends Service {

    // Binder given to clients
    private IBinder serviceBinder = new GPSBinder();

    /**
     * Replaces any earlier callback. Passing null drops the reference to the client.
     */
    public void registerCallBack(MyCallBack callback) {
        this.myCallback = callback;
    }

    private MyCallBack myCallback;


    /**
     * Class used for the client Binder.
     */
    public class GPSBinder extends Binder {
        public GPSService getService() {
            // Return this instance of GPSService so clients can call public methods
            return GPSService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

}
