/*
 * Stand-in for the app's server, which can't be had here: a small working replacement on the
 * JDK's own HTTP server. It serves POST /pm/<script> for the scripts that the app's actions name,
 * keeps everything in memory and answers {"d": {...}} in the format that the app's
 * DataSingleton.addData reads. The caller is known by the session (a cookie) that a load-all
 * opened. Start it with: mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=server.StubServer -Dexec.arguments=PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    static final int NOT_MEMBER = 0, CHILD = 1, PARENT = 2;

    /** An answer other than 200, with a short message. */
    static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private int lastId = 0;
    // Every record is kept in the wire format that the app reads.
    private final Map<String, JSONObject> devices = new LinkedHashMap<>(); // by device id; "u" its user
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> families = new LinkedHashMap<>();
    private final List<JSONObject> members = new ArrayList<>();
    private final Map<Integer, JSONObject> transactions = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> reoccurring = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // session -> device id

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/pm/", this::handle);
        http.start();
    }

    /** The base URL that the app's pocketmoney.url setting takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/pm/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Serving on " + new StubServer(Integer.parseInt(args[0])).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            String script = ex.getRequestURI().getPath().substring("/pm/".length());
            JSONObject in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                body = new JSONObject().put("d", answer(script, in, ex)).toString();
            }
        } catch (Refused e) {
            code = e.code;
            body = e.getMessage();
        } catch (JSONException e) {
            code = 400;
            body = "bad request: " + e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String script, JSONObject in, HttpExchange ex) throws Refused, JSONException {
        JSONObject d = new JSONObject();
        switch (script) {
            case "load-all-as-parent.php":
            case "load-all-as-child.php": {
                String uuid = in.getString("duuid");
                JSONObject device = devices.get(uuid);
                if (device == null) {
                    device = item(in.optString("dname", null), 0).put("du", uuid).put("u", 0);
                    devices.put(uuid, device);
                }
                if (script.startsWith("load-all-as-parent") && device.getInt("u") == 0) {
                    JSONObject user = item(null, 0);
                    users.put(user.getInt("i"), user);
                    device.put("u", user.getInt("i"));
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, uuid);
                ex.getResponseHeaders().add("Set-Cookie", "PMSESSION=" + session + "; Path=/");
                int me = device.getInt("u");
                d.put("i", me).put("d", new JSONArray().put(device));
                if (me == 0) {
                    return d;
                }
                JSONArray f = new JSONArray(), fm = new JSONArray(), u = new JSONArray(), t = new JSONArray(), dv = new JSONArray();
                List<Integer> seen = new ArrayList<>();
                seen.add(me);
                for (JSONObject m : members) {
                    if (m.getInt("u") == me && m.getInt("t") != NOT_MEMBER) {
                        f.put(families.get(m.getInt("f")));
                        for (JSONObject other : members) {
                            if (other.getInt("f") == m.getInt("f") && other.getInt("t") != NOT_MEMBER) {
                                fm.put(other);
                                if (!seen.contains(other.getInt("u"))) {
                                    seen.add(other.getInt("u"));
                                }
                            }
                        }
                    }
                }
                for (int id : seen) {
                    u.put(user(id));
                    for (JSONObject tr : transactionsOf(id)) {
                        t.put(tr);
                    }
                    for (JSONObject dev : devices.values()) {
                        if (dev.getInt("u") == id) {
                            dv.put(dev);
                        }
                    }
                }
                return d.put("f", f).put("fm", fm).put("u", u).put("t", t).put("d", dv);
            }
            case "load-device.php":
                return d.put("d", new JSONArray().put(device(in.getString("du"))));
            default:
                break;
        }

        int me = caller(ex);
        switch (script) {
            case "set-name.php":
                users.get(me).put("n", in.getString("un"));
                return d.put("i", me).put("u", new JSONArray().put(user(me)));
            case "add-family.php": {
                JSONObject family = item(in.getString("fn"), me);
                families.put(family.getInt("i"), family);
                return d.put("f", new JSONArray().put(family))
                        .put("fm", new JSONArray().put(member(me, family.getInt("i"), PARENT, me)))
                        .put("u", new JSONArray().put(user(me)));
            }
            case "add-child.php": {
                int family = in.getInt("uf");
                requireParent(me, family);
                JSONObject child = item(in.getString("un"), me);
                users.put(child.getInt("i"), child);
                return d.put("u", new JSONArray().put(user(child.getInt("i"))))
                        .put("fm", new JSONArray().put(member(child.getInt("i"), family, CHILD, me)));
            }
            case "add-parent.php": {
                int family = in.getInt("fi");
                requireParent(me, family);
                JSONObject device = device(in.getString("du"));
                if (device.getInt("u") == 0) {
                    throw new Refused(409, "this phone has no parent yet");
                }
                return d.put("u", new JSONArray().put(user(device.getInt("u"))))
                        .put("d", new JSONArray().put(device))
                        .put("fm", new JSONArray().put(member(device.getInt("u"), family, PARENT, me)));
            }
            case "add-childdevice.php": {
                int child = in.getInt("ui");
                requireParentOf(me, child);
                JSONObject device = device(in.getString("du")).put("u", child);
                return d.put("u", new JSONArray().put(user(child))).put("d", new JSONArray().put(device));
            }
            case "leave-family.php": {
                int family = in.getInt("fi");
                return d.put("fm", new JSONArray().put(member(me, family, NOT_MEMBER, me)))
                        .put("f", new JSONArray().put(new JSONObject().put("i", family)));
            }
            case "add-transaction.php":
            case "update-transaction.php": {
                int user = in.getInt("tu");
                requireParentOf(me, user);
                JSONObject tr;
                if (script.startsWith("add")) {
                    tr = item(null, me);
                } else {
                    tr = transactions.get(in.getInt("tid"));
                    if (tr == null || tr.getInt("tu") != user) {
                        throw new Refused(404, "unknown transaction");
                    }
                }
                tr.put("n", in.getString("tt")).put("tu", user).put("ta", in.getDouble("ta")).put("c", in.getLong("ti"));
                transactions.put(tr.getInt("i"), tr);
                return d.put("t", new JSONArray(transactionsOf(user)));
            }
            case "load-reoccurring.php":
            case "add-reoccurring-transaction.php":
            case "update-reoccurring-transaction.php":
            case "remove-reoccurring-transaction.php": {
                int user = in.getInt("tu");
                requireParentOf(me, user);
                if (!script.startsWith("load")) {
                    JSONObject rt = script.startsWith("add") ? item(null, me) : reoccurring.get(in.getInt("ti"));
                    if (rt == null || rt.optInt("u", user) != user) {
                        throw new Refused(404, "unknown reoccurring transaction");
                    }
                    if (script.startsWith("remove")) {
                        reoccurring.remove(rt.getInt("i"));
                    } else {
                        rt.put("n", in.getString("tt")).put("u", user).put("a", in.getDouble("ta"))
                                .put("dom", in.getInt("tdom")).put("dow", in.getInt("tdow"));
                        reoccurring.put(rt.getInt("i"), rt);
                    }
                }
                JSONArray rts = new JSONArray();
                for (JSONObject rt : reoccurring.values()) {
                    if (rt.getInt("u") == user) {
                        rts.put(rt);
                    }
                }
                return d.put("rt", rts);
            }
            default:
                throw new Refused(404, "no such script: " + script);
        }
    }

    /** A new record with the fields every item has: id, name, creation time in seconds, creator. */
    private JSONObject item(String name, int createdBy) throws JSONException {
        return new JSONObject().put("i", ++lastId).putOpt("n", name)
                .put("c", System.currentTimeMillis() / 1000).put("cu", createdBy);
    }

    private int caller(HttpExchange ex) throws Refused, JSONException {
        for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : cookies.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv[0].equals("PMSESSION") && kv.length == 2 && sessions.containsKey(kv[1])) {
                    int user = devices.get(sessions.get(kv[1])).getInt("u");
                    if (user == 0) {
                        throw new Refused(403, "this phone belongs to no one yet");
                    }
                    return user;
                }
            }
        }
        throw new Refused(401, "no session: load everything first");
    }

    private JSONObject device(String uuid) throws Refused {
        JSONObject device = devices.get(uuid);
        if (device == null) {
            throw new Refused(404, "unknown device");
        }
        return device;
    }

    /** The user with the ids of its devices. */
    private JSONObject user(int id) throws JSONException {
        JSONArray ud = new JSONArray();
        for (JSONObject dev : devices.values()) {
            if (dev.getInt("u") == id) {
                ud.put(dev.getInt("i"));
            }
        }
        return users.get(id).put("ud", ud);
    }

    /** Sets a membership, replacing an earlier one of the same user and family. */
    private JSONObject member(int user, int family, int type, int createdBy) throws JSONException {
        members.removeIf(m -> m.optInt("u") == user && m.optInt("f") == family);
        JSONObject m = new JSONObject().put("u", user).put("f", family).put("t", type)
                .put("c", System.currentTimeMillis() / 1000).put("cu", createdBy);
        members.add(m);
        return m;
    }

    private int membership(int user, int family) {
        for (JSONObject m : members) {
            if (m.optInt("u") == user && m.optInt("f") == family) {
                return m.optInt("t");
            }
        }
        return NOT_MEMBER;
    }

    private void requireParent(int user, int family) throws Refused {
        if (membership(user, family) != PARENT) {
            throw new Refused(403, "not a parent of this family");
        }
    }

    /** The caller must be a parent in a family where the user is a child. */
    private void requireParentOf(int parent, int child) throws Refused {
        for (JSONObject m : members) {
            if (m.optInt("u") == child && m.optInt("t") == CHILD && membership(parent, m.optInt("f")) == PARENT) {
                return;
            }
        }
        throw new Refused(403, "not a parent of this child");
    }

    /** The user's transactions in time order, each with tb, the balance after it. */
    private List<JSONObject> transactionsOf(int user) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject tr : transactions.values()) {
            if (tr.getInt("tu") == user) {
                list.add(tr);
            }
        }
        list.sort((a, b) -> a.optLong("c") != b.optLong("c")
                ? Long.compare(a.optLong("c"), b.optLong("c")) : Integer.compare(a.optInt("i"), b.optInt("i")));
        double balance = 0;
        for (JSONObject tr : list) {
            balance += tr.getDouble("ta");
            tr.put("tb", balance);
        }
        return list;
    }
}
