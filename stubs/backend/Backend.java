// Stand-in for the app's PHP backend, used by the tests and the start command. It answers HTTPS on port 443
// with the key that the build makes (target/backend.p12, set as the JVM's key and trust store in the pom).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    static class User { String phone, name, bio, password; }
    static class Recipe { String post_id, user_phone, title, description, post_time, comentcount; int age_minutes; }
    static class Follow {
        String follower, followed, time, status; int age_minutes;
        Follow() {}
        Follow(String follower, String followed, String time, String status) {
            this.follower = follower; this.followed = followed; this.time = time; this.status = status;
        }
    }
    static class Like {
        String post_id, phone, time, status; int age_minutes;
        Like() {}
        Like(String postId, String phone, String time, String status) {
            this.post_id = postId; this.phone = phone; this.time = time; this.status = status;
        }
    }
    static class Save {
        String post_id, phone;
        Save() {}
        Save(String postId, String phone) { this.post_id = postId; this.phone = phone; }
    }
    static class Seed { List<User> users; List<Recipe> recipes; List<Follow> follows; List<Like> likes; List<Save> saves; }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Comparator<Recipe> NEWEST = Comparator.comparing((Recipe r) -> r.post_time)
            .thenComparing(r -> Long.parseLong(r.post_id)).reversed();
    private static HttpServer server;
    private static Seed db;
    private static final Map<String, byte[]> pictures = new HashMap<>();
    private static final Map<String, Set<String>> announced = new HashMap<>();

    public static synchronized void start() {
        try {
            reset();
            if (server == null) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
                server = https;
                server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    return t;
                }));
                server.createContext("/", Backend::handle);
                // The server's dispatcher thread inherits daemon status from the thread that starts it.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized String password(String phone) {
        User u = user(phone);
        return u == null ? null : u.password;
    }

    private static void reset() throws IOException {
        byte[] bytes;
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/backend/seed.json"));
        }
        db = GSON.fromJson(new String(bytes, UTF_8), Seed.class);
        db.recipes.forEach(r -> r.post_time = ago(r.age_minutes));
        db.follows.forEach(f -> f.time = ago(f.age_minutes));
        db.likes.forEach(l -> l.time = ago(l.age_minutes));
        pictures.clear();
        announced.clear();
    }

    private static String ago(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60_000L));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String[] seg = ex.getRequestURI().getPath().split("/");
            String last = seg.length > 0 ? seg[seg.length - 1] : "";
            if (seg.length >= 2 && seg[seg.length - 2].matches("profile_pic|mom|img") && "GET".equals(ex.getRequestMethod())) {
                byte[] picture;
                synchronized (Backend.class) { picture = pictures.get(seg[seg.length - 2] + "/" + last); }
                send(ex, picture == null ? 404 : 200, "image/jpeg", picture == null ? new byte[0] : picture);
                return;
            }
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!contentType.startsWith("multipart/")) p.putAll(parse(new String(body, UTF_8)));
            Object answer;
            synchronized (Backend.class) {
                answer = "upload.php".equals(last) ? multipart(contentType, body) : route(last, p);
            }
            if (answer == null) send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
            else if (answer instanceof String) send(ex, 200, "text/plain; charset=utf-8", ((String) answer).getBytes(UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return map;
    }

    /** Returns a String (plain-text reply), any other object (JSON reply), or null (404). */
    private static Object route(String last, Map<String, String> p) {
        String phone = p.get("phone");
        switch (last) {
            case "updateappp.php": {
                User u = user(phone);
                if (u == null) return "Try Again";
                u.password = p.get("password");
                return "Password Updated";
            }
            case "likewithtimeandstatus.php":
                if (db.likes.stream().noneMatch(l -> l.post_id.equals(p.get("post_id")) && l.phone.equals(phone)))
                    db.likes.add(new Like(p.get("post_id"), phone, p.get("time"), p.get("status")));
                return "Liked";
            case "deletelike.php":
                db.likes.removeIf(l -> l.post_id.equals(p.get("post_id")) && l.phone.equals(phone));
                return "Unliked";
            case "savePost.php":
                if (db.saves.stream().noneMatch(s -> s.post_id.equals(p.get("post_id")) && s.phone.equals(p.get("save_email"))))
                    db.saves.add(new Save(p.get("post_id"), p.get("save_email")));
                return "Saved";
            case "followwithtimestatusswipe.php":
                if (!follows(phone, p.get("f_email")))
                    db.follows.add(new Follow(phone, p.get("f_email"), p.get("time"), p.get("status")));
                return "Followed";
            case "unfollow.php":
                db.follows.removeIf(f -> f.follower.equals(phone) && f.followed.equals(p.get("f_email")));
                return "Unfollowed";
            case "notifiUpdate.php":
                if ("follow".equals(p.get("activity"))) {
                    db.follows.stream().filter(f -> f.follower.equals(p.get("follow_email")) && f.followed.equals(p.get("user_email")))
                            .forEach(f -> f.status = "Seen");
                } else {
                    db.likes.stream().filter(l -> l.post_id.equals(p.get("post_id"))).forEach(l -> l.status = "Seen");
                }
                return "Updated";
            case "getprofileinformation.php": {
                String target = p.get("phonenumber");
                User u = user(target);
                if (u == null) return List.of();
                // Key meanings as the app expects them: "following" = how many follow this user (shown as Followers),
                // "follower" = how many this user follows.
                long followers = db.follows.stream().filter(f -> f.followed.equals(target)).count();
                long followed = db.follows.stream().filter(f -> f.follower.equals(target)).count();
                return List.of(obj("user.name", u.name, "user.bio", u.bio, "following", String.valueOf(followers),
                        "follower", String.valueOf(followed), "followcheck", follows(p.get("login"), target) ? "✓ Following" : "Follow"));
            }
            case "popNotification.php": {
                Set<String> seen = announced.computeIfAbsent(phone, k -> new HashSet<>());
                // only the newest recipe of the users this phone follows counts as new, and only once
                Optional<Recipe> next = db.recipes.stream()
                        .filter(r -> follows(phone, r.user_phone)).min(NEWEST).filter(r -> !seen.contains(r.post_id));
                if (next.isEmpty()) return List.of(obj("user.name", null, "user_phone", null, "id", null, "title", null));
                Recipe r = next.get();
                seen.add(r.post_id);
                return List.of(obj("user.name", name(r.user_phone), "user_phone", r.user_phone, "id", r.post_id, "title", r.title));
            }
            case "ApiForUser.php":
                return recipes(r -> r.user_phone.equals(phone), phone);
            case "ApiForHome.php":
                return recipes(r -> r.user_phone.equals(phone) || follows(phone, r.user_phone), phone);
            case "ApiForSave.php":
                return recipes(r -> db.saves.stream().anyMatch(s -> s.post_id.equals(r.post_id) && s.phone.equals(phone)), phone);
            case "getRecipe.php":
                return recipes(r -> contains(r.title, p.get("key")), null);
            case "user_folow.php": {
                String key = p.get("key"), type = p.get("item_type");
                return db.follows.stream()
                        .filter(f -> "follower".equals(type) ? f.followed.equals(key) : "following".equals(type) && f.follower.equals(key))
                        .map(f -> user("follower".equals(type) ? f.follower : f.followed)).filter(Objects::nonNull)
                        .map(u -> obj("name", u.name, "phone", u.phone)).collect(Collectors.toList());
            }
            case "getcontacts.php":
                return db.users.stream().filter(u -> !u.phone.equals(phone) && contains(u.name, p.get("key")))
                        .map(u -> obj("name", u.name, "phone", u.phone)).collect(Collectors.toList());
            case "notification.php": {
                List<Map<String, Object>> rows = new ArrayList<>();
                db.follows.stream().filter(f -> f.followed.equals(phone)).forEach(f -> rows.add(obj("name", name(f.follower),
                        "activity", "follow", "id", "", "phone", f.follower, "status", f.status, "time", f.time)));
                db.likes.stream().filter(l -> !l.phone.equals(phone) && db.recipes.stream()
                                .anyMatch(r -> r.post_id.equals(l.post_id) && r.user_phone.equals(phone)))
                        .forEach(l -> rows.add(obj("name", name(l.phone), "activity", "liked", "id", l.post_id,
                                "phone", l.phone, "status", l.status, "time", l.time)));
                Collections.reverse(rows); // stable sort below keeps ties in reverse insertion order
                rows.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("time"))).reversed());
                rows.forEach(m -> m.remove("time"));
                return rows;
            }
            case "uploadss.php": return upload("profile_pic", p);
            case "uploadmom.php": return upload("mom", p);
            case "uploads.php": return upload("img", p);
            default: return null;
        }
    }

    private static Object upload(String folder, Map<String, String> p) {
        String key = folder + "/" + p.get("image_name") + ".jpg";
        pictures.put(key, Base64.getMimeDecoder().decode(p.get("image")));
        return obj("response", "Image Uploaded", "result", key);
    }

    private static Object multipart(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (b.find()) {
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, end));
                if (!f.find()) continue;
                String content = part.substring(end + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String key = "img/" + new String(f.group(1).getBytes(ISO_8859_1), UTF_8);
                pictures.put(key, content.getBytes(ISO_8859_1));
                return obj("response", "Image Uploaded", "result", key);
            }
        }
        return obj("response", "Upload Failed", "result", null);
    }

    private static List<Map<String, Object>> recipes(Predicate<Recipe> which, String asker) {
        return db.recipes.stream().filter(which).sorted(NEWEST).map(r -> {
            long likes = db.likes.stream().filter(l -> l.post_id.equals(r.post_id)).count();
            boolean liked = db.likes.stream().anyMatch(l -> l.post_id.equals(r.post_id) && l.phone.equals(asker));
            return obj("post_id", r.post_id, "user_phone", r.user_phone, "name", name(r.user_phone), "title", r.title,
                    "description", r.description, "post_photo", "https://images.example/app/img/" + r.post_id + ".jpg",
                    "user_photo", "https://images.example/app/profile_pic/" + r.user_phone + ".jpg", "post_time", r.post_time,
                    "comentcount", r.comentcount, "totalLike", String.valueOf(likes), "likestatus", liked ? "1" : "2");
        }).collect(Collectors.toList());
    }

    private static User user(String phone) {
        return db.users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    private static String name(String phone) {
        User u = user(phone);
        return u == null ? null : u.name;
    }

    private static boolean follows(String follower, String followed) {
        return db.follows.stream().anyMatch(f -> f.follower.equals(follower) && f.followed.equals(followed));
    }

    private static boolean contains(String text, String key) {
        return key == null || text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
