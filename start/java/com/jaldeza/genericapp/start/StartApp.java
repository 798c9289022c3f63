package com.jaldeza.genericapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jaldeza.genericapp.MainActivity;
import com.jaldeza.genericapp.SplashScreenActivity;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.storestub.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): starts the store stand-in on a free loopback port, points the app's store-URL
 * setting at it, launches SplashScreenActivity as the launcher would, waits for the home screen, prints what it
 * shows and saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StoreServer store = StoreServer.start(Integer.getInteger("store.port", 0), null);
        System.out.println("Store stand-in: " + store.url());
        AppPreferences.setViewStoreUrl(RuntimeEnvironment.getApplication(), store.url());

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity home = waitForHome(next);
        if (home.isFinishing()) {
            // A first start stores the store's colours and restarts the home screen once.
            home = waitForHome(shadowOf(home).getNextStartedActivity());
        }
        // Let the section fragments and their images settle.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        System.out.println("Home screen:");
        print(home.getWindow().getDecorView());

        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
        store.stop();
    }

    private static MainActivity waitForHome(Intent intent) throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View progress = home.findViewById(com.jaldeza.genericapp.R.id.progressBar);
        long deadline = System.currentTimeMillis() + 20000;
        while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return home;
    }

    /** Prints the visible texts of the view tree, one a line. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                System.out.println("  " + text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
