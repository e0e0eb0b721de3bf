// Stand-in for AdMob's banner view: an empty view, as there is no ad to load into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(d_2 request) {
    }
}
