/*
 * Starts the app the way a phone's launcher would, under Robolectric on a 360×640 dp xhdpi screen,
 * then checks its first screen. The launch intent comes from the package manager, and its
 * component class is loaded by reflection and driven through setup(). The main looper is idled
 * afterwards so posted work runs before the window is drawn to a PNG. The test then checks the
 * application class, checks that the connect button is visible, and checks that no decor child
 * after the first reaches below the top of the title.
 */
package com.bravivel.digisenseconnectmeters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric starts the manifest's launcher activity as a phone's
 * launcher does, and the whole window (its decor view, title bar included) is drawn to
 * target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void launcherActivityShowsItsFirstScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is read from the intent's component rather than named here, so the test
        // follows whichever activity the manifest marks as launcher; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();
        // Runs messages posted during create and resume so the drawn bitmap and the visibility
        // checks see their effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app instanceof SuperMeterApplication);

        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so drawing into it captures the whole
        // window, title bar included.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File dir = new File("target/screens");
        // The directory is relative to the process working directory and is created only if
        // absent.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
            // PNG is lossless, so the quality argument does not change the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connect_deviec_btn).getVisibility());
        // Nothing laid over the window's content (the status bar tint) reaches down onto the title.
        int[] title = new int[2];
        // getLocationInWindow fills title[0] with x and title[1] with y in window coordinates;
        // only y is used below.
        activity.findViewById(R.id.top_title).getLocationInWindow(title);
        // Index 0 is skipped because the first child holds the content itself; each later child
        // must end at or above the title's top edge.
        for (int i = 1; i < window.getChildCount(); i++) {
            assertTrue("covers the title", window.getChildAt(i).getBottom() <= title[1]);
        }
        // Takes the activity through the rest of its lifecycle once the checks are done.
        controller.pause().stop().destroy();
    }
}
