/*
 * Retrofit GET to getcontacts.php that sends item_type, key and phone as query parameters and
 * returns the reply as a list of Contact.
 */
package com.belnefen.user.momrecipes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("getcontacts.php")
    Call<List<Contact>> getContact(@Query("item_type") String item_type ,@Query("key") String key, @Query("phone") String phone);
}
