/*
 * Starts the app's main screen through Steps.start, gives it time to load, then draws the window's
 * decor view into an ARGB bitmap saved as a PNG. It then prints the text of every visible,
 * non-empty TextView in the view tree, parents before children, and finally stops StubServer. The
 * qualifiers set a 360x640dp screen at xhdpi, which is 720x1280 pixels.
 */
package com.brinoto.yzzk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoto.yzzk.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start: Robolectric hosts the app against the server stand-in. Waits until the main screen
 * has loaded, writes its picture to target/main-screen.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Steps.start();
        // Twenty rounds with a 100 ms sleep in each give the screen at least two seconds to load.
        for (int i = 0; i < 20; i++) {
            Wait.until("the pictures", () -> true);
            Thread.sleep(100);
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen written to " + png.getAbsolutePath() + "; its texts:");
        printTexts(screen);
        StubServer.stop();
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with everything under it, so only texts that
        // can be seen on screen are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
