package de.pelvirex.kochschlaeger;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app against the stub server, as the README says: from the launcher, or with the
 * link given as -Dlink=. It saves the top screen as target/screenshot.png and prints its texts.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends StubServerTest {
    @Test
    public void start() throws Exception {
        final Activity activity = TestSupport.launch(System.getProperty("link"));
        TestSupport.settleFor(2000);
        final View screen = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (final String text : TestSupport.texts(screen)) {
            System.out.println(text);
        }
    }
}
