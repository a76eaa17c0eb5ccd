// Stand-in for the remote cloud service: the state the stand-in (CloudService) keeps in memory.
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The gateways that can be registered, the accounts with their homes and the verification codes,
 * started from the data file home.json beside this class. Records are JSON objects keyed as the
 * client reads them; the derived keys (room names, flags) are added by the views below.
 */
final class Home {

    /** The per-account record lists; each holds JSON objects. */
    static final String[] LISTS = {"rooms", "devices", "patterns", "patternitems", "linkages", "timesettings",
            "delaysettings", "uicustoms", "switchsettings", "messages", "records", "flymenus", "powerpricing",
            "logs", "phones", "feedbacks"};
    private static final String[] COORD_KEYS = {"FProductLogoscsNew", "FPrefix", "FProductModel", "FProductNo",
            "FName", "FLocation", "FImageFrom", "FProductType", "FProductLogo", "FProductSelLogo", "FProductImg",
            "FPercent", "FProductImgNew", "FProductLogoNew", "FMAC"};

    final List<JsonObject> gateways = new ArrayList<>();
    final JsonObject keys;
    final JsonObject devacts;
    final JsonObject versions;
    final Set<String> lights = new HashSet<>();
    final Set<String> learners = new HashSet<>();
    final Set<String> invitations = new HashSet<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** The uploaded pictures' data, under the names that FImage and FFamilyImage then hold. */
    final Map<String, byte[]> pictures = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    static final class Account {
        final String name;
        String password;
        final JsonObject user;
        private final Map<String, List<JsonObject>> lists = new HashMap<>();

        Account(String name, String password, JsonObject user) {
            this.name = name;
            this.password = password;
            this.user = user;
            user.addProperty("FUserAccount", name);
        }

        List<JsonObject> list(String list) {
            return lists.computeIfAbsent(list, k -> new ArrayList<>());
        }

        JsonObject find(String list, String key, String value) {
            for (JsonObject o : list(list)) {
                if (value != null && value.equals(s(o, key))) {
                    return o;
                }
            }
            return null;
        }

        List<JsonObject> all(String list, String key, String value) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : list(list)) {
                if (value != null && value.equals(s(o, key))) {
                    found.add(o);
                }
            }
            return found;
        }

        void remove(String list, String key, String value) {
            list(list).removeIf(o -> value != null && value.equals(s(o, key)));
        }

        JsonObject overallRoom() {
            return find("rooms", "FIsOverall", "1");
        }

        /** Where devices in no room of their own stay: the whole-house room, or "" without one. */
        String noRoom() {
            return overallRoom() == null ? "" : s(overallRoom(), "FRoomNo");
        }
    }

    Home(JsonObject data) {
        keys = obj(data, "keys");
        devacts = obj(data, "devacts");
        versions = obj(data, "versions");
        arr(data, "lights").forEach(e -> lights.add(e.getAsString()));
        arr(data, "learners").forEach(e -> learners.add(e.getAsString()));
        arr(data, "invitations").forEach(e -> invitations.add(e.getAsString()));
        for (JsonObject gw : objects(arr(data, "gateways"))) {
            for (JsonObject ch : objects(arr(gw, "channels"))) {
                put(ch, "FIsUse", s(ch, "FIsUse", "1"));
            }
            gateways.add(gw);
        }
        for (JsonObject in : objects(arr(data, "accounts"))) {
            String name = s(in, "FUserAccount").toLowerCase();
            Account a = new Account(name, md5(name + s(in, "password")), obj(in, "user"));
            accounts.put(name, a);
            for (String list : LISTS) {
                a.list(list).addAll(objects(arr(in, list)));
            }
            for (JsonElement id : arr(in, "gateways")) {
                gateway(id.getAsString()).addProperty("owner", name);
                gateway(id.getAsString()).addProperty("FSeq", owned(a).size());
            }
            List<JsonObject> devices = new ArrayList<>();
            for (JsonObject d : a.list("devices")) {
                JsonObject full = newDevice(gatewayOf(d.get("FResourceNo").getAsInt()), d.get("FResourceNo").getAsInt(), s(d, "FRoomNo"));
                int index = devices.size() + 1;
                for (String k : new String[]{"FDSeq", "FCSeq", "FKSeq"}) {
                    full.addProperty(k, index);
                }
                d.entrySet().forEach(e -> full.add(e.getKey(), e.getValue()));
                devices.add(full);
            }
            a.list("devices").clear();
            a.list("devices").addAll(devices);
            // a seeded delay counts down from the time the data is loaded
            for (JsonObject ds : a.list("delaysettings")) {
                ds.addProperty("due", System.currentTimeMillis() + 1000L * num(ds, "FDelayTime", 0));
            }
        }
    }

    static Home load() {
        try (InputStream in = Home.class.getResourceAsStream("/stub/cloud/home.json")) {
            return new Home(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("stub/cloud/home.json is not on the class path or not readable", e);
        }
    }

    String newId(String prefix) {
        return prefix + (++seq);
    }

    Account account(String name) {
        return name == null ? null : accounts.get(name.toLowerCase());
    }

    Account create(String name, String password) {
        JsonObject user = new JsonObject();
        String lower = name.toLowerCase();
        user.addProperty("FName", lower.contains("@") ? lower.substring(0, lower.indexOf('@')) : lower);
        user.addProperty("FMail", lower.contains("@") ? lower : "");
        user.addProperty("FTel", lower.contains("@") ? "" : lower);
        for (String k : new String[]{"FIsEditable", "FIsAppNotify"}) {
            user.addProperty(k, "1");
        }
        for (String k : new String[]{"FIntervalTime", "FIsSmsNotify", "FIsMailNotify", "FIsUseLock", "FIsLockScreen",
                "FIsLockSetting", "FIsLockSingle", "FIsSortingChange"}) {
            user.addProperty(k, "0");
        }
        user.addProperty("FFamilyName", "");
        user.addProperty("FFamilyImage", "");
        user.addProperty("FPassWordLock", "");
        Account a = new Account(lower, password, user);
        JsonObject room = new JsonObject();
        room.addProperty("FRoomNo", newId("room-"));
        room.addProperty("FName", "Whole house");
        room.addProperty("FFloor", "");
        room.addProperty("FIdentifyIcon", "001");
        room.addProperty("FIsOverall", "1");
        room.addProperty("FSeq", 1);
        a.list("rooms").add(room);
        accounts.put(lower, a);
        System.out.println("[cloud] account registered: " + lower);
        return a;
    }

    /** Makes a new verification code for an account and a purpose, and prints it to the log. */
    String issueCode(String purpose, String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + " " + account.toLowerCase(), code);
        lastCodes.put(account.toLowerCase(), code);
        System.out.println("[cloud] verification code for " + account + " (" + purpose + "): " + code);
        return code;
    }

    /** True when the code is the last one issued for this account and purpose; it is then used up. */
    boolean useCode(String purpose, String account, String code) {
        String key = purpose + " " + account.toLowerCase();
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    /**
     * Keeps a picture sent by name (FImageName) with its data (FImage, Base64), and writes the name
     * into the record under the key the client reads it back from; nothing when no name is sent.
     */
    void picture(JsonObject in, JsonObject record, String key) {
        String name = s(in, "FImageName", "");
        if (name.isEmpty()) {
            return;
        }
        put(record, key, name);
        String data = s(in, "FImage", "");
        try {
            if (!data.isEmpty() && !data.equals(name)) {
                pictures.put(name, Base64.getMimeDecoder().decode(data));
            }
        } catch (IllegalArgumentException notData) {
            // FImage held a name, not a picture's data
        }
    }

    JsonObject gateway(String id) {
        for (JsonObject gw : gateways) {
            if (s(gw, "FProductNo").equalsIgnoreCase(id == null ? "" : id.trim())) {
                return gw;
            }
        }
        return null;
    }

    JsonObject gatewayByMac(String mac) {
        String wanted = mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
        for (JsonObject gw : gateways) {
            if (!wanted.isEmpty() && s(gw, "FMAC", "").replaceAll("[^0-9A-Fa-f]", "").equalsIgnoreCase(wanted)) {
                return gw;
            }
        }
        return null;
    }

    JsonObject gatewayOf(int resourceNo) {
        for (JsonObject gw : gateways) {
            if (channel(gw, resourceNo) != null) {
                return gw;
            }
        }
        return null;
    }

    static JsonObject channel(JsonObject gw, int resourceNo) {
        for (JsonObject ch : objects(arr(gw, "channels"))) {
            if (ch.get("FResourceNo").getAsInt() == resourceNo) {
                return ch;
            }
        }
        return null;
    }

    List<JsonObject> owned(Account a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject gw : gateways) {
            if (a.name.equals(s(gw, "owner"))) {
                list.add(gw);
            }
        }
        list.sort((x, y) -> num(x, "FSeq", 99) - num(y, "FSeq", 99));
        return list;
    }

    /** A device made from a gateway's channel, placed in a room ("" = none). */
    JsonObject newDevice(JsonObject gw, int resourceNo, String roomNo) {
        JsonObject ch = channel(gw, resourceNo);
        JsonObject d = new JsonObject();
        d.addProperty("FDeviceNo", newId("dev-"));
        d.addProperty("FName", s(ch, "FName"));
        d.addProperty("FRoomNo", roomNo == null ? "" : roomNo);
        d.addProperty("FResourceNo", resourceNo);
        d.addProperty("FCoordSequence", s(gw, "FProductNo"));
        d.addProperty("FResName", s(ch, "FName"));
        d.addProperty("FViewType", s(ch, "FViewType"));
        d.addProperty("FResTypeCode", s(ch, "FResTypeCode"));
        d.addProperty("FDeviceClass", s(ch, "FDeviceClass", ""));
        d.addProperty("FIsMuti", s(ch, "FIsMuti", "0"));
        d.addProperty("FIsViewEditable", "1");
        for (String k : new String[]{"FState", "FIsFavorties", "FIsEditVisible", "FIsCustomImage", "FIsPassWordLock", "Cost"}) {
            d.addProperty(k, "0");
        }
        for (String k : new String[]{"FValue", "FImage", "FLocation", "FSelUICustomKey"}) {
            d.addProperty(k, "");
        }
        d.addProperty("Currency", "1");
        for (String k : new String[]{"FDSeq", "FCSeq", "FKSeq"}) {
            d.addProperty(k, 99);
        }
        return d;
    }

    // ---- views: records as the client reads them ----

    JsonObject deviceView(Account a, JsonObject d) {
        JsonObject v = d.deepCopy();
        v.remove("learned");
        v.remove("FLOT");
        v.remove("FLOTUse");
        String no = s(d, "FDeviceNo");
        JsonObject room = a.find("rooms", "FRoomNo", s(d, "FRoomNo"));
        v.addProperty("FRoomName", room == null ? "" : s(room, "FName"));
        JsonObject gw = gateway(s(d, "FCoordSequence"));
        v.addProperty("FProductModel", s(gw, "FProductModel", ""));
        v.addProperty("FIsOnline", s(gw, "FIsOnline", "0"));
        v.addProperty("FIsTimeSetting", flag(a.find("timesettings", "FTypeNo", no) != null));
        v.addProperty("FIsDelaySetting", flag(a.find("delaysettings", "FTypeNo", no) != null));
        v.addProperty("FIsSwitchBind", flag(bound(a, no)));
        v.addProperty("FIsLinkageTrigger", flag(a.find("linkages", "FDeviceNo", no) != null));
        return v;
    }

    /** The device as scene and linkage lists show it, with the actions it offers. */
    JsonObject deviceShort(Account a, JsonObject d) {
        JsonObject v = deviceView(a, d);
        v.add("devacts", devacts(s(d, "FViewType")));
        return v;
    }

    JsonArray devacts(String viewType) {
        JsonElement e = devacts.get(viewType);
        return (e == null ? devacts.get("default") : e).deepCopy().getAsJsonArray();
    }

    JsonObject patternView(Account a, JsonObject p) {
        JsonObject v = p.deepCopy();
        String no = s(p, "FPatternNo");
        v.addProperty("FIsTimeSetting", flag(a.find("timesettings", "FTypeNo", no) != null));
        v.addProperty("FIsDelaySetting", flag(a.find("delaysettings", "FTypeNo", no) != null));
        v.addProperty("FIsSwitchBind", flag(bound(a, no)));
        v.addProperty("FHasItem", flag(a.find("patternitems", "FPatternNo", no) != null));
        for (String k : new String[]{"FIsCustomImage", "FIsFavorties", "FIsEditVisible", "FIsPassWordLock"}) {
            put(v, k, s(p, k, "0"));
        }
        return v;
    }

    JsonObject coordView(JsonObject gw) {
        JsonObject v = new JsonObject();
        for (String k : COORD_KEYS) {
            v.addProperty(k, s(gw, k, ""));
        }
        String id = s(gw, "FProductNo");
        String way = s(gw, "FRegWay", s(gw, "FMappingType", ""));
        v.addProperty("FCoordSequence", id);
        v.addProperty("FTerminalSequence", id);
        v.addProperty("FRegWay", way);
        v.addProperty("FMappingType", s(gw, "FMappingType", way));
        v.addProperty("FMappingValue", id);
        v.addProperty("FIsActive", flag(gw.has("owner")));
        v.addProperty("FSeq", num(gw, "FSeq", 99));
        int off = 0;
        for (JsonObject ch : objects(arr(gw, "channels"))) {
            off += "0".equals(s(ch, "FIsUse")) ? 1 : 0;
        }
        v.addProperty("FNotEnableCount", off);
        return v;
    }

    JsonArray coordViews(Account a) {
        JsonArray list = new JsonArray();
        owned(a).forEach(gw -> list.add(coordView(gw)));
        return list;
    }

    private static boolean bound(Account a, String typeNo) {
        for (JsonObject b : a.all("switchsettings", "FTypeNo", typeNo)) {
            if ("1".equals(s(b, "FState"))) {
                return true;
            }
        }
        return false;
    }

    /** The rooms in their order. */
    static List<JsonObject> rooms(Account a) {
        List<JsonObject> rooms = new ArrayList<>(a.list("rooms"));
        rooms.sort((x, y) -> num(x, "FSeq", 99) - num(y, "FSeq", 99));
        return rooms;
    }

    /** The devices a room holds: every device for the whole-house room. */
    static List<JsonObject> roomDevices(Account a, String roomNo) {
        JsonObject room = a.find("rooms", "FRoomNo", roomNo);
        return room != null && "1".equals(s(room, "FIsOverall")) ? a.list("devices") : a.all("devices", "FRoomNo", roomNo);
    }

    // ---- JSON helpers ----

    static String s(JsonObject o, String k) {
        return s(o, k, null);
    }

    static String s(JsonObject o, String k, String def) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k, int def) {
        try {
            return (int) Math.floor(Double.parseDouble(s(o, k)));
        } catch (Exception e) {
            return def;
        }
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            if (e.isJsonObject()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static JsonArray array(Collection<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static void put(JsonObject o, String k, String v) {
        o.addProperty(k, v);
    }

    /** Copies the keys that the source holds (not null). */
    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            JsonElement e = from.get(k);
            if (e != null && !e.isJsonNull()) {
                to.add(k, e.deepCopy());
            }
        }
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
