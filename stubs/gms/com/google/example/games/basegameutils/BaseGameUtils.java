/*
 * Stand-in for the games sample's sign-in helpers (the sign-in service can't be had here). There
 * is no sign-in flow to resolve a failure with, so resolveConnectionFailure reports it unresolved,
 * and the error screen shows nothing.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils
{
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String fallbackErrorMessage)
    {
        // Always false and shows no dialog, unlike the sample helper.
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int actResp,
            int errorDescription)
    {
    }
}
