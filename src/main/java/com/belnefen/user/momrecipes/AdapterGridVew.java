/*
 * Feeds a grid with post thumbnails only: each cell is a grid_item view whose icon receives the
 * post photo, resized by Picasso to 600 by 400. The cell count comes from the post list, while
 * getItem and getItemId return null and 0 for every position.
 */
package com.belnefen.user.momrecipes;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterGridVew extends BaseAdapter{

    private Context mCtx;

    //we are storing all the posts in a list
    private List<UserPost> poList;

    /**
     * Reads key from the private "user_details" file and returns defValue when it is absent.
     */
    public static String getStringFromPreferences(Context context, String defValue, String key, String storeName){
        SharedPreferences preferences = context.getSharedPreferences("user_details",Context.MODE_PRIVATE);
        return preferences.getString(key,defValue);
    }
    public AdapterGridVew(Context mCtx, List<UserPost> poList) {
        this.mCtx = mCtx;
        this.poList = poList;
    }

    @Override
    public int getCount() {
        return poList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // this method will return the view of the post at the given position
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, convertView is not consulted, and no parent is
        // passed to the inflater.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.grid_item, null);
        ImageView imageICON = view.findViewById(R.id.icon);
        //getting the post of the specified position
        UserPost post = poList.get(position);

        Picasso.get()
                .load(post.getPost_photo())
                .resize(600, 400)
                .into(imageICON);
        return view;
    }
}
