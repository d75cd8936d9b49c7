/*
 * Exercises the own profile and other users' profiles: loaded counts and lists, empty and missing
 * data, an offline start, pull to refresh, following, and the follow lists. Loaded text appears
 * only after background work, so every check on it sits behind waitFor or rows.
 */
package com.belnefen.user.momrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ProfileTest extends AppTestBase {

    @Test
    public void signInOpensOwnProfileWithBackendFigures() {
        LoginActivity login = signInThroughLogin("1111");
        // Builds the profile from the intent that sign-in started, as the real flow would.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, next(login)).setup().get();
        waitFor(() -> text(profile, R.id.name).equals("Anna Smith"));
        assertEquals("Cooks soups every day", text(profile, R.id.profession));
        assertEquals("2", text(profile, R.id.follower));
        assertEquals("1", text(profile, R.id.following));
        rows(profile, R.id.recylcerView, 2);
        assertEquals("2", text(profile, R.id.totalpost));

        // The save button switches the same list to saved recipes, of which this user has one.
        profile.findViewById(R.id.save).performClick();
        RecyclerView saved = rows(profile, R.id.recylcerView, 1);
        assertEquals("Paella", text(saved.getChildAt(0), R.id.titleTV));

        // The follower and following counts open the lists for the profile's own phone.
        profile.findViewById(R.id.follower).performClick();
        assertOpens(profile, AnotherUserFollowerActivity.class, "valuephone", "1111");
        profile.findViewById(R.id.following).performClick();
        assertOpens(profile, AnotherUserFollowingActivity.class, "valuephone", "1111");
    }

    @Test
    public void emptyListsNullBioOfflineAndRefresh() {
        // User 3333 has no recipes and nothing saved, so each tab shows its empty message instead
        // of rows.
        signInAs("3333");
        UserProfileActivity olga = open(UserProfileActivity.class, null, null);
        waitFor(() -> text(olga, R.id.saveText).equals("Not post any recipe yet"));
        assertEquals("0", text(olga, R.id.totalpost));
        olga.findViewById(R.id.save).performClick();
        waitFor(() -> text(olga, R.id.saveText).equals("No recipes saved yet"));

        AnotherUserprofile maria = open(AnotherUserprofile.class, "valuephone", "2222");
        waitFor(() -> text(maria, R.id.name).equals("Maria Lopez"));
        // The profession field of 2222 must end up as empty text.
        assertEquals("", text(maria, R.id.profession));

        // no such user: the profile answer is an empty list, and the screen stays open with nothing filled in
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AnotherUserprofile nobody = open(AnotherUserprofile.class, "valuephone", "9999");
        assertEquals("", text(nobody, R.id.name));

        SwipeRefreshLayout pull = maria.findViewById(R.id.pullToRefresh);
        // SwipeRefreshLayout offers no getter for its listener, so the listener is read from the
        // private field and called as a pull would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // Refreshing finishes the screen and starts it again for the same phone.
        assertTrue(maria.isFinishing());
        assertOpens(maria, AnotherUserprofile.class, "valuephone", "2222");

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        open(UserProfileActivity.class, null, null);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followButtonFollowsAndUnfollowsOnBackend() {
        // At the start 3333 does not follow 2222, so the button reads Follow and both counts are
        // 1.
        signInAs("3333");
        AnotherUserprofile maria = open(AnotherUserprofile.class, "valuephone", "2222");
        waitFor(() -> text(maria, R.id.followButton).equals("Follow"));
        assertEquals("1", text(maria, R.id.follower));
        assertEquals("1", text(maria, R.id.following));
        rows(maria, R.id.recylcerView, 2);

        maria.findViewById(R.id.followButton).performClick();
        // The label flips at once, before the backend answers, so no wait is needed here.
        assertEquals("✓ Following", text(maria, R.id.followButton));
        // The backend is polled directly until its profile answer carries the new count, and then
        // a fresh screen must show what it loads.
        waitFor(() -> profileInfo("2222", "3333").contains("\"following\":\"2\""));
        AnotherUserprofile reopened = open(AnotherUserprofile.class, "valuephone", "2222");
        waitFor(() -> text(reopened, R.id.followButton).equals("✓ Following"));
        assertEquals("2", text(reopened, R.id.follower));

        // Tapping again unfollows, which restores both the label and the backend's followcheck.
        reopened.findViewById(R.id.followButton).performClick();
        assertEquals("Follow", text(reopened, R.id.followButton));
        waitFor(() -> profileInfo("2222", "3333").contains("\"followcheck\":\"Follow\""));
    }

    @Test
    public void followListsOpenProfiles() {
        // Viewed by 2222, the followers of 1111 form two rows, and the test does not rely on their
        // order.
        signInAs("2222");
        AnotherUserFollowerActivity followers = open(AnotherUserFollowerActivity.class, "valuephone", "1111");
        RecyclerView list = rows(followers, R.id.followrecycler, 2);
        assertEquals("2", text(followers, R.id.nofollow));
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).performClick();
            // The row for the signed-in user opens the own profile, and any other row opens that
            // user's profile by phone.
            if (text(list.getChildAt(i), R.id.name).equals("Maria Lopez")) {
                assertEquals(UserProfileActivity.class.getName(), next(followers).getComponent().getClassName());
            } else {
                assertOpens(followers, AnotherUserprofile.class, "valuephone", "3333");
            }
        }
        // Back returns to the profile whose followers are listed.
        followers.findViewById(R.id.backbutton).performClick();
        assertOpens(followers, AnotherUserprofile.class, "valuephone", "1111");

        AnotherUserFollowingActivity following = open(AnotherUserFollowingActivity.class, "valuephone", "1111");
        RecyclerView followed = rows(following, R.id.followrecycler, 1);
        assertEquals("1", text(following, R.id.nofollow));
        assertEquals("Maria Lopez", text(followed.getChildAt(0), R.id.name));
    }

    /**
     * Posts straight to the profile endpoint as the viewer login. It blocks, so it can run inside
     * waitFor.
     */
    private static String profileInfo(String phone, String login) {
        HashMap<String, String> form = new HashMap<>();
        form.put("phonenumber", phone);
        form.put("login", login);
        return new HttpParse().postRequest(form, "https://app.example/getprofileinformation.php");
    }
}
