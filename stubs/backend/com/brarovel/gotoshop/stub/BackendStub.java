/*
 * Stand-in for the app's backend, which can't be had. A small HTTP server (the JDK's HttpServer and
 * Gson) that answers the calls of the app's ServiceApi and FavoriteProductsApi, written from those
 * calls: it filters, pages and counts its own state, checks the bearer tokens it issued, and keeps
 * every write for the life of the process. The state is seeded from seed.json beside this file
 * (system property gotoshop.stub.seed, else stubs/backend/seed.json under the working directory).
 * Image paths answer a solid-colour placeholder PNG; uploaded card photos are served back as sent.
 * Run: java com.brarovel.gotoshop.stub.BackendStub [port] [seed.json]  (binds 127.0.0.1)
 */
package com.brarovel.gotoshop.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {
  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM"),
      ISO = DateTimeFormatter.ISO_LOCAL_DATE, FILTER = DateTimeFormatter.ofPattern("dd-MM-yyyy"),
      TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
  private static final double NEAR_KM = 5;

  private final HttpServer server;
  private final LocalDate today = LocalDate.now();
  private final SecureRandom random = new SecureRandom();
  private final JsonObject settings;
  private final List<JsonObject> cities, categories, shops, discounts, fcats, products, catalogs, users, comments;
  private final Map<String, Integer> tokens = new HashMap<>(), pushTokens = new HashMap<>();
  private final Set<String> hashes = new HashSet<>();
  private final Map<String, byte[]> uploads = new HashMap<>();
  private final Map<Integer, byte[]> pngs = new HashMap<>();
  private int nextId = 1000;

  public static BackendStub start(int port) throws IOException {
    String seed = System.getProperty("gotoshop.stub.seed", "stubs/backend/seed.json");
    return new BackendStub(port, Path.of(seed));
  }

  public static void main(String[] args) throws IOException {
    if (args.length > 1) System.setProperty("gotoshop.stub.seed", args[1]);
    BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("Backend stand-in listening on " + stub.url());
  }

  public BackendStub(int port, Path seedFile) throws IOException {
    JsonObject seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
    settings = seed.getAsJsonObject("settings");
    cities = list(seed, "cities");
    categories = list(seed, "categories");
    shops = list(seed, "shops");
    discounts = list(seed, "discounts");
    fcats = list(seed, "filtercategories");
    products = list(seed, "products");
    catalogs = list(seed, "catalogs");
    users = list(seed, "users");
    comments = list(seed, "comments");
    comments.forEach(this::stamp);
    users.forEach(u -> each(u, "notifs").forEach(this::stamp));
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public int port() { return server.getAddress().getPort(); }

  public String url() { return "http://127.0.0.1:" + port() + "/"; }

  public void stop() { server.stop(0); }

  // ---------------------------------------------------------------- HTTP plumbing

  static final class Err extends RuntimeException {
    final int status; final String code; final Object description;
    Err(int status, String code, Object description) {
      super(code); this.status = status; this.code = code; this.description = description;
    }
  }

  static Err err(int status, String code, Object description) { return new Err(status, code, description); }

  static final class Req {
    final String method, path, base;
    final Map<String, String> p = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<String> auth;
    String[] g;

    Req(HttpExchange ex) throws IOException {
      method = ex.getRequestMethod();
      path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
      base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
      auth = Objects.requireNonNullElse(ex.getRequestHeaders().get("Authorization"), List.of());
      form(ex.getRequestURI().getRawQuery());
      byte[] body = ex.getRequestBody().readAllBytes();
      String type = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
      Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
      if (type.startsWith("multipart/") && b.find()) multipart(body, b.group(1));
      else if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8));
    }

    private void form(String s) {
      if (s == null || s.isEmpty()) return;
      for (String kv : s.split("&")) {
        int i = kv.indexOf('=');
        String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
        p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
      }
    }

    private void multipart(byte[] body, String boundary) {
      byte[] delim = ("--" + boundary).getBytes(ISO_8859_1);
      for (int at = find(body, delim, 0); at >= 0; ) {
        int start = at + delim.length + 2, next = find(body, delim, Math.min(start, body.length));
        if (next < 0 || body[at + delim.length] == '-') break;
        int headEnd = find(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
        String head = new String(body, start, headEnd - start, ISO_8859_1);
        byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
        String name = attr(head, "name"), file = attr(head, "filename");
        if (file != null) files.put(name, content);
        else p.put(name, new String(content, UTF_8));
        at = next;
      }
    }

    private static String attr(String head, String name) {
      Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
      return m.find() ? m.group(1) : null;
    }

    private static int find(byte[] a, byte[] b, int from) {
      outer:
      for (int i = from; i <= a.length - b.length; i++) {
        for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
        return i;
      }
      return -1;
    }

    boolean is(String m, String regex) {
      Matcher x = Pattern.compile(regex).matcher(path);
      if (!method.equals(m) || !x.matches()) return false;
      g = new String[x.groupCount() + 1];
      for (int i = 0; i < g.length; i++) g[i] = x.group(i);
      return true;
    }

    String s(String k) { String v = p.get(k); return v == null || v.isBlank() ? null : v.trim(); }

    Integer i(String k) { String v = s(k); return v == null ? null : Integer.valueOf(v); }

    int i(String k, int def) { Integer v = i(k); return v == null ? def : v; }

    int req(String k) {
      Integer v = i(k);
      if (v == null) throw err(400, "invalid_request", k + " is required");
      return v;
    }

    Double d(String k) { String v = s(k); return v == null ? null : Double.valueOf(v); }

    int id(int group) { return Integer.parseInt(g[group]); }
  }

  private synchronized void handle(HttpExchange ex) throws IOException {
    try {
      Req r = new Req(ex);
      if (r.method.equals("GET") && r.path.startsWith("img/")) {
        byte[] up = uploads.get(r.path);
        send(ex, 200, up != null ? "image/jpeg" : "image/png", up != null ? up : png(r.path));
        return;
      }
      int status = 200;
      JsonElement out;
      try {
        out = route(r);
      } catch (Err e) {
        status = e.status;
        out = obj("message", e.code, "description", e.description);
      } catch (NumberFormatException | DateTimeException e) {
        status = 400;
        out = obj("message", "invalid_request", "description", "Bad value: " + e.getMessage());
      }
      send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
    } catch (Exception e) {
      e.printStackTrace();
      send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
    } finally {
      ex.close();
    }
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    if (body.length > 0) ex.getResponseBody().write(body);
  }

  private byte[] png(String path) throws IOException {
    int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
    byte[] png = pngs.get(rgb);
    if (png == null) {
      BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
      int[] px = new int[64 * 64];
      Arrays.fill(px, rgb);
      im.setRGB(0, 0, 64, 64, px, 0, 64);
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      ImageIO.write(im, "png", o);
      pngs.put(rgb, png = o.toByteArray());
    }
    return png;
  }

  // ---------------------------------------------------------------- endpoints

  private JsonElement route(Req r) {
    String b = r.base;
    // cities and app settings
    if (r.is("GET", "api/cities")) {
      String q = low(r.s("search"));
      return page("cities", cities.stream().filter(c -> q == null
              || (st(c, "name") + " " + st(c, "name2") + " " + st(c, "name3")).toLowerCase().contains(q))
          .sorted(Comparator.comparing(c -> st(c, "name"))).toList(), r, 100);
    }
    if (r.is("GET", "api/cities/(\\d+)")) return obj("city", need(cities, r.id(1), "City"));
    if (r.is("GET", "api/settings")) return obj("settings", settings);

    // shop categories, shops, addresses, favourite shops
    if (r.is("GET", "api/categories")) {
      Integer city = r.i("city_id");
      Set<Integer> only = shopSet(r.s("shops"), null, city);
      List<JsonElement> l = new ArrayList<>();
      for (JsonObject c : categories) {
        Set<Integer> ids = shops.stream().filter(s -> in(s, "categories_id") == id(c) && shopIn(s, city)
            && (only == null || only.contains(id(s)))).map(BackendStub::id).collect(Collectors.toSet());
        if (ids.isEmpty()) continue;
        long n = products.stream().filter(p -> live(p, city, null) && !Collections.disjoint(shopsOf(p), ids)).count();
        l.add(obj("id", id(c), "name", st(c, "name"), "discounts", n));
      }
      return page("categories", l, r, 30);
    }
    if (r.is("GET", "api/shops")) {
      Integer city = r.i("city_id"), cat = r.i("category_id");
      String q = low(r.s("search"));
      Double lat = r.d("lat"), lng = r.d("lng");
      List<JsonObject> l = new ArrayList<>();
      for (JsonObject s : shops) {
        if (!shopIn(s, city) || cat != null && in(s, "categories_id") != cat
            || q != null && !st(s, "name").toLowerCase().contains(q)) continue;
        JsonObject o = shop(s, city, b);
        if (lat != null && lng != null) {
          double km = each(s, "addresses").stream().filter(a -> city == null || in(a, "city") == city)
              .mapToDouble(a -> km(lat, lng, dbl(a, "lat"), dbl(a, "lng"))).min().orElse(1e9);
          if (km > NEAR_KM) continue;
          o.addProperty("distance", String.format(Locale.US, "%.1f", km));
          o.addProperty("near", true);
          o.addProperty("km", km);
        }
        l.add(o);
      }
      l.sort(lat != null ? Comparator.comparingDouble(o -> dbl(o, "km")) : Comparator.comparing(o -> st(o, "name")));
      l.forEach(o -> o.remove("km"));
      return page("shops", l, r, 25);
    }
    if (r.is("GET", "api/shops/cards")) {
      Set<Integer> types = ints(r.s("types"));
      return page("shops", shops.stream().filter(s -> types == null || types.contains(in(s, "type")))
          .sorted(Comparator.comparing(s -> st(s, "name"))).map(s -> shop(s, null, b))
          .toList(), r, 9999);
    }
    if (r.is("GET", "api/shops/(\\d+)")) return obj("shop", shop(need(shops, r.id(1), "Shop"), null, b), "totalCount", 1, "success", 1);
    if (r.is("GET", "api/addresses")) {
      Integer city = r.i("city_id"), did = r.i("discounts_id");
      Set<Integer> only = shopSet(r.s("shops"), uid(r), city);
      JsonObject d = did == null || did < 0 ? null : need(discounts, did, "Discount");
      JsonArray a = new JsonArray();
      for (JsonObject s : shops) {
        if (only != null && !only.contains(id(s)) || d != null && !list(d.getAsJsonArray("shops")).contains(id(s))) continue;
        for (JsonObject ad : each(s, "addresses")) {
          if (city != null && in(ad, "city") != city) continue;
          if (d != null && d.has("addresses") && !d.getAsJsonArray("addresses").contains(ad.get("id"))) continue;
          String img = b + "img/shops/" + id(s) + ".png", info = d != null ? st(d, "name") : discounts.stream()
              .filter(x -> list(x.getAsJsonArray("shops")).contains(id(s)) && !end(x).isBefore(today))
              .map(x -> st(x, "name")).collect(Collectors.joining(", "));
          a.add(obj("id", st(ad, "id"), "shops_id", id(s), "shopname", st(s, "name"), "address", st(ad, "address"),
              "lat", st(ad, "lat"), "lng", st(ad, "lng"), "info", info, "timestart", "08:00", "timeend", "22:00",
              "phone", Objects.requireNonNullElse(st(s, "phone"), ""), "imagemap", img, "image100", img));
        }
      }
      return a;
    }
    if (r.is("GET", "api/favoriteshops")) {
      JsonObject u = user(r);
      Integer city = r.i("city_id");
      return page("shops", each(u, "favshops").stream().filter(f -> city == null || in(f, "city_id") == city)
          .map(f -> shop(need(shops, in(f, "shop_id"), "Shop"), city, b)).toList(), r, 100);
    }
    if (r.is("POST", "api/favoriteshops")) {
      JsonObject u = user(r);
      int city = r.req("city_id"), shop = r.req("shop_id");
      need(shops, shop, "Shop");
      if (first(each(u, "favshops"), f -> in(f, "city_id") == city && in(f, "shop_id") == shop) == null)
        arr(u, "favshops").add(obj("city_id", city, "shop_id", shop));
      return ok();
    }
    if (r.is("DELETE", "api/favoriteshops")) {
      JsonObject u = user(r);
      int city = r.req("city_id"), shop = r.req("shop_id");
      JsonObject f = first(each(u, "favshops"), x -> in(x, "city_id") == city && in(x, "shop_id") == shop);
      if (f == null) throw err(400, "error_removing_favorite_shop", "The shop is not among your favourite shops");
      arr(u, "favshops").remove(f);
      return ok();
    }

    // discounts, products, catalogs, filter categories
    if (r.is("GET", "api/discounts")) {
      Integer city = r.i("city_id");
      Set<Integer> only = shopSet(r.s("shops"), uid(r), city), cats = ints(r.s("categories"));
      return page("discounts", discounts.stream().filter(d -> products.stream().anyMatch(p -> in(p, "discount") == id(d)
              && live(p, city, null) && (only == null || !Collections.disjoint(shopsOf(p), only)) && inCats(p, cats)))
          .sorted(Comparator.comparing(this::start)).map(this::discount).toList(), r, 10);
    }
    if (r.is("GET", "api/products")) {
      Integer uid = uid(r), city = r.i("city_id"), did = r.i("discounts_id");
      Set<Integer> only = shopSet(r.s("shops"), uid, city), cats = ints(r.s("categories"));
      LocalDate day = day(r.s("date"));
      return page("products", products.stream().filter(p -> live(p, city, day) && inCats(p, cats)
              && (only == null || !Collections.disjoint(shopsOf(p), only)) && (did == null || in(p, "discount") == did))
          .map(p -> product(p, uid, b)).toList(), r, 20);
    }
    if (r.is("GET", "api/products/(\\d+)")) return obj("product", product(need(products, r.id(1), "Discount"), uid(r), b));
    if (r.is("POST", "api/products/(\\d+)/(like|dislike)")) {
      JsonObject u = user(r), p = need(products, r.id(1), "Discount");
      vote(p, id(u), r.g[2]);
      return votes(p, id(u));
    }
    if (r.is("GET", "api/catalogs")) {
      Integer city = r.i("city_id"), shop = r.i("shop_id");
      List<JsonObject> l = catalogs.stream().filter(c -> {
        JsonObject d = byId(discounts, in(c, "discount"));
        return !end(d).isBefore(today) && list(d.getAsJsonArray("shops")).stream()
            .anyMatch(s -> (shop == null || s.equals(shop)) && shopIn(byId(shops, s), city));
      }).map(c -> catalog(c, b)).toList();
      JsonObject o = page("catalogs", l, r, 6);
      o.addProperty("totalCount", String.valueOf(l.size()));
      return o;
    }
    if (r.is("GET", "api/filtercategories")) {
      Integer city = r.i("city_id"), shop = r.i("shop_id"), scat = r.i("category_id"), did = r.i("discounts_id"),
          parent = r.i("parent");
      String q = low(r.s("search"));
      LocalDate day = day(r.s("date"));
      List<JsonObject> ps = products.stream().filter(p -> live(p, city, day) && (shop == null || shopsOf(p).contains(shop))
          && (scat == null || shopsOf(p).stream().anyMatch(s -> in(byId(shops, s), "categories_id") == scat))
          && (did == null || in(p, "discount") == did)).toList();
      List<JsonElement> l = new ArrayList<>();
      for (JsonObject c : fcats) {
        if (parent != null && in(c, "parent") != parent || q != null && !st(c, "name").toLowerCase().contains(q)
            || !used(c, ps)) continue;
        long kids = fcats.stream().filter(k -> in(k, "parent") == id(c) && used(k, ps)).count();
        l.add(obj("id", id(c), "name", st(c, "name"), "parent", in(c, "parent"), "children", kids));
      }
      return page("categories", l, r, 100);
    }

    // favourite products of a user (also FavoriteProductsApi)
    if (r.is("GET", "api(?:v2)?/users/(\\d+)/notes")) {
      JsonObject u = self(r);
      Integer city = r.i("city_id");
      Set<Integer> only = shopSet(r.s("shops") != null ? r.s("shops") : r.s("shop_id"), id(u), city);
      JsonArray fav = arr(u, "favorites");
      if (in(sub(u, "settings"), "delete_old_notes") == 1)
        each(u, "favorites").stream().filter(f -> end(discountOf(in(f, "product_id"))).isBefore(today)).forEach(fav::remove);
      List<JsonElement> l = new ArrayList<>();
      for (int i = fav.size() - 1; i >= 0; i--) {
        JsonObject f = fav.get(i).getAsJsonObject(), p = byId(products, in(f, "product_id"));
        if (p != null && (city == null || in(f, "city_id") == city) && (only == null || !Collections.disjoint(shopsOf(p), only)))
          l.add(product(p, id(u), b));
      }
      return page("products", l, r, 20);
    }
    if (r.is("POST", "api/users/(\\d+)/notes")) {
      JsonObject u = self(r);
      int pid = r.req("product_id");
      need(products, pid, "Discount");
      if (first(each(u, "favorites"), f -> in(f, "product_id") == pid) == null)
        arr(u, "favorites").add(obj("product_id", pid, "city_id", r.i("city_id")));
      return ok();
    }
    if (r.is("DELETE", "api/users/(\\d+)/notes")) {
      JsonObject u = self(r);
      Integer pid = r.i("product_id"), city = r.i("city_id");
      Set<Integer> only = shopSet(r.s("shops"), id(u), city);
      each(u, "favorites").stream().filter(f -> pid != null ? in(f, "product_id") == pid
          : (city == null || in(f, "city_id") == city) && (only == null
          || !Collections.disjoint(only, list(discountOf(in(f, "product_id")).getAsJsonArray("shops")))))
          .forEach(arr(u, "favorites")::remove);
      return ok();
    }

    // comments
    if (r.is("GET", "api/products/(\\d+)/comments")) {
      int pid = id(need(products, r.id(1), "Discount"));
      Integer uid = uid(r);
      return page("comments", comments.stream().filter(c -> in(c, "product") == pid).map(c -> comment(c, uid))
          .toList(), r, 20);
    }
    if (r.is("POST", "api/products/(\\d+)/comments")) {
      JsonObject p = need(products, r.id(1), "Discount");
      Integer uid = uid(r), parent = r.i("parent");
      String text = r.s("comment"), name = r.s("name");
      if (uid == null && in(settings, "comments_guest") != 1)
        throw err(403, "error_adding_comment", "Only signed-in users can comment. Please <b>sign in</b>.");
      if (text == null) throw err(400, "error_adding_comment", "The comment is empty.");
      if (uid == null && name == null) throw err(400, "error_adding_comment", "Enter your name to comment as a guest.");
      JsonObject to = parent == null ? null : need(comments, parent, "Comment");
      JsonObject c = obj("id", ++nextId, "product", id(p), "city", r.i("city_id"), "comment", text, "parent", parent,
          "at", LocalDateTime.now().format(TIME));
      if (uid != null) c.addProperty("user", uid);
      else c.addProperty("guest", name);
      comments.add(c);
      JsonObject answered = to == null || !to.has("user") || Objects.equals(in(to, "user"), uid) ? null : byId(users, in(to, "user"));
      if (answered != null && in(sub(answered, "settings"), "app_notify_new_answers") == 1)
        arr(answered, "notifs").add(obj("id", ++nextId, "type", 4, "product", id(p), "comment", id(c),
            "text", author(c) + " answered your comment", "at", st(c, "at"), "viewed", false));
      return obj("success", 1, "newcomment", comment(c, uid));
    }
    if (r.is("PUT", "api/comments/(\\d+)")) {
      JsonObject c = own(user(r), r.id(1));
      if (r.s("comment") == null) throw err(400, "invalid_request", "The comment is empty.");
      c.addProperty("comment", r.s("comment"));
      return ok();
    }
    if (r.is("DELETE", "api/comments/(\\d+)")) {
      JsonObject c = own(user(r), r.id(1));
      List<JsonObject> gone = new ArrayList<>(List.of(c));
      for (int i = 0; i < gone.size(); i++) {
        int parent = id(gone.get(i));
        comments.stream().filter(x -> in(x, "parent") == parent).forEach(gone::add);
      }
      comments.removeAll(gone);
      return ok();
    }
    if (r.is("POST", "api/comments/(\\d+)/report")) {
      JsonObject u = user(r), c = need(comments, r.id(1), "Comment");
      sub(c, "reports").addProperty(String.valueOf(id(u)), true);
      return ok();
    }
    if (r.is("POST", "api/comments/(\\d+)/(like|dislike)")) {
      JsonObject u = user(r), c = need(comments, r.id(1), "Comment");
      if (in(c, "user") == id(u)) throw err(400, "invalid_request", "You cannot vote for your own comment.");
      vote(c, id(u), r.g[2]);
      return votes(c, id(u));
    }

    // sign-in and users
    if (r.is("GET", "api/oauth/hash")) {
      String h = hex(8);
      hashes.add(h);
      return obj("hash", h);
    }
    if (r.is("POST", "api/oauth/token")) {
      if (!"password".equals(r.s("grant_type"))) throw err(400, "invalid_request", "Unsupported grant_type");
      JsonObject u = byEmail(r.s("username"));
      if (u == null) throw err(404, "user_not_found", "No user with this e-mail");
      String h = first(hashes, x -> md5(st(u, "password") + x).equals(r.s("password")));
      if (h == null) throw err(400, "invalid_request", obj("password", List.of("Wrong e-mail or password")));
      hashes.remove(h);
      return session(u, r);
    }
    if (r.is("POST", "api/oauth/social")) {
      JsonObject u = first(users, x -> r.s("social_id") != null && r.s("social_id").equals(st(x, "social_id"))
          && Objects.equals(r.s("social"), st(x, "social")));
      if (u == null) throw err(404, "user_not_found", "Register with this account first");
      return session(u, r);
    }
    if (r.is("POST", "api/users/social")) {
      if (r.s("social") == null || r.s("social_id") == null) throw err(400, "invalid_request", "social and social_id are required");
      JsonObject u = byEmail(r.s("username"));
      if (u == null) u = newUser(r.s("username"), null, r.s("name"), r.s("lang"));
      u.addProperty("social", r.s("social"));
      u.addProperty("social_id", r.s("social_id"));
      if (r.s("photourl") != null) u.addProperty("photourl", r.s("photourl"));
      return session(u, r);
    }
    if (r.is("POST", "api/users")) {
      String email = r.s("username"), pw = r.s("password");
      JsonObject bad = new JsonObject();
      if (email == null || !email.contains("@")) bad.addProperty("username", "Enter a valid e-mail");
      else if (byEmail(email) != null) bad.addProperty("username", "This e-mail is already registered");
      if (pw == null || !pw.matches("[0-9a-f]{32}")) bad.addProperty("password", "Enter a password");
      if (r.s("name") == null) bad.addProperty("name", "Enter your name");
      if (bad.size() > 0) throw err(400, "invalid_request", bad);
      return session(newUser(email, pw, r.s("name"), r.s("lang")), r);
    }
    if (r.is("POST", "api/users/logout")) {
      r.auth.forEach(h -> tokens.remove(h.replaceFirst("^Bearer ", "")));
      if (r.s("push_token") != null) pushTokens.remove(r.s("push_token"));
      return ok();
    }
    if (r.is("GET", "api/users/info")) {
      JsonObject u = user(r);
      Integer city = r.i("city_id");
      long n = each(u, "favorites").stream().filter(f -> city == null || in(f, "city_id") == city).count();
      return obj("usercityinfo", obj("id", id(u), "countnotes", n));
    }
    if (r.is("POST", "api/users/password/reset")) {
      JsonObject u = byEmail(r.s("username"));
      if (u == null) throw err(404, "not_found", "No user with this e-mail");
      return obj("success", 1, "message", "A link to set a new password was sent to " + st(u, "username"));
    }
    if (r.is("GET", "api/users/(\\d+)")) {
      JsonObject u = self(r);
      return obj("id", id(u), "user", userJson(u));
    }
    if (r.is("PUT", "api/users/(\\d+)")) {
      JsonObject u = self(r), other = byEmail(r.s("username"));
      String pw = r.s("password");
      JsonObject bad = new JsonObject();
      if (r.p.containsKey("name") && r.s("name") == null) bad.addProperty("name", "Enter your name");
      if (r.p.containsKey("username") && r.s("username") == null) bad.addProperty("username", "Enter a valid e-mail");
      if (bad.size() > 0) throw err(400, "invalid_request", bad);
      if (r.s("username") != null && (!r.s("username").contains("@") || other != null && other != u))
        throw err(400, "invalid_request", obj("username", List.of("This e-mail can't be used")));
      if (pw != null && !st(u, "password").equals(r.s("old_password")))
        throw err(400, "incorrect_old_password", obj("old_password", List.of("The current password is wrong")));
      if (pw != null) u.addProperty("password", pw);
      if (r.s("name") != null) u.addProperty("name", r.s("name"));
      if (r.s("username") != null) u.addProperty("username", r.s("username"));
      return obj("success", 1, "message", "Your profile is saved");
    }
    if (r.is("GET", "api/users/(\\d+)/settings")) return obj("settings", sub(self(r), "settings"));
    if (r.is("PUT", "api/users/(\\d+)/settings")) {
      JsonObject s = sub(self(r), "settings");
      String lang = r.s("lang");
      if (lang != null && !lang.matches("(?i)ru|uk")) throw err(400, "invalid_request", "Unsupported language " + lang);
      if (lang != null) s.addProperty("lang", lang.toLowerCase());
      for (String k : List.of("delete_old_notes", "app_notify_new_answers")) if (r.i(k) != null) s.addProperty(k, r.i(k));
      for (String k : List.of("app_dont_notify_from", "app_dont_notify_to")) {
        if (r.s(k) == null) continue;
        if (!r.s(k).matches("([01]?\\d|2[0-3]):[0-5]\\d")) throw err(400, "invalid_request", "Bad time " + r.s(k));
        s.addProperty(k, r.s(k));
      }
      return ok();
    }

    // bonus cards
    if (r.is("GET", "api/users/cards")) return page("discountCards", each(user(r), "cards"), r, 20);
    if (r.is("POST", "api/users/cards")) {
      JsonObject u = user(r), c = obj("id", ++nextId);
      if (r.s("number") == null) throw err(400, "invalid_request", obj("number", List.of("The card number is empty")));
      card(c, r);
      arr(u, "cards").add(c);
      return obj("success", 1, "card", c);
    }
    if (r.is("POST", "api/users/cards/(\\d+)")) {
      JsonObject c = need(each(user(r), "cards"), r.id(1), "Card");
      card(c, r);
      return obj("success", 1, "card", c);
    }
    if (r.is("DELETE", "api/users/cards/(\\d+)")) {
      JsonObject u = user(r);
      arr(u, "cards").remove(need(each(u, "cards"), r.id(1), "Card"));
      return ok();
    }

    // push tokens, subscriptions, notifications
    if (r.is("POST", "api/pushtokens")) {
      if (r.s("token") == null) throw err(400, "invalid_request", "token is required");
      pushTokens.put(r.s("token"), Objects.requireNonNullElse(uid(r), 0));
      return ok();
    }
    if (r.is("DELETE", "api/pushtokens")) {
      pushTokens.remove(r.s("token"));
      return ok();
    }
    if (r.is("GET", "api/subscribersapp")) return obj("success", 1, "subscribersapp", arr(user(r), "subs"));
    if (r.is("POST", "api/subscribersapp")) {
      JsonObject u = user(r), s = obj("id", ++nextId, "users_id", id(u), "status", 1, "type", 1, "date_subscribe", today.format(ISO));
      subscription(u, s, r);
      arr(u, "subs").add(s);
      return obj("success", 1, "subscribersapp", s);
    }
    if (r.is("PUT", "api/subscribersapp/(\\d+)")) {
      JsonObject u = user(r), s = need(each(u, "subs"), r.id(1), "Subscription");
      subscription(u, s, r);
      return obj("success", 1, "subscribersapp", s);
    }
    if (r.is("DELETE", "api/subscribersapp/(\\d+)")) {
      JsonObject u = user(r);
      arr(u, "subs").remove(need(each(u, "subs"), r.id(1), "Subscription"));
      return ok();
    }
    if (r.is("GET", "api/users/(\\d+)/notifications")) {
      List<JsonObject> all = each(self(r), "notifs");
      all.sort(Comparator.comparing((JsonObject n) -> st(n, "at")).thenComparing(BackendStub::id).reversed());
      JsonObject o = page("notifications", all.stream().map(n -> notification(n, b)).toList(), r, 20);
      all.stream().skip(r.i("offset", 0)).limit(r.i("limit", 20)).forEach(n -> n.addProperty("viewed", true));
      return o;
    }
    if (r.is("GET", "api/notifications/check"))
      return obj("notifications", obj("countnew", each(user(r), "notifs").stream().filter(n -> !bool(n, "viewed")).count()));
    throw err(404, "not_found", "No endpoint " + r.method + " /" + r.path);
  }

  // ---------------------------------------------------------------- users and sessions

  private Integer uid(Req r) {
    for (String h : r.auth) {
      Integer u = tokens.get(h.replaceFirst("^Bearer ", "").trim());
      if (u != null) return u;
    }
    return null;
  }

  private JsonObject user(Req r) {
    Integer u = uid(r);
    if (u == null) throw err(401, "unauthorized", "Please sign in again");
    return byId(users, u);
  }

  /** The signed-in user, who must be the one the path names (group 1). */
  private JsonObject self(Req r) {
    JsonObject u = user(r);
    if (id(u) != r.id(1)) throw err(403, "unauthorized", "This is another user's data");
    return u;
  }

  private JsonObject byEmail(String email) {
    return email == null ? null : first(users, u -> email.equalsIgnoreCase(st(u, "username")));
  }

  private JsonObject newUser(String email, String password, String name, String lang) {
    JsonObject u = obj("id", ++nextId, "name", name, "username", email, "password", password, "photourl", "",
        "settings", obj("lang", lang == null ? "ru" : lang.toLowerCase(), "delete_old_notes", 0,
            "app_dont_notify_from", "22:00", "app_dont_notify_to", "9:00", "app_notify_new_answers", 1));
    users.add(u);
    return u;
  }

  /** Issues a token; guest comments the device made (comment_ids) become the user's. */
  private JsonObject session(JsonObject u, Req r) {
    String token = hex(16);
    tokens.put(token, id(u));
    Set<Integer> mine = ints(r.s("comment_ids"));
    if (mine != null) comments.stream().filter(c -> c.has("guest") && mine.contains(id(c))).forEach(c -> {
      c.remove("guest");
      c.addProperty("user", id(u));
    });
    return obj("id", id(u), "access_token", token, "token_type", "Bearer", "user", userJson(u));
  }

  private static JsonObject userJson(JsonObject u) {
    return obj("id", id(u), "name", st(u, "name"), "username", st(u, "username"), "photourl", st(u, "photourl"));
  }

  // ---------------------------------------------------------------- entities as the app reads them

  private LocalDate start(JsonObject d) { return today.plusDays(in(d, "start")); }

  private LocalDate end(JsonObject d) { return today.plusDays(in(d, "end")); }

  private JsonObject discountOf(int productId) { return byId(discounts, in(byId(products, productId), "discount")); }

  private List<Integer> shopsOf(JsonObject p) { return list(byId(discounts, in(p, "discount")).getAsJsonArray("shops")); }

  private static boolean shopIn(JsonObject s, Integer city) {
    return each(s, "addresses").stream().anyMatch(a -> city == null || in(a, "city") == city);
  }

  /** In the city, and running on the day (or not yet over when no day is given). */
  private boolean live(JsonObject p, Integer city, LocalDate day) {
    JsonObject d = byId(discounts, in(p, "discount"));
    boolean when = day == null ? !end(d).isBefore(today) : !day.isBefore(start(d)) && !day.isAfter(end(d));
    return when && shopsOf(p).stream().anyMatch(s -> shopIn(byId(shops, s), city));
  }

  private static LocalDate day(String s) { return s == null ? null : LocalDate.parse(s, FILTER); }

  private boolean under(int cat, int root) {
    for (JsonObject c = byId(fcats, cat); c != null; c = byId(fcats, in(c, "parent"))) if (id(c) == root) return true;
    return false;
  }

  private boolean inCats(JsonObject p, Set<Integer> cats) {
    return cats == null || list(p.getAsJsonArray("categories")).stream().anyMatch(c -> cats.stream().anyMatch(s -> under(c, s)));
  }

  private boolean used(JsonObject cat, List<JsonObject> ps) { return ps.stream().anyMatch(p -> inCats(p, Set.of(id(cat)))); }

  /** "all" or nothing: no limit; "favorite": the user's favourite shops in the city, if any; else ids. */
  private Set<Integer> shopSet(String s, Integer uid, Integer city) {
    if (s == null || s.equals("all")) return null;
    if (!s.equals("favorite")) return ints(s);
    if (uid == null) return null;
    Set<Integer> f = each(byId(users, uid), "favshops").stream().filter(x -> city == null || in(x, "city_id") == city)
        .map(x -> in(x, "shop_id")).collect(Collectors.toSet());
    return f.isEmpty() ? null : f;
  }

  private String daysTitle(JsonObject d) {
    long toStart = ChronoUnit.DAYS.between(today, start(d)), left = ChronoUnit.DAYS.between(today, end(d));
    if (toStart > 0) return "starts in " + toStart + (toStart == 1 ? " day" : " days");
    if (left < 0) return "ended";
    return left == 0 ? "last day" : left + (left == 1 ? " day left" : " days left");
  }

  /** 2 (green) not started, 1 (red) ending or over, 0 (orange) running. */
  private int color(JsonObject d) {
    return start(d).isAfter(today) ? 2 : ChronoUnit.DAYS.between(today, end(d)) <= 1 ? 1 : 0;
  }

  private JsonObject discount(JsonObject d) {
    return obj("id", id(d), "name", st(d, "name"), "startdate", start(d).format(ISO), "enddate", end(d).format(ISO),
        "date", start(d).format(DAY) + " - " + end(d).format(DAY), "color", color(d), "daystitle", daysTitle(d));
  }

  private JsonObject shop(JsonObject s, Integer city, String b) {
    int id = id(s);
    String img = b + "img/shops/" + id + ".png";
    return obj("id", id, "name", st(s, "name"), "categories_id", in(s, "categories_id"), "type", in(s, "type"),
        "image100", img, "image", img, "near", false,
        "discounts", products.stream().filter(p -> shopsOf(p).contains(id) && live(p, city, null)).count());
  }

  private JsonObject product(JsonObject p, Integer uid, String b) {
    int id = id(p);
    JsonObject d = byId(discounts, in(p, "discount")), o = votes(p, uid), dj = discount(d);
    o.remove("success");
    o.addProperty("id", id);
    o.addProperty("name", st(p, "name"));
    o.add("image336", image(b + "img/products/" + id + ".png", 336, 336));
    o.add("imagefull", image(b + "img/products/" + id + "_full.png", 800, 800));
    o.addProperty("discounts_id", id(d));
    o.addProperty("discount_name", st(d, "name"));
    for (String k : List.of("date", "daystitle", "color")) o.add(k, dj.get(k));
    o.add("shops_ids", d.get("shops"));
    o.addProperty("notalladdr", d.has("addresses") ? 1 : 0);
    o.addProperty("comments", comments.stream().filter(c -> in(c, "product") == id).count());
    o.addProperty("noted", uid != null && each(byId(users, uid), "favorites").stream().anyMatch(f -> in(f, "product_id") == id) ? 1 : 0);
    o.addProperty("url", b + "discounts/" + id + "/");
    for (String k : List.of("pricebefore", "priceafter", "units", "externalurl")) if (p.has(k)) o.add(k, p.get(k));
    return o;
  }

  private JsonObject catalog(JsonObject c, String b) {
    JsonObject d = byId(discounts, in(c, "discount")), dj = discount(d);
    int id = id(c), pages = in(c, "pages");
    List<Integer> ids = list(d.getAsJsonArray("shops"));
    JsonArray images = new JsonArray(), shopsJson = new JsonArray();
    for (int i = 1; i <= pages; i++) images.add(image(b + "img/catalogs/" + id + "_" + i + ".png", 600, 800));
    for (int s : ids) shopsJson.add(obj("id", s, "name", st(byId(shops, s), "name"), "image", "img/shops/" + s + ".png"));
    JsonObject o = obj("id", String.valueOf(id), "discounts_id", String.valueOf(id(d)), "discount_name", st(d, "name"),
        "catalogimages", images, "shops", shopsJson, "shops_ids", d.get("shops"), "totalPages", String.valueOf(pages));
    for (String k : List.of("date", "daystitle", "color", "startdate", "enddate")) o.add(k, dj.get(k));
    return o;
  }

  private static JsonObject image(String src, int w, int h) { return obj("src", src, "w", w, "h", h); }

  private String author(JsonObject c) { return c.has("user") ? st(byId(users, in(c, "user")), "name") : st(c, "guest"); }

  private JsonObject comment(JsonObject c, Integer uid) {
    JsonObject o = votes(c, uid), city = byId(cities, in(c, "city"));
    o.remove("success");
    o.add("id", c.get("id"));
    o.add("comment", c.get("comment"));
    o.addProperty("users_id", in(c, "user"));
    o.addProperty("username", author(c));
    o.addProperty("isguest", !c.has("user"));
    o.addProperty("cities_id", in(c, "city"));
    o.addProperty("city_name", city == null ? "" : st(city, "name"));
    o.addProperty("created", st(c, "at"));
    o.addProperty("parent", in(c, "parent"));
    return o;
  }

  private JsonObject own(JsonObject u, int commentId) {
    JsonObject c = need(comments, commentId, "Comment");
    if (in(c, "user") != id(u)) throw err(403, "invalid_request", "This is not your comment");
    return c;
  }

  /** Sets the user's vote; the same vote again takes it back. */
  private static void vote(JsonObject x, int uid, String how) {
    JsonObject v = sub(x, "votes");
    int want = how.equals("like") ? 1 : -1;
    if (in(v, String.valueOf(uid)) == want) v.remove(String.valueOf(uid));
    else v.addProperty(String.valueOf(uid), want);
  }

  private static JsonObject votes(JsonObject x, Integer uid) {
    JsonObject v = sub(x, "votes");
    int plus = in(x, "countPlus"), minus = in(x, "countMinus");
    for (String k : v.keySet()) if (in(v, k) > 0) plus++; else minus++;
    return obj("success", 1, "countPlus", plus, "countMinus", minus, "liked", uid == null ? 0 : in(v, String.valueOf(uid)));
  }

  private void card(JsonObject c, Req r) {
    for (String k : List.of("number", "barcode_type", "card_shop_id", "card_shop_name", "notes"))
      if (r.p.containsKey(k)) c.addProperty(k, r.p.get(k));
    for (String side : List.of("photo_front", "photo_back")) {
      byte[] photo = r.files.get(side);
      if (photo == null) continue;
      String path = "img/cards/" + id(c) + "_" + side + "_" + (++nextId) + ".jpg";
      uploads.put(path, photo);
      c.addProperty(side, r.base + path);
    }
  }

  private void subscription(JsonObject u, JsonObject s, Req r) {
    int city = id(need(cities, r.req("cities_id"), "City"));
    String shopIds = Objects.requireNonNullElse(r.s("shops"), "all");
    if (!shopIds.matches("all|favorite")) for (int id : ints(shopIds)) need(shops, id, "Shop");
    if (first(each(u, "subs"), x -> in(x, "cities_id") == city && id(x) != id(s)) != null)
      throw err(400, "error_subscriberapp", "You already have a subscription for this city");
    JsonObject set = sub(u, "settings");
    for (Object[] kv : new Object[][]{{"cities_id", city}, {"shops", shopIds}, {"starthourmin", st(set, "app_dont_notify_to")},
        {"endhourmin", st(set, "app_dont_notify_from")}, {"lang", st(set, "lang")}}) s.add((String) kv[0], GSON.toJsonTree(kv[1]));
  }

  private JsonObject notification(JsonObject n, String b) {
    JsonObject p = byId(products, in(n, "product")), d = byId(discounts, in(p, "discount")), dj = discount(d),
        c = byId(comments, in(n, "comment"));
    JsonObject shop = byId(shops, shopsOf(p).get(0));
    JsonObject city = byId(cities, c != null ? in(c, "city") : in(each(shop, "addresses").get(0), "city"));
    return obj("id", id(n), "type", in(n, "type"), "viewed", bool(n, "viewed"), "created", st(n, "at"),
        "daysTitle", st(dj, "daystitle"), "color", in(dj, "color"), "discountsDate", st(dj, "date"), "discountsName", st(d, "name"),
        "cityName", city == null ? null : st(city, "name"), "shopLogoUrl", b + "img/shops/" + id(shop) + ".png",
        "text", st(n, "text"), "comment", c == null ? null : st(c, "comment"), "products_id", id(p),
        "comments_id", c == null ? null : id(c));
  }

  // ---------------------------------------------------------------- JSON helpers

  private void stamp(JsonObject x) {
    if (x.has("created")) x.addProperty("at", LocalDateTime.now().plusDays(in(x, "created")).format(TIME));
  }

  private static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2)
      o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
    return o;
  }

  private static JsonObject ok() { return obj("success", 1); }

  private static JsonObject page(String key, List<? extends JsonElement> all, Req r, int defaultLimit) {
    int off = Math.max(0, r.i("offset", 0)), lim = Math.max(0, r.i("limit", defaultLimit));
    JsonArray a = new JsonArray();
    all.stream().skip(off).limit(lim).forEach(a::add);
    return obj(key, a, "totalCount", all.size());
  }

  private static List<JsonObject> list(JsonObject o, String k) { return new ArrayList<>(each(o, k)); }

  private static List<JsonObject> each(JsonObject o, String k) {
    List<JsonObject> l = new ArrayList<>();
    arr(o, k).forEach(e -> l.add(e.getAsJsonObject()));
    return l;
  }

  private static List<Integer> list(JsonArray a) {
    List<Integer> l = new ArrayList<>();
    if (a != null) a.forEach(e -> l.add(e.getAsInt()));
    return l;
  }

  private static JsonArray arr(JsonObject o, String k) {
    if (!o.has(k)) o.add(k, new JsonArray());
    return o.getAsJsonArray(k);
  }

  private static JsonObject sub(JsonObject o, String k) {
    if (!o.has(k)) o.add(k, new JsonObject());
    return o.getAsJsonObject(k);
  }

  private static Set<Integer> ints(String s) {
    if (s == null) return null;
    Set<Integer> r = new LinkedHashSet<>();
    for (String x : s.split(",")) if (!x.isBlank()) r.add(Integer.valueOf(x.trim()));
    return r;
  }

  private static <T> T first(Collection<T> l, Predicate<T> p) { return l.stream().filter(p).findFirst().orElse(null); }

  private static JsonObject byId(List<JsonObject> l, int id) { return first(l, x -> id(x) == id); }

  private static JsonObject need(List<JsonObject> l, int id, String what) {
    JsonObject x = byId(l, id);
    if (x == null) throw err(404, "not_found", what + " not found");
    return x;
  }

  private static int id(JsonObject o) { return in(o, "id"); }

  private static int in(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? 0 : e.getAsInt();
  }

  private static double dbl(JsonObject o, String k) { return o.get(k).getAsDouble(); }

  private static String st(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  private static boolean bool(JsonObject o, String k) { return o.has(k) && o.get(k).getAsBoolean(); }

  private static String low(String s) { return s == null ? null : s.toLowerCase(); }

  private static double km(double lat1, double lng1, double lat2, double lng2) {
    double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
    double a = Math.pow(Math.sin(dLat / 2), 2)
        + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
    return 6371 * 2 * Math.asin(Math.sqrt(a));
  }

  private String hex(int bytes) {
    byte[] b = new byte[bytes];
    random.nextBytes(b);
    return HexFormat.of().formatHex(b);
  }

  static String md5(String s) {
    try {
      return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
