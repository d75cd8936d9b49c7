/*
 * Binds a list of recipe posts into card rows and turns taps on those rows into server calls and
 * screen changes. onBindViewHolder fills each card from a UserPost and parses the post time into
 * an epoch for getTimeAgo. It then wires the listeners: the row opens ComentActivity, the popup
 * menu saves the post, the heart toggles a like, and share sends the description to a chooser.
 * Save, like and unlike each start a one-off AsyncTask that posts a form map through the shared
 * httpParse and stores the reply in the shared finalResult field. The signed-in user's phone, read
 * from the "user_details" preferences, identifies who acts in every request.
 */
package com.belnefen.user.momrecipes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdaperAnotherUserPost extends RecyclerView.Adapter<AdaperAnotherUserPost.AnotherUserPostViewHolder>{

    private final static String LIKE_URL = "https://api.example/likewithtimeandstatus.php";
    private final static String DELETE_LIKE_URL = "https://api.example/deletelike.php";
    private final static String DELETE_POST_URL = "https://api.example/deletepost.php";
    private final static String SAVE_POST_URL = "https://api.example/savePost.php";

    /**
     * finalResult is overwritten by whichever background task finishes last. likeStatus is reset
     * on every bind, so it holds only the most recently bound row's value; the heart click handler
     * therefore reads the status from the post itself.
     */
    String finalResult, likeStatus ;
    HttpParse httpParse = new HttpParse();
    /**
     * Sent as the "like" value by LikeFunction; nothing in this class changes it from 1.
     */
    int likeCode = 1;

    //we are storing all the posts in a list
    private final List<UserPost> userpostList;
    private Context mCtx;

    /**
     * The list is kept by reference, not copied, so the adapter shows changes made to it elsewhere
     * once RecyclerView is notified.
     */
    public AdaperAnotherUserPost(List<UserPost> productList, Context mCtx) {
        this.userpostList = productList;
        this.mCtx = mCtx;
    }

    /**
     * Always opens the private "user_details" preferences file, whatever storeName holds, and
     * returns defValue when key is absent. Callers here pass null as the default, so a missing
     * phone arrives as null in the request maps.
     */
    public static String getStringFromPreferences(Context context, String defValue, String key, String storeName){
        SharedPreferences preferences = context.getSharedPreferences("user_details",Context.MODE_PRIVATE);
        return preferences.getString(key,defValue);
    }

    @NonNull
    @Override
    public AnotherUserPostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the inflater does not apply the root element's layout_*
        // attributes from item_view.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_view,null);
        return new AnotherUserPostViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull final AnotherUserPostViewHolder holder, int position) {
        //getting the post of the specified position
        final UserPost userpost = userpostList.get(position);
        final String postId = userpost.getPost_id();
        // "1" means the current user liked the post and "2" means not. Any other value shows the
        // outline heart and makes a heart tap do nothing.
        likeStatus = userpost.getLikestatus();

        // Picasso scales the post image to 600 by 400 pixels before display; the avatar below goes
        // through Glide with no explicit resize.
        Picasso.get()
                .load(userpost.getPost_photo())
                .resize(600, 400)
                .into(holder.imageView);

        Glide.with(mCtx)
                .load(userpost.getUser_photo())
                .into(holder.propic);

        String userName = userpost.getName();
        // Splitting with a limit of 2 keeps only the first word for the title: "Sam Lee" gives
        // ["Sam", "Lee"] and the title "Sam's mom recipe". A name with no space is used whole.
        String[] nameArray = userName.split(" ", 2);
        String firstName = nameArray[0];

        holder.textViewTitle.setText(firstName+"'s mom recipe");
        holder.textViewShortDesc.setText(userpost.getDescription());
        holder.likeView.setText("Comments "+userpost.getComentcount());
        holder.comentView.setText("Likes "+userpost.getTotalLike());
        holder.titleTV.setText(userpost.getTitle());

        String receivedDateString = userpost.getPost_time();

        // The post time must be in the form "yyyy-MM-dd HH:mm:ss" and is read in the device's
        // default time zone. A value that fails to parse leaves date null.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(receivedDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Falling back to 0 makes getTimeAgo return null for an unparsable time, so the label is
        // given null text.
        long epoch = date != null ? date.getTime() : 0L;
        holder.postTime.setText(getTimeAgo(epoch));

        // Each bind installs a fresh listener that captures this row's postId, so a reused holder
        // opens the comment screen for the post it currently shows, passed as the "value" extra.
        holder.setItemClickListener((new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                Context context = view.getContext();
                Intent intent = new Intent(context, ComentActivity.class);
                intent.putExtra("value",postId);
                context.startActivity(intent);
            }
        }));

        // button will perform an operation. show popup menu or dialog
        holder.option.setOnClickListener(new View.OnClickListener() {

            // The popup is rebuilt from home_post_menu on every tap and anchored to the option
            // icon.
            public void onClick(View v) {

                // This will instantiating our menu object to PopupMenu(context, view)
                // takes first parameter as context and second one is view where you want to display your menu
                PopupMenu popup = new PopupMenu(mCtx, holder.option);

                // now getting menu from menu resource xml file
                // we can do it using normal way getMenuInflater().inflate();
                Menu menu = popup.getMenu();
                popup.getMenuInflater().inflate(R.menu.home_post_menu, menu);

                // making 'on menu item click'listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.save:
                                // Only the save item is handled. The request runs in the
                                // background and the "Saved" toast appears at once, before any
                                // reply arrives.
                                savePost(postId, getStringFromPreferences(mCtx, null, "phone", null));
                                Toast.makeText(mCtx, "Saved", Toast.LENGTH_SHORT).show();
                                break;

                            default:
                                break;
                        }

                        // Returning false tells PopupMenu this listener did not consume the item
                        // click.
                        return false;
                    }
                });

                // now displaying our original popup menu
                popup.show();

            }
        });




        // The initial icon follows the status captured at bind time: red for "1", the outline for
        // anything else.
        if(likeStatus.equals("1")){
            holder.like.setImageResource(R.drawable.red);
        }else {

            holder.like.setImageResource(R.drawable.love);
        }

        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is optimistic: the UserPost status and the icon change immediately
                // and the matching request fires without waiting. For example, a post at "1"
                // becomes "2", deleteLike is called and the outline icon appears. The like count
                // text is not updated here.
                if(userpost.getLikestatus().equals("1")){
                    userpost.setLikestatus("2");
                    deleteLike(postId , getStringFromPreferences(mCtx, null, "phone", null));
                    holder.like.setImageResource(R.drawable.love);

                }else if(userpost.getLikestatus().equals("2")) {
                    userpost.setLikestatus("1");
                    LikeFunction(postId , getStringFromPreferences(mCtx, null, "phone", null));
                    holder.like.setImageResource(R.drawable.red);

                }
            }

        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                String post_desc = userpost.getDescription();
                // Shares only the description, as plain text with a fixed subject, through the
                // system chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Mom Recipes Content");
                intent.putExtra(Intent.EXTRA_TEXT, post_desc);
                context.startActivity(Intent.createChooser(intent, "Share using"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return userpostList.size();
    }

    /**
     * Caches the card's views. A row click is forwarded to the ItemClickListener installed by
     * onBindViewHolder, with the current adapter position and isLongClick false.
     */
    public class AnotherUserPostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView textViewTitle, textViewShortDesc , likeView, comentView, titleTV, postTime;
        ImageView imageView, like, share, propic, option;
        private ItemClickListener itemClickListener;

        public AnotherUserPostViewHolder(View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.name);
            textViewShortDesc = itemView.findViewById(R.id.descriptionIV);
            imageView = itemView.findViewById(R.id.postIV);
            comentView = itemView.findViewById(R.id.textView9);
            like = itemView.findViewById(R.id.likeIV);
            share = itemView.findViewById(R.id.shareIV);
            propic =itemView.findViewById(R.id.profile_image);
            likeView = itemView.findViewById(R.id.textView10);
            titleTV = itemView.findViewById(R.id.titleTV);
            postTime = itemView.findViewById(R.id.postTime);
            option = itemView.findViewById(R.id.option);

            // Only a click listener is registered on the row, so the row setup here never routes
            // long presses to onLongClick.
            itemView.setOnClickListener(this);
        }

        public void setItemClickListener(ItemClickListener ic)
        {
            this.itemClickListener = ic;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION while a row is being removed or moved. The
            // listeners installed in this class ignore the position argument and use their
            // captured post id instead.
            itemClickListener.onClick(v, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Records post_id as saved for the given phone, which is sent under the key "save_email". Each
     * call builds and executes a new task because an AsyncTask instance can run only once. execute
     * must be called on the main thread, which holds for the menu click that calls this.
     */
    public void savePost(final String post_id, final String phone) {

        class SavePostTask extends AsyncTask<String,Void,String> {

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

                // Hashmap of parameters to send.
                HashMap<String,String> hashMap = new HashMap<>();

                // Storing post id into hashmap.
                hashMap.put("post_id", params[0]);

                // Storing PhoneNumber into hashmap.
                hashMap.put("save_email", params[1]);

                // Sending above details to Server through HttpParse.
                finalResult = httpParse.postRequest(hashMap, SAVE_POST_URL);

                return finalResult;
            }
        }

        SavePostTask savePostTask = new SavePostTask();

        savePostTask.execute(post_id, phone);
    }

    /**
     * Sends a like to the like endpoint with the post id, phone, likeCode, the current time and
     * the status "Unseen".
     */
    public void LikeFunction(final String post_id, final String phone) {

        class LikeTask extends AsyncTask<String,Void,String> {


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

                // Hashmap of parameters to send.
                HashMap<String,String> hashMap = new HashMap<>();

                Date date = new Date();

                // getTime() returns current time in milliseconds
                long time = date.getTime();

                //Passing the current time in milliseconds to Timestamp()
                Timestamp ts = new Timestamp(time);

                // Storing post id into hashmap.
                hashMap.put("post_id", params[0]);

                // Storing PhoneNumber into hashmap.
                hashMap.put("phone", params[1]);

                // Storing like code into hashmap.
                hashMap.put("like", likeCode+"");

                // Timestamp.toString gives the device's local time in JDBC escape format with
                // fractional seconds.
                hashMap.put("time", ts.toString());

                hashMap.put("status", "Unseen");


                // Sending above details to Server through HttpParse.
                finalResult = httpParse.postRequest(hashMap, LIKE_URL);

                return finalResult;
            }
        }

        LikeTask likeTask = new LikeTask();

        likeTask.execute(post_id, phone);
    }

    /**
     * Asks the server to remove this phone's like on post_id. It follows the same task pattern as
     * LikeFunction but sends only the two identifiers.
     */
    public void deleteLike(final String post_id, final String phone) {

        class DeleteLikeTask extends AsyncTask<String,Void,String> {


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

                // Hashmap of parameters to send.
                HashMap<String,String> hashMap = new HashMap<>();

                // Storing post id into hashmap.
                hashMap.put("post_id", params[0]);

                // Storing PhoneNumber into hashmap.
                hashMap.put("phone", params[1]);

                // Sending above details to Server through HttpParse.
                finalResult = httpParse.postRequest(hashMap, DELETE_LIKE_URL);

                return finalResult;
            }
        }

        DeleteLikeTask deleteLikeTask = new DeleteLikeTask();

        deleteLikeTask.execute(post_id, phone);
    }

    /**
     * int is wide enough here: DAY_MILLIS is 86,400,000, well below Integer.MAX_VALUE, and these
     * values are widened when compared with the long diff.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Values below 10^12 are treated as seconds and scaled, so 1,500,000,000 becomes
     * 1,500,000,000,000 ms. Zero, negative and future times return null. The buckets are: under 1
     * minute "just now", under 2 "a minute ago", and under 50 the whole minutes, so 49 minutes
     * gives "49 minutes ago". Under 90 minutes gives "an hour ago", and under 24 hours the whole
     * hours rounded down, so 200 minutes gives "3 hours ago". Under 48 hours gives "yesterday",
     * and anything older gives whole days.
     */
    public static String getTimeAgo(long time) {
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= SECOND_MILLIS;
        }

        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }

}
