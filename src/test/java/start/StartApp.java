/*
 * Runs the app once, as a phone would, for a person to look at rather than to assert on. It fakes
 * the device, starts the launcher activity through its full setup, feeds any fixes from the file,
 * and runs the posted work. It then prints the visible texts depth first, names any activity that
 * was asked to start, and draws the window into a PNG.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrifen.digihud.NewTabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import testing.AppState;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, in Robolectric: the launcher activity with the device's part
 * (permission, location, battery) and, given -Dfixes=FILE, the fixes in it (lat,lon,speed m/s per
 * line, one second apart). Prints the screen's texts and writes target/screen.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The battery level comes from -Dbattery and is 80 when that property is not set.
        AppState.device(Integer.getInteger("battery", 80));
        Activity activity = Robolectric.buildActivity(NewTabMainActivity.class).setup().get();
        // An empty path, the default, skips reading fixes.
        String fixes = System.getProperty("fixes", "");
        if (!fixes.isEmpty()) {
            for (String line : Files.readAllLines(new File(fixes).toPath())) {
                String[] parts = line.trim().split(",");
                // Lines without exactly three comma-separated fields, such as blank lines, are
                // skipped. A field that is not a number throws NumberFormatException and ends the
                // run.
                if (parts.length == 3) {
                    AppState.fix(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Float.parseFloat(parts[2]));
                }
            }
        }
        // Runs the work posted by the fixes so the screen shows them before it is read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        // peek leaves the intent in the queue and only reports it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("== started next: " + next.getComponent().getShortClassName() + " ==");
        }
        // The size comes from the layout under the 411x820 dp qualifiers. A zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png.getPath() + " ==");
    }

    private static void printTexts(View view) {
        // A hidden view, or one entirely off screen, is skipped along with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
