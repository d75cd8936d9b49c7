/*
 * Declares a multipart POST to upload.php with a description and a photo; the photo part has no
 * name here because a MultipartBody.Part carries its own form name.
 */
package com.belnefen.user.momrecipes.InitRetrofit;

import com.belnefen.user.momrecipes.ResponseUpload;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiServices {
    @Multipart
    @POST("upload.php")
    Call<ResponseUpload> uploadPhoto(@Part("description") String description, @Part MultipartBody.Part photo);
}
