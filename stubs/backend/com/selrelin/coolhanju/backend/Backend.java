// Stand-in for the app's backend server (Constant.url), which can't be had here: a small HTTP server
// on 127.0.0.1 answering every path of HServer, UServer and VServer from stubs/backend/catalogue.json
// and from what it was told (users, favourites, history and reports, kept in memory).
// Backend.start() runs it once per JVM and points the app at it through the backend.url property.
package com.selrelin.coolhanju.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Backend {
    private static Backend running;

    public final String url;
    /** Reports received through /inssay/, as "vid:text". */
    public final List<String> reports = new ArrayList<>();
    /** While set, every request fails with 503, as when the server is down. */
    public volatile boolean down;
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final List<JsonObject> videos = new ArrayList<>();
    private final Map<String, List<Integer>> favs = new HashMap<>();
    private final Map<String, LinkedHashMap<Integer, Map<String, String>>> history = new HashMap<>();

    public static synchronized Backend start() throws IOException {
        if (running == null) {
            running = new Backend();
            System.setProperty("backend.url", running.url);
        }
        return running;
    }

    private Backend() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(Paths.get("stubs/backend/catalogue.json")), StandardCharsets.UTF_8);
        data = gson.fromJson(text.replace("{base}", url), JsonObject.class);
        for (JsonElement v : data.getAsJsonArray("videos")) {
            videos.add(v.getAsJsonObject());
        }
        server.createContext("/", this::handle);
        server.setExecutor(null);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Object answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath(), form);
        }
        byte[] out = (answer == null ? "" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> f) {
        String ucode = f.getOrDefault("ucode", "");
        switch (path) {
            case "/type/":
                return map("type", data.get("types"), "year", data.get("years").getAsString());
            case "/typelist/":
                return tyList(page(videos.stream()
                        .filter(v -> v.get("type").getAsString().equals(f.get("type")) && v.get("year").getAsString().equals(f.get("year")))
                        .sorted(newest()).collect(Collectors.toList()), f));
            case "/search/":
                return tyList(page(videos.stream().filter(v -> v.get("name").getAsString().contains(f.get("key")))
                        .sorted(newest()).collect(Collectors.toList()), f));
            case "/news/": {
                List<JsonElement> news = new ArrayList<>();
                data.getAsJsonArray("news").forEach(news::add);
                return map("code", 200, "info", map("news", page(news, f)));
            }
            case "/homeinfo/":
                return map("code", 200, "info", home());
            case "/vidif/": {
                JsonObject v = video(f.get("vid"));
                if (v == null) {
                    return map("code", 404);
                }
                JsonObject ifx = new JsonObject();
                String[][] fields = {{"v_id", "id"}, {"v_name", "name"}, {"v_pic", "pic"}, {"v_spic", "pic"}, {"v_douban", "score"},
                        {"v_actor", "actor"}, {"v_reek", "tags"}, {"v_state", "state"}, {"v_addtime", "date"}, {"v_des", "des"}};
                for (String[] field : fields) {
                    ifx.add(field[0], field[1].equals("pic") ? new JsonPrimitive(pic(v)) : v.get(field[1]));
                }
                return map("code", 200, "info", map("if", ifx, "pd", Arrays.asList(map("link", v.get("links")))));
            }
            case "/ctempuser/": {
                String code = UUID.randomUUID().toString().replace("-", "");
                favs.put(code, new ArrayList<>());
                history.put(code, new LinkedHashMap<>());
                return map("ucode", code);
            }
            case "/infav/": {
                List<Integer> list = favs.get(ucode);
                JsonObject v = video(f.get("vid"));
                if (list == null || v == null) {
                    return map("code", 404);
                }
                if (list.contains(v.get("id").getAsInt())) {
                    return map("code", 201);
                }
                list.add(0, v.get("id").getAsInt());
                return map("code", 200);
            }
            case "/qfavs/": {
                List<Integer> list = favs.getOrDefault(ucode, new ArrayList<>());
                return tyList(page(list.stream().map(id -> video(String.valueOf(id))).collect(Collectors.toList()), f));
            }
            case "/delfav/":
            case "/dhis/": {
                List<String> ids = Arrays.asList(f.getOrDefault(path.equals("/delfav/") ? "dlist" : "delist", "").split(","));
                if (!favs.containsKey(ucode)) {
                    return map("code", 404);
                }
                (path.equals("/delfav/") ? favs.get(ucode) : history.get(ucode).keySet()).removeIf(id -> ids.contains(String.valueOf(id)));
                return map("code", 200);
            }
            case "/inhis/": {
                LinkedHashMap<Integer, Map<String, String>> his = history.get(ucode);
                JsonObject v = video(f.get("vid"));
                if (his == null || v == null) {
                    return map("code", 404);
                }
                his.remove(v.get("id").getAsInt());
                his.put(v.get("id").getAsInt(), f);
                return map("code", 200);
            }
            case "/qhis/": {
                List<JsonObject> list = history.getOrDefault(ucode, new LinkedHashMap<>()).keySet().stream()
                        .map(id -> video(String.valueOf(id))).collect(Collectors.toList());
                java.util.Collections.reverse(list);
                return tyList(page(list, f));
            }
            case "/qohis/": {
                Map<String, String> h = history.getOrDefault(ucode, new LinkedHashMap<>()).get(id(f.get("vid")));
                return h == null ? map("code", 404) : map("code", 200, "info", map("pos", h.get("pos"), "timed", h.get("time")));
            }
            case "/inssay/":
                if (video(f.get("vid")) == null || f.getOrDefault("errtxt", "").isEmpty()) {
                    return map("code", 404);
                }
                reports.add(f.get("vid") + ":" + f.get("errtxt"));
                return map("code", 200);
            case "/ydzl/":
            case "/gduc/": {
                JsonElement link = data.getAsJsonObject("resolve").get(f.get("link"));
                return map("link", link == null ? "" : link.getAsString());
            }
            case "/vizl/": {
                List<Object> links = new ArrayList<>();
                JsonArray urls = data.getAsJsonObject("vizl").getAsJsonArray(f.get("vid"));
                if (urls != null) {
                    urls.forEach(u -> links.add(map("download_url", u.getAsString())));
                }
                return map("link", links);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> home() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("banner", videos.stream().sorted(newest()).limit(5)
                .map(v -> map("id", v.get("id"), "name", v.get("name"), "spic", pic(v), "state", v.get("state"))).collect(Collectors.toList()));
        info.put("newup", tiles(videos.stream().sorted(newest()).collect(Collectors.toList())));
        info.put("top", tiles(videos.stream().sorted(Comparator.comparing((JsonObject v) -> v.get("score").getAsDouble()).reversed())
                .collect(Collectors.toList())));
        String[] sections = {"hhj", "hhy", "hhz", "hother"};
        for (int t = 0; t < sections.length; t++) {
            String type = String.valueOf(t + 1);
            info.put(sections[t], tiles(videos.stream().filter(v -> v.get("type").getAsString().equals(type))
                    .sorted(newest()).collect(Collectors.toList())));
        }
        return info;
    }

    private List<Map<String, Object>> tiles(List<JsonObject> list) {
        return list.stream().limit(6).map(this::tile).collect(Collectors.toList());
    }

    private Map<String, Object> tile(JsonObject v) {
        return map("id", v.get("id"), "name", v.get("name"), "pic", pic(v), "state", v.get("state"));
    }

    private Map<String, Object> tyList(List<JsonObject> list) {
        return map("code", 200, "info", map("ty", list.stream().map(this::tile).collect(Collectors.toList())));
    }

    private <T> List<T> page(List<T> list, Map<String, String> f) {
        int size = Integer.parseInt(f.getOrDefault("size", "10"));
        int from = Integer.parseInt(f.getOrDefault("page", "0")) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private String pic(JsonObject v) {
        return url + "pic/" + v.get("id").getAsString() + ".png";
    }

    private static Comparator<JsonObject> newest() {
        return Comparator.comparing((Function<JsonObject, Long>) v -> v.get("date").getAsLong()).reversed();
    }

    private static Integer id(String vid) {
        try {
            return Integer.valueOf(vid);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private JsonObject video(String vid) {
        Integer id = id(vid);
        return videos.stream().filter(v -> id != null && v.get("id").getAsInt() == id).findFirst().orElse(null);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }
}
