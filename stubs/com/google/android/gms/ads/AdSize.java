// Stand-in for the ad service's banner sizes: only a, the standard banner that the activities use.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize a = new AdSize();
}
