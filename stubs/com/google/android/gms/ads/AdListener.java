/*
 * Stand-in for Google Play Services' ad listener (com.google.android.gms.ads.AdListener); see AdView.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
}
