/*
 * Adds no behaviour: it gives the audio slice bar its own type for layouts while reusing every
 * handle and drawing rule.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.tovideo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The slice bar of the chosen audio; it works as the video's.
 */
public class AudioSliceSeekBar extends VideoSliceSeekBar {
    public AudioSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
