/*
 * Checks the notification list and the background alert. Tapping a row opens the matching screen
 * and marks it seen, and a reopened list shows that as a different background colour. The second
 * test fires the alarm that sign-in schedules and inspects what the receiver posts.
 */
package com.belnefen.user.momrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NotificationTest extends AppTestBase {

    /**
     * Row backgrounds for unseen and seen entries, compared as packed colour ints.
     */
    private static final int UNSEEN = Color.rgb(255, 255, 204);
    private static final int SEEN = Color.rgb(232, 232, 232);

    @Test
    public void rowsShowActivityAndTapMarksSeen() {
        signInAs("1111");
        NotificationActivity screen = open(NotificationActivity.class, null, null);
        // Four rows in backend order: row 0 is a like and row 3 is a follow.
        RecyclerView list = rows(screen, R.id.recyclerView, 4);
        View like = list.getChildAt(0);
        View follow = list.getChildAt(3);
        assertEquals("Olga Ivanova liked on your post", text(like, R.id.name));
        assertEquals("Maria Lopez started following you.", text(follow, R.id.name));
        assertEquals(UNSEEN, colour(follow));

        // A follow row opens the follower's profile by phone, and a like row opens comments with
        // the post id.
        follow.performClick();
        assertOpens(screen, AnotherUserprofile.class, "valuephone", "2222");
        like.performClick();
        assertOpens(screen, ComentActivity.class, "value", "1");

        // The seen marks reach the backend in the background, so the test polls it before
        // reopening the list.
        waitFor(() -> seen() == 3);
        RecyclerView again = rows(open(NotificationActivity.class, null, null), R.id.recyclerView, 4);
        assertEquals(SEEN, colour(again.getChildAt(3)));
        assertEquals(SEEN, colour(again.getChildAt(0)));
        // Row 2 was never tapped, so it keeps the unseen colour.
        assertEquals(UNSEEN, colour(again.getChildAt(2)));
    }

    @Test
    public void signInSchedulesTheNewRecipeAlert() throws Exception {
        signInThroughLogin("1111");
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals("channel1", manager.getNotificationChannel("channel1").getId());

        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // The alarm set at sign-in is fired by hand instead of waiting for its time.
        PendingIntent alert = shadowOf(alarms).getNextScheduledAlarm().operation;
        alert.send();
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("channel1", shown.getChannelId());
        assertEquals("Maria Lopez post a new recipe!!", shadowOf(shown).getContentText().toString());
        assertEquals("Churros", shadowOf(shown).getBigText().toString());
        // Both the notification body and its first action open comments for post 4.
        assertOpens(shown.contentIntent, "4");
        assertOpens(shown.actions[0].actionIntent, "4");

        manager.cancelAll();
        // When the second run posts nothing, there is no notification to wait for, so the
        // receiver's static field shows that it ran. Clearing the field first makes the wait see
        // only this run.
        NotificationReceiver.staticname = null;
        alert.send();
        waitFor(() -> "null".equals(NotificationReceiver.staticname));
        assertEquals(0, shadowOf(manager).size());
    }

    private static void assertOpens(PendingIntent tap, String postId) {
        assertTrue(shadowOf(tap).isActivity());
        assertEquals(ComentActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        assertEquals(postId, shadowOf(tap).getSavedIntent().getStringExtra("value"));
    }

    /** Notifications of the signed-in user that the backend now holds as seen. */
    private static int seen() {
        int seen = 0;
        for (Notifi notifi : body(ApiClient.getApiClient().create(ApiInterfaceNotifi.class).getNotifi("Home", "1111"))) {
            // Counts every status other than Unseen.
            seen += notifi.getStatus().equals("Unseen") ? 0 : 1;
        }
        return seen;
    }

    /**
     * Assumes the row background is a plain ColorDrawable; any other drawable fails the cast.
     */
    private static int colour(View row) {
        return ((ColorDrawable) row.findViewById(R.id.background).getBackground()).getColor();
    }
}
