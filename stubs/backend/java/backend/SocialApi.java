package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's fan wall: the posts of the wall tab (seeded from the tab's FanPost
 * records in the app data), each with its comments and likes; signed-in fans post (text, with a
 * photo or not), comment, like and unlike, report and delete their own. Every list is answered
 * from these posts, newest first; the photos page lists the posts with a photo.
 */
public class SocialApi {

    /** How many posts one page holds. */
    public static final int PAGE = 10;

    /** A report sent by a fan: what it names ("Post" or "Comment"), its id, the kind and words. */
    public static final class Report {
        public String fanId;
        public String action;
        public int recordId;
        public int type;
        public String description;
    }

    private final BackendServer server;
    /** The posts, oldest first; each as the app reads it, its comments and likes inside. */
    final List<JsonObject> posts = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    /** The photos posted, by the path they are served under. */
    public final Map<String, byte[]> photos = new java.util.LinkedHashMap<>();
    private int nextId = 1;

    SocialApi(BackendServer server) {
        this.server = server;
        for (JsonElement tab : server.appData.getAsJsonObject("data").getAsJsonArray("Apptab")) {
            if (tab.getAsJsonObject().has("FanPost")) {
                for (JsonElement p : tab.getAsJsonObject().getAsJsonArray("FanPost")) {
                    JsonObject post = p.getAsJsonObject().deepCopy();
                    post.addProperty("apptab_id", tab.getAsJsonObject().get("id").getAsString());
                    posts.add(post);
                    nextId = Math.max(nextId, post.get("id").getAsInt() + 1);
                    for (JsonElement c : post.getAsJsonArray("commentDataModel")) {
                        nextId = Math.max(nextId, c.getAsJsonObject().get("id").getAsInt() + 1);
                    }
                }
            }
        }
        server.route("/v1/posts/get_seltemex_posts.json", this::list);
        server.route("/fans/post.json", this::post);
        server.route("/comments/postacomment.json", this::comment);
        server.route("/likes/likeapost.json", this::like);
        server.route("/v1/posts/report_content.json", this::report);
        server.route("/v1/posts/delete_post.json", this::delete);
    }

    /** The wall's posts, newest first: words, the poster's first name, the comments and the likers. */
    public synchronized List<Map<String, Object>> posts() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JsonObject p = posts.get(i);
            Map<String, Object> m = new java.util.LinkedHashMap<>();
            m.put("id", p.get("id").getAsInt());
            m.put("post", p.get("post").getAsString());
            m.put("by", p.getAsJsonObject("fanDataModel").get("firstName").getAsString());
            m.put("img", p.get("img").getAsString());
            List<String> comments = new ArrayList<>();
            for (JsonElement c : p.getAsJsonArray("commentDataModel")) {
                comments.add(c.getAsJsonObject().get("comment").getAsString());
            }
            m.put("comments", comments);
            List<String> likes = new ArrayList<>();
            for (JsonElement l : p.getAsJsonArray("likeDataModel")) {
                likes.add(l.getAsJsonObject().get("fan_id").getAsString());
            }
            m.put("likes", likes);
            list.add(m);
        }
        return list;
    }

    private BackendServer.Reply list(Map<String, String> params) {
        String tab = params.get("apptab_id");
        boolean photos = "2".equals(params.get("type"));
        int before = parseInt(params.get("last_post_id"));
        JsonArray data = new JsonArray();
        for (int i = posts.size() - 1; i >= 0 && data.size() < PAGE; i--) {
            JsonObject p = posts.get(i);
            if ((tab != null && !tab.isEmpty() && !tab.equals(p.get("apptab_id").getAsString()))
                    || (photos && p.get("img").getAsString().isEmpty())
                    || (before > 0 && p.get("id").getAsInt() >= before)) {
                continue;
            }
            data.add(server.withImageUrls(p));
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", "1");
        result.add("data", data);
        return BackendServer.wrap(200, result);
    }

    private BackendServer.Reply post(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        if (fan == null) {
            return refused("Please sign in to post on the wall.");
        }
        String text = params.getOrDefault("post", "").trim();
        if (text.isEmpty() && params.get("photo") == null) {
            return refused("Write something or add a photo to post.");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", nextId++);
        // the photo part comes as its bytes (Base64); it is kept and served under its own path
        String photo = null;
        if (params.get("photo") != null) {
            photo = "img/uploads/fanwall-" + p.get("id").getAsInt() + ".jpg";
            photos.put(photo, java.util.Base64.getDecoder().decode(params.get("photo")));
        }
        p.addProperty("mobapp_id", 1);
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        p.addProperty("created", now);
        p.addProperty("modified", now);
        p.addProperty("fan_id", Integer.parseInt(fan.id));
        p.addProperty("userType", 1);
        p.addProperty("post", text);
        p.addProperty("img", photo == null ? "" : photo);
        p.addProperty("thumbImg", photo == null ? "" : photo);
        p.addProperty("video_url", "");
        p.addProperty("latitude", params.getOrDefault("latitude", ""));
        p.addProperty("longitude", params.getOrDefault("longitude", ""));
        p.addProperty("views", "0");
        p.addProperty("status", "1");
        p.add("fanDataModel", fanData(fan));
        p.add("commentDataModel", new JsonArray());
        p.add("likeDataModel", new JsonArray());
        p.addProperty("apptab_id", params.getOrDefault("apptab_id", ""));
        posts.add(p);
        JsonObject result = new JsonObject();
        result.addProperty("status", "1");
        result.addProperty("msg", "Posted");
        result.addProperty("post_photo", photo == null ? "" : server.baseUrl() + "/" + photo);
        return BackendServer.wrap(200, result);
    }

    private BackendServer.Reply comment(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        JsonObject post = find(params.get("foreign_id"));
        if (fan == null || post == null) {
            return refused(fan == null ? "Please sign in to comment." : "This post is no longer on the wall.");
        }
        String text = params.getOrDefault("comment", "").trim();
        if (text.isEmpty()) {
            return refused("Please write a comment.");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId++);
        c.addProperty("created", String.valueOf(System.currentTimeMillis() / 1000));
        c.addProperty("_class", "Post");
        c.addProperty("foreign_id", post.get("id").getAsLong());
        c.addProperty("fan_id", Long.parseLong(fan.id));
        c.addProperty("comment", text);
        c.addProperty("img", "");
        c.addProperty("thumbImg", "");
        c.addProperty("video_url", "");
        c.addProperty("status", "1");
        c.addProperty("userType", 1);
        c.add("fanDataModel", fanData(fan));
        c.add("likeDataModel", new JsonArray());
        post.getAsJsonArray("commentDataModel").add(c);
        JsonObject result = new JsonObject();
        result.addProperty("status", "1");
        result.addProperty("msg", "Comment posted");
        return BackendServer.wrap(200, result);
    }

    private BackendServer.Reply like(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        JsonObject target = "Comment".equals(params.get("class")) ? findComment(params.get("foreign_id")) : find(params.get("foreign_id"));
        if (fan == null || target == null) {
            return refused(fan == null ? "Please sign in to like posts." : "This post is no longer on the wall.");
        }
        JsonArray likes = target.getAsJsonArray("likeDataModel");
        for (Iterator<JsonElement> it = likes.iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("fan_id").getAsString().equals(fan.id)) {
                it.remove();
            }
        }
        if ("1".equals(params.get("like"))) {
            JsonObject l = new JsonObject();
            l.addProperty("id", nextId++);
            l.addProperty("fan_id", Long.parseLong(fan.id));
            l.addProperty("foreign_id", target.get("id").getAsLong());
            l.addProperty("_class", params.get("class"));
            likes.add(l);
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", "1");
        result.addProperty("msg", "1".equals(params.get("like")) ? "Liked" : "Unliked");
        return BackendServer.wrap(200, result);
    }

    private BackendServer.Reply report(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        boolean comment = "Comment".equals(params.get("report_action"));
        JsonObject target = comment ? findComment(params.get("record_id")) : find(params.get("record_id"));
        if (fan == null || target == null) {
            return BackendServer.result(200, "0", fan == null ? "Please sign in to report." : "Nothing to report.", null);
        }
        Report r = new Report();
        r.fanId = fan.id;
        r.action = params.get("report_action");
        r.recordId = target.get("id").getAsInt();
        r.type = parseInt(params.get("report_type"));
        r.description = params.get("description");
        reports.add(r);
        return BackendServer.result(200, "1", "Thanks, we will review this " + (comment ? "comment." : "post."), null);
    }

    private BackendServer.Reply delete(Map<String, String> params) {
        FanApi.Fan fan = server.fans.signedIn(params);
        boolean comment = "Comment".equals(params.get("action"));
        JsonObject target = comment ? findComment(params.get("record_id")) : find(params.get("record_id"));
        if (fan == null || target == null || !fan.id.equals(target.get("fan_id").getAsString())) {
            return BackendServer.result(200, "0", "You can delete only your own posts.", null);
        }
        if (comment) {
            for (JsonObject p : posts) {
                p.getAsJsonArray("commentDataModel").remove(target);
            }
        } else {
            posts.remove(target);
        }
        return BackendServer.result(200, "1", comment ? "Comment deleted" : "Post deleted", null);
    }

    private JsonObject find(String id) {
        for (JsonObject p : posts) {
            if (p.get("id").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }

    private JsonObject findComment(String id) {
        for (JsonObject p : posts) {
            for (JsonElement c : p.getAsJsonArray("commentDataModel")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject fanData(FanApi.Fan fan) {
        JsonObject f = new JsonObject();
        f.addProperty("id", Integer.parseInt(fan.id));
        f.addProperty("firstName", fan.firstName);
        f.addProperty("lastName", fan.lastName == null ? "" : fan.lastName);
        f.addProperty("userPhoto", fan.photo == null ? "" : fan.photo);
        return f;
    }

    /** The wall's refusal: status "0" with the words under "msg", which the app shows. */
    private static BackendServer.Reply refused(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", "0");
        result.addProperty("msg", message);
        result.addProperty("message", message);
        return BackendServer.wrap(200, result);
    }

    private static int parseInt(String value) {
        try {
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
