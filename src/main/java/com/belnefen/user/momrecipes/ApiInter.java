/*
 * Retrofit description of a GET to getRecipe.php that sends item_type and key as query parameters
 * and expects a JSON list of UserPost.
 */
package com.belnefen.user.momrecipes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInter {
    @GET("getRecipe.php")
    Call<List<UserPost>> getRecipes(@Query("item_type") String item_type , @Query("key")String key);
}
