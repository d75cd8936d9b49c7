/*
 * Holds one recipe post as plain strings, from id, poster name, description and image through
 * comment, user photo and like data to title, post time and post number. Eight overloaded
 * constructors each fill a different subset of those fields, and any field a constructor does not
 * take stays null. All values are read back through getters.
 */
package com.belnefen.user.momrecipes;

public class Post {

    /**
     * Stays null for posts built with the three-argument constructor.
     */
    private String id;
    private  String name;
    private  String discription;
    private  String image;
    private  String coment;
    private String user_photo;
    /**
     * Like data is stored as text; nothing here converts or checks it, so getLikecount returns the
     * string exactly as it was passed in.
     */
    private  String user_like;

    public String getLikecount() {
        return likecount;
    }

    private  String likecount;
    private String title;
    private String post_time;
    /**
     * Set only by the eleven-argument constructor; every other constructor leaves it null.
     */
    private String post_number;

    public String getComent() {
        return coment;
    }

    /**
     * Same as the eleven-argument form except that post_number is not taken, so it stays null.
     */
    public Post(String id, String name, String discription, String image,String coment,String user_photo,String user_like,String likecount,String title,String post_time) {
        this.id = id;
        this.name = name;
        this.discription = discription;
        this.image=image;
        this.coment=coment;
        this.user_photo=user_photo;
        this.user_like=user_like;
        this.likecount=likecount;
        this.title=title;
        this.post_time = post_time;





    }

    /**
     * The only constructor that fills all eleven fields.
     */
    public Post(String id, String name, String discription, String image,String coment,String user_photo,String user_like,String likecount,String title,String post_time,String post_number) {
        this.id = id;
        this.name = name;
        this.discription = discription;
        this.image=image;
        this.coment=coment;
        this.user_photo=user_photo;
        this.user_like=user_like;
        this.likecount=likecount;
        this.title=title;
        this.post_time = post_time;
        this.post_number = post_number;



    }

    /**
     * Leaves post_time and post_number null.
     */
    public Post(String id, String name, String discription, String image,String coment,String user_photo,String user_like,String likecount,String title) {
        this.id = id;
        this.name = name;
        this.discription = discription;
        this.image=image;
        this.coment=coment;
        this.user_photo=user_photo;
        this.user_like=user_like;
        this.likecount=likecount;
        this.title=title;



    }

    /**
     * Leaves title, post_time and post_number null.
     */
    public Post(String id, String name, String discription, String image,String coment,String user_photo,String user_like,String likecount) {
        this.id = id;
        this.name = name;
        this.discription = discription;
        this.image=image;
        this.coment=coment;
        this.user_photo=user_photo;
        this.user_like=user_like;
        this.likecount=likecount;



    }

    /**
     * Leaves likecount and every field after it null.
     */
    public Post(String id, String name, String discription, String image,String coment,String user_photo,String user_like) {
        this.id = id;
        this.name = name;
        this.discription = discription;
        this.image=image;
        this.coment=coment;
        this.user_photo=user_photo;
        this.user_like=user_like;


    }



    /**
     * Fills only the first five fields; user_photo, the like data, title, time and number stay
     * null.
     */
    public Post(String id, String name, String discription, String image,String coment) {
        this.id = id;
        this.name = name;
        this.discription = discription;
        this.image=image;
        this.coment=coment;


    }

    /**
     * The five-field form plus user_photo.
     */
    public Post(String id, String name, String discription, String image, String coment,String user_photo) {
        this.id = id;
        this.name = name;
        this.discription = discription;
        this.image=image;
        this.coment=coment;
        this.user_photo=user_photo;


    }

    /**
     * The only constructor that takes no id, so id, the comment and everything after image stay
     * null; for example, both getId and getTitle return null.
     */
    public Post(String name, String discription, String image) {
        this.name = name;
        this.discription = discription;
        this.image=image;


    }



    public String getId() {
        return id;
    }
    /**
     * id, name and title are the only fields with setters, so they are the only values that can
     * change after construction.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getDiscription() {
        return discription;
    }

    public String getImage() {
        return image;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public String getUser_like() {
        return user_like;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getPost_number() {
        return post_number;
    }

    public String getPost_time() {
        return post_time;
    }
}
