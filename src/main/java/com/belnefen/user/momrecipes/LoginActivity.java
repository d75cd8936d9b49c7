/*
 * All the work happens in the button's handler, in a fixed order. The phone is stored first, then
 * the alert channel and alarm are set up, and only then does the profile start and this screen
 * close.
 */
package com.belnefen.user.momrecipes;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Stand-in for the sign-in service, which is not rebuilt here: the phone number typed in is taken as
 * signed in. It is stored where every screen reads it, the new-recipe alert is scheduled and the own
 * profile opens.
 */
public class LoginActivity extends AppCompatActivity {

    EditText phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.phone);
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the profile started below already finds the
                // phone under the key phone.
                getSharedPreferences("user_details", MODE_PRIVATE).edit()
                        .putString("phone", phone.getText().toString()).commit();
                // Channels exist only from Android O on, and channel1 must exist before the alarm
                // first posts on it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getSystemService(NotificationManager.class).createNotificationChannel(
                            new NotificationChannel("channel1", "New recipes", NotificationManager.IMPORTANCE_HIGH));
                }
                // Request code 0 with the same intent gives the same PendingIntent, so signing in
                // again replaces the alarm instead of adding a second one. It first fires now,
                // then about every fifteen minutes.
                PendingIntent alert = PendingIntent.getBroadcast(LoginActivity.this, 0,
                        new Intent(LoginActivity.this, NotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);
                ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, alert);
                startActivity(new Intent(LoginActivity.this, UserProfileActivity.class));
                // finish takes sign-in off the back stack, so pressing back from the profile does
                // not return here.
                finish();
            }
        });
    }
}
