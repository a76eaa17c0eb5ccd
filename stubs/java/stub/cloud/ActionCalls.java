// Stand-in for the remote cloud service: the calls of its action, search and log services.
package stub.cloud;

import static stub.cloud.Home.arr;
import static stub.cloud.Home.copy;
import static stub.cloud.Home.num;
import static stub.cloud.Home.objects;
import static stub.cloud.Home.put;
import static stub.cloud.Home.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * /wsi/action: device actions (FActionType 5), scenes (2), fly-to keys (3), room operations;
 * /wsi/search: power statistics and prices; /wsi/log: device logs.
 */
final class ActionCalls extends Calls {

    ActionCalls(Home home) {
        super(home, "120 122 131 132 133 130");
    }

    @Override
    void answer(Req r, Home.Account a) {
        switch (r.service + " " + r.code) {
            case "action 120": {
                JsonObject in = r.in("action");
                String type = s(in, "FActionType", "5");
                String no = s(in, "FActionNo", "");
                if (type.equals("2")) {
                    runScene(a, need(a.find("patterns", "FPatternNo", no), 202));
                } else if (type.equals("3")) {
                    JsonObject menu = a.find("flymenus", "FFlyMenuNo", no);
                    if (menu == null && a.find("devices", "FDeviceNo", no) == null) {
                        throw refuse(223);
                    }
                    log(a, no, "fly-to key " + s(in, "FKeyNum", ""));
                } else {
                    act(a, DeviceCalls.device(a, no), in.has("FKeyNum") ? s(in, "FKeyNum") : null,
                            s(in, "FAction", ""), in.has("FValue") ? s(in, "FValue") : null, 0);
                }
                return;
            }
            case "action 122":
                roomOperation(a, r.in("typecontent"));
                return;
            case "search 131":
                statistics(r, a, r.in("resquantifystatistics"));
                return;
            case "search 132":
            case "search 133":
                r.out.add("powerpricing", price(a, r.in("powerpricing"), r.code.equals("133")));
                return;
            case "log 130": {
                // locklog {FDeviceNo, FLogType, FLogNumber}: the newest logs of that type first
                JsonObject in = r.in("locklog");
                int count = num(in, "FLogNumber", 20);
                String type = s(in, "FLogType", "");
                List<JsonObject> logs = a.all("logs", "FDeviceNo", s(DeviceCalls.device(a, s(in, "FDeviceNo")), "FDeviceNo"));
                logs.removeIf(l -> !type.isEmpty() && !type.equals(s(l, "FLogType")));
                JsonArray list = new JsonArray();
                for (int i = logs.size() - 1; i >= 0 && list.size() < count; i--) {
                    list.add(logs.get(i));
                }
                r.out.add("logs", list);
                return;
            }
            case "log 131":
                // locklogs [{FDeviceNo, FLogType, FAction}]
                for (JsonObject in : objects(arr(r.body, "locklogs"))) {
                    JsonObject entry = log(a, s(DeviceCalls.device(a, s(in, "FDeviceNo")), "FDeviceNo"), "action " + s(in, "FAction", ""));
                    copy(in, entry, "FLogType", "FAction");
                }
                return;
            default:
                throw refuse(201);
        }
    }

    // ---- device actions ----

    /**
     * Applies one action to a device: a switch key sets FState from FAction, a parameter key sets
     * its FValue segment (the key letters per view type are in home.json; a key its view type does
     * not name is looked up under "all"), a learner (infrared,
     * wireless) learns (FAction 2) and sends (1) keys. Then the linkages the device triggers run.
     */
    void act(Home.Account a, JsonObject d, String key, String action, String value, int depth) {
        if (!"1".equals(s(home.gateway(s(d, "FCoordSequence")), "FIsOnline"))) {
            throw refuse(208);
        }
        String viewType = s(d, "FViewType", "");
        JsonObject keys = keys(viewType);
        String meaning = key == null ? "" : s(keys, key, s(Home.obj(home.keys, "all"), key, ""));
        String state = s(d, "FState", "0");
        String before = state + s(d, "FValue", "");
        if (home.learners.contains(viewType) && key != null) {
            if (!d.has("learned")) {
                d.add("learned", new JsonArray());
            }
            JsonArray learned = d.getAsJsonArray("learned");
            boolean known = learned.contains(new JsonPrimitive(key));
            if (action.equals("2") && !known) {
                learned.add(key);
            } else if (action.equals("1") && !known) {
                throw refuse(241);
            }
        } else if (meaning.equals("curtain")) {
            if (action.equals("5")) {
                state = "0".equals(value) ? "2" : "1";
                put(d, "FValue", segment(s(d, "FValue", ""), "V", value == null ? "0" : value));
            } else {
                state = action.equals("1") ? "1" : action.equals("2") ? "0" : action.equals("3") ? "2" : state;
            }
        } else if (meaning.equals("@") && action.equals("2") && value != null && !value.isEmpty()) {
            // dimming: a level above 0 turns the device on at that level
            state = parse(value) > 0 ? "1" : "0";
            if (parse(value) > 0) {
                put(d, "FValue", value);
            }
        } else if (meaning.equals("@") || key == null && value == null) {
            state = action.equals("1") || action.equals("0") ? action : state;
        } else if (key == null) {
            // a value without a key (colour lamp colour) replaces the whole value and turns it on
            state = "1";
            put(d, "FValue", value);
        } else if (!meaning.isEmpty() && value != null) {
            put(d, "FValue", segment(s(d, "FValue", ""), meaning, value));
            state = "on".equals(s(keys, "*")) ? "1" : state;
        }
        put(d, "FState", state);
        boolean changed = !before.equals(state + s(d, "FValue", ""));
        log(a, s(d, "FDeviceNo"), "key " + (key == null ? "" : key) + " action " + action + (value == null ? "" : " value " + value));
        if (changed && depth < 3) {
            for (JsonObject l : a.all("linkages", "FDeviceNo", s(d, "FDeviceNo"))) {
                fire(a, l, d, depth + 1);
            }
        }
    }

    /** The keys of a view type and what each one sets (home.json). */
    private JsonObject keys(String viewType) {
        return Home.obj(home.keys, home.keys.has(viewType) ? viewType : "default");
    }

    /** The key that switches a device, as its row's switch does: the one of its keys meaning "@" or "curtain". */
    private static String switchKey(JsonObject keys) {
        for (Map.Entry<String, JsonElement> key : keys.entrySet()) {
            if (key.getValue().getAsString().equals("@") || key.getValue().getAsString().equals("curtain")) {
                return key.getKey();
            }
        }
        return null;
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** FValue with the segment of a letter set to a value: the new segment first, the others after. */
    static String segment(String value, String letter, String v) {
        StringBuilder sb = new StringBuilder(letter).append(':').append(v);
        for (String part : value.split("\\|")) {
            if (!part.isEmpty() && !part.startsWith(letter)) {
                sb.append('|').append(part);
            }
        }
        return sb.toString();
    }

    /** Runs a linkage when its condition holds for the trigger device: its executes run and a message is left. */
    private void fire(Home.Account a, JsonObject l, JsonObject d, int depth) {
        if (!"1".equals(s(l, "FIsUse", "1"))) {
            return;
        }
        if ("1".equals(s(l, "FIsTimeRegion"))) {
            String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
            String from = s(l, "FStartTime", "00:00");
            String to = s(l, "FEndTime", "23:59");
            if (from.compareTo(to) <= 0 ? now.compareTo(from) < 0 || now.compareTo(to) > 0 : now.compareTo(from) < 0 && now.compareTo(to) > 0) {
                return;
            }
        }
        String attr = s(l, "FAttr", "S");
        String actual = attr.equals("S") ? s(d, "FState", "") : segmentOf(s(d, "FValue", ""), attr);
        String bound = s(l, "FBound", "");
        String condition = s(l, "FCondition", "=");
        boolean holds = condition.equals(">") || condition.equals("1") ? parse(actual) > parse(bound)
                : condition.equals("<") || condition.equals("2") ? parse(actual) < parse(bound) : actual.equals(bound);
        if (!holds) {
            return;
        }
        for (JsonObject e : objects(arr(l, "executes"))) {
            execute(a, e, depth);
        }
        if ("1".equals(s(l, "FIsAppNotify"))) {
            JsonObject m = new JsonObject();
            put(m, "FNotifyNo", home.newId("msg-"));
            put(m, "FType", "2");
            put(m, "FContent", s(l, "FMsgContent", "").isEmpty() ? s(l, "FName") : s(l, "FMsgContent"));
            put(m, "FDate", UserCalls.now());
            a.list("messages").add(m);
        }
    }

    private static String segmentOf(String value, String letter) {
        for (String part : value.split("\\|")) {
            if (part.startsWith(letter + ":")) {
                return part.substring(letter.length() + 1);
            }
        }
        return "";
    }

    /** One scene item or linkage execute: a device action (R), a scene (P) or a linkage switched on or off (L). */
    private void execute(Home.Account a, JsonObject e, int depth) {
        String type = s(e, "FType", "R");
        String no = s(e, "FTypeNo");
        if (type.equals("P") && depth < 3) {
            JsonObject p = a.find("patterns", "FPatternNo", no);
            if (p != null) {
                runItems(a, s(p, "FPatternNo"), depth + 1);
            }
        } else if (type.equals("L")) {
            JsonObject l = a.find("linkages", "FLinkageNo", no);
            if (l != null) {
                put(l, "FIsUse", "1".equals(s(e, "FAction")) ? "1" : "0");
            }
        } else {
            JsonObject d = a.find("devices", "FDeviceNo", no);
            if (d != null) {
                try {
                    String key = s(e, "FKeyNum", "");
                    JsonObject keys = keys(s(d, "FViewType", ""));
                    // a scene item sent without a key, or with key 0, switches a device that has no key 0 by its switch key
                    if ((key.isEmpty() || key.equals("0")) && !keys.has("0")) {
                        key = switchKey(keys);
                    }
                    String value = s(e, "FValue", "");
                    act(a, d, key == null || key.isEmpty() ? null : key, s(e, "FAction", ""), value.isEmpty() ? null : value, depth);
                } catch (Refusal offline) {
                    // a device that cannot act is left as it is; the rest still run
                }
            }
        }
    }

    private void runScene(Home.Account a, JsonObject p) {
        runItems(a, s(p, "FPatternNo"), 0);
    }

    private void runItems(Home.Account a, String patternNo, int depth) {
        for (JsonObject item : a.all("patternitems", "FPatternNo", patternNo)) {
            execute(a, item, depth);
        }
    }

    /** Type 0 device, 1 room, 2 floor, 3 category, 4 all; state 1 closes all devices, 2 closes the lights, 3 opens them. */
    private void roomOperation(Home.Account a, JsonObject in) {
        String type = s(in, "Type", "4");
        String content = s(in, "Content", "");
        String state = s(in, "State", "1");
        List<JsonObject> devices;
        switch (type) {
            case "0":
                devices = List.of(DeviceCalls.device(a, content));
                break;
            case "1":
                devices = Home.roomDevices(a, s(need(a.find("rooms", "FRoomNo", content), 202), "FRoomNo"));
                break;
            case "2":
                devices = new ArrayList<>();
                for (JsonObject room : a.all("rooms", "FFloor", content)) {
                    devices.addAll(a.all("devices", "FRoomNo", s(room, "FRoomNo")));
                }
                break;
            case "3":
                devices = a.all("devices", "FDeviceClass", content);
                break;
            default:
                devices = a.list("devices");
        }
        for (JsonObject d : devices) {
            boolean light = home.lights.contains(s(d, "FViewType"));
            if (state.equals("1") || light) {
                put(d, "FState", state.equals("3") ? "1" : "0");
            }
        }
    }

    JsonObject log(Home.Account a, String deviceNo, String content) {
        JsonObject entry = new JsonObject();
        put(entry, "FDeviceNo", deviceNo);
        put(entry, "FLogType", "1");
        put(entry, "FContent", content);
        put(entry, "FDate", UserCalls.now());
        a.list("logs").add(entry);
        return entry;
    }

    // ---- power ----

    /** The price of a device (FType "1") or of the home (any other type); 133 writes it first. */
    private JsonObject price(Home.Account a, JsonObject in, boolean write) {
        String deviceNo = s(in, "FDeviceNo", "");
        JsonObject price = a.find("powerpricing", "FDeviceNo", deviceNo);
        if (price == null) {
            price = new JsonObject();
            put(price, "FPowerPricingNo", home.newId("pp-"));
            put(price, "FType", s(in, "FType", "1"));
            put(price, "FDeviceNo", deviceNo);
            JsonObject d = a.find("devices", "FDeviceNo", deviceNo);
            put(price, "FResourceNo", s(d, "FResourceNo", ""));
            put(price, "FCalculationType", "1");
            put(price, "FCurrency", s(d, "Currency", "1"));
            put(price, "FUnitPrice", s(d, "Cost", "0"));
            put(price, "FMemo", "");
            price.add("FPowerPricingItems", new JsonArray());
            if (write) {
                a.list("powerpricing").add(price);
            }
        }
        if (write) {
            copy(in, price, "FType", "FResourceNo", "FCalculationType", "FCurrency", "FUnitPrice", "FMemo");
            JsonElement items = in.get("FPowerPricingItems");
            if (items != null && items.isJsonPrimitive()) {
                items = JsonParser.parseString(items.getAsString());
            }
            if (items != null && items.isJsonArray()) {
                price.add("FPowerPricingItems", items);
            }
            JsonObject d = a.find("devices", "FDeviceNo", deviceNo);
            if (d != null) {
                put(d, "Currency", s(price, "FCurrency", "1"));
                put(d, "Cost", s(price, "FUnitPrice", "0"));
            }
        }
        put(price, "FUserAccount", a.name);
        return price.deepCopy();
    }

    /**
     * Energy of the resource's device for the period holding DateTime (RecordType 1 day, 2 week,
     * 3 month, 4 year) and the three periods before it, priced at the device's unit price; and
     * its present reading.
     */
    private void statistics(Req r, Home.Account a, JsonObject in) {
        JsonObject d = need(a.find("devices", "FResourceNo", s(in, "ResourceNo")), 223);
        int type = num(in, "RecordType", 1);
        int days = type == 2 ? 7 : type == 3 ? 30 : type == 4 ? 365 : 1;
        String date = s(in, "DateTime", "");
        JsonObject wanted = new JsonObject();
        put(wanted, "FDeviceNo", s(d, "FDeviceNo"));
        JsonObject price = price(a, wanted, false);
        double unit = parse(s(price, "FUnitPrice", "0"));
        JsonObject pricing = new JsonObject();
        put(pricing, "FUnitPrice", s(price, "FUnitPrice", "0"));
        put(pricing, "FCurrency", s(price, "FCurrency", "1"));
        for (int i = 0; i < 4; i++) {
            double kwh = 0;
            for (int day = 0; day < days; day++) {
                kwh += (Math.abs((s(d, "FResourceNo") + date + (i * days + day)).hashCode()) % 300) / 100.0;
            }
            String suffix = i == 0 ? "" : String.valueOf(i);
            put(pricing, "FElectricity" + suffix, String.format(Locale.ROOT, "%.2f", kwh));
            put(pricing, "FCost" + suffix, String.format(Locale.ROOT, "%.2f", kwh * unit));
        }
        JsonObject data = new JsonObject();
        put(data, "FValue", s(d, "FValue", ""));
        r.out.add("resquantifystatistics", data);
        r.out.add("powerpricing", pricing);
    }
}
