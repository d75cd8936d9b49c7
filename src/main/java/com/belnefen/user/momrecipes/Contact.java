/*
 * Gson sets name and phone from the backend's JSON, and since there are no setters both stay as
 * parsed.
 */
package com.belnefen.user.momrecipes;

/**
 * A user as the backend lists it.
 */
public class Contact {

    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
