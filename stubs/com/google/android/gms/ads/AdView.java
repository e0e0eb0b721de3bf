// Stand-in for AdMob's banner view: an empty view that takes no room, as there
// is no ad to load into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Unlike AdMob's AdView, loadAd never fetches a banner.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
        // no ad ever comes, so it takes no room
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
