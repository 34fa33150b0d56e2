/*
 * Launches MainActivity through Robolectric's full setup lifecycle, then draws its window's decor
 * view into an ARGB bitmap of the same size. The bitmap is written as a PNG to target/main.png and
 * the absolute path is printed. NATIVE graphics mode is what makes the drawing produce real
 * pixels.
 */
package us.briletix.screenrecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: Robolectric, its host here, launches MainActivity through its lifecycle as the
 * launcher would, and a picture of the main screen is saved to target/main.png.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // This machine has no /system/bin/screenrecord: the stand-in in stubs/ records instead.
        MyRecorder.SYS_RECORD_COMMAND = new File("stubs/screenrecord").getAbsolutePath();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View screen = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view, so this relies on setup having run layout;
        // a width or height of zero would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/main.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
