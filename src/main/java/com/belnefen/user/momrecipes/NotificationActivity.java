/*
 * Shows the signed-in user's notifications in a RecyclerView. onCreate reads the stored phone
 * number, and fetchNotification asks the Retrofit API for the "Home" category, then binds the
 * returned list to a new AdapterNotifi. Pull-to-refresh reloads by restarting the activity, which
 * runs onCreate and the fetch again. The options menu offers logout, which wipes the stored user
 * details, and a change-password entry that hands the phone number to Newpass.
 */
package com.belnefen.user.momrecipes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity {

    AdapterNotifi adapterNotifi;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    ApiInterfaceNotifi apiInterfaceNotifi;
    SwipeRefreshLayout pullToRefresh;
    Intent intent;
    ProgressBar progressBar;
    private List<Notifi> notifis;
    SharedPreferences prf;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // This is the same "user_details" store that NotificationReceiver reads; phone is null
        // here if nothing has been saved under that key.
        prf = getSharedPreferences("user_details", MODE_PRIVATE);
        // Built ahead of time for the logout branch of the options menu.
        intent = new Intent(NotificationActivity.this, LoginActivity.class);

        recyclerView=findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.prograss);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        fetchNotification("Home",prf.getString("phone",null));
        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    // Restarts the activity without animation to reload the list
    private void refreshData() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    public void  fetchNotification(String category,String phone)
    {
        // A new service proxy is created on each call; enqueue runs the request off the main
        // thread and delivers both callbacks back on it, so the views can be touched there.
        apiInterfaceNotifi= ApiClient.getApiClient().create(ApiInterfaceNotifi.class);
        Call<List<Notifi>> call=apiInterfaceNotifi.getNotifi(category,phone);
        call.enqueue(new Callback<List<Notifi>>() {
            @Override
            public void onResponse(Call<List<Notifi>> call, Response<List<Notifi>> response) {

                progressBar.setVisibility(View.GONE);
                // Each response replaces the adapter, so the list always shows exactly the latest
                // body returned for this phone and category.
                notifis=response.body();
                adapterNotifi=new AdapterNotifi(notifis,NotificationActivity.this);
                recyclerView.setAdapter(adapterNotifi);
                adapterNotifi.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<Notifi>> call, Throwable t) {
                Toast.makeText(NotificationActivity.this,"Error\n",Toast.LENGTH_LONG).show();

            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        getMenuInflater().inflate(R.menu.item2,menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.navigation_logout:

                SharedPreferences.Editor editor = prf.edit();
                // Clearing removes every stored key, including phone, so neither this screen nor
                // the receiver can find the user afterward; commit writes synchronously before the
                // login screen starts.
                editor.clear();
                editor.commit();

                startActivity(intent);
                finish();
                return true;
            case R.id.navigation_privecy:
                // Newpass reads this phone extra to decide whose password it changes.
                startActivity(new Intent(this,Newpass.class).putExtra("phone", prf.getString("phone", null)));
                return true;

        }
        return super.onOptionsItemSelected(item);
    }}
