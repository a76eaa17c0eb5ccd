// Stand-in for the remote cloud service: the calls of its sync service about scenes and linkages.
package stub.cloud;

import static stub.cloud.Home.arr;
import static stub.cloud.Home.copy;
import static stub.cloud.Home.objects;
import static stub.cloud.Home.put;
import static stub.cloud.Home.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** /wsi/sync: scenes (patterns) with their device (R) and linkage (L) items, and linkages with their executes. */
final class SceneCalls extends Calls {

    private static final String[] PATTERN_KEYS = {"FType", "FBelongNo", "FName", "FIdentifyIcon", "FIsCustomImage",
            "FImage", "FIsFavorties", "FIsEditVisible", "FSeq"};
    private static final String[] ITEM_KEYS = {"FType", "FTypeNo", "FKeyNum", "FAction", "FValue", "FDelay"};
    private static final String[] TRIGGER_KEYS = {"FName", "FDeviceNo", "FAttr", "FCondition", "FBound", "FIsDateRegion",
            "FStartDate", "FEndDate", "FIsTimeRegion", "FStartTime", "FEndTime", "FIsAppNotify", "FIsEmailNotify",
            "FIsPhoneNotify", "FIsSMSNotify", "FMsgContent", "FIsFavorties", "FIsUse"};

    SceneCalls(Home home) {
        super(home, "161 162 1628 165 163 168 1610 1620 1611 1621 1612 1622 1615 1625 1630 "
                + "170 171 172 173 175 176 177 1232 1233");
    }

    @Override
    void answer(Req r, Home.Account a) {
        JsonObject in = r.in("pattern");
        JsonObject trigger = r.in("linkagetrigger");
        switch (r.code) {
            case "161": {
                String no = s(in, "FPatternNo", "");
                if (no.isEmpty() || a.find("patterns", "FPatternNo", no) != null) {
                    throw refuse(202);
                }
                JsonObject p = new JsonObject();
                put(p, "FPatternNo", no);
                p.addProperty("FSeq", a.list("patterns").size() + 1);
                savePattern(p, in);
                a.list("patterns").add(p);
                return;
            }
            case "162":
            case "1628":
                savePattern(pattern(a, s(in, "FPatternNo")), in);
                return;
            case "165": {
                JsonObject p = pattern(a, s(in, "FPatternNo"));
                String no = s(p, "FPatternNo");
                r.out.add("pattern", home.patternView(a, p));
                JsonObject counts = new JsonObject();
                put(counts, "devcount", String.valueOf(items(a, no, "R").size()));
                put(counts, "lkgcount", String.valueOf(items(a, no, "L").size()));
                r.out.add("patternitem", counts);
                JsonArray timers = new JsonArray();
                a.all("timesettings", "FTypeNo", no).forEach(t -> timers.add(DeviceCalls.timerView(a, t)));
                r.out.add("timesettings", timers);
                JsonArray bindings = new JsonArray();
                a.all("switchsettings", "FTypeNo", no).stream().filter(b -> "1".equals(s(b, "FState"))).forEach(bindings::add);
                r.out.add("switchsettings", bindings);
                return;
            }
            case "163":
                deletePattern(a, s(pattern(a, s(in, "FPatternNo")), "FPatternNo"));
                return;
            case "168": {
                List<JsonObject> order = objects(arr(r.body, "patterns"));
                for (int i = 0; i < order.size(); i++) {
                    pattern(a, s(order.get(i), "FPatternNo")).addProperty("FSeq", i + 1);
                }
                return;
            }
            case "1610":
            case "1620": {
                String no = s(pattern(a, s(in, "FPatternNo")), "FPatternNo");
                JsonArray list = new JsonArray();
                items(a, no, r.code.equals("1610") ? "R" : "L").forEach(i -> list.add(itemView(a, i)));
                r.out.add("patternitems", list);
                return;
            }
            case "1611": {
                String no = s(pattern(a, s(in, "FPatternNo")), "FPatternNo");
                r.out.add("patternitems", deviceGroups(a, no));
                return;
            }
            case "1621": {
                String no = s(pattern(a, s(in, "FPatternNo")), "FPatternNo");
                JsonArray list = new JsonArray();
                for (JsonObject l : a.list("linkages")) {
                    if (items(a, no, "L").stream().noneMatch(i -> s(l, "FLinkageNo").equals(s(i, "FTypeNo")))) {
                        list.add(linkageView(home, a, l));
                    }
                }
                r.out.add("linkages", list);
                return;
            }
            case "1612":
            case "1622": {
                String no = s(pattern(a, s(in, "FPatternNo")), "FPatternNo");
                for (JsonObject item : objects(arr(r.body, "patternitems"))) {
                    target(a, item);
                    JsonObject i = new JsonObject();
                    put(i, "FPatternItemNo", home.newId("pi-"));
                    put(i, "FPatternNo", no);
                    put(i, "FKeyNum", "0");
                    copy(item, i, ITEM_KEYS);
                    put(i, "FType", r.code.equals("1612") ? "R" : "L");
                    a.list("patternitems").add(i);
                }
                return;
            }
            case "1615":
            case "1625": {
                JsonObject item = r.in("patternitem");
                JsonObject i = need(a.find("patternitems", "FPatternItemNo", s(item, "FPatternItemNo")), 202);
                target(a, item);
                copy(item, i, ITEM_KEYS);
                return;
            }
            case "1630":
                need(a.find("patternitems", "FPatternItemNo", s(r.in("patternitem"), "FPatternItemNo")), 202);
                a.remove("patternitems", "FPatternItemNo", s(r.in("patternitem"), "FPatternItemNo"));
                return;
            case "170":
            case "1232": {
                DeviceCalls.device(a, s(trigger, "FDeviceNo"));
                JsonObject l = new JsonObject();
                put(l, "FLinkageNo", s(trigger, "FLinkageNo", "").isEmpty() ? home.newId("lk-") : s(trigger, "FLinkageNo"));
                put(l, "FIsUse", "1");
                copy(trigger, l, TRIGGER_KEYS);
                l.add("executes", executes(a, r, s(l, "FLinkageNo")));
                a.list("linkages").add(l);
                return;
            }
            case "171":
            case "1233": {
                JsonObject l = linkage(a, s(trigger, "FLinkageNo"));
                DeviceCalls.device(a, s(trigger, "FDeviceNo", s(l, "FDeviceNo")));
                copy(trigger, l, TRIGGER_KEYS);
                if (r.code.equals("171")) {
                    l.add("executes", executes(a, r, s(l, "FLinkageNo")));
                }
                return;
            }
            case "172":
                deleteLinkage(a, s(linkage(a, s(trigger, "FLinkageNo")), "FLinkageNo"));
                return;
            case "173": {
                JsonObject l = linkage(a, s(trigger, "FLinkageNo"));
                r.out.add("linkagetrigger", linkageView(home, a, l));
                JsonArray list = new JsonArray();
                objects(arr(l, "executes")).forEach(e -> list.add(itemView(a, e)));
                r.out.add("linkageexecutes", list);
                return;
            }
            case "175":
                r.out.add("linkagedevs", deviceGroups(a, null));
                return;
            case "176": {
                JsonArray groups = new JsonArray();
                for (JsonObject room : Home.rooms(a)) {
                    JsonObject g = new JsonObject();
                    put(g, "FRoomName", s(room, "FName"));
                    put(g, "FIdentifyIcon", s(room, "FIdentifyIcon", ""));
                    JsonArray patterns = new JsonArray();
                    a.all("patterns", "FBelongNo", s(room, "FRoomNo")).forEach(p -> patterns.add(home.patternView(a, p)));
                    g.add("patterns", patterns);
                    groups.add(g);
                }
                r.out.add("linkagepats", groups);
                return;
            }
            case "177":
                copy(trigger, linkage(a, s(trigger, "FLinkageNo")), "FIsUse");
                return;
            default:
                throw refuse(201);
        }
    }

    private static JsonObject pattern(Home.Account a, String no) {
        return need(a.find("patterns", "FPatternNo", no), 202);
    }

    private static JsonObject linkage(Home.Account a, String no) {
        return need(a.find("linkages", "FLinkageNo", no), 202);
    }

    /** Writes the keys sent; a picture sent by name (FImageName) reads back as FImage. */
    private void savePattern(JsonObject p, JsonObject in) {
        copy(in, p, PATTERN_KEYS);
        home.picture(in, p, "FImage");
    }

    static void deletePattern(Home.Account a, String no) {
        a.remove("patterns", "FPatternNo", no);
        a.remove("patternitems", "FPatternNo", no);
        for (String list : new String[]{"timesettings", "delaysettings", "switchsettings"}) {
            a.remove(list, "FTypeNo", no);
        }
    }

    static void deleteLinkage(Home.Account a, String no) {
        a.remove("linkages", "FLinkageNo", no);
        a.remove("patternitems", "FTypeNo", no);
    }

    private static List<JsonObject> items(Home.Account a, String patternNo, String type) {
        List<JsonObject> list = a.all("patternitems", "FPatternNo", patternNo);
        list.removeIf(i -> !type.equals(s(i, "FType")));
        return list;
    }

    /** The device (R) or linkage (L) or scene (P) an item or execute names, or 202. */
    private static JsonObject target(Home.Account a, JsonObject item) {
        String type = s(item, "FType", "R");
        String no = s(item, "FTypeNo");
        return need(type.equals("L") ? a.find("linkages", "FLinkageNo", no)
                : type.equals("P") ? a.find("patterns", "FPatternNo", no) : a.find("devices", "FDeviceNo", no), 202);
    }

    private JsonArray executes(Home.Account a, Req r, String linkageNo) {
        JsonArray list = new JsonArray();
        for (JsonObject e : objects(arr(r.body, "linkageexecutes"))) {
            target(a, e);
            JsonObject x = new JsonObject();
            copy(e, x, ITEM_KEYS);
            put(x, "FLinkageNo", linkageNo);
            list.add(x);
        }
        return list;
    }

    /** An item or execute with the name, room, view type and actions of what it names. */
    private JsonObject itemView(Home.Account a, JsonObject item) {
        JsonObject v = item.deepCopy();
        JsonObject target = target(a, item);
        String type = s(item, "FType", "R");
        if (type.equals("L")) {
            JsonObject trigger = a.find("devices", "FDeviceNo", s(target, "FDeviceNo"));
            put(v, "FName", s(target, "FName"));
            put(v, "FDeviceName", s(trigger, "FName", ""));
            put(v, "FRoomName", s(home.deviceView(a, trigger == null ? new JsonObject() : trigger), "FRoomName", ""));
            put(v, "FViewType", s(trigger, "FViewType", ""));
            put(v, "FActName", s(item, "FAction", "").equals("1") ? "On" : "Off");
        } else if (type.equals("P")) {
            put(v, "FName", s(target, "FName"));
            put(v, "FIdentifyIcon", s(target, "FIdentifyIcon", ""));
            put(v, "FActName", "Run");
        } else {
            JsonObject d = home.deviceShort(a, target);
            for (String k : new String[]{"FName", "FRoomName", "FViewType", "FIsMuti"}) {
                put(v, k, s(d, k, ""));
            }
            put(v, "FDeviceName", s(d, "FName"));
            put(v, "FIdentifyIcon", s(a.find("rooms", "FRoomNo", s(d, "FRoomNo")), "FIdentifyIcon", ""));
            put(v, "FActName", actName(d.getAsJsonArray("devacts"), s(item, "FKeyNum", ""), s(item, "FAction", ""), s(item, "FValue", "")));
            v.add("devacts", d.get("devacts"));
        }
        return v;
    }

    /**
     * The name of an action in a device's action list, "group:child": the group of the key, or the
     * device's first group (its switch) for another key; the action itself when no child matches.
     */
    static String actName(JsonArray devacts, String keyNum, String action, String value) {
        List<JsonObject> groups = objects(devacts);
        JsonObject group = groups.stream().filter(g -> s(g, "FKey").equals(keyNum)).findFirst()
                .orElse(groups.isEmpty() ? null : groups.get(0));
        for (JsonObject child : objects(arr(group, "FChilds"))) {
            if (s(child, "FKey").equals(value.isEmpty() ? action : value)) {
                return s(group, "FValue") + ":" + s(child, "FValue");
            }
        }
        return action;
    }

    /** A linkage's trigger as the client reads it: with the trigger device's name, room and view type. */
    static JsonObject linkageView(Home home, Home.Account a, JsonObject l) {
        JsonObject v = l.deepCopy();
        v.remove("executes");
        JsonObject d = a.find("devices", "FDeviceNo", s(l, "FDeviceNo"));
        JsonObject view = d == null ? new JsonObject() : home.deviceShort(a, d);
        put(v, "FDeviceName", s(view, "FName", ""));
        put(v, "FRoomName", s(view, "FRoomName", ""));
        put(v, "FViewType", s(view, "FViewType", ""));
        put(v, "FActName", "S".equals(s(l, "FAttr", "S")) ? actName(Home.arr(view, "devacts"), "", s(l, "FBound", ""), "")
                : s(l, "FAttr", "") + s(l, "FCondition", "") + s(l, "FBound", ""));
        return v;
    }

    /** Per room, its devices with their actions (for scenes: those not yet in the scene). */
    private JsonArray deviceGroups(Home.Account a, String patternNo) {
        JsonArray groups = new JsonArray();
        for (JsonObject room : Home.rooms(a)) {
            boolean overall = "1".equals(s(room, "FIsOverall"));
            JsonArray devices = new JsonArray();
            for (JsonObject d : a.list("devices")) {
                String roomNo = s(d, "FRoomNo", "");
                boolean here = roomNo.equals(s(room, "FRoomNo")) || overall && a.find("rooms", "FRoomNo", roomNo) == null;
                boolean added = patternNo != null && items(a, patternNo, "R").stream().anyMatch(i -> s(d, "FDeviceNo").equals(s(i, "FTypeNo")));
                if (here && !added) {
                    devices.add(home.deviceShort(a, d));
                }
            }
            JsonObject g = new JsonObject();
            put(g, "FRoomName", s(room, "FName"));
            put(g, "FIsOverall", overall ? "1" : "0");
            put(g, "FIdentifyIcon", s(room, "FIdentifyIcon", ""));
            g.add("devices", devices);
            groups.add(g);
        }
        return groups;
    }
}
