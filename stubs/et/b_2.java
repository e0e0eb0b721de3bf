// Stand-in for an outside call, under a scrambled name, that StartActivity makes when it is
// created. Nothing says which library it belongs to, so this does nothing.
package et;

import android.app.Activity;

public class b_2 {
    public static void a(Activity activity) {
    }
}
