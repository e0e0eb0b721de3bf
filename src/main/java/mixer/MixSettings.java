/*
 * Static fields shared by the slicing screen, AudioMixer and ShareActivity1; each new mix
 * overwrites the previous values.
 */
package mixer;

/**
 * What the next mix takes, set by AddAudioInVideo: the video slice from startTime to endTime and
 * the audio from audioStartTime, all in whole seconds, and where the mix was written.
 */
public class MixSettings {
    public static int startTime;
    public static int endTime;
    public static int audioStartTime;
    public static int duration;
    public static String outputPath;
}
