/*
 * On each broadcast, fetches the newest recipe post for the stored phone number and, when the post
 * has a poster name, shows a notification whose tap opens the comments screen. onReceive starts
 * GetNewRecipeFromServer. Its doInBackground posts the phone as a form field, reads the reply body
 * into StringHolder and parses the first array element into jsonObject. onPostExecute then copies
 * four fields into the static strings and builds the notification on the main thread. The instance
 * fields carry the result from the background step to the UI step, and AsyncTask runs
 * onPostExecute only after doInBackground returns.
 */
package com.belnefen.user.momrecipes;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.io.IOException;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification_id";
    public static String NOTIFICATION = "notification";
    private NotificationManagerCompat notiCom;
    private static final String POP_NOTIFICATION_URL = "https://app-backend.example/popNotification.php";
    JSONObject jsonObject = null;
    JSONArray jsonArray;
    String StringHolder = "";
    HttpResponse httpResponse;
    /**
     * These are static, so any code in the app sees the values from the most recent successful
     * reply; they are left unchanged when nothing was fetched.
     */
    public static String staticname, staticphone, staticpost_id, statictitle;
    HttpParse httpParse = new HttpParse();

    /**
     * Looks up key in the "user_details" preferences and returns defaultValue when that key is
     * absent.
     */
    public static String getStringFromPreferences(Context context, String defaultValue, String key, String storeName) {
        SharedPreferences prefs = context.getSharedPreferences("user_details", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new GetNewRecipeFromServer(context).execute();
    }

    public class GetNewRecipeFromServer extends AsyncTask<Void, Void, Void> {
        public Context context;

        public GetNewRecipeFromServer(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The phone number saved under "phone" decides whose feed is checked.
            String phone = getStringFromPreferences(context, null, "phone", null);
            nameValuePairs.add(new BasicNameValuePair("phone", phone));


            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(POP_NOTIFICATION_URL);
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                httpResponse = httpClient.execute(httpPost);
                StringHolder = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

            } catch (ClientProtocolException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
            // Runs after either outcome, so the connection manager is released even when execute
            // threw.
            httpClient.getConnectionManager().shutdown();

            try {
                jsonArray = new JSONArray(StringHolder);
                // Only element 0 is read and any later posts in the array are ignored; an empty
                // array makes getJSONObject throw, which leaves jsonObject unset.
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
            // Nothing was fetched (request or parsing failed)
            if (jsonObject == null) {
                return;
            }
            try {
                staticname = jsonObject.getString("user.name");
                staticphone = jsonObject.getString("user_phone");
                staticpost_id = jsonObject.getString("id");
                statictitle = jsonObject.getString("title");

                // The check compares against the text "null", so a name field that arrives as
                // "null" produces no notification.
                if (!staticname.equals("null")){
                    notiCom = NotificationManagerCompat.from(context);
                    Intent intent = new Intent(context, ComentActivity.class);
                    intent.putExtra("value", staticpost_id);
                    // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps
                    // in the new post id, so a tap always opens the latest recipe.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    String detailpost = staticname + " post a new recipe!!";
                    // Posted on channel "channel1". Marking it ongoing keeps the user from swiping
                    // it away, while auto-cancel still dismisses it when its body is tapped.
                    Notification notification = new NotificationCompat.Builder(context, "channel1")
                            .setContentIntent(pendingIntent)
                            .setContentTitle("Mom's Recipes")
                            .setContentText(detailpost)
                            .setAutoCancel(true)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .addAction(R.drawable.camerab, "See Recipe", pendingIntent)
                            .setSmallIcon(R.drawable.momlogo)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(statictitle))
                            .setOngoing(true)
                            .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.home)).getBitmap())
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .build();
                    // FLAG_NO_CLEAR also keeps it in place when the user clears all notifications.
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    // Id 100 is fixed, so each new recipe replaces the previous notification
                    // instead of stacking beside it.
                    notiCom.notify(100, notification);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
