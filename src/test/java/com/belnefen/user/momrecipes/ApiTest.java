/*
 * Calls the Retrofit interfaces directly against the seeded backend, with no screen involved.
 * Searches, follow lists and feeds must return the expected rows. Each upload route must store the
 * picture under the path its answer names and serve the same bytes back. fetch downloads with
 * plain HttpURLConnection, so the check does not depend on the app's own code.
 */
package com.belnefen.user.momrecipes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belnefen.user.momrecipes.InitRetrofit.Api;
import com.belnefen.user.momrecipes.InitRetrofit.Api1;
import com.belnefen.user.momrecipes.InitRetrofit.ApiInterfaces;
import com.belnefen.user.momrecipes.InitRetrofit.ApiMom;
import com.belnefen.user.momrecipes.InitRetrofit.ApiMom1;
import com.belnefen.user.momrecipes.InitRetrofit.ApiServices;
import com.belnefen.user.momrecipes.InitRetrofit.Img_Pojo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.Test;
import retrofit2.Call;
import retrofit2.Retrofit;

public class ApiTest extends AppTestBase {

    @Test
    public void lookupsReturnWhatMatches() throws IOException {
        Retrofit api = ApiClient.getApiClient();
        // The term PAE matches the one recipe titled Paella even though the case differs.
        List<UserPost> recipes = api.create(ApiInter.class).getRecipes("recipe", "PAE").execute().body();
        assertEquals("Paella", recipes.get(0).getTitle());
        assertEquals(1, recipes.size());
        // A search for lopez must find exactly one user, the one with phone 2222.
        List<Contact> users = api.create(ApiInterface.class).getContact("user", "lopez", "1111").execute().body();
        assertEquals("2222", users.get(0).getPhone());
        assertEquals(1, users.size());
        com.belnefen.user.momrecipes.util.ApiInter follows = api.create(com.belnefen.user.momrecipes.util.ApiInter.class);
        assertEquals(2, follows.getContact("follower", "1111").execute().body().size());
        // Retrofit leaves a null query parameter out of the URL, so this request carries no phone
        // and must get an empty list.
        assertEquals(0, follows.getContact("following", null).execute().body().size());
        assertEquals(2, api.create(ApiInterfaceGridPost.class).getPost("User", "1111").execute().body().size());
        List<UserPost> home = api.create(ApiInterfaceHomePost.class).getHomePost("Home", "1111").execute().body();
        assertEquals("Churros", home.get(0).getTitle());
        assertEquals(4, home.size());
    }

    @Test
    public void uploadedPicturesAreServedBack() throws IOException {
        Retrofit api = ApiClient.getApiClient();
        // Arbitrary bytes, sent Base64-encoded in the upload form.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        String image = Base64.getEncoder().encodeToString(picture);
        // This is checked before any upload, so the later fetch proves that the upload created the
        // file.
        assertNull(fetch("https://media.example/profile_pic/1111.jpg"));
        // Each route answers with Image Uploaded and the stored path, and the id becomes the file
        // name: 1111 gives profile_pic/1111.jpg.
        upload(api.create(Api.class).uploadImage("1111", image), "profile_pic/1111.jpg");
        upload(api.create(Api1.class).uploadImage("2222", image), "profile_pic/2222.jpg");
        upload(api.create(ApiMom.class).uploadingImage("1111", image), "mom/1111.jpg");
        upload(api.create(ApiMom1.class).uploadingImage("2222", image), "mom/2222.jpg");
        upload(api.create(ApiInterfaces.class).uploadImage("1", image), "img/1.jpg");
        // The routes are served from different hosts and prefixes. The URL is the failure message,
        // so a mismatch names its route.
        for (String url : new String[] {"https://media.example/profile_pic/1111.jpg",
                "https://images.example/app/profile_pic/2222.jpg", "https://media.example/mom/1111.jpg",
                "https://media.example/app/mom/2222.jpg", "https://images.example/app/img/1.jpg"}) {
            assertArrayEquals(url, picture, fetch(url));
        }

        // The multipart route takes the picture as a part named photo, and the part's file name,
        // 2.jpg, is the name it is served under.
        MultipartBody.Part photo = MultipartBody.Part.createFormData("photo", "2.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), picture));
        ResponseUpload answer = api.create(ApiServices.class).uploadPhoto("Pelmeni", photo).execute().body();
        assertEquals("Image Uploaded", answer.getResponse());
        assertArrayEquals(picture, fetch("https://images.example/app/img/2.jpg"));
    }

    /**
     * Runs the call on this thread and checks both the status text and the stored path.
     */
    private static void upload(Call<Img_Pojo> call, String stored) throws IOException {
        Img_Pojo answer = call.execute().body();
        assertEquals("Image Uploaded", answer.getResponse());
        assertEquals(stored, answer.getResult());
    }

    /** The picture at that URL, or null when the server has none. */
    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getResponseCode sends the request; any status other than 200 counts as no file.
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
