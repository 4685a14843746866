/*
 * Declares the native entry point that receives URLs opened through ACTION_VIEW intents.
 */
package com.solnevo.thinknxnew;

class SolnevoNatives
{

    public native static void fromAndroidLaunchFromUrl(String url);

}
