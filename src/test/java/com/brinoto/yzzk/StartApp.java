package com.brinoto.yzzk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoto.yzzk.ui.main.MainActivity;
import com.brinoto.yzzk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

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
        StubServer.start();
        // Aria checks the download folder's free space, which Robolectric reports as none unless told.
        ShadowStatFs.registerStats(new File(Utils.getUnZipFilePath("")), 100_000, 100_000, 100_000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout menus = activity.findViewById(R.id.ll_menu_container);
        Wait.until("the menus", () -> menus.getChildCount() > 0);
        // The overview, and its list, shows only after the start's replies.
        Wait.until("the issues", () -> {
            RecyclerView issues = activity.findViewById(R.id.recyclerView);
            return issues != null && issues.getAdapter() != null && issues.getAdapter().getItemCount() > 2;
        });
        for (int i = 0; i < 20; i++) {
            Wait.until("the pictures", () -> true);
            Thread.sleep(100);
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen written to " + png.getAbsolutePath() + "; its texts:");
        printTexts(screen);
        StubServer.stop();
    }

    private static void printTexts(View view) {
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
