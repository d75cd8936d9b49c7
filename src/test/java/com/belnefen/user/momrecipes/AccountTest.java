/*
 * Drives account screens against the backend: the password change from the profile menu, logout
 * from every screen that has it, and the navigation buttons. Each test stores the signed-in phone
 * with signInAs and then checks the queued next intent. Every click that starts a screen is
 * followed by exactly one assertOpens or next that consumes its intent.
 */
package com.belnefen.user.momrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class AccountTest extends AppTestBase {

    @Test
    public void changePasswordFromTheMenu() {
        signInAs("1111");
        UserProfileActivity profile = open(UserProfileActivity.class, null, null);
        shadowOf(profile).clickMenuItem(R.id.navigation_privecy);
        // The menu click only queues an intent, and building Newpass from that intent runs it as
        // the real navigation would.
        Newpass newpass = Robolectric.buildActivity(Newpass.class, next(profile)).setup().get();
        // Entries that differ are rejected with a toast before any dialog appears.
        submit(newpass, "soup2", "soup3");
        assertEquals("Password Not matching", ShadowToast.getTextOfLatestToast());

        submit(newpass, "soup2", "soup2");
        AlertDialog dialog = dialog();
        assertEquals("Data Submit Successfully", shadowOf(dialog).getTitle().toString());
        assertEquals("soup2", Backend.password("1111"));
        // Confirming finishes the screen and sends the user to sign in again. waitFor covers the
        // finish landing after the click returns.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(newpass::isFinishing);
        assertOpens(newpass, LoginActivity.class, null, null);

        // A phone the backend does not know gets an Error dialog instead of success.
        Newpass unknown = open(Newpass.class, "phone", "9999");
        submit(unknown, "x", "x");
        assertEquals("Error", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void logoutFromEachMenuClearsTheStore() {
        for (Class<? extends Activity> screen : new Class[] {UserProfileActivity.class, AnotherUserprofile.class,
                NotificationActivity.class}) {
            // Sign-in is repeated on each pass because the previous logout emptied the store.
            signInAs("1111");
            Activity activity = open(screen, "valuephone", "2222");
            shadowOf(activity).clickMenuItem(R.id.navigation_logout);
            assertOpens(activity, LoginActivity.class, null, null);
            assertTrue(activity.isFinishing());
            assertTrue(RuntimeEnvironment.getApplication()
                    .getSharedPreferences("user_details", Context.MODE_PRIVATE).getAll().isEmpty());
        }
    }

    @Test
    public void navigationOpensItsScreens() {
        signInAs("1111");
        UserProfileActivity own = open(UserProfileActivity.class, null, null);
        AnotherUserprofile other = open(AnotherUserprofile.class, "valuephone", "2222");
        // buttons and screens are parallel arrays: entry i is clicked and must open screens[i], so
        // both must keep the same length and order. bell and bellimage both lead to notifications.
        int[] buttons = {R.id.home, R.id.bell, R.id.bellimage, R.id.search, R.id.plus};
        Class<?>[] screens = {Home_Activity.class, NotificationActivity.class, NotificationActivity.class,
                SerachActivity.class, CreatePostActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            own.findViewById(buttons[i]).performClick();
            assertOpens(own, screens[i], null, null);
            other.findViewById(buttons[i]).performClick();
            assertOpens(other, screens[i], null, null);
        }
        own.findViewById(R.id.editProfileButton).performClick();
        assertOpens(own, EditUserProfileActivity.class, null, null);
        // On another user's profile, the profile button leads to the signed-in user's own profile.
        other.findViewById(R.id.profile).performClick();
        assertOpens(other, UserProfileActivity.class, null, null);
        // These screens have no logic of their own, so it is enough that each builds and shows a
        // window.
        for (Class<? extends Activity> plain : new Class[] {Home_Activity.class, SerachActivity.class,
                CreatePostActivity.class, EditUserProfileActivity.class, ComentActivity.class}) {
            assertTrue(Robolectric.buildActivity(plain).setup().get().getWindow().getDecorView().isShown());
        }
    }

    private static void submit(Newpass screen, String password, String retyped) {
        ((EditText) screen.findViewById(R.id.newPassET)).setText(password);
        ((EditText) screen.findViewById(R.id.reTypePassET)).setText(retyped);
        screen.findViewById(R.id.submitB).performClick();
    }

    private static AlertDialog dialog() {
        // Reset comes after the submit click, so this relies on the dialog being shown later
        // through the main looper. A dialog shown inside the click itself would be cleared, and
        // the wait would time out.
        ShadowAlertDialog.reset();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
