/*
 * Lets a user set a new password: the submit button checks that both fields are non-empty and
 * equal, then Reset posts the new password and the phone number from the launching intent to the
 * server on a background thread. The server's reply decides which dialog appears. On success,
 * confirming the dialog opens LoginActivity and closes this screen. The hashMap, httpParse and
 * finalResult fields are shared between the activity and the background task.
 */
package com.belnefen.user.momrecipes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

public class Newpass extends AppCompatActivity {

    String finalResult;
    EditText newPassET, reTypePassET;
    Button submitB;
    ProgressDialog progressDialog;
    String ServerURL = "https://app-backend.example/updateappp.php";
    /**
     * Reused across submissions; each run overwrites the same two keys, so no stale entries build
     * up between attempts.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newpass);

        newPassET = findViewById(R.id.newPassET);
        reTypePassET = findViewById(R.id.reTypePassET);
        submitB = findViewById(R.id.submitB);

        submitB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first field is tested for emptiness; an empty retype field is still
                // rejected by the equality test below, because it cannot match a non-empty
                // password.
                if (newPassET.getText().toString().isEmpty()) {
                    Toast.makeText(Newpass.this, "Enter a new password", Toast.LENGTH_SHORT).show();
                } else if (!newPassET.getText().toString().equals(reTypePassET.getText().toString())) {
                    Toast.makeText(Newpass.this, "Password Not matching", Toast.LENGTH_SHORT).show();
                } else {
                    Reset();
                }

            }
        });


    }

    public void Reset() {
        // Created once per Reset call and captured by the task, so onPostExecute can fill in and
        // show it on the UI thread.
        final AlertDialog alertDialog = new AlertDialog.Builder(Newpass.this).create();

        class ResetPasswordTask extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(final String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);

                // The server signals failure with the text "Try Again" in any letter case; every
                // other reply is treated as success.
                if (httpResponseMsg.equalsIgnoreCase("Try Again")) {

                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("pass not Change");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();

                } else {
                    alertDialog.setTitle("Data Submit Successfully");
                    alertDialog.setMessage("Success");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Dismissing the dialog alone would leave the user on this screen, so
                            // success moves on to the login screen and finish removes this
                            // activity from the back stack.
                            Intent intent = new Intent(Newpass.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();

                }

            }

            @Override
            protected String doInBackground(String... strings) {

                // Read when the task runs, after the click handler has already checked it against
                // the retype field.
                String password = newPassET.getText().toString();
                // NotificationActivity puts this extra in from the stored user details when it
                // opens this screen.
                String phone = getIntent().getStringExtra("phone");

                hashMap.put("password", password);
                hashMap.put("phone", phone);

                finalResult = httpParse.postRequest(hashMap, ServerURL);

                return finalResult;
            }
        }

        ResetPasswordTask resetPasswordTask = new ResetPasswordTask();
        resetPasswordTask.execute();
    }
}
