// Local replacement of the app's backend (stubs/server), written from the app's calls: not the real server.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** The local server's data (a stand-in for the app's backend store): kept in memory, seeded from seed.json. */
public final class Store {

    public static final class User {
        public String customerid, phone, password, logonname, rolename = "业主", cityid = "0", registrationid, deviceid, realname, email;
        public int isopenlock, istemp, iscleardata, isreceivemsg = 1;
    }

    public static final class Version {
        public String version, url, description;
        public int code;
    }

    public List<User> users = new ArrayList<>();
    /** Projects (JSON records: id, customerid, name, address, projectstate, progressid, starttime, ...). */
    public List<JsonObject> projects = new ArrayList<>();
    /** Latest version by "platform/app", e.g. "android/zxb". */
    public Map<String, Version> versions = new LinkedHashMap<>();
    /** Every other table by name: banners, cases, articles, stages, comments, favorites, messages, notes, monitors, asks, ... */
    public Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** The last SMS code sent to each phone. */
    public Map<String, String> sms = new HashMap<>();
    /** Phones whose SMS code was checked by passport.verifysmscode (allows one passport.findpassword). */
    public Set<String> verified = new HashSet<>();
    /** Uploaded files by stored name. */
    public Map<String, byte[]> files = new HashMap<>();
    public long nextId = 5000;

    void load() {
        String json;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } else {
                File f = new File("stubs/server/localserver/seed.json");
                if (!f.exists()) {
                    f = new File(new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
                            "../../stubs/server/localserver/seed.json");
                }
                json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found", e);
        }
        // "@-3" in the seed stands for the date three days ago, so that the seeded schedule stays current
        Matcher m = Pattern.compile("\"@(-?[0-9]+)").matcher(json);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, "\"" + LocalDate.now().plusDays(Long.parseLong(m.group(1))));
        Store s = new Gson().fromJson(m.appendTail(b).toString(), Store.class);
        users = s.users;
        projects = s.projects;
        versions = s.versions;
        tables = s.tables;
        sms = new HashMap<>();
        verified = new HashSet<>();
        files = new HashMap<>();
        nextId = s.nextId;
        // each picture that the seed names is served as a small placeholder image of its own colour
        Matcher pic = Pattern.compile("([^\"/]+\\.(jpg|png|gif))\"").matcher(json);
        while (pic.find()) files.put(pic.group(1), placeholder(pic.group(1)));
        // cases and articles seeded in short form (no pictures) get their pictures, abstract and text from their own fields
        for (JsonObject c : table("cases")) {
            if (c.has("pics")) continue;
            JsonArray pics = new JsonArray();
            for (int k = 1; k <= i(c, "npic"); k++) {
                pics.add("http://pic.homeapp.example/img/case/" + s(c, "id") + "_" + k + ".jpg");
                files.put(s(c, "id") + "_" + k + ".jpg", placeholder(s(c, "id") + "_" + k + ".jpg"));
            }
            c.add("pics", pics);
            c.add("picurl", pics.get(0));
            c.addProperty("keyword", s(c, "style"));
            c.addProperty("memo", s(c, "title") + "，" + s(c, "style") + "风格" + s(c, "space") + "设计。");
            c.addProperty("ismain", "1");
        }
        for (JsonObject a : table("articles")) {
            if (a.has("picurl")) continue;
            a.addProperty("type", "大学堂");
            a.addProperty("picurl", "http://pic.homeapp.example/img/school/" + s(a, "id") + ".jpg");
            files.put(s(a, "id") + ".jpg", placeholder(s(a, "id") + ".jpg"));
            if (!a.has("contents")) a.addProperty("contents", "<p>" + s(a, "summary") + "</p>");
        }
    }

    static byte[] placeholder(String name) {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The user with this customer id, else the signed-up user with this phone, else a temporary customer with it. */
    public User user(String idOrPhone) {
        if (idOrPhone == null || idOrPhone.isEmpty()) return null;
        for (User u : users) {
            if (idOrPhone.equals(u.customerid)) return u;
        }
        User temp = null;
        for (User u : users) {
            if (idOrPhone.equals(u.phone)) {
                if (u.password != null) return u;
                if (temp == null) temp = u;
            }
        }
        return temp;
    }

    public JsonObject project(String id) {
        return first(projects, "id", id);
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public String newId() {
        return String.valueOf(++nextId);
    }

    public List<JsonObject> where(String table, String field, String value) {
        return where(table(table), field, value);
    }

    static List<JsonObject> where(List<JsonObject> list, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (s(o, field).equals(value)) out.add(o);
        }
        return out;
    }

    static JsonObject first(List<JsonObject> list, String field, String value) {
        List<JsonObject> l = where(list, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    static String s(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String f) {
        try {
            return (int) Double.parseDouble(s(o, f));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A copy of o holding only the named fields (comma-separated), in that order. */
    static JsonObject pick(JsonObject o, String fields) {
        JsonObject r = new JsonObject();
        for (String f : fields.split(",")) {
            if (o.has(f)) r.add(f, o.get(f).deepCopy());
        }
        return r;
    }

    static JsonArray arr(List<JsonObject> list, String fields) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(fields == null ? o.deepCopy() : pick(o, fields));
        return a;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
