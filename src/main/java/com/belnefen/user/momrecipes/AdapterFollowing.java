/*
 * Lists the accounts the user follows, each row showing a name and a profile picture loaded by
 * phone number. Tapping a row compares that row's phone with the signed-in phone stored in
 * "user_details". It opens UserProfileActivity on a match and AnotherUserprofile otherwise. The
 * holder only forwards the row click, and all decisions happen in the listener that
 * onBindViewHolder captures per row.
 */
package com.belnefen.user.momrecipes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterFollowing extends RecyclerView.Adapter<AdapterFollowing.FollowingViewHolder> {
    private List<Contact> fcontacts;
    private Context fcontext;



    public AdapterFollowing(List<Contact> fcontacts, Context fcontext) {
        this.fcontacts = fcontacts;
        this.fcontext = fcontext;

    }

    /**
     * Always reads from the private "user_details" file, ignoring storeName, and returns defValue
     * for a missing key.
     */
    public static String getStringFromPreferences(Context context, String defValue, String key, String storeName){
        SharedPreferences preferences = context.getSharedPreferences("user_details",Context.MODE_PRIVATE);
        return preferences.getString(key,defValue);
    }

    @NonNull
    @Override
    public FollowingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach false lets the layout's own size parameters take effect.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
        return new FollowingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowingViewHolder holder, int position) {

        final String userPhone = fcontacts.get(position).getPhone();
        holder.phone.setText(fcontacts.get(position).getName());
        // The image file name is the phone plus ".jpg".
        Picasso.get().load("https://images.example/app/profile_pic/"+userPhone+".jpg").into(holder.profile_image);
        holder.setItemClickListener((new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                Context context = view.getContext();
                String existPhone = getStringFromPreferences(context, null, "phone", null);
                // A null stored phone never equals userPhone, so such taps always go to the
                // other-user screen, under the extra key "valuephone" rather than "phone".
                if (userPhone.equals(existPhone)) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("phone", userPhone);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, AnotherUserprofile.class);
                    intent.putExtra("valuephone", userPhone);
                    context.startActivity(intent);
                }//for another user profile
            }
        }));
    }

    @Override
    public int getItemCount() {
        return fcontacts.size();
    }

    public static class FollowingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * This field holds the name text, not the phone.
         */
        TextView phone;
        ImageView profile_image;
        private ItemClickListener itemClickListener;

        public FollowingViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            phone = itemView.findViewById(R.id.name);
            profile_image = itemView.findViewById(R.id.profile_image);
        }

        public void setItemClickListener(ItemClickListener ic)
        {
            this.itemClickListener = ic;
        }

        @Override
        public void onClick(View v) {
            // The position passed on is unused by this adapter's listener, which relies on the
            // phone captured at bind time.
            itemClickListener.onClick(v, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
