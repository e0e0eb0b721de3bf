/*
 * Puts optional media on storage, launches the app through AppHost, draws the landing screen's
 * decor view into an ARGB bitmap and writes it as a PNG. Native graphics mode is needed so the
 * drawing produces real pixels.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: mvn -q test -Dtest=LaunchApp -Dmedia=DIR. The files of DIR go on the
 * emulated storage, the launcher opens, and a picture of the screen it lands on is saved as
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        String media = System.getProperty("media");
        // Without the property the app starts with empty storage.
        if (media != null && !media.isEmpty()) {
            AppHost.putMedia(new File(media));
        }
        View screen = AppHost.launch().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist.
        FileOutputStream out = new FileOutputStream("target/home.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Home screen shown; picture saved as target/home.png");
    }
}
