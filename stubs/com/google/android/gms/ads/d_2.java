// Stand-in for AdMob's ad request and its builder (a_2, built by a()), under the scrambled names
// the app calls.
package com.google.android.gms.ads;

public class d_2 {
    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
