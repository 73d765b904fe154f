/*
 * launch runs Launcher.start, which blocks until the gateway list fills, then walks the decor view
 * with printTexts and renders it into an ARGB bitmap saved as a PNG. finish() runs last, so the
 * discovery stops and the screens and service are destroyed.
 */
package lantevex.com.szhomeautomation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lantevex.com.szhomeautomation.activity.MainActivity;

/**
 * The app's start on this host (see README, "Start"): the launcher activity under Robolectric,
 * against a gateway stand-in already running. Prints the texts of the screen once a gateway is
 * listed and writes it to target/launcher.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

    @Test
    public void launch() throws IOException {
        Launcher launcher = new Launcher();
        MainActivity main = launcher.start();
        View screen = main.getWindow().getDecorView();
        System.out.println("---- " + main.getTitle());
        printTexts(screen);
        // The decor view is laid out by now, so its width and height size the bitmap; drawing it
        // onto a Canvas over the bitmap renders the whole screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screen written to " + png.getAbsolutePath());
        launcher.finish();
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree. Visible text views
        // print their text depth first in child order, and empty ones print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
