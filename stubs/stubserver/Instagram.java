// Stand-in for Instagram's web pages, written for running the app here: serves the profiles of
// data.json at the address the app's instagram_base_url setting names. GET /<login>/ is the
// profile page (og:image and window._sharedData with the id and photos), GET /<login>/?__a=1 its
// JSON form ({"graphql":{"user":{"id":...}}}; the page itself once setIgJsonForm(false)), GET
// /pic/<name>.png a solid-colour picture;
// an unknown profile answers 404.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store.Photo;
import stubserver.Store.Profile;

import static stubserver.Backend.map;

/**
 * Builds Instagram-shaped profile pages, their __a=1 JSON form and solid-colour pictures from the
 * shared Store, reading the Store under its lock. Every photo of a profile goes into one edges
 * list with has_next_page fixed at false, unlike Instagram, which splits a long timeline into
 * pages that must be fetched with further requests.
 */
public class Instagram implements HttpHandler {

    public static final String BASE = "http://127.0.0.1:" + StubServer.INSTAGRAM_PORT + "/";

    /** Gson escapes < and >, so no "</script>" can end up inside the page's script. */
    private static final Gson GSON = new Gson();

    private final StubServer server;

    Instagram(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (path.matches("/pic/[^/]+\\.png")) {
            send(ex, 200, "image/png", Images.solid(path.substring(5, path.length() - 4)));
            return;
        }
        Map<String, Object> user = null;
        String login = path.replaceAll("^/+|/+$", "");
        Store store = server.store();
        synchronized (store) {
            Profile profile = login.contains("/") ? null : store.profile(login);
            if (profile != null) user = user(profile);
        }
        if (user == null) {
            send(ex, 404, "text/html; charset=utf-8", page("Page Not Found", "", "<h2>Sorry, this page isn't available.</h2>"));
        } else if (query != null && query.contains("__a=1") && server.igJsonForm) {
            send(ex, 200, "application/json; charset=utf-8",
                    GSON.toJson(map("graphql", map("user", user))).getBytes(StandardCharsets.UTF_8));
        } else {
            String data = GSON.toJson(map("entry_data", map("ProfilePage",
                    List.of(map("graphql", map("user", user))))));
            String meta = "<meta property=\"og:image\" content=\"" + user.get("profile_pic_url") + "\">\n"
                    + "<meta property=\"og:title\" content=\"@" + Backend.escape(login) + "\">\n";
            send(ex, 200, "text/html; charset=utf-8", page("@" + Backend.escape(login) + " • Instagram", meta,
                    "<script type=\"text/javascript\">window._sharedData = " + data + ";</script>"));
        }
    }

    private static Map<String, Object> user(Profile profile) {
        List<Object> edges = new ArrayList<>();
        for (Photo photo : profile.photos) {
            edges.add(map("node", map("shortcode", photo.shortcode,
                    "thumbnail_src", BASE + "pic/" + photo.shortcode + ".png",
                    "display_url", BASE + "pic/" + photo.shortcode + ".png",
                    "edge_liked_by", map("count", photo.likes))));
        }
        return map("id", profile.id, "username", profile.login,
                "profile_pic_url", BASE + "pic/" + profile.login + ".png",
                "edge_owner_to_timeline_media", map("count", profile.photos.size(),
                        "page_info", map("has_next_page", false), "edges", edges));
    }

    private static byte[] page(String title, String meta, String body) {
        return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n<title>" + title + "</title>\n" + meta
                + "</head><body>\n" + body + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
