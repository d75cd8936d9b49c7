/*
 * Declares the same form-encoded POST as Api, sending the image_name and image fields to
 * uploadss.php.
 */
package com.belnefen.user.momrecipes.InitRetrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Api1 {
    @FormUrlEncoded
    @POST("uploadss.php")
    Call<Img_Pojo> uploadImage(@Field("image_name") String name, @Field("image") String image);
}
