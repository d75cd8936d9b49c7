/*
 * Shows the followers of another user. onCreate reads the "valuephone" extra, sets up a vertical
 * RecyclerView and right away requests the "follower" list for that value through fetchContact.
 * The Retrofit callback hides the progress bar, wraps the returned contacts in an AdapterFollower,
 * writes the item count into nofollow and attaches the adapter. The back button starts
 * AnotherUserprofile again with the same extra and finishes this screen, so the profile is rebuilt
 * rather than resumed.
 */
package com.belnefen.user.momrecipes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnefen.user.momrecipes.util.ApiInter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnotherUserFollowerActivity extends Activity{
    private ApiInter apifollower;
    private List<Contact> contacts;
    private AdapterFollower adapter;
    TextView nofollow;
    RecyclerView followrecycler;
    ImageView backbutton;
    String [] item;
    Intent intent;
    SharedPreferences prf;
    private RecyclerView.LayoutManager layoutManager;
    ProgressBar fprograss;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_another_user_follower);
        fprograss=findViewById(R.id.fprograss);
        backbutton=findViewById(R.id.backbutton);
        nofollow=findViewById(R.id.nofollow);
        followrecycler=findViewById(R.id.followrecycler);

        layoutManager=new LinearLayoutManager(this);
        followrecycler.setLayoutManager(layoutManager);
        followrecycler.setHasFixedSize(true);
        Bundle extras = getIntent().getExtras();
        // The extra is the only input to this screen. It is captured as final so that the
        // back-button listener and the request both use the same value.
        final String  data = extras.getString("valuephone");
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AnotherUserFollowerActivity.this,AnotherUserprofile.class);
                intent.putExtra("valuephone",data);
                startActivity(intent);
                // finish() takes this screen off the back stack, so pressing back on the new
                // profile does not return here.
                finish();

            }
        });
        prf =getSharedPreferences("user_details", Context.MODE_PRIVATE);
        intent = new Intent(this, LoginActivity.class);

        // This runs last, after every view field is assigned, because the callback writes to
        // fprograss, nofollow and followrecycler.
        fetchContact("follower",data);
    }
    //Loads the follower list of the given user from the server
    public void fetchContact(String type, final String email) {
        // A new service proxy is built from the shared client on every call. The request runs
        // asynchronously, and on Android Retrofit delivers both callbacks on the main thread, so
        // they can touch views directly.
        apifollower = ApiClient.getApiClient().create(ApiInter.class);
        Call<List<Contact>> call = apifollower.getContact(type,email);
        call.enqueue(new Callback<List<Contact>>() {
            @Override
            public void onResponse(Call<List<Contact>> call, Response<List<Contact>> response) {
                fprograss.setVisibility(View.GONE);
                contacts = response.body();
                adapter = new AdapterFollower(contacts,  AnotherUserFollowerActivity.this);
                // The number shown is the adapter's item count, so it always matches the rows the
                // list renders.
                nofollow.setText(adapter.getItemCount()+"");

                followrecycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onFailure(Call<List<Contact>> call, Throwable t) {
                // On failure no adapter is attached and nofollow keeps its layout text. The user
                // sees only a long toast with the exception text.
                fprograss.setVisibility(View.GONE);
                Toast.makeText(AnotherUserFollowerActivity.this, "Error\n" + t.toString(), Toast.LENGTH_LONG).show();

            }
        });
    }
}
