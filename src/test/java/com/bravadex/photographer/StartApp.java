package com.bravadex.photographer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.bravadex.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README's run command): with the backend stand-in running, the host starts the app's
 * launcher activity as Android would and follows the activities the app starts until one stays on
 * screen; it prints that activity and writes a PNG of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    /** How long the app may stay quiet before its screen counts as the one it shows. */
    private static final long QUIET_MILLIS = 3000;

    @Test
    public void start() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            intent = nextStartedActivity();
        }
        File png = new File("target/screens", screen.getClass().getSimpleName() + ".png");
        writePng(screen.getWindow().getDecorView(), png);
        System.out.println("The app shows " + screen.getClass().getName() + "; screen: " + png.getPath());
    }

    /**
     * Lets the app run, its clock kept with real time as on a phone, until it starts another
     * activity (returned) or stays quiet for QUIET_MILLIS (null).
     */
    private static Intent nextStartedActivity() throws InterruptedException {
        long start = SystemClock.uptimeMillis();
        long realStart = System.currentTimeMillis();
        while (shadowOf(app()).peekNextStartedActivity() == null) {
            long passed = System.currentTimeMillis() - realStart;
            if (passed > QUIET_MILLIS) {
                return null;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, start + passed - SystemClock.uptimeMillis())));
            Thread.sleep(20);
        }
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void writePng(View decor, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
