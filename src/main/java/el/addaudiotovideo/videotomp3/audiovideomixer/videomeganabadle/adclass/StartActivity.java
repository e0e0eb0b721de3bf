/*
 * Home screen that routes its buttons to other screens, to sharing, to store pages and to ads.
 * Start, My Creation and Share each store a code in pendingAction. On API 23 and later they then
 * go through the storage permission request, whose callback reads that code to pick the action.
 * Start shows a progress dialog and loads a Facebook interstitial, whose listener opens the intent
 * held in nextIntent once the ad fails or is dismissed, so nextIntent must be set before the load.
 * My Creation and back navigation instead show the AdMob interstitial that onCreate prepared,
 * which requests a new ad each time one closes.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.R;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.activity.MyCreationActivity;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.activity.SelectVideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class StartActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and null before that, which requestAdMobAd and
     * showAdMobInterstitial both check for.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Replaced by a new instance on every Start action, so only the latest load's listener drives
     * navigation.
     */
    private InterstitialAd fbInterstitial;
    /**
     * Created in onCreate before any click can reach the ad listeners, which dismiss it only if it
     * is still showing.
     */
    private ProgressDialog progressDialog;

    // 1 = start, 2 = my creation, 3 = share
    private int pendingAction;
    /**
     * Read by the Facebook listener callbacks when they navigate, so it must hold the target
     * before loadFacebookInterstitial is called.
     */
    private Intent nextIntent;
    private Uri shareUri;

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network at all the result is false.
     */
    public static Boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return Boolean.valueOf(activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    /**
     * The ad unit id comes from LauncherActivity.adSettings, so that must be filled before
     * onCreate runs; the first load happens separately in requestAdMobAd.
     */
    private void setupAdMobInterstitial(Context context) {
        this.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        this.admobInterstitial.setAdUnitId(LauncherActivity.adSettings.getAdMobInter());
        this.admobInterstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            public void onAdOpened() {
            }

            public void onAdClosed() {
                // load the next ad
                StartActivity.this.requestAdMobAd();
            }
        });
    }

    /**
     * Writes the launcher foreground image as a full-quality PNG named image.png in the external
     * cache, overwriting any earlier copy, then offers it through a chooser along with the app's
     * store page address. A write failure is rethrown unchecked, so no chooser appears.
     */
    private void shareImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_foreground);
        File file = new File(getExternalCacheDir() + "/image.png");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
        // From API 23 the file goes out through the FileProvider authority declared for this
        // package; older versions hand over a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shareUri = FileProvider.getUriForFile(this, "el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.provider", file);
        } else {
            shareUri = Uri.fromFile(file);
        }
        intent.putExtra("android.intent.extra.STREAM", shareUri);
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    /**
     * A request is made only when isLoaded() returns false, so none is sent while an ad is ready.
     */
    private void requestAdMobAd() {
        if (this.admobInterstitial != null && !this.admobInterstitial.isLoaded()) {
            this.admobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows only when isLoaded() returns true. Otherwise this does nothing and navigation carries
     * on without an ad.
     */
    private void showAdMobInterstitial() {
        if (this.admobInterstitial != null && this.admobInterstitial.isLoaded()) {
            this.admobInterstitial.show();
        }
    }

    /**
     * Each call builds and loads a fresh ad whose listener shows it as soon as it loads. The
     * failure path and the dismissal path both open nextIntent, so the user reaches the next
     * screen whether or not an ad appeared.
     */
    private void loadFacebookInterstitial() {
        this.fbInterstitial = new InterstitialAd(this, LauncherActivity.adSettings.getFbInter());
        InterstitialAdListener adListener = new InterstitialAdListener() {
            public void onAdClicked(Ad ad) {
                Log.d("hello", "Interstitial ad clicked!");
            }

            public void onAdLoaded(Ad ad) {
                Log.d("hello", "Interstitial ad is loaded and ready to be displayed!");
                // In the normal flow the dialog is dismissed here at load time, so the later
                // dismissal callback finds it already hidden; the check keeps each callback from
                // depending on the others.
                if (StartActivity.this.progressDialog.isShowing()) {
                    StartActivity.this.progressDialog.dismiss();
                }
                StartActivity.this.fbInterstitial.show();
            }

            public void onError(Ad ad, AdError adError) {
                Log.e("hello", "Interstitial ad failed to load: " + adError.getErrorMessage());
                if (StartActivity.this.progressDialog.isShowing()) {
                    StartActivity.this.progressDialog.dismiss();
                }
                StartActivity.this.startActivity(StartActivity.this.nextIntent);
            }

            public void onInterstitialDismissed(Ad ad) {
                if (StartActivity.this.progressDialog.isShowing()) {
                    StartActivity.this.progressDialog.dismiss();
                }
                StartActivity.this.startActivity(StartActivity.this.nextIntent);
            }

            public void onInterstitialDisplayed(Ad ad) {
                Log.e("hello", "Interstitial ad displayed.");
            }

            public void onLoggingImpression(Ad ad) {
                Log.d("hello", "Interstitial ad impression logged!");
            }
        };
        this.fbInterstitial.setAdListener(adListener);
        this.fbInterstitial.loadAd();
    }

    /**
     * Asks for read and write external storage through Dexter, and the rationale hook simply
     * continues the request. Only when every permission is granted does the callback act on
     * pendingAction: 1 shows the dialog and loads the Facebook ad before the video picker, 2 opens
     * the creations screen and then tries the AdMob ad, and any other value shares the image. If a
     * permission is denied nothing happens.
     */
    public void requestStoragePermissions() {
        Dexter.withActivity(this).withPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}).withListener(new MultiplePermissionsListener() {
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }

            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    if (StartActivity.this.pendingAction == 1) {
                        StartActivity.this.progressDialog.show();
                        StartActivity.this.nextIntent = new Intent(StartActivity.this, SelectVideoActivity.class);
                        StartActivity.this.loadFacebookInterstitial();
                    } else if (StartActivity.this.pendingAction == 2) {
                        StartActivity.this.nextIntent = new Intent(StartActivity.this, MyCreationActivity.class);
                        StartActivity.this.startActivity(StartActivity.this.nextIntent);
                        StartActivity.this.showAdMobInterstitial();
                    } else {
                        StartActivity.this.shareImage();
                    }
                }
            }
        }).check();
    }

    /**
     * Closes this screen only when request code 101 comes back with RESULT_OK; any other result is
     * ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Replaces the default back behaviour: instead of closing, it opens FinishActivity and then
     * shows the AdMob ad if one is loaded.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, FinishActivity.class));
        showAdMobInterstitial();
    }

    /**
     * Three outcomes are possible. Offline gives a short "No Internet" toast. Online with a
     * handler opens the more-apps address from LauncherActivity.adSettings and returns. Online
     * with no handler falls through to a long toast about Google Play, which is why message and
     * duration are set before the try.
     */
    public void onClickMoreapp(View view) {
        String message = "No Internet Connection..";
        // When online, the branch below switches to LENGTH_LONG.
        int duration = Toast.LENGTH_SHORT;
        if (isNetworkAvailable(this).booleanValue()) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(LauncherActivity.adSettings.getMoreapp()));
            message = "You don't have Google Play installed";
            duration = Toast.LENGTH_LONG;
            try {
                startActivity(intent);
                return;
            } catch (ActivityNotFoundException unused) {
            }
        }
        Toast.makeText(this, message, duration).show();
    }

    /**
     * Below API 23 there is no runtime permission step, so the same sequence as the permission
     * callback's code 2 runs directly: open the creations screen, then show the ad if loaded.
     */
    public void onClickMyCreation(View view) {
        this.pendingAction = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
            return;
        }
        this.nextIntent = new Intent(this, MyCreationActivity.class);
        startActivity(this.nextIntent);
        showAdMobInterstitial();
    }

    public void onClickPolicy(View view) {
        startActivity(new Intent(this, PolicyActivity.class));
    }

    public void onClickRate(View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores code 3 so the permission callback shares; below API 23 it shares at once.
     */
    public void onClickShare(View view) {
        this.pendingAction = 3;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        } else {
            shareImage();
        }
    }

    /**
     * Below API 23 this runs the permission callback's code 1 path directly: dialog, target
     * intent, then the ad load.
     */
    public void onClickStart(View view) {
        this.pendingAction = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
            return;
        }
        this.progressDialog.show();
        this.nextIntent = new Intent(this, SelectVideoActivity.class);
        loadFacebookInterstitial();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // It has to be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        // Must exist before any click handler or ad callback runs, since those call show,
        // isShowing and dismiss on it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Ads Loading Please Wait....");
        // Setup must come before requestAdMobAd, which does nothing while the field is null; the
        // first ad is requested here so it can be ready for the first back press or My Creation
        // tap.
        setupAdMobInterstitial(this);
        requestAdMobAd();
        et.b_2.a(this);
        MyApplication.loadFbNative(this, (FrameLayout) findViewById(R.id.fb_native));
    }
}
