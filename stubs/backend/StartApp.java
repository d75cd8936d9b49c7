// The start command (see README): starts the backend stand-in, opens the app's launcher under Robolectric,
// signs in with a seed user's phone (-Dphone=..., 1111 by default) and prints what the own profile shows.
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnefen.user.momrecipes.LoginActivity;
import com.belnefen.user.momrecipes.R;
import com.belnefen.user.momrecipes.UserProfileActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        Backend.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(System.getProperty("phone", "1111"));
        login.findViewById(R.id.loginButton).performClick();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        RecyclerView recipes = profile.findViewById(R.id.recylcerView);
        for (int i = 0; i < 500 && (text(profile.findViewById(R.id.name)).isEmpty() || recipes.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        recipes.measure(0, 0);
        recipes.layout(0, 0, 1000, 10000);
        System.out.println("Name:      " + text(profile.findViewById(R.id.name)));
        System.out.println("Bio:       " + text(profile.findViewById(R.id.profession)));
        System.out.println("Followers: " + text(profile.findViewById(R.id.follower)));
        System.out.println("Following: " + text(profile.findViewById(R.id.following)));
        System.out.println("Recipes:   " + text(profile.findViewById(R.id.totalpost)) + " "
                + text(profile.findViewById(R.id.saveText)));
        for (int i = 0; i < recipes.getChildCount(); i++) {
            System.out.println("  - " + text(recipes.getChildAt(i).findViewById(R.id.titleTV)) + " ("
                    + text(recipes.getChildAt(i).findViewById(R.id.postTime)) + ")");
        }
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
