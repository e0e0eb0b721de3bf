/*
 * Drives the home screen in Robolectric. Each test launches StartActivity through AppHost.launch,
 * clicks one of its buttons and checks what follows: a started intent, a dialog, a toast or the
 * next screen. That next screen is returned by follow, so the test can keep going. grantStorage
 * has to run before launch in tests that expect the storage check to pass; without it, Start opens
 * Dexter's permission screen instead. Started intents are read with getNextStartedActivity, which
 * hands them out in order and removes each one, so a later null means nothing further was started.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass;

import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.follow;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.grantStorage;
import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.R;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.activity.MyCreationActivity;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.activity.SelectVideoActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Store page of this package; both the share text and the rate intent must equal it exactly,
     * so a changed application id breaks both tests.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle";

    @Test
    public void launcherOpensHomeWithItsControls() {
        StartActivity home = launch();
        assertEquals("Start", ((TextView) home.findViewById(R.id.btn_start)).getText().toString());
        // isShown is true only if the view and all its ancestors are visible, so this also fails
        // when a surrounding layout is hidden, including for the native ad container fb_native.
        for (int id : new int[]{R.id.btn_mycreation, R.id.btn_share, R.id.btn_rate, R.id.btn_moreapp, R.id.btn_policy, R.id.fb_native}) {
            assertTrue(home.findViewById(id).isShown());
        }
    }

    @Test
    public void startWaitsForTheAdThenOpensTheVideoPicker() {
        // Storage is granted before launch, so the click skips the permission screen and goes
        // straight to the ad wait.
        grantStorage();
        StartActivity home = launch();
        home.findViewById(R.id.btn_start).performClick();
        // The latest dialog must be a ProgressDialog; the cast fails if the click shows any other
        // kind.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Ads Loading Please Wait....", shadowOf(dialog).getMessage().toString());
        // Runs the work posted to the main thread; after it the dialog must be gone and the video
        // picker started, with no ad shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        follow(home, SelectVideoActivity.class);
    }

    @Test
    public void startDoesNothingWhenStorageIsDenied() {
        StartActivity home = launch();
        home.findViewById(R.id.btn_start).performClick();
        // With storage not granted, the click starts DexterActivity, which the test then answers
        // itself.
        DexterActivity dexter = follow(home, DexterActivity.class);
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Both permissions are denied, in the same order as the array.
        dexter.onRequestPermissionsResult(42, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // There is no progress dialog, so the ad wait never began, and with it the picker.
        assertNull(ShadowDialog.getLatestDialog());
        // the system's permission prompt, and nothing after it
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        // The prompt was the only intent left, so the denial started nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void myCreationOpensAfterThePermissionCheck() {
        grantStorage();
        StartActivity home = launch();
        home.findViewById(R.id.btn_mycreation).performClick();
        follow(home, MyCreationActivity.class);
    }

    @Test
    public void shareSendsTheIconThroughTheFileProvider() {
        grantStorage();
        StartActivity home = launch();
        home.findViewById(R.id.btn_share).performClick();
        // The click first writes the icon to image.png in the external cache; a non-empty file
        // shows it was written before sharing.
        assertTrue(new File(home.getExternalCacheDir(), "image.png").length() > 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package plus .provider, and the cache segment is the provider's
        // name for the folder written above.
        assertEquals("content://el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.provider/cache/image.png", image.toString());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePageOrSaysThereIsNoStore() {
        StartActivity home = launch();
        home.findViewById(R.id.btn_rate).performClick();
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
        // With checkActivities on, Robolectric only starts intents that some installed app
        // resolves, so the store intent now fails and the app answers with a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.btn_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsNeedsTheNetwork() {
        StartActivity home = launch();
        home.findViewById(R.id.btn_moreapp).performClick();
        assertEquals(home.getString(R.string.moreapp), shadowOf(home).getNextStartedActivity().getDataString());
        // A null active network counts as offline.
        shadowOf((ConnectivityManager) home.getSystemService("connectivity")).setActiveNetworkInfo(null);
        home.findViewById(R.id.btn_moreapp).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Offline, the click starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void policyShowsThePolicy() {
        StartActivity home = launch();
        home.findViewById(R.id.btn_policy).performClick();
        PolicyActivity policy = follow(home, PolicyActivity.class);
        // The policy screen shows the policy string resource as its text.
        assertEquals(home.getString(R.string.policy), ((TextView) policy.findViewById(R.id.tv_policy)).getText().toString());
    }

    @Test
    public void backAsksBeforeClosingTheApp() {
        StartActivity home = launch();
        // Back does not finish the home screen; it starts FinishActivity to ask first.
        home.onBackPressed();
        FinishActivity no = follow(home, FinishActivity.class);
        no.findViewById(R.id.btn_no).performClick();
        assertTrue(no.isFinishing());
        // No closes only the question and leaves home open.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        FinishActivity yes = follow(home, FinishActivity.class);
        yes.findViewById(R.id.btn_yes).performClick();
        assertTrue(yes.isFinishing());
    }
}
