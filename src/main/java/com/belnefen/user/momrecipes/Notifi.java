/*
 * Holds one notification record decoded by Gson, which fills each private field from the JSON key
 * named in its SerializedName annotation; the class offers read-only getters and no constructor.
 */
package com.belnefen.user.momrecipes;

import com.google.gson.annotations.SerializedName;

public class Notifi {

    @SerializedName("name")
    private String Name;
    @SerializedName("activity")
    private String activity;
    @SerializedName("id")
    private String id;

    public String getPhone() {
        return phone;
    }

    @SerializedName("phone")
    private String phone;

    public String getName() {
        return Name;
    }

    public String getActivity() {
        return activity;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    @SerializedName("status")
    private String status;
}
