/*
 * Checks the recipe card in the own profile list, and the photo grid. Each card action (heart,
 * save, share and tap) must act only on that card's recipe. The test confirms this by reading the
 * backend afterwards.
 */
package com.belnefen.user.momrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class RecipeCardTest extends AppTestBase {

    @Test
    public void cardShowsRecipeAndEachHeartActsOnItsOwnRecipe() throws Exception {
        signInAs("1111");
        UserProfileActivity profile = open(UserProfileActivity.class, null, null);
        // Rows 0 and 1 hold the recipes with ids 1 and 2, in backend order.
        RecyclerView list = rows(profile, R.id.recylcerView, 2);
        View borscht = list.getChildAt(0);
        View pelmeni = list.getChildAt(1);
        assertEquals("Anna's mom recipe", text(borscht, R.id.name));
        assertEquals("Borscht", text(borscht, R.id.titleTV));
        assertEquals("Beet soup with sour cream.", text(borscht, R.id.descriptionIV));
        assertEquals("Comments 2", text(borscht, R.id.textView10));
        assertEquals("Likes 2", text(borscht, R.id.textView9));
        assertEquals("5 minutes ago", text(borscht, R.id.postTime));
        // The two cards start with different hearts, so swapped hearts after tapping show that
        // each tap changed only its own card.
        assertEquals(R.drawable.love, heart(borscht));
        assertEquals(R.drawable.red, heart(pelmeni));

        borscht.findViewById(R.id.likeIV).performClick();
        pelmeni.findViewById(R.id.likeIV).performClick();
        assertEquals(R.drawable.red, heart(borscht));
        assertEquals(R.drawable.love, heart(pelmeni));
        // The likes reach the backend in the background, so the poll waits until both recipes
        // report their new status and total.
        waitFor(() -> likes("1").equals("1/3") && likes("2").equals("2/0"));

        borscht.findViewById(R.id.option).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called with the save item directly, as a menu tap would call it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.save));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The saved list grows to two: the one already saved plus this recipe.
        waitFor(() -> saved().size() == 2);

        // Sharing starts a chooser that wraps an intent whose text is the recipe description.
        borscht.findViewById(R.id.shareIV).performClick();
        Intent chooser = next(profile);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Beet soup with sour cream.",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        borscht.performClick();
        assertOpens(profile, ComentActivity.class, "value", "1");
    }

    @Test
    public void gridShowsOnePhotoPerRecipe() throws Exception {
        List<UserPost> posts = ApiClient.getApiClient().create(ApiInterfaceGridPost.class).getPost("User", "2222")
                .execute().body();
        // The adapter is tried on a bare GridView with the recipes of 2222, outside any screen.
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        grid.setAdapter(new AdapterGridVew(RuntimeEnvironment.getApplication(), posts));
        // Measuring and laying out is what makes the grid create one child per recipe.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        assertEquals(2, grid.getChildCount());
        assertTrue(grid.getChildAt(1).findViewById(R.id.icon) instanceof ImageView);
    }

    private static int heart(View card) {
        // Reads which drawable resource the heart was last set from.
        return shadowOf(((ImageView) card.findViewById(R.id.likeIV)).getDrawable()).getCreatedFromResId();
    }

    /** "likestatus/totalLike" of the signed-in user's recipe, as the backend now computes them. */
    private static String likes(String postId) {
        for (UserPost post : body(ApiClient.getApiClient().create(ApiInterfaceGridPost.class).getPost("User", "1111"))) {
            if (post.getPost_id().equals(postId)) {
                return post.getLikestatus() + "/" + post.getTotalLike();
            }
        }
        // An unknown id yields empty text, which keeps the caller's wait polling.
        return "";
    }

    private static List<UserPost> saved() {
        return body(ApiClient.getApiClient().create(ApiInterfaceSave.class).getSavePost("Save", "1111"));
    }
}
