/*
 * A runnable Robolectric entry point rather than a checking test. It starts an ApiServer on port
 * 8089, builds MainActivity through create, start and resume, and idles the main looper. It then
 * prints the title, the push channel id and each visible text view in the content tree. The server
 * is stopped in finally, even when building the activity throws.
 */
package com.lantara.android.template;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantara.android.template.utils.LegacyPushUtils;
import com.lantara.stubs.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test: with the API stand-in up, Robolectric starts
 * TemplateApplication and launches MainActivity, and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(8089);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs whatever the start posted to the main looper before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getTitle() + " (push channel " + LegacyPushUtils.getChannelId() + ")");
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        } finally {
            server.stop();
        }
    }

    /** Each shown text, hint or check box, in screen order. */
    private static void print(View view) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty view prints its hint in brackets instead of its text; a null hint prints as
            // [null].
            String text = textView.length() > 0 ? textView.getText().toString() : "[" + textView.getHint() + "]";
            System.out.println(view.getClass().getSimpleName() + ": " + text);
        }
    }
}
