/*
 * Declares a GET to user_folow.php that sends the item_type and key query parameters and expects a
 * list of Contact.
 */
package com.belnefen.user.momrecipes.util;

import com.belnefen.user.momrecipes.Contact;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInter {

    @GET("user_folow.php")
    Call<List<Contact>> getContact(
            @Query("item_type") String filter,
            @Query("key") String apiKey);
}
