/*
 * Stand-in for Google Play services' connection result, compiled with the app because no
 * reachable registry serves Play services. The stand-in client never fails, so nothing makes one;
 * it exists for MainMenu's onConnectionFailed signature.
 */
package com.google.android.gms.common;

/**
 * Empty, unlike Play services' class, which carries an error code.
 */
public class ConnectionResult
{
}
