/*
 * Immutable holder of five strings: two AdMob unit ids, two Facebook ad placement ids and a
 * more-apps link. They are set once in the constructor and read back through getters.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass;

/**
 * Ad unit ids and the more-apps store link, filled by LauncherActivity from string resources.
 */
public class AdSettings {
    private final String adMobInter;
    private final String adMobBanner;
    private final String fbInter;
    private final String fbNative;
    private final String moreapp;

    /**
     * Arguments are stored as given; an empty or null resource string passes through unchanged.
     */
    public AdSettings(String adMobInter, String adMobBanner, String fbInter, String fbNative, String moreapp) {
        this.adMobInter = adMobInter;
        this.adMobBanner = adMobBanner;
        this.fbInter = fbInter;
        this.fbNative = fbNative;
        this.moreapp = moreapp;
    }

    public String getAdMobInter() {
        return adMobInter;
    }

    public String getAdMobBanner() {
        return adMobBanner;
    }

    public String getFbInter() {
        return fbInter;
    }

    public String getFbNative() {
        return fbNative;
    }

    public String getMoreapp() {
        return moreapp;
    }
}
