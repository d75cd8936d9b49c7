/*
 * Shows the signed-in user's own profile: the header details, the profile and cover pictures, and
 * one list that switches between the user's posts and their saved posts. The phone number stored
 * in the "user_details" preferences identifies the user in every request, picture path and extra.
 * On creation, a background task posts that number to the profile endpoint and fills the header,
 * while a Retrofit call loads the posts tab. The posts and saved buttons set setButton and reload
 * the list, and each late response checks setButton, so only the tab still chosen replaces the
 * adapter. Pull-to-refresh and the profile icon restart the activity, and logout clears the stored
 * preferences.
 */
package com.belnefen.user.momrecipes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener {
    TextView name , profession, follower, following, totalpost, saveText;
    Button post, save;
    RelativeLayout bell;
    ImageView bellimage;
    private static final String SAVED_POSTS_URL = "https://api.example/ApiForSave.php";
    private static final String PROFILE_POST_URL = "https://api.example/profilepost.php";
    /**
     * Form POST target of GetProfileFromServer, which sends the stored phone as "phonenumber".
     */
    private static final String PROFILE_URL = "https://api.example/getprofileinformation.php";
    List<UserPost> savePost;
    List<UserPost> userPosts;
    AdaperAnotherUserPost adapterSavePost;
    AdaperAnotherUserPost adapterUserPost;
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Raw profile response body. It stays "" when the request fails, so the later JSON parse
     * throws and jsonObject stays null.
     */
    String StringHolder = "";
    ImageView imageView, mompic;
    ProgressBar fprograss;

    /**
     * The first element of the profile array. It stays null until a parse succeeds, and
     * onPostExecute returns early while it is null.
     */
    JSONObject jsonObject = null;
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them.
     */
    static JSONArray jsonArray = null;
    ImageView home,  profile, search, plus;
    /**
     * "2" means the posts tab and "1" the saved tab. Both fetch callbacks compare against it to
     * drop responses for a tab that is no longer chosen.
     */
    public String setButton;
    private AdapterFollowing fadapter;

    SwipeRefreshLayout pullToRefresh;
    ResultSet resultSet;
    HttpResponse httpResponse;
    Intent intent;
    Button editProfile;
    private com.belnefen.user.momrecipes.util.ApiInter apifollowing;

    /**
     * Opened as the "user_details" preferences in onCreate. Its "phone" entry keys every request
     * and image path, and logout clears it.
     */
    SharedPreferences prf;

    private ApiInterfaceSave apiInterfaceSave;

    @Override
    public void onClick(View v) {
        // Bottom-bar navigation. The bell layout and its image both open notifications, and the
        // profile icon reloads this screen instead of opening a new one.
        switch (v.getId())
        {
            case R.id.home:
                startActivity(new Intent(this, Home_Activity.class));
                break;

            case R.id.bell:
                startActivity(new Intent(this, NotificationActivity.class));
                break;

            case R.id.bellimage:
                startActivity(new Intent(this, NotificationActivity.class));
                break;

            case R.id.search:
                startActivity(new Intent(this, SerachActivity.class));
                break;

            case R.id.plus:
                startActivity(new Intent(this, CreatePostActivity.class));
                break;

            case R.id.profile:
                // This screen is already the profile, so tapping its icon restarts the activity to
                // fetch everything again.
                refreshData();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ActionBar actionBar = getSupportActionBar();


        // Requires a theme with an action bar, because getSupportActionBar returns null otherwise.
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        fprograss = findViewById(R.id.fprograss);
        name = findViewById(R.id.name);
        profession = findViewById(R.id.profession);
        follower = findViewById(R.id.follower);
        following = findViewById(R.id.following);
        post = findViewById(R.id.post);
        save = findViewById(R.id.save);
        saveText = findViewById(R.id.saveText);
        home = findViewById(R.id.home);
        bell = findViewById(R.id.bell);
        bellimage = findViewById(R.id.bellimage);
        profile = findViewById(R.id.profile);
        search = findViewById(R.id.search);
        plus= findViewById(R.id.plus);

        home.setOnClickListener(this);
        bell.setOnClickListener(this);
        bellimage.setOnClickListener(this);
        profile.setOnClickListener(this);
        plus.setOnClickListener(this);
        search.setOnClickListener(this);
        profile.setImageResource(R.drawable.profile);
        prf = getSharedPreferences("user_details",MODE_PRIVATE);

        // Built once here and reused by the logout menu item to open the login screen.
        intent = new Intent(this, LoginActivity.class);
        imageView = findViewById(R.id.userPicIV);
        mompic = findViewById(R.id.mompic);
        editProfile = findViewById(R.id.editProfileButton);
        totalpost = findViewById(R.id.totalpost);

        recyclerView = findViewById(R.id.recylcerView);
        // Tells RecyclerView that adapter changes do not alter its own size, so swapping between
        // the two lists does not trigger a relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        // the list scrolls with the page, not on its own
        LinearLayoutManager linearLayoutManager = new	LinearLayoutManager(UserProfileActivity.this){
            @Override
            public boolean canScrollVertically(){
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);

        // The picture path is built from the stored phone. With no phone stored, string
        // concatenation puts the text "null" into the URL.
        Picasso.get()
                .load("https://media.example/profile_pic/" + prf.getString("phone", null) + ".jpg")
                .into(imageView);

        Picasso.get()
                .load("https://media.example/mom/" + prf.getString("phone", null) + ".jpg")
                .resize(1100, 700)
                .into(mompic);

        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserProfileActivity.this, EditUserProfileActivity.class);
                startActivity(intent);
            }
        });

           // Only the header request is gated on connectivity. The posts request below still runs
           // offline and reports its failure through onFailure.
           if (isOnline()) {
           new GetProfileFromServer(this).execute();
           } else {
           Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();

            }

            // Posts is the default tab. setButton is set before the fetch so its callback passes
            // the "2" check.
            setButton = "2";
            fetchUserPost("User", prf.getString("phone", null));
            post.setTextColor(Color.rgb(249, 193, 2));
            save.setTextColor(Color.BLACK);

    post.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setButton = "2";
            post.setTextColor(Color.rgb(249, 193, 2));
            save.setTextColor(Color.BLACK);
            fetchUserPost("User", prf.getString("phone", null));
        }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the fetch, so the saved response is accepted and a posts response
                // still pending stops before replacing the list.
                setButton = "1";
                save.setTextColor(Color.rgb(249, 193, 2));
                post.setTextColor(Color.BLACK);
                fetchSavePost("Save", prf.getString("phone", null));
            }
            });


        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

    }

    /**
     * Finishes this instance and starts the same intent, with animations turned off both ways so
     * the reload is not visible as a transition. The new instance runs onCreate again and
     * refetches the header and posts.
     */
    private void refreshData() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Builds a Retrofit service on each call and enqueues the request, so the method returns at
     * once. The callbacks run later on the main thread and may arrive after the user has switched
     * tabs.
     */
    public void fetchSavePost(String postType, String phone) {
        ApiInterfaceSave apiInterface = ApiClient.getApiClient().create(ApiInterfaceSave.class);

        Call<List<UserPost>> call = apiInterface.getSavePost(postType, phone);
        call.enqueue(new Callback<List<UserPost>>() {
            @Override
            public void onResponse(Call<List<UserPost>> call, Response<List<UserPost>> response) {
                if (!setButton.equals("1")) {
                    return; // the posts tab was chosen meanwhile
                }
                savePost = response.body();
                adapterSavePost = new AdaperAnotherUserPost(savePost, UserProfileActivity.this);
                // saveText serves as the empty-state label for both tabs, so it is cleared
                // whenever the list has items.
                if (adapterSavePost.getItemCount() == 0){
                    saveText.setText("No recipes saved yet");
                } else {
                    saveText.setText("");
                }
                recyclerView.setAdapter(adapterSavePost);
                adapterSavePost.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<List<UserPost>> call, Throwable t) {
                Toast.makeText(UserProfileActivity.this, "Error\n" + t.toString(), Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Works like fetchSavePost, but the post count is updated before the tab check. For example,
     * if five posts arrive while the saved tab is chosen, totalpost shows "5" and the saved list
     * stays in place.
     */
    public void fetchUserPost(String postType, String phone) {
        ApiInterfaceGridPost apiInterface = ApiClient.getApiClient().create(ApiInterfaceGridPost.class);

        Call<List<UserPost>> call = apiInterface.getPost(postType, phone);
        call.enqueue(new Callback<List<UserPost>>() {
            @Override
            public void onResponse(Call<List<UserPost>> call, Response<List<UserPost>> response) {
                userPosts = response.body();
                adapterUserPost = new AdaperAnotherUserPost(userPosts, UserProfileActivity.this);
                // Appending "" makes the count a String. setText with a bare int would be read as
                // a string resource id.
                totalpost.setText(adapterUserPost.getItemCount() + "");
                if (!setButton.equals("2")) {
                    return; // the saved tab was chosen meanwhile; the count still holds
                }
                if (adapterUserPost.getItemCount() == 0){
                    saveText.setText("Not post any recipe yet");
                } else {
                    saveText.setText("");
                }
                recyclerView.setAdapter(adapterUserPost);
                adapterUserPost.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<List<UserPost>> call, Throwable t) {
                Toast.makeText(UserProfileActivity.this, "Error\n" + t.toString(), Toast.LENGTH_LONG).show();

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the item2 menu, whose privacy and logout entries are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.item2, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.navigation_privecy:
                // The password screen receives the stored phone as its "phone" extra.
                startActivity(new Intent(this, Newpass.class).putExtra("phone", prf.getString("phone", null)));
                return true;
            case R.id.navigation_logout:
                // Clears every stored user detail. commit writes synchronously, so the login
                // screen never sees the old phone. finish then closes this screen.
                SharedPreferences.Editor editor = prf.edit();
                editor.clear();
                editor.commit();
                startActivity(intent);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }


    }

    /**
     * Returns false when no active network exists, because getActiveNetworkInfo returns null in
     * that case, and also when the network is neither connected nor connecting.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * An inner, non-static task, so it reads prf and the outer views directly. doInBackground does
     * the network work and parsing off the main thread, and onPostExecute runs on the main thread
     * to fill the header views.
     */
    public class GetProfileFromServer extends AsyncTask<Void, Void, Void> {
        public Context context;

        public GetProfileFromServer(Context context) {
            this.context = context;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> list = new ArrayList<NameValuePair>();

            list.add(new BasicNameValuePair("phonenumber", prf.getString("phone", null)));

            // A fresh client is made on each run, and its connection manager is shut down below
            // whether the request succeeded or not.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(PROFILE_URL);

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(list));
                httpResponse = httpClient.execute(httpPost);
                // The whole body is read into a String before the shutdown, because shutting down
                // the connection manager closes the connections.
                StringHolder = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            httpClient.getConnectionManager().shutdown();

            try {
                // The body must be a JSON array whose first object holds the profile. An empty
                // array or a non-JSON body throws, which leaves jsonObject unchanged.
                jsonArray = new JSONArray(StringHolder);
                jsonObject = jsonArray.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }   catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        // nothing to show when the request or parsing failed
        if (jsonObject == null) {
            return;
        }

        try {
                // The keys are read as literal flat names containing a dot, not as nested objects.
                // A missing key throws JSONException, which skips every field after it. For
                // example, if "user.bio" is absent, the name is set but the counts are not.
                name.setText(jsonObject.getString("user.name"));
              final String bio = jsonObject.getString("user.bio");

              follower.setText(jsonObject.getString("following"));
               // The count listeners are attached only after a successful load, so the counts
               // cannot be tapped until the profile arrives.
               follower.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       Intent intent = new Intent(UserProfileActivity.this, AnotherUserFollowerActivity.class).putExtra("valuephone", prf.getString("phone", null));
                       startActivity(intent);

                   }
               });

              following.setText(jsonObject.getString("follower"));
              following.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       Intent intent = new Intent(UserProfileActivity.this, AnotherUserFollowingActivity.class).putExtra("valuephone", prf.getString("phone", null));
                       startActivity(intent);

                   }
               });

                // org.json's getString returns the text "null" for a JSON null value, so that case
                // is shown as a blank bio.
                if (bio.equals("null")){
                    profession.setText("");

                }
                else{
                    profession.setText(bio);

                }

                  } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
