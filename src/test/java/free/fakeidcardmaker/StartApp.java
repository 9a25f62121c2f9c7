/*
 * Runs the app from its launcher intent, with the contents of stubs/app_list.json served through
 * MainActivityTest.serve, and saves PNGs of the splash and main screens. show builds each activity
 * from the intent the previous screen started, so the run follows the app's own flow instead of
 * naming the screens. The server is stopped in finally even if a step throws.
 */
package free.fakeidcardmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts the app under Robolectric the way a phone's launcher does, with the app list of stubs/
 * served on 127.0.0.1, and writes a PNG of each screen it shows under target/screens. Not part of
 * the test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory, so this runs from the folder that holds
        // stubs/.
        HttpServer server = MainActivityTest.serve(Files.readAllBytes(new File("stubs/app_list.json").toPath()));
        // frames run as looper time passes, not all at once, so the splash can be seen turning
        ShadowChoreographer.setPaused(true);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splashActivity = show(launch);
            // 700 ms is below the one-second minimum that SplashActivityTest checks, so the splash
            // is still on screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            screenshot(splashActivity, "1-splash");

            // Advances 100 ms at a time until a next screen is started; the application's shadow
            // records starts made by any activity.
            Intent next = null;
            while (next == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            Activity main = show(next);
            // the list is read off the UI thread, then shown through the main looper
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            screenshot(main, "2-main");
        } finally {
            server.stop(0);
        }
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // 50 ms of looper time lets the work posted during setup run before the screen is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return controller.get();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the decor view as setup laid it out; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on first use, and a file of the same name is overwritten.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
