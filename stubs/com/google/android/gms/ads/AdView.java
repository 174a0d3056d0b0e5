// Stand-in for the ad service's banner view: the ad service is not rebuilt here. It holds what
// the activities give it, shows no ad, takes no room and calls no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdSize adSize;
    public String adUnitId;
    public AdRequest request;
    public boolean paused;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    // destroy
    public void a() {
        destroyed = true;
    }

    // pause
    public void b() {
        paused = true;
    }

    // resume
    public void c() {
        paused = false;
    }
}
