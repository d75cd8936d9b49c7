/*
 * Retrofit GET that returns a JSON list of Notifi, sending item_type and phone as query
 * parameters.
 */
package com.belnefen.user.momrecipes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterfaceNotifi {
    @GET("notification.php")
    Call<List<Notifi>> getNotifi(@Query("item_type") String item_type , @Query("phone")String phone);
}
