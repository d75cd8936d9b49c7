/*
 * Gson matches these fields to JSON keys by their exact names, so renaming one leaves it null.
 * Every value, ids and counts included, is a String, so callers compare or parse text.
 */
package com.belnefen.user.momrecipes;

/**
 * A recipe as the backend sends it; Gson fills the fields by their names.
 */
public class UserPost {

    private String post_id;
    private String user_phone;
    private String name;
    private String title;
    private String description;
    private String post_photo;
    private String user_photo;
    private String post_time;
    /**
     * The counts arrive as text; the tests see the card show them after a label, as Comments 2 and
     * Likes 2.
     */
    private String comentcount;
    private String totalLike;
    /**
     * Only likestatus can change after parsing, through setLikestatus.
     */
    private String likestatus;

    public String getPost_id() {
        return post_id;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPost_photo() {
        return post_photo;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public String getPost_time() {
        return post_time;
    }

    public String getComentcount() {
        return comentcount;
    }

    public String getTotalLike() {
        return totalLike;
    }

    public String getLikestatus() {
        return likestatus;
    }

    public void setLikestatus(String likestatus) {
        this.likestatus = likestatus;
    }
}
