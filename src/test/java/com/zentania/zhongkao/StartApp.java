/*
 * A runnable start rather than a check. It launches the manifest's launcher activity, prints every
 * visible text of its view tree, then measures, lays out and draws the decor view at 720×1280 into
 * a bitmap written as a PNG. NATIVE graphics mode makes Robolectric render real pixels, so the
 * saved image shows the screen.
 */
package com.zentania.zhongkao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentania.zhongkao.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric, the host here, creates BangApplication and opens the
 * manifest's launcher activity, with the backend stand-in running; the texts of the first screen
 * are printed and a screenshot goes to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity first = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        View root = first.getWindow().getDecorView();
        System.out.println("Started " + first.getClass().getSimpleName() + ", showing:");
        printTexts(root);

        // EXACTLY specs force the 720×1280 size regardless of the window. Measure, layout and draw
        // must run in this order for the bitmap to hold the laid-out screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The relative path resolves against the working directory. FileOutputStream fails if the
        // target directory does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and skips any view that is not VISIBLE together with its whole
     * subtree. A TextView prints its text, or its hint in parentheses when the text is empty, so
     * an empty field hinted "Account" prints "(Account)". Views with neither text nor hint print
     * nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
