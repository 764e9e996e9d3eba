package com.selrilia.smartshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrilia.smartshop.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine: `mvn -B test -Dtest=Start` starts the shop server stand-in and
 * launches the manifest's launcher activity under Robolectric, then the screen it starts, if any, and
 * writes the picture of the screen in front to target/start.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage("com.selrilia.smartshop");
        Activity activity = Shop.open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // The screen in front is the one the app started last, if any (on a new device, the recovery form).
        Intent started = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started = next;
        if (started != null) {
            activity = Shop.open(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
        }
        System.out.println("Shop server stand-in at " + ShopServer.url());
        System.out.println("Started " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root);
        System.out.println("Picture: " + render(root, new File("target/start.png")));
    }

    /** Draws the screen into a PNG file. */
    static File render(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }

    /** Prints the texts and hints of the visible text views. */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
