/*
 * Custom view with two handles over [0, maxValue] and an optional playback cursor. Handle
 * positions change only through moveThumb, which clamps them against each other and the bounds and
 * then notifies the listener, for setters and for touches alike. onDraw maps values to pixels with
 * xOf, which reserves half a handle width at each edge so handles at 0 or max stay fully visible.
 * maxValue and progressMinDiff should be set before the handles, since clamping uses their current
 * values.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.tovideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two handles that select a slice of [0, max] in milliseconds, and a playback cursor.
 * Every change of a handle, by touch or by a setter, reaches the listener. While the slice is
 * blocked, touches don't move the handles.
 */
public class VideoSliceSeekBar extends View {
    public interface SeekBarChangeListener {
        void onSeekBarValueChanged(int leftProgress, int rightProgress);
    }

    private static final int LEFT_THUMB = 1;
    private static final int RIGHT_THUMB = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp converted to pixels once, e.g. 36 px at density 3.
     */
    private final float thumbWidth;
    private SeekBarChangeListener seekBarChangeListener;
    private int maxValue;
    private int leftProgress;
    private int rightProgress;
    /**
     * Minimum gap kept between the handles; it is 0 until set, which lets them meet.
     */
    private int progressMinDiff;
    // -1 while no cursor is shown
    private int playbackProgress = -1;
    // 0 while no handle is dragged
    private int selectedThumb;
    private boolean sliceBlocked;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * Changing max does not re-clamp the handles; they keep their values until next moved.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setLeftProgress(int progress) {
        moveThumb(LEFT_THUMB, progress);
    }

    public void setRightProgress(int progress) {
        moveThumb(RIGHT_THUMB, progress);
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void updatePlaybackProgress(int progress) {
        playbackProgress = progress;
        invalidate();
    }

    public void clearPlaybackProgress() {
        playbackProgress = -1;
        invalidate();
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
        invalidate();
    }

    /**
     * The left handle stays in [0, right - min diff] and the right one in [left + min diff, max].
     */
    private void moveThumb(int thumb, int progress) {
        if (thumb == LEFT_THUMB) {
            // Example: right 8000, min diff 1000, progress 9500 gives min(9500, 7000) = 7000, then
            // max(0, 7000) = 7000. The 0 bound is applied last, so it wins when right minus diff
            // is negative.
            leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        } else {
            // Here max is applied last: with left 3000, diff 1000, max 5000 and progress 6000, the
            // result is min(5000, 6000) = 5000.
            rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        }
        invalidate();
        // Runs even when clamping left the value unchanged, so the listener hears every call.
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onSeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float xOf(int progress) {
        // Only the width minus one handle is mapped. Width 1012 with a 12 px handle gives 1000 px,
        // so progress 2500 of max 10000 lands at 6 + 250 = 256.
        float usable = getWidth() - thumbWidth;
        // With max 0, every value draws at the left edge instead of dividing by zero.
        return thumbWidth / 2 + (maxValue > 0 ? usable * progress / maxValue : 0);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Still returns true, so this view keeps the gesture and no parent acts on it.
        if (sliceBlocked || maxValue <= 0) {
            return true;
        }
        // Inverse of xOf; near the edges it can fall below 0 or above max, and moveThumb's
        // clamping brings it back. The cast truncates toward zero.
        int progress = (int) ((event.getX() - thumbWidth / 2) / (getWidth() - thumbWidth) * maxValue);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle is taken; of two handles on one spot, the side touched.
                boolean left = Math.abs(progress - leftProgress) < Math.abs(progress - rightProgress) || progress < leftProgress;
                selectedThumb = left ? LEFT_THUMB : RIGHT_THUMB;
                moveThumb(selectedThumb, progress);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no prior down on this view leaves the handles alone.
                if (selectedThumb != 0) {
                    moveThumb(selectedThumb, progress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so that a later move without a new down moves nothing.
                selectedThumb = 0;
                break;
        }
        return true;
    }

    protected void onDraw(Canvas canvas) {
        // The track fills the middle third of the height; handles and the cursor span the full
        // height.
        float top = getHeight() / 3f;
        float bottom = getHeight() * 2 / 3f;
        float half = thumbWidth / 2;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(half, top, getWidth() - half, bottom, paint);
        float left = xOf(leftProgress);
        float right = xOf(rightProgress);
        paint.setColor(0xFF1565C0);
        canvas.drawRect(left, top, right, bottom, paint);
        // Only the handle colour reflects the blocked state; the track and slice are drawn the
        // same either way.
        paint.setColor(sliceBlocked ? Color.GRAY : 0xFF37474F);
        canvas.drawRect(left - half, 0, left + half, getHeight(), paint);
        canvas.drawRect(right - half, 0, right + half, getHeight(), paint);
        // The 4 px cursor is drawn only for non-negative progress; clearPlaybackProgress sets -1
        // to hide it.
        if (playbackProgress >= 0) {
            float x = xOf(playbackProgress);
            paint.setColor(Color.RED);
            canvas.drawRect(x - 2, 0, x + 2, getHeight(), paint);
        }
    }
}
