package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import accountserver.AccountServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (run it with `mvn -B test -Dtest=StartApp`): starts the account
 * server stand-in on loopback and points the app at it, lets Robolectric create the manifest's
 * application, starts the manifest's launcher activity as a launcher would (or the exported activity that
 * -Dzbzs.activity names, with the permissions it asks for granted), and writes a screenshot of
 * the screen it reaches to target/start-screen.png. Not a test of the suite: its name keeps it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AccountServer server = new AccountServer(0, System.out);
        server.start();
        System.setProperty("zbzs.server", "http://127.0.0.1:" + server.getPort());
        try {
            android.content.Context app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            String name = System.getProperty("zbzs.activity", info.activityInfo.name);
            if (!name.equals(info.activityInfo.name)) {
                // started by name, as another app would; it must be exported, and its permissions granted
                launch = new Intent().setClassName(app, name);
                info = app.getPackageManager().resolveActivity(launch, 0);
                assertTrue(name + " is not exported", info.activityInfo.exported);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                        app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            }
            if (info.activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                RuntimeEnvironment.setQualifiers("+land");
            }
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/start-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + app.getClass().getName() + " and " + info.activityInfo.name
                    + "; screenshot: " + file);
        } finally {
            server.stop();
        }
    }
}
