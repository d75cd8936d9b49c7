/*
 * Gson fills response from the JSON key of the same name; the tests expect Image Uploaded on
 * success.
 */
package com.belnefen.user.momrecipes;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to a multipart photo upload.
 */
public class ResponseUpload {

    @SerializedName("response")
    private String response;

    public String getResponse() {
        return response;
    }
}
