// Stand-in for AdMob's interstitial ad, under the scrambled names the app calls: a(String) sets the
// unit id, a(b_2) the listener, a(d_2) loads, a() tells whether an ad is loaded, b() shows it.
// There is no ad service here: every load reports failure 3 (no fill) and a() stays false.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i_2 {
    private b_2 listener;

    public i_2(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(d_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.a(3);
                }
            }
        });
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
