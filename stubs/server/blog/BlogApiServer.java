/*
 * Answers from the file's posts, pages and categories held in memory, so submitted comments live
 * only in this object; the switches for failure, unreachability and clock offset have no
 * counterpart on a real blog, and every image is generated.
 */
package blog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * Stand-in for the blog's JSON API, which no machine here reaches. It answers PostApi's calls from
 * its own data file, blog.json, on a local port, and serves each image URL in that file as a
 * solid-colour PNG. Point the app at {@link #apiUrl()} with the system property
 * kochschlaeger.api_url.
 */
public class BlogApiServer {
    private static final Pattern SIZE = Pattern.compile("-(\\d+)x(\\d+)\\.png$");

    private static final java.util.logging.Logger QUIET =
            java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final JsonObject data;
    private volatile boolean failing = false;
    private volatile boolean reachable = true;
    private volatile long clockOffset = 0;
    private int nextCommentId = 1000;

    public BlogApiServer() {
        QUIET.setLevel(java.util.logging.Level.WARNING);
        data = gson.fromJson(new InputStreamReader(
                BlogApiServer.class.getResourceAsStream("blog.json"), java.nio.charset.StandardCharsets.UTF_8), JsonObject.class);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                return respond(request);
            }
        });
    }

    /** Starts the server on a free port and points the app at it. */
    public BlogApiServer start() throws IOException {
        server.start();
        System.setProperty("kochschlaeger.api_url", apiUrl());
        return this;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public String apiUrl() {
        return server.url("/api/").toString();
    }

    /** The next request that reached the server, in the order they came. */
    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest();
    }

    /** While set, every API call is answered with 503, as a blog that is down would. */
    public void setFailing(final boolean failing) {
        this.failing = failing;
    }

    /** While not reachable, every connection to the API is dropped unanswered. */
    public void setReachable(final boolean reachable) {
        this.reachable = reachable;
    }

    /** Moves the clock that dates the answers by the given milliseconds. */
    public void setClockOffset(final long millis) {
        this.clockOffset = millis;
    }

    private synchronized MockResponse respond(final RecordedRequest request) {
        final HttpUrl url = server.url(request.getPath());
        // The Date header follows this machine's clock moved by setClockOffset, not a real
        // server's clock.
        final MockResponse response = new MockResponse().setHeader("Date",
                httpDate(new Date(System.currentTimeMillis() + clockOffset)));
        final List<String> segments = url.pathSegments();
        // Image paths are answered before the reachable and failing checks, so pictures still load
        // while the API is switched off.
        if (segments.size() >= 2 && segments.get(0).equals("images")) {
            return response.setHeader("Content-Type", "image/png").setBody(png(url.encodedPath()));
        }
        if (segments.size() < 2 || !segments.get(0).equals("api")) {
            return response.setResponseCode(404);
        }
        if (!reachable) {
            return response.setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        if (failing) {
            return response.setResponseCode(503).setBody("Der Blog ist gerade nicht erreichbar.");
        }
        final JsonObject answer = answer(segments.get(1), url);
        if (answer == null) {
            return response.setResponseCode(404);
        }
        // Each {base} in the data becomes this server's root without its trailing slash, so links
        // and image URLs in the answers lead back here instead of to the blog.
        return response.setHeader("Content-Type", "application/json; charset=UTF-8")
                .setBody(gson.toJson(answer).replace("{base}", server.url("/").toString().replaceAll("/$", "")));
    }

    private JsonObject answer(final String method, final HttpUrl url) {
        final String include = url.queryParameter("include");
        switch (method) {
            case "get_posts":
                return page(posts(null, null, null), url);
            case "get_category_posts":
                return page(posts(Integer.valueOf(url.queryParameter("id")), null, null), url);
            case "get_date_posts":
                return page(posts(null, url.queryParameter("date"), null), url);
            case "get_search_results":
                return page(posts(null, null, url.queryParameter("search").toLowerCase(Locale.ROOT).split(",")), url);
            case "get_post":
                return single("post", find("posts", "id", url.queryParameter("post_id")), include);
            case "get_page":
                return single("page", find("pages", "slug", url.queryParameter("slug")), include);
            case "get_category_index":
                return categoryIndex(include);
            case "submit_comment":
                return submitComment(url);
            default:
                return null;
        }
    }

    /** The posts, newest first, of a category, of a month (yyyy-mm) or holding all search words. */
    private List<JsonObject> posts(final Integer category, final String month, final String[] words) {
        final List<JsonObject> posts = new ArrayList<>();
        for (final JsonElement element : data.getAsJsonArray("posts")) {
            final JsonObject post = element.getAsJsonObject();
            if (category != null && !post.getAsJsonArray("categories").contains(gson.toJsonTree(category))) {
                continue;
            }
            if (month != null && !post.get("date").getAsString().startsWith(month + "-")) {
                continue;
            }
            if (words != null && !matches(post, words)) {
                continue;
            }
            posts.add(post);
        }
        posts.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        return posts;
    }

    private static boolean matches(final JsonObject post, final String[] words) {
        final String text = (post.get("title").getAsString() + " " + post.get("content").getAsString())
                .toLowerCase(Locale.ROOT);
        for (final String word : words) {
            if (!word.isEmpty() && !text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private JsonObject page(final List<JsonObject> posts, final HttpUrl url) {
        final int count = intParameter(url, "count", 10);
        final int page = intParameter(url, "page", 1);
        final JsonArray list = new JsonArray();
        for (int i = (page - 1) * count; i >= 0 && i < posts.size() && i < page * count; i++) {
            list.add(included(posts.get(i), url.queryParameter("include")));
        }
        final JsonObject answer = status("ok");
        answer.addProperty("count", list.size());
        answer.addProperty("count_total", posts.size());
        answer.addProperty("pages", (posts.size() + count - 1) / count);
        answer.add("posts", list);
        return answer;
    }

    private JsonObject single(final String field, final JsonObject post, final String include) {
        final JsonObject answer = status(post == null ? "error" : "ok");
        if (post != null) {
            answer.add(field, included(post, include));
        } else {
            answer.addProperty("error", "Not found.");
        }
        return answer;
    }

    private JsonObject categoryIndex(final String include) {
        final JsonArray categories = new JsonArray();
        for (final JsonElement element : data.getAsJsonArray("categories")) {
            final JsonObject category = element.getAsJsonObject();
            category.addProperty("post_count", posts(category.get("id").getAsInt(), null, null).size());
            categories.add(included(category, include));
        }
        final JsonObject answer = status("ok");
        answer.addProperty("count", categories.size());
        answer.add("categories", categories);
        return answer;
    }

    private JsonObject submitComment(final HttpUrl url) {
        final JsonObject post = find("posts", "id", url.queryParameter("post_id"));
        final String name = url.queryParameter("name");
        final String content = url.queryParameter("content");
        if (post == null || isEmpty(name) || isEmpty(url.queryParameter("email")) || isEmpty(content)) {
            return status("error");
        }
        final JsonObject comment = status("pending");
        // Ids count up from 1000 per instance, and the comment joins the in-memory post, so a
        // later get_post shows it until this object is discarded.
        comment.addProperty("id", nextCommentId++);
        comment.addProperty("parent", intParameter(url, "parent", 0));
        comment.addProperty("name", name);
        comment.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() + clockOffset)));
        comment.addProperty("content", "<p>" + content.replace("&", "&amp;").replace("<", "&lt;") + "</p>");
        post.getAsJsonArray("comments").add(comment);
        return comment;
    }

    private JsonObject find(final String list, final String field, final String value) {
        for (final JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Keeps the id and only the fields that the include parameter names, when it names any. */
    private static JsonObject included(final JsonObject item, final String include) {
        if (include == null) {
            return item;
        }
        final List<String> fields = Arrays.asList(include.split(","));
        final JsonObject result = new JsonObject();
        for (final java.util.Map.Entry<String, JsonElement> entry : item.entrySet()) {
            if (entry.getKey().equals("id") || fields.contains(entry.getKey())) {
                result.add(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private static JsonObject status(final String status) {
        final JsonObject object = new JsonObject();
        object.addProperty("status", status);
        return object;
    }

    private static int intParameter(final HttpUrl url, final String name, final int fallback) {
        final String value = url.queryParameter(name);
        return isEmpty(value) ? fallback : Integer.parseInt(value);
    }

    private static boolean isEmpty(final String value) {
        return value == null || value.isEmpty();
    }

    private static String httpDate(final Date date) {
        final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    /** A solid PNG, sized by the -WxH part of its name (else 600x400), coloured by the rest of it,
     * so that an image and its thumbnail share their colour. */
    private static Buffer png(final String path) {
        final Matcher size = SIZE.matcher(path);
        final int width = size.find() ? Integer.parseInt(size.group(1)) : 600;
        // find(0) resets the matcher, since the first find used up the match;
        // /images/x-150x100.png gives 150 by 100, coloured by the hash of /images/x.png like the
        // full image.
        final int height = size.find(0) ? Integer.parseInt(size.group(2)) : 400;
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final int rgb = Color.HSBtoRGB((path.replaceAll(SIZE.pattern(), ".png").hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Buffer().write(bytes.toByteArray());
    }
}
