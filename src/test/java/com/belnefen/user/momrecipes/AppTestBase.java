/*
 * Screens load their data on other threads, so tests wait with waitFor, which also runs the main
 * looper, instead of asserting right after a click. The helpers cover opening a screen with one
 * optional extra, reading text and checking which screen an action started.
 */
package com.belnefen.user.momrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Starts the backend stand-in with its seed data and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startBackend() {
        // Runs before every test, so backend changes made by one test do not carry into the next.
        Backend.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling the main looper first runs callbacks that background work has already posted,
            // which may be what makes the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Sleeping 20 ms between polls lets other threads progress: a condition that turns
                // true on the third poll returns after about 40 ms, and the limit is ten seconds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in through the launcher, as a user does; returns the sign-in screen. */
    static LoginActivity signInThroughLogin(String phone) {
        // Runs the real sign-in, alarm and started intent included, and leaves the profile for the
        // caller to build from next.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /**
     * Wraps IOException in AssertionError, so lambdas given to waitFor, which cannot throw checked
     * exceptions, can call the backend.
     */
    static <T> T body(retrofit2.Call<T> call) {
        try {
            return call.execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes the phone the way LoginActivity does, without scheduling the alarm or opening a
     * screen.
     */
    static void signInAs(String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_details", Context.MODE_PRIVATE)
                .edit().putString("phone", phone).commit();
    }

    static <T extends Activity> T open(Class<T> screen, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void assertOpens(Activity from, Class<?> screen, String extra, String value) {
        // next pops the intent, so each started screen can be asserted only once; if nothing was
        // started, the intent is null and this fails.
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (extra != null) {
            assertEquals(value, intent.getStringExtra(extra));
        }
    }

    /** Waits until the list holds {@code count} rows and lays them out. */
    static RecyclerView rows(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Measuring with 0 leaves the size unconstrained, and the tall layout makes room for every
        // row, so getChildAt(i) is the row at position i.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list;
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
