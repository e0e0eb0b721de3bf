// Stand-in for Facebook Audience Network's AdView: an empty view that takes no room, as there
// is no ad to load into it.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // no ad ever comes, so it takes no room
        setVisibility(GONE);
    }

    /**
     * Does nothing here, where the library's loadAd requests an ad.
     */
    public void loadAd() {
    }
}
