/*
 * Starts GPSService in onCreate, binds to it in onStart and unbinds in onStop, registering itself
 * as the service's callback once connected. bindRequested records whether bindService succeeded
 * and bound whether the connection has arrived. unbindService uses both, so the callback is
 * cleared and unbind is called only when each applies.
 */
package com.brarevik.mod.cveditor.ui.adapters.chats.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

public class YourActivity extends AppCompatActivity implements MyCallBack {

    /**
     * Set in onCreate, which runs before onStart, so bindService has it.
     */
    private Intent notifyMeIntent;
    private GPSService gpsService;
    private boolean bound = false;
    private boolean bindRequested = false;
    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        startGPSService();
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to GPSService: cast the IBinder and get the GPSService instance
            GPSService.GPSBinder binder = (GPSService.GPSBinder) service;
            gpsService = binder.getService();
            // bound turns true only once the connection arrives. An onStop before that still
            // unbinds through bindRequested.
            bound = true;
            gpsService.registerCallBack(YourActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            bound = false;
        }
    };

    private void bindService() {
        // bindService returns false when the service cannot be bound, and onStop then skips the
        // unbind.
        bindRequested = this.bindService(notifyMeIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindService() {
        if (bound) {
            // clears the callback held by the service
            gpsService.registerCallBack(null);
            bound = false;
        }
        // Unbinding a connection that was never bound throws IllegalArgumentException, hence the
        // guard.
        if (bindRequested) {
            this.unbindService(serviceConnection);
            bindRequested = false;
        }
    }

    private void startGPSService() {
        notifyMeIntent = new Intent(this, GPSService.class);
        startService(notifyMeIntent);
    }
    
    @Override
    public void getResult(String x) {
        
    }
}
