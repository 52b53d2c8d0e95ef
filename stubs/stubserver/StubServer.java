// Stand-in for the app's backend (port 8787) and for Instagram's web pages (port 8788), written
// for running the app here. Start it with `mvn -q compile exec:java@backend`, or from a test with
// StubServer.start() ... stop(). Each start reads data.json afresh (the seed state); the folder
// holding data.json and pandora.html is the system property stubserver.dir, by default
// stubs/stubserver under the working directory (the project root for mvn).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.Store.Job;
import stubserver.Store.User;

public class StubServer {

    public static final int BACKEND_PORT = 8787;
    public static final int INSTAGRAM_PORT = 8788;
    public static final String BACKEND_BASE = "http://127.0.0.1:" + BACKEND_PORT + "/";

    private final Path dataDir;
    private volatile Store store;
    private HttpServer backend, instagram;
    private ExecutorService executor;
    volatile boolean igJsonForm = true;

    private StubServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        StubServer server = start();
        System.out.println("Backend stand-in:   " + BACKEND_BASE + "  (data: " + server.dataDir.resolve("data.json") + ")");
        System.out.println("Instagram stand-in: " + Instagram.BASE);
        System.out.println("Press Ctrl+C to stop.");
        Thread.currentThread().join();
    }

    /** Starts both stand-ins from the seed state of data.json. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(Paths.get(System.getProperty("stubserver.dir", "stubs/stubserver")));
        Path data = server.dataDir.resolve("data.json");
        if (!Files.isRegularFile(data)) {
            throw new IOException(data.toAbsolutePath() + " not found: run from the project root or set -Dstubserver.dir");
        }
        server.store = new Store(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
        server.executor = Executors.newCachedThreadPool();
        try {
            server.backend = HttpServer.create(new InetSocketAddress("127.0.0.1", BACKEND_PORT), 0);
            server.backend.createContext("/", new Backend(server));
            server.backend.setExecutor(server.executor);
            server.instagram = HttpServer.create(new InetSocketAddress("127.0.0.1", INSTAGRAM_PORT), 0);
            server.instagram.createContext("/", new Instagram(server));
            server.instagram.setExecutor(server.executor);
        } catch (IOException e) {
            server.stop();
            throw e;
        }
        server.backend.start();
        server.instagram.start();
        return server;
    }

    public void stop() {
        if (backend != null) backend.stop(0);
        if (instagram != null) instagram.stop(0);
        executor.shutdownNow();
    }

    Store store() {
        return store;
    }

    Path dataDir() {
        return dataDir;
    }

    // ---- for tests

    /** The number of squares the captcha picture for code q shows: the right answer. */
    public static int captchaAnswer(long q) {
        return Backend.captchaAnswer(q);
    }

    private User user(String login) {
        User user = store.user(login);
        if (user == null) throw new IllegalArgumentException("No user " + login);
        return user;
    }

    /** Adds money to a user's balance: the only way it grows (the payment pages never pay). */
    public void addMoney(String login, float sum) {
        synchronized (store) {
            user(login).balance += sum;
        }
    }

    public long coins(String login) {
        synchronized (store) {
            return user(login).coins;
        }
    }

    public float balance(String login) {
        synchronized (store) {
            return user(login).balance;
        }
    }

    public boolean isVip(String login) {
        synchronized (store) {
            return user(login).vipUntil > System.currentTimeMillis();
        }
    }

    /** A new valid token of the user, as a log-in gives. */
    public String tokenFor(String login) {
        synchronized (store) {
            return store.newToken(user(login));
        }
    }

    /** The uids of the user's own jobs (not deleted), in the order they were made. */
    public List<String> jobUids(String login) {
        synchronized (store) {
            List<String> uids = new ArrayList<>();
            for (Job j : store.jobs) {
                if (j.owner == user(login) && j.parent == null && !j.deleted) uids.add(j.uid);
            }
            return uids;
        }
    }

    /** How many times the job (an autolike job: its posts) was done and paid. */
    public long clicks(String jobUid) {
        synchronized (store) {
            for (Job j : store.jobs) {
                if (j.uid.equals(jobUid)) return Store.clicks(j);
            }
            throw new IllegalArgumentException("No job " + jobUid);
        }
    }

    /** The job as "type url hourLimit/dayLimit/allLimit". */
    public String job(String jobUid) {
        synchronized (store) {
            for (Job j : store.jobs) {
                if (j.uid.equals(jobUid)) return j.type + " " + j.url + " " + j.hourLimit + "/" + j.dayLimit + "/" + j.allLimit;
            }
            throw new IllegalArgumentException("No job " + jobUid);
        }
    }

    /** The reports sent, each as "login uid: text". */
    public List<String> reports() {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            for (Store.Report r : store.reports) list.add(r.login + " " + r.uid + ": " + r.text);
            return list;
        }
    }

    public void addMessage(String login, String text) {
        synchronized (store) {
            store.message(user(login), text);
        }
    }

    /** Sets the status the backend reports for an order, as its work goes on. */
    public void setOrderStatus(long orderId, String status) {
        synchronized (store) {
            for (Store.Order o : store.orders) if (o.id == orderId) o.status = status;
        }
    }

    /** The settings the app fetches, live: change them for a run. */
    public JsonObject settings() {
        return store.settings;
    }

    /** Sets the applications list; each entry is {packet, minimal, actual}. */
    public void setApplications(String[]... apps) {
        JsonArray list = new JsonArray();
        for (String[] app : apps) {
            JsonObject o = new JsonObject();
            o.addProperty("packet", app[0]);
            o.addProperty("minimal", app[1]);
            o.addProperty("actual", app[2]);
            list.add(o);
        }
        synchronized (store) {
            store.settings.add("applications", list);
        }
    }

    public void setTaskOn(String... types) {
        synchronized (store) {
            store.settings.add("taskOn", array(types));
        }
    }

    public void setPaymentSystems(String... systems) {
        synchronized (store) {
            store.settings.add("enabledPaymentSystems", array(systems));
        }
    }

    /** The user's current Instagram account as "accountId igId login", or null when none is bound. */
    public String currentAccount(String login) {
        synchronized (store) {
            Store.Account a = user(login).current;
            return a == null ? null : a.id + " " + a.igId + " " + a.userName;
        }
    }

    /** Off: a profile's ?__a=1 address answers its HTML page, as Instagram does today (seed: on). */
    public void setIgJsonForm(boolean on) {
        igJsonForm = on;
    }

    /** Queued jobs answer "wait" at the check until this many seconds have passed (seed: 0). */
    public void setCheckDelaySeconds(int seconds) {
        synchronized (store) {
            store.checkDelaySeconds = seconds;
        }
    }

    private static JsonArray array(String... values) {
        JsonArray array = new JsonArray();
        for (String v : values) array.add(v);
        return array;
    }
}
