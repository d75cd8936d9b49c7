/*
 * Shows another user's profile, named by the "valuephone" extra, and lets the signed-in user
 * follow or unfollow them. onCreate loads two pictures by that value with Picasso and fetches the
 * user's posts through Retrofit into a non-scrolling RecyclerView. If a network is present it also
 * runs GetProfileFromServer, which posts the value together with the stored login "phone" and
 * fills the name, bio, counts and follow button from the first JSON object returned. The follow
 * button flips the shared followStatus field and starts FollowTask or UnfollowTask in the
 * background, updating its label without waiting for the reply. Pull-to-refresh restarts the
 * activity with the same intent.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AnotherUserprofile extends AppCompatActivity implements View.OnClickListener {
    private  AdaperAnotherUserPost adapter;
    SharedPreferences prf;
    ListView listView;
    TextView saveText,follower,following,totalpost,name,profession;
    Button grid,card;
    /**
     * followStatus mirrors the follow button and holds exactly "✓ Following" or "Follow" once the
     * profile has loaded. finalResult receives the raw reply of the latest follow or unfollow
     * post.
     */
    String followStatus,finalResult;
    ImageView home,profile,plus,search,mompic,bellimage,imageView;
    Button followButton;
    JSONArray jsonArray;
    Intent intent;
    RelativeLayout bell;
    public String check;
    RecyclerView recyclerView;
    private static final String PROFILE_URL ="https://app.example/getprofileinformation.php";
    private static final String PROFILE_POST_URL = "https://app.example/profilepost.php";
    private static final String FOLLOW_URL = "https://app.example/followwithtimestatusswipe.php";
    private static final String UNFOLLOW_URL = "https://app.example/unfollow.php";
    private static final String USER_FOLLOW_URL = "https://app.example/user_follow.php";
    private static final String S_STATUS_URL = "https://app.example/s_status.php";
    GridView gridView;

    List<UserPost> userPosts;
    AdaperAnotherUserPost adaperAnotherUserPost;
    HttpParse httpParse = new HttpParse();
    SwipeRefreshLayout pullToRefresh;

    /**
     * This is the shared handler for the bottom bar. The bell layout and its image both open
     * notifications. Every target starts on top of this screen, which stays in the back stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(this, SerachActivity.class));
                break;
            case R.id.profile:
                startActivity(new Intent(this, UserProfileActivity.class));
                break;
            case R.id.plus:
                startActivity(new Intent(this, CreatePostActivity.class));
                break;
            case R.id.bellimage:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case R.id.bell:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case R.id.home:
                startActivity(new Intent(this, Home_Activity.class));
                break;

        }

    }
    int i=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anotheruserprofile);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        name=findViewById(R.id.name);
        profession=findViewById(R.id.profession);
        // The "phone" entry in user_details identifies the signed-in user. It is sent as "login"
        // with the profile request and as the first argument of follow and unfollow.
        prf =getSharedPreferences("user_details", Context.MODE_PRIVATE);
        // This prepared intent to LoginActivity is used only by the logout menu item.
        intent = new Intent(this, LoginActivity.class);
        imageView=findViewById(R.id.userPicIV);
        mompic=findViewById(R.id.mompic);
        followButton=findViewById(R.id.followButton);
        totalpost=findViewById(R.id.totalpost);
        recyclerView=findViewById(R.id.recylcerView);
        follower=findViewById(R.id.follower);
        following=findViewById(R.id.following);
        saveText=findViewById(R.id.saveText);
        card=findViewById(R.id.card);
        home=findViewById(R.id.home);
        bell=findViewById(R.id.bell) ;
        bellimage=findViewById(R.id.bellimage);
        profile=findViewById(R.id.profile);
        search=findViewById(R.id.search);
        plus=findViewById(R.id.plus);
        home.setOnClickListener(this);
        bell.setOnClickListener(this);
        bellimage.setOnClickListener(this);
        profile.setOnClickListener(this);
        plus.setOnClickListener(this);
        search.setOnClickListener(this);
        search.setImageResource(R.drawable.search);
        //For Recycler View
        recyclerView.setHasFixedSize(true);
        // Vertical scrolling is switched off in this layout manager, so the post list never
        // scrolls by itself.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically()
            {
                return false;
            }
        };
        recyclerView.setLayoutManager(mLayoutManager);

        Bundle extras = getIntent().getExtras();
        // valuep is the viewed user's key. It names both image files and is the phone parameter of
        // the posts request.
        final String  valuep = extras.getString("valuephone");
        String profilePicUrl="https://media.example/app/profile_pic/"+valuep+".jpg";
        String momPicUrl="https://media.example/app/mom/"+valuep+".jpg";
        Picasso.get().load(profilePicUrl).into(imageView);
        // The cover picture is resized to 1100 by 700 pixels before it is placed in mompic.
        Picasso.get().load(momPicUrl).resize(1100,700).into(mompic);
        card.setTextColor(Color.rgb(249,193,2));
        // The posts request is not guarded by isOnline, so when offline it fails and shows an
        // error toast, while the profile request is simply skipped.
        fetchAnoterUserPost("User",valuep);
        if (isOnline()) {
            new GetProfileFromServer(this).execute();
        }else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        pullToRefresh = findViewById(R.id.pullToRefresh);
        // Setup refresh listener which triggers new data loading
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    //This is code to refresh the page
    private void refreshData() {
        // Refreshing finishes this instance and starts it again with the same intent, so every
        // request in onCreate runs again. The zero transitions on both calls suppress the close
        // and open animations.
        finish();
        overridePendingTransition(0, 0);
        startActivity(AnotherUserprofile.this.getIntent());
        overridePendingTransition(0, 0);
    }


    /**
     * Posts a follow record in the background. params[0] is the follower, which callers pass as
     * the signed-in phone, and params[1] is the followed user's key. HttpParse posts the map to
     * FOLLOW_URL. Nothing here prevents two taps from posting twice.
     */
    public void followFunction(final String phone, final String f_email) {

        class FollowTask extends AsyncTask<String,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);
            }

            @Override
            protected String doInBackground(String... params) {

                // time is Timestamp.toString(), which has the form yyyy-mm-dd hh:mm:ss.fffffffff
                // in the device's default time zone.
                final Timestamp currentTimestamp = new Timestamp(new java.util.Date().getTime());
                HashMap<String,String> hashMap = new HashMap<>();

                hashMap.put("phone",params[0]);
                hashMap.put("f_email",params[1]);
                hashMap.put("time",currentTimestamp.toString());
                // A new follow is always sent with status "Unseen" and swipe_status "No".
                hashMap.put("status","Unseen");
                hashMap.put("swipe_status","No");
                finalResult = httpParse.postRequest(hashMap, FOLLOW_URL);
                return finalResult;
            }
        }

        // A fresh task is created for each tap, because an AsyncTask instance can execute only
        // once.
        FollowTask followTask = new FollowTask();
        followTask.execute(phone,f_email);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.item2, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * This is the counterpart of followFunction. It posts only the two keys, with no time or
     * status fields, to UNFOLLOW_URL.
     */
    public void unfollow(final String phone, final String f_email) {

        class UnfollowTask extends AsyncTask<String,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);
            }

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("phone",params[0]);
                hashMap.put("f_email",params[1]);
                finalResult = httpParse.postRequest(hashMap, UNFOLLOW_URL);
                return finalResult;
            }
        }

        // As with following, each unfollow gets its own single-use task.
        UnfollowTask unfollowTask = new UnfollowTask();
        unfollowTask.execute(phone,f_email);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id)
        {
            case R.id.navigation_privecy:
                // Newpass receives the stored phone, which is null when no user is saved.
                startActivity(new Intent(this,Newpass.class ).putExtra("phone", prf.getString("phone", null)));

                return true;
            case R.id.navigation_logout:

                // Logout wipes every entry in user_details with a synchronous commit before
                // opening login, so later screens find no stored phone.
                SharedPreferences.Editor editor = prf.edit();
                editor.clear();
                editor.commit();

                startActivity(intent);
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);

    }
    /**
     * Returns true only when an active network exists and is connected or connecting. A null
     * NetworkInfo, as when no network is active, gives false.
     */
    protected boolean isOnline()
    {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }
    /**
     * Requests ApiForUser.php with item_type set to type and phone set to the key. onCreate always
     * passes "User". The reply's item count drives both the empty message and totalpost.
     */
    public void fetchAnoterUserPost(String type, final String phone) {
        ApiInterfaceGridPost apigridpost = ApiClient.getApiClient().create(ApiInterfaceGridPost.class);
        Call<List<UserPost>> call = apigridpost.getPost(type,phone);
        call.enqueue(new retrofit2.Callback<List<UserPost>>() {
            @Override
            public void onResponse(Call<List<UserPost>> call, retrofit2.Response<List<UserPost>> response) {

                userPosts = response.body();
                adaperAnotherUserPost = new AdaperAnotherUserPost(userPosts,  AnotherUserprofile.this);

                // With no posts, saveText shows a notice and totalpost still shows 0.
                if(adaperAnotherUserPost.getItemCount()==0){
                    saveText.setText("Not post any recipe yet");
                }
                totalpost.setText(adaperAnotherUserPost.getItemCount()+"");

                recyclerView.setAdapter(adaperAnotherUserPost);
                adaperAnotherUserPost.notifyDataSetChanged();


            }

            @Override
            public void onFailure(Call<List<UserPost>> call, Throwable t) {

                Toast.makeText(AnotherUserprofile.this, "Error\n" + t.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * StringHolder and httpResponse are activity fields written by the background task and read
     * only inside it.
     */
    String StringHolder = "";
    HttpResponse httpResponse;
    /**
     * Fetches the profile on a background thread and applies it on the UI thread. doInBackground
     * leaves jsonObject null whenever the request or parsing fails, and onPostExecute uses that as
     * its signal to skip every view update.
     */
    public class GetProfileFromServer extends AsyncTask<Void, Void,Void> {

        public Context context;
        JSONObject jsonObject = null;

        public GetProfileFromServer(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both form values come from the running activity: the viewed user's key from the
            // intent and the signed-in phone from prf.
            List<NameValuePair> nameValuePair = new ArrayList<>();
            Bundle extras = getIntent().getExtras();
            String phone = extras.getString("valuephone");
            String login=prf.getString("phone", null);
            nameValuePair.add(new BasicNameValuePair("phonenumber",phone));
            nameValuePair.add(new BasicNameValuePair("login",login));
            HttpClient httpClient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(PROFILE_URL);

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                httpResponse = httpClient.execute(httpPost);
                HttpEntity entity = httpResponse.getEntity();
                StringHolder = EntityUtils.toString(entity, HTTP.UTF_8);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The catch blocks fall through, so the connection manager is shut down whether or not
            // the request succeeded.
            httpClient.getConnectionManager().shutdown();
            try {
                jsonArray = new JSONArray(StringHolder);
                // Only the first element of the reply array is used. A non-array reply or an empty
                // array throws, the exception is caught, and jsonObject stays null.
                jsonObject = jsonArray.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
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
            Bundle extras = getIntent().getExtras();
            String phone = extras.getString("valuephone");
            try {
                // The keys are literal names that include dots, such as "user.name". If any key is
                // missing, getString throws and the catch below ends the update, leaving later
                // views untouched.
                String user = jsonObject.getString("user.name");
                String bio=jsonObject.getString("user.bio");
                String follower1=jsonObject.getString("following");
                follower.setText(follower1);
                // The count taps open the list screens with the same key. They are wired only
                // after a successful parse, so until then the counts are not clickable.
                follower.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(AnotherUserprofile.this, AnotherUserFollowerActivity.class);
                        intent1.putExtra("valuephone",phone);
                        startActivity(intent1);
                    }
                });
                String following1=jsonObject.getString("follower");
                following.setText(following1);
                following.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(AnotherUserprofile.this, AnotherUserFollowingActivity.class);
                        intent1.putExtra("valuephone",phone);
                        startActivity(intent1);
                    }
                });
                name.setText(user);
                // org.json's getString turns a JSON null into the text "null", which is shown here
                // as a blank bio.
                if (bio.equals("null")){
                    profession.setText("");
                }else {
                    profession.setText(bio);
                }

                // The initial state comes from the server's "followcheck" value. Anything other
                // than "✓ Following" makes the button read Follow.
                followStatus=jsonObject.getString("followcheck");
                //Changing Button Text According to the Follow Check Vaue;
                if (followStatus.equals("✓ Following")) {
                    followButton.setText("✓ Following");
                }
                else {
                    followButton.setText("Follow");
                }
                //Adding onclick Listener On the folow button
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is flipped before the request is sent, so the next tap sends
                        // the opposite request. If followcheck held a value other than the two
                        // expected strings, neither branch matches and taps do nothing until a
                        // refresh.
                        if (followStatus.equals("✓ Following")) {
                            followStatus = "Follow";
                            // The argument order is the signed-in phone first and the viewed key
                            // second, matching the phone and f_email fields.
                            unfollow(prf.getString("phone",null),getIntent().getExtras().getString("valuephone"));
                            followButton.setText("Follow");
                        }
                        else if (followStatus.equals("Follow")) {
                            followStatus = "✓ Following";
                            followFunction(prf.getString("phone",null),getIntent().getExtras().getString("valuephone"));
                            followButton.setText("✓ Following");
                        }


                    }
                });


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
