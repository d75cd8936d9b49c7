/*
 * Retrofit GET to ApiForHome.php that sends item_type and phone as query parameters and parses the
 * reply into a list of UserPost records.
 */
package com.belnefen.user.momrecipes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterfaceHomePost {
    @GET("ApiForHome.php")
    Call<List<UserPost>> getHomePost(@Query("item_type") String item_type , @Query("phone")String phone);
}
