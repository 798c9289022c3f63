package com.jaldeza.genericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldeza.genericapp.classes.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The start: the launcher screen leads to the home screen, filled from the store stand-in's default catalogue. */
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensHomeWithTheCatalogueSections() {
        // A first start sets the store-URL setting to its default; the test then points it at the stand-in.
        AppPreferences.setViewStoreUrl(context, "");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(context.getString(R.string.default_store_url), AppPreferences.getViewStoreUrl(context));
        AppPreferences.setViewStoreUrl(context, store.url());
        MainActivity home = follow(splash, MainActivity.class);
        View progress = home.findViewById(R.id.progressBar);
        waitUntil("home data", () -> progress.getVisibility() != View.VISIBLE);

        List<String> texts = new ArrayList<>();
        collect(home.findViewById(R.id.linearLayoutScrollView), texts);
        // Section headings, a top category, a banner and product names with their prices from catalog.json.
        for (String expected : new String[] {"HIGHLIGHTS", "NEW ARRIVALS", "DEALS OF THE WEEK", "FEATURED", "FLASH SALE",
                "Clothing", "New season shirts", "Summer Floral Dress", "$59.90", "Classic Oxford Shirt"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
