/*
 * Holds the JSON reply of the image upload calls; only response and result can be read, and only
 * result can be set.
 */
package com.belnefen.user.momrecipes.InitRetrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills fields by the SerializedName keys, not field names.
 */
public class Img_Pojo {

    @SerializedName("image_name")
    private String Title;

    @SerializedName("image")
    private String Image;

    @SerializedName("response")
    private String Response;

    @SerializedName("result")
    private String mResult;

    public String getResponse() {
        return Response;
    }


    /**
     * Returns null if the reply had no result key.
     */
    public String getResult() {
        return mResult;
    }
    public void setResult(String result) {
        this.mResult = result;
    }


}
