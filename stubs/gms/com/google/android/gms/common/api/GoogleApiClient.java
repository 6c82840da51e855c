/*
 * Stand-in for Google Play services' API client (a sign-in service that can't be had here): it
 * holds the callbacks the Builder is given, and connect() reports the client connected to them at
 * once, as a signed-in player would see it.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder
    {
        private GoogleApiClient mClient = new GoogleApiClient();

        public Builder(Context context)
        {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
        {
            mClient.mCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
        {
            // The listener is dropped here.
            return this;
        }

        public Builder addApi(String api)
        {
            return this;
        }

        public Builder addScope(String scope)
        {
            return this;
        }

        public GoogleApiClient build()
        {
            return mClient;
        }
    }

    private ConnectionCallbacks mCallbacks;
    private boolean mConnected = false;

    public void connect()
    {
        // Calls onConnected at once, inside connect(), unlike Play services, which connects
        // asynchronously.
        mConnected = true;
        if (mCallbacks != null)
            mCallbacks.onConnected(null);
    }

    public void disconnect()
    {
        mConnected = false;
    }

    public boolean isConnected()
    {
        return mConnected;
    }
}
