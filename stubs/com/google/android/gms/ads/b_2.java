// Stand-in for AdMob's ad listener, under the scrambled name the app calls: a() closed,
// a(int) failed to load with an error code, b() opened, c() loaded.
package com.google.android.gms.ads;

public class b_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }
}
