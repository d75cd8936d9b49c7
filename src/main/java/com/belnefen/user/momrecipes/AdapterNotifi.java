/*
 * Renders the user's notifications and reports a tapped one to the server. onBindViewHolder picks
 * one of two row forms by the activity string. "follow" rows show the follower's picture and open
 * their profile; every other row shows the post image and opens its comments. Unseen rows get a
 * pale yellow background and seen rows grey. Each tap first starts notiUpdate, a background POST
 * keyed by the signed-in phone, then opens the screen without waiting for the reply.
 */
package com.belnefen.user.momrecipes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class AdapterNotifi extends RecyclerView.Adapter<AdapterNotifi.NotifiViewHolder> {
    private List<Notifi> notifis;
    private Context context;

    private final static String ServerURL = "https://api.example/notifiUpdate.php";

    /**
     * Overwritten with the server reply by each notification task; shared across all taps.
     */
    String finalResult ;
    HttpParse httpParse = new HttpParse();

    public AdapterNotifi(List<Notifi> notifis, Context context) {
        this.notifis = notifis;
        this.context = context;
    }

    /**
     * Always reads from the private "user_details" file, with defValue returned for a missing key.
     */
    public static String getStringFromPreferences(Context context, String defValue, String key, String storeName){
        SharedPreferences preferences = context.getSharedPreferences("user_details",Context.MODE_PRIVATE);
        return preferences.getString(key,defValue);
    }


    @Override
    public NotifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notifi_comment_item, parent, false);
        return new NotifiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotifiViewHolder holder, int position) {

        final Notifi notifi = notifis.get(position);
        final String userid = notifi.getPhone();
        final String postID = notifi.getId();
        final String activity = notifi.getActivity();
        // Any value other than "follow" takes the post branch. Its text is the name, the activity
        // word and "on your post", so an activity of "commented" reads "Sam commented on your
        // post".
        if(activity.equals("follow")){

            holder.phone.setText(notifi.getName()+" started following you.");
            // Only the exact string "Unseen" gets rgb(255, 255, 204); any other status gets
            // rgb(232, 232, 232). Both cases set a colour because a reused holder would otherwise
            // keep the previous row's background.
            if (notifi.getStatus().equals("Unseen")){
                holder.background.setBackgroundColor(Color.rgb(255, 255, 204));
            }else {
                holder.background.setBackgroundColor(Color.rgb(232, 232, 232));
            }

            Picasso.get().load("https://images.example/app/profile_pic/"+userid+".jpg").into(holder.profile_image);
            // button will perform an operation
            holder.setItemClickListener((new ItemClickListener() {
                @Override
                public void onClick(View view, int position, boolean isLongClick) {
                    // The context passed to getStringFromPreferences is the adapter's field; the
                    // local context declared on the next line shadows it only from there on. The
                    // follow case sends the follower's phone as follow_email and an empty post_id.
                    notiUpdate(getStringFromPreferences(context, null, "phone", null),userid,"",activity);
                    Context context = view.getContext();
                    Intent intent = new Intent(context, AnotherUserprofile.class);
                    intent.putExtra("valuephone", userid);
                    context.startActivity(intent);

                }//for another user profile
            }));

        }else {
            holder.phone.setText(notifi.getName()+" "+notifi.getActivity()+" on your post");
            if (notifi.getStatus().equals("Unseen")){
                holder.background.setBackgroundColor(Color.rgb(255, 255, 204));
            }else {
                holder.background.setBackgroundColor(Color.rgb(232, 232, 232));
            }


            // Post rows load the post image, addressed by the notification id, into the same
            // ImageView used for profile pictures.
            Picasso.get().load("https://images.example/app/img/" + postID + ".jpg").into(holder.profile_image);
            // button will perform an operation
            holder.setItemClickListener((new ItemClickListener() {
                @Override
                public void onClick(View view, int position, boolean isLongClick) {
                    // The post case sends an empty follow_email together with the post id.
                    notiUpdate(getStringFromPreferences(context, null, "phone", null),"",postID,notifi.getActivity());
                    Context context = view.getContext();

                    Intent intent = new Intent(context, ComentActivity.class);
                    intent.putExtra("value", postID);
                    context.startActivity(intent);

                }
            }));
        }

    }
    @Override
    public int getItemCount() {
        return notifis.size();
    }


    public static class NotifiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView phone;
        ImageView profile_image;
        LinearLayout background;
        private ItemClickListener itemClickListener;

        public NotifiViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // Unlike the contact adapters, this holder also registers for long clicks; returning
            // false from onLongClick leaves the long press unconsumed.
            itemView.setOnLongClickListener(this);
            phone = itemView.findViewById(R.id.name);
            profile_image = itemView.findViewById(R.id.profile_image);
            background = itemView.findViewById(R.id.background);
        }
        public void setItemClickListener(ItemClickListener ic)
        {
            this.itemClickListener = ic;
        }

        @Override
        public void onClick(View v) {
            itemClickListener.onClick(v, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Posts the four arguments under user_email, follow_email, post_id and activity, in the same
     * order as the execute call, using a fresh AsyncTask each time. It does not change the Notifi
     * or the row colour.
     */
    public void notiUpdate(final String user_email, final String follow_email, final String post_id, final String activity) {

        class NotificationUpdateTask extends AsyncTask<String,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                // Only calls the superclass, so the reply is not inspected.
                super.onPostExecute(httpResponseMsg);

            }

            @Override
            protected String doInBackground(String... params) {

                // Hashmap of parameters to send.
                HashMap<String,String> hashMap = new HashMap<>();

                // Storing PhoneNumber into hashmap.
                hashMap.put("user_email", params[0]);

                // Storing followed user into hashmap.
                hashMap.put("follow_email", params[1]);

                // Storing post id into hashmap.
                hashMap.put("post_id", params[2]);

                hashMap.put("activity", params[3]);


                // Sending above details to Server through HttpParse.
                finalResult = httpParse.postRequest(hashMap, ServerURL);

                return finalResult;
            }
        }

        NotificationUpdateTask notificationUpdateTask = new NotificationUpdateTask();

        notificationUpdateTask.execute(user_email, follow_email, post_id , activity);
    }
}
