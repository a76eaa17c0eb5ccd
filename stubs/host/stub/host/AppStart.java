package stub.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import stub.cloud.CloudService;

/**
 * The start (host stand-in for a phone): starts the cloud service stand-in on a free loopback port,
 * then the app under Robolectric from its manifest's LAUNCHER activity, and writes a picture of the
 * screen it shows to target/start/screen.png. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        CloudService cloud = CloudService.start(0);
        System.setProperty("telsanex.service.url", cloud.getUrl());
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/start/screen.png").getAbsoluteFile();
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + launcher.getName() + " against the cloud stand-in at " + cloud.getUrl());
            System.out.println("Screen picture: " + file);
        } finally {
            cloud.stop();
        }
    }
}
