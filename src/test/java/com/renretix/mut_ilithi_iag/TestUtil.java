/*
 * Helpers for Robolectric tests. idleUntil runs the paused main looper in 10 ms steps, with real
 * time passing as well, until a condition holds or ten seconds go by. startNext turns the intent
 * an activity last fired into a created, started and resumed activity. rows uses idleUntil to wait
 * until a RecyclerView has children, then reads one text view from each.
 */
package com.renretix.mut_ilithi_iag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

final class TestUtil {
    private TestUtil() {}

    /**
     * Runs the paused main looper until the condition holds (bounded), so that Volley, AsyncTask, Picasso
     * and the app's delayed handlers get through.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, because the looper's clock is simulated and moves only
        // when idled.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // This advances the simulated clock, so delayed main-thread messages fall due and run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep gives worker threads time to finish and post their results back;
            // idling the looper alone would not wait for them.
            Thread.sleep(10);
        }
    }

    /** Creates and shows the activity that `from` started last, with its intent, as Android would. */
    static Activity startNext(Activity from) throws ClassNotFoundException {
        // This consumes the recorded intent and gives null if `from` started nothing, so the next
        // line would then throw.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits for the list's rows, then gives the text of each row's view `textId`. */
    static List<String> rows(RecyclerView list, int textId) throws InterruptedException {
        idleUntil(() -> list.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so rows the list has not laid out are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
