/*
 * Declares the same uploadmom.php request as ApiMom; the returned Call sends nothing until the
 * caller executes or enqueues it.
 */
package com.belnefen.user.momrecipes.InitRetrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiMom1 {
    @FormUrlEncoded
    @POST("uploadmom.php")
    Call<Img_Pojo> uploadingImage(@Field("image_name") String name, @Field("image") String image);
}
