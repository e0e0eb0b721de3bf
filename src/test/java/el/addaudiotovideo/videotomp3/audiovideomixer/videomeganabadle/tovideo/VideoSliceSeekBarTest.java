/*
 * Tests VideoSliceSeekBar on its own. Each test builds it with no attributes, lays it out at 312
 * by 40 px, records every listener call as left-right@thumb in heard, and sets a 0 to 3000 range
 * before dragging it with AppHost.drag. While a handle is held, thumb 1 is the left handle and 2
 * the right; 0 means none.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.tovideo;

import static el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.AppHost.drag;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoSliceSeekBarTest {
    private VideoSliceSeekBar bar;
    private final List<String> heard = new ArrayList<>();

    // 312 px wide with 12 px handles at density 1: 300 px for 0..3000 ms, 10 ms a pixel
    private static float x(int progress) {
        // For example, x(1200) = 6 + 120 = 126 px.
        return 6 + progress / 10f;
    }

    @Before
    public void layOut() {
        bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.layout(0, 0, 312, 40);
        bar.setSeekBarChangeListener((left, right) -> heard.add(left + "-" + right + "@" + bar.getSelectedThumb()));
        bar.setMaxValue(3000);
        bar.setLeftProgress(0);
        bar.setRightProgress(3000);
    }

    @Test
    public void settersReachTheListener() {
        // Each setter reports at once, and the left setter runs while right is still 0;
        // setMaxValue reports nothing.
        assertEquals(List.of("0-0@0", "0-3000@0"), heard);
    }

    @Test
    public void handlesStayWithinTheRange() {
        // A drag to -100 px clamps at 0, and one to 400 px, past the 312 px width, clamps at 3000.
        drag(bar, x(0), -100);
        assertEquals(0, bar.getLeftProgress());
        drag(bar, x(3000), 400);
        assertEquals(3000, bar.getRightProgress());
        drag(bar, x(0), x(1200));
        assertEquals(1200, bar.getLeftProgress());
        assertEquals("1200-3000@1", heard.get(heard.size() - 1));
    }

    @Test
    public void handlesKeepTheMinimumDifference() {
        bar.setProgressMinDiff(1000);
        drag(bar, x(0), x(2500));
        // The left handle dragged to 2500 stops at 3000 - 1000 = 2000.
        assertEquals(2000, bar.getLeftProgress());
        drag(bar, x(3000), x(500));
        // The right handle cannot go below 2000 + 1000 = 3000, so it stays.
        assertEquals(3000, bar.getRightProgress());
    }

    @Test
    public void theNearerHandleIsTakenAndHeldWhileDragged() {
        drag(bar, x(2000), x(2500));
        // A touch at 2000 is nearer the right handle at 3000 than the left at 0, so the right one
        // moves; the thumb is 0 again once released.
        assertEquals(0, bar.getLeftProgress());
        assertEquals(2500, bar.getRightProgress());
        assertEquals("0-2500@2", heard.get(heard.size() - 1));
        assertEquals(0, bar.getSelectedThumb());
    }

    @Test
    public void aBlockedSliceIgnoresTouches() {
        bar.setSliceBlocked(true);
        drag(bar, x(0), x(1500));
        assertEquals(0, bar.getLeftProgress());
        // Only the two setup calls were heard, so a blocked bar reports nothing.
        assertEquals(2, heard.size());
    }
}
