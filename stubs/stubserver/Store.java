// Stand-in for the app's backend and for Instagram's web pages, written for running the app here:
// the in-memory state both serve (users, accounts, jobs, orders, messages, Instagram profiles),
// seeded from data.json. Nothing is stored on disk.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    public static final long DAY_MS = 24L * 3600 * 1000;

    public static class Photo {
        public String shortcode;
        public long likes;
        public Profile profile;
    }

    public static class Profile {
        public String login;
        public String id;
        public List<Photo> photos = new ArrayList<>();
    }

    public static class Account {
        public long id;
        public long igId;
        public String userName;
        public User user;
    }

    public static class Message {
        public long id;
        public String text;
        public long time;
    }

    public static class User {
        public long id;
        public String login, password, email, sex, deviceId;
        public Long referrer;
        public long coins;
        public float balance;
        public long vipUntil;
        public List<Account> accounts = new ArrayList<>();
        public Account current;
        public Set<String> ignored = new HashSet<>();
        public List<Message> messages = new ArrayList<>();
    }

    public static class Job {
        public long id;
        public String uid;
        public User owner;
        public String type;          // like, subscribe, autolike
        public String url;
        public Profile profile;      // the profile the job is about
        public Photo photo;          // like jobs: the post
        public int coins;            // paid to the performer, charged to the owner, per click
        public long hourLimit, dayLimit, allLimit;   // 0: no limit
        public boolean on = true;
        public boolean deleted;
        public int postCount;        // autolike
        public boolean onlyNew;      // autolike
        public Job parent;           // like jobs made by an autolike job
        public List<Job> children = new ArrayList<>();
        public List<Long> clicks = new ArrayList<>();
    }

    public static class Queued {
        public Job job;
        public Account account;
        public long at;
    }

    public static class Order {
        public long id;
        public User user;
        public JsonObject service;
        public List<String> urls;
        public String comment, date, status;
        public float price;
    }

    public static class Report {
        public String login, uid, text;
    }

    public JsonObject settings;
    public JsonArray coinPacks, vipPacks, services;
    public long newUserCoins;
    public int checkDelaySeconds;
    public final Map<String, Profile> profiles = new LinkedHashMap<>();
    public final List<User> users = new ArrayList<>();
    public final Map<String, User> tokens = new HashMap<>();
    public final List<Job> jobs = new ArrayList<>();
    public final List<Queued> queue = new ArrayList<>();
    public final Set<String> done = new HashSet<>();   // accountId + ":" + target(job)
    public final List<Order> orders = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    private long nextId = 1;

    /**
     * Builds the seed state from the text of data.json.
     */
    public Store(String dataJson) {
        JsonObject data = new Gson().fromJson(dataJson, JsonObject.class);
        settings = data.getAsJsonObject("settings");
        coinPacks = data.getAsJsonArray("coinPacks");
        vipPacks = data.getAsJsonArray("vipPacks");
        services = data.getAsJsonArray("services");
        newUserCoins = data.has("newUserCoins") ? data.get("newUserCoins").getAsLong() : 0;
        checkDelaySeconds = data.has("checkDelaySeconds") ? data.get("checkDelaySeconds").getAsInt() : 0;
        for (JsonElement e : data.getAsJsonArray("profiles")) {
            JsonObject p = e.getAsJsonObject();
            Profile profile = new Profile();
            profile.login = p.get("login").getAsString();
            profile.id = p.get("id").getAsString();
            for (JsonElement pe : p.getAsJsonArray("photos")) {
                Photo photo = new Photo();
                photo.shortcode = pe.getAsJsonObject().get("shortcode").getAsString();
                photo.likes = pe.getAsJsonObject().get("likes").getAsLong();
                photo.profile = profile;
                profile.photos.add(photo);
            }
            profiles.put(profile.login.toLowerCase(Locale.ROOT), profile);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = newUser(u.get("login").getAsString(), u.get("password").getAsString());
            user.email = str(u, "email");
            user.sex = str(u, "sex");
            user.coins = u.get("coins").getAsLong();
            user.balance = u.has("balance") ? u.get("balance").getAsFloat() : 0;
            if (u.has("vipDays")) user.vipUntil = System.currentTimeMillis() + u.get("vipDays").getAsLong() * DAY_MS;
            for (JsonElement a : u.getAsJsonArray("accounts")) {
                Profile profile = profile(a.getAsString());
                bind(user, Long.parseLong(profile.id), profile.login);
            }
            for (JsonElement je : u.getAsJsonArray("jobs")) {
                JsonObject j = je.getAsJsonObject();
                addJob(user, j.get("type").getAsString(), j.get("url").getAsString(),
                        lng(j, "hourLimit"), lng(j, "dayLimit"), lng(j, "allLimit"),
                        j.has("postCount") ? j.get("postCount").getAsInt() : 0, false);
            }
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Long lng(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : null;
    }

    public long nextId() {
        return nextId++;
    }

    public User newUser(String login, String password) {
        User user = new User();
        user.id = 1000 + users.size() + 1;
        user.login = login;
        user.password = password;
        users.add(user);
        return user;
    }

    public String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    public User user(String login) {
        for (User u : users) {
            if (u.login.equalsIgnoreCase(login)) return u;
        }
        return null;
    }

    public Profile profile(String login) {
        return login == null ? null : profiles.get(login.toLowerCase(Locale.ROOT));
    }

    public Photo photo(String shortcode) {
        for (Profile p : profiles.values()) {
            for (Photo ph : p.photos) {
                if (ph.shortcode.equals(shortcode)) return ph;
            }
        }
        return null;
    }

    public Job job(String uid) {
        for (Job j : jobs) {
            if (j.uid.equals(uid) && !j.deleted) return j;
        }
        return null;
    }

    public void message(User user, String text) {
        Message m = new Message();
        m.id = nextId();
        m.text = text;
        m.time = System.currentTimeMillis() / 1000;
        user.messages.add(m);
    }

    /**
     * The user's account for this Instagram id, made now if new; it becomes the current one.
     */
    public Account bind(User user, long igId, String userName) {
        Account account = null;
        for (Account a : user.accounts) {
            if (a.igId == igId) account = a;
        }
        if (account == null) {
            account = new Account();
            account.id = 100 + nextId();
            account.igId = igId;
            account.user = user;
            user.accounts.add(account);
        }
        account.userName = userName;
        user.current = account;
        return account;
    }

    public Account account(long id) {
        for (User u : users) {
            for (Account a : u.accounts) {
                if (a.id == id) return a;
            }
        }
        return null;
    }

    public long cost(String type) {
        if (settings.has("costs")) {
            for (JsonElement e : settings.getAsJsonArray("costs")) {
                JsonObject c = e.getAsJsonObject();
                if (type.equals(str(c, "type"))) return c.get("params").getAsLong();
            }
        }
        return 1;
    }

    private static final Pattern POST = Pattern.compile("/p/([A-Za-z0-9_-]+)");

    /**
     * The profile a link or a bare login ("name", "@name", ".../name/") names, or null.
     */
    public Profile profileOfUrl(String url) {
        String s = url.trim().replace("@", "");
        int q = s.indexOf('?');
        if (q >= 0) s = s.substring(0, q);
        String[] parts = s.split("/");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (!parts[i].isEmpty()) return profile(parts[i]);
        }
        return null;
    }

    /**
     * Makes an own job after checking its link; throws Backend.Fail with the user's message when
     * the link names no known post or profile, or the same job exists.
     */
    public Job addJob(User owner, String type, String url, Long hourLimit, Long dayLimit, Long allLimit,
                      int postCount, boolean onlyNew) {
        if (url == null || url.trim().isEmpty()) throw Backend.Fail.invalid("url", "Укажите ссылку");
        Job job = new Job();
        job.owner = owner;
        job.type = type;
        job.coins = (int) cost(type);
        if ("like".equals(type)) {
            Matcher m = POST.matcher(url);
            job.photo = m.find() ? photo(m.group(1)) : null;
            if (job.photo == null) throw Backend.Fail.invalid("url", "Публикация не найдена: " + url);
            job.profile = job.photo.profile;
        } else {
            job.profile = profileOfUrl(url);
            if (job.profile == null) throw Backend.Fail.invalid("url", "Аккаунт Instagram не найден: " + url);
        }
        job.url = job.photo != null ? postUrl(job.photo) : "https://www.instagram.com/" + job.profile.login + "/";
        for (Job j : jobs) {
            if (!j.deleted && j.parent == null && j.owner == owner && j.type.equals(type)
                    && j.profile == job.profile && j.photo == job.photo) {
                throw Backend.Fail.invalid("url", "Такое задание уже добавлено");
            }
        }
        job.hourLimit = hourLimit == null ? 0 : hourLimit;
        job.dayLimit = dayLimit == null ? 0 : dayLimit;
        job.allLimit = allLimit == null ? 0 : allLimit;
        put(job);
        if ("autolike".equals(type)) {
            job.postCount = postCount > 0 ? postCount : job.profile.photos.size();
            job.onlyNew = onlyNew;
            // onlyNew: only posts published from now on, and no new posts appear here
            for (int i = 0; !onlyNew && i < job.postCount && i < job.profile.photos.size(); i++) {
                Job child = new Job();
                child.owner = owner;
                child.type = "like";
                child.photo = job.profile.photos.get(i);
                child.profile = job.profile;
                child.url = postUrl(child.photo);
                child.coins = job.coins;
                child.parent = job;
                job.children.add(child);
                put(child);
            }
        }
        return job;
    }

    private void put(Job job) {
        job.id = nextId();
        job.uid = "j" + job.id;
        jobs.add(job);
    }

    /**
     * What doing the job acts on: the post for likes, the profile for follows. An account does
     * each target once, whichever job offers it.
     */
    public static String target(Job job) {
        return job.photo != null ? "post " + job.photo.shortcode : "profile " + job.profile.id;
    }

    public static String postUrl(Photo photo) {
        return "https://www.instagram.com/p/" + photo.shortcode + "/";
    }

    public static long since(Job job, long from) {
        long n = 0;
        for (long t : job.clicks) {
            if (t >= from) n++;
        }
        return n;
    }

    public static long clicks(Job job) {
        long n = job.clicks.size();
        for (Job c : job.children) n += c.clicks.size();
        return n;
    }

    /**
     * Limits of the job, or of the autolike job it was made by, still allow a click now.
     */
    public static boolean withinLimits(Job job, long now) {
        Job rule = job.parent != null ? job.parent : job;
        long hour = 0, day = 0, all = 0;
        for (Job j : rule.children.isEmpty() ? List.of(rule) : rule.children) {
            hour += since(j, now - 3600_000L);
            day += since(j, now - DAY_MS);
            all += j.clicks.size();
        }
        return (rule.hourLimit <= 0 || hour < rule.hourLimit)
                && (rule.dayLimit <= 0 || day < rule.dayLimit)
                && (rule.allLimit <= 0 || all < rule.allLimit);
    }

    /**
     * Whether others are offered the job now: on, not deleted, within limits, and its owner can pay.
     */
    public static boolean active(Job job, long now) {
        Job rule = job.parent != null ? job.parent : job;
        return rule.on && !rule.deleted && !job.deleted && withinLimits(job, now) && job.owner.coins >= job.coins;
    }

    /**
     * The status text the app shows for an own job ("Включено" is the running one).
     */
    public static String statusText(Job job) {
        if (!job.on) return "Приостановлено";
        if (job.allLimit > 0 && clicks(job) >= job.allLimit) return "Выполнено";
        if (job.owner.coins < job.coins) return "Недостаточно монет";
        return "Включено";
    }
}
