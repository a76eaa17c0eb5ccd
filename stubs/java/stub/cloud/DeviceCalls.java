// Stand-in for the remote cloud service: the calls of its sync service about devices and their settings.
package stub.cloud;

import static stub.cloud.Home.arr;
import static stub.cloud.Home.copy;
import static stub.cloud.Home.num;
import static stub.cloud.Home.objects;
import static stub.cloud.Home.put;
import static stub.cloud.Home.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

/** /wsi/sync: devices, UI customs, timers, delays, longest on-time, switch bindings, fly menus. */
final class DeviceCalls extends Calls {

    private static final String[] TIMER_KEYS = {"FType", "FTypeNo", "FAction", "FValue", "FIsUseSunTime", "FPrecision",
            "FShowTime", "FIsActionUse", "FAction1", "FValue1", "FIsUseSunTime1", "FPrecision1", "FShowTime1",
            "FIsActionUse1", "FTrigger", "FLatitude", "FLongitude", "FZoneName", "FIsUse", "FIsFavorties", "FKeyNum", "FKeyNum1"};

    DeviceCalls(Home home) {
        super(home, "3123 31231 121 1212 128 129 137 122 3213 3218 1251 125 1253 "
                + "3150 3151 152 153 3155 157 158 159 180 181 182 183 140 141");
    }

    @Override
    void answer(Req r, Home.Account a) {
        JsonObject in = r.in("device");
        switch (r.code) {
            case "3123":
            case "31231":
                settings(r, a, device(a, s(in, "FDeviceNo")));
                return;
            case "121":
            case "1212": {
                JsonObject d = device(a, s(in, "FDeviceNo"));
                if (in.has("FRoomNo") && !s(in, "FRoomNo").isEmpty()) {
                    need(a.find("rooms", "FRoomNo", s(in, "FRoomNo")), 202);
                }
                // only the keys sent change; a picture sent by name (FImageName) reads back as FImage
                copy(in, d, "FName", "FRoomNo", "FViewType", "FIsCustomImage", "FImage", "FLocation", "FIsEditVisible",
                        "FIsFavorties", "FDSeq");
                home.picture(in, d, "FImage");
                return;
            }
            case "128":
            case "129":
            case "137": {
                List<JsonObject> order = objects(arr(r.body, "devices"));
                String key = r.code.equals("128") ? "FDSeq" : r.code.equals("129") ? "FCSeq" : "FKSeq";
                for (int i = 0; i < order.size(); i++) {
                    device(a, s(order.get(i), "FDeviceNo")).addProperty(key, i + 1);
                }
                return;
            }
            case "122":
                put(device(a, s(in, "FDeviceNo")), "FRoomNo", a.noRoom());
                return;
            case "3213":
                deleteDevice(a, s(device(a, s(in, "FDeviceNo")), "FDeviceNo"));
                return;
            case "3218": {
                JsonObject lot = r.in("longestopentime");
                JsonObject d = device(a, s(lot, "FDeviceNo"));
                put(d, "FLOT", s(lot, "FLOT", "0"));
                put(d, "FLOTUse", s(lot, "FIsUse", "0"));
                r.out.add("longestopentime", maxOnTime(d));
                return;
            }
            case "1251": {
                JsonObject uic = r.in("uicustom");
                JsonObject d = device(a, s(uic, "FDeviceNo"));
                put(d, "FSelUICustomKey", s(uic, "FKey", ""));
                put(d, "FState", "1");
                JsonObject custom = uiCustom(a, s(d, "FDeviceNo"), s(d, "FViewType"), s(uic, "FKey"));
                if (custom != null && !s(custom, "FValue", "").isEmpty()) {
                    put(d, "FValue", s(custom, "FValue"));
                }
                return;
            }
            case "125": {
                JsonObject uic = r.in("uicustom");
                String no = s(device(a, s(uic, "FDeviceNo")), "FDeviceNo");
                JsonObject custom = uiCustom(a, no, s(uic, "FProductClassNo"), s(uic, "FKey"));
                if (custom == null) {
                    custom = new JsonObject();
                    put(custom, "FDeviceNo", no);
                    put(custom, "FViewType", s(uic, "FProductClassNo", ""));
                    put(custom, "FKey", s(uic, "FKey", ""));
                    a.list("uicustoms").add(custom);
                }
                // the view type comes as FProductClassNo and reads back as FViewType; the picture's name reads back as FImage
                copy(uic, custom, "FName", "FImage", "FAction", "FKeyNum", "FValue", "FIsHidden", "FIsCustomImage");
                home.picture(uic, custom, "FImage");
                return;
            }
            case "1253": {
                JsonObject uic = r.in("uicustom");
                a.list("uicustoms").remove(need(uiCustom(a, s(uic, "FDeviceNo"), s(uic, "FProductClassNo"), s(uic, "FKey")), 202));
                return;
            }
            case "3150":
            case "3151":
                r.out.add("timesetting", timerView(a, saveTimer(a, r.in("timesetting"), r.code.equals("3150"))));
                return;
            case "152":
                a.list("timesettings").remove(timer(a, r));
                return;
            case "153": {
                JsonObject t = timer(a, r);
                copy(r.in("timesetting"), t, "FIsUse", "FZoneName");
                return;
            }
            case "3155":
                r.out.add("timesetting", timerView(a, timer(a, r)));
                return;
            case "157":
                r.out.add("delaysetting", addDelay(a, r.in("delaysetting")));
                return;
            case "158": {
                JsonObject ds = delay(a, r);
                copy(r.in("delaysetting"), ds, "FDelayTime", "FAction");
                put(ds, "FSurplus", s(ds, "FDelayTime"));
                ds.addProperty("due", System.currentTimeMillis() + 1000L * num(ds, "FDelayTime", 0));
                r.out.add("delaysetting", delayView(ds));
                return;
            }
            case "159":
                a.list("delaysettings").remove(delay(a, r));
                return;
            case "180":
            case "181":
            case "182":
            case "183":
                r.out.add("switchsetting", binding(a, r.code, r.in("switchsetting")));
                return;
            case "140":
            case "141":
                r.out.add("flymenu", flyMenu(a, r.code.equals("141"), r.in("flymenu")));
                return;
            default:
                throw refuse(201);
        }
    }

    static JsonObject device(Home.Account a, String no) {
        return need(a.find("devices", "FDeviceNo", no), 223);
    }

    /** A device with what belongs to it: timers, linkages, actions, switch bindings, UI customs, maker. */
    private void settings(Req r, Home.Account a, JsonObject d) {
        String no = s(d, "FDeviceNo");
        r.out.add("device", home.deviceView(a, d));
        JsonArray timers = new JsonArray();
        a.all("timesettings", "FTypeNo", no).forEach(t -> timers.add(timerView(a, t)));
        r.out.add("timesettings", timers);
        JsonArray linkages = new JsonArray();
        for (JsonObject l : a.all("linkages", "FDeviceNo", no)) {
            JsonObject v = SceneCalls.linkageView(home, a, l);
            put(v, "FAct", s(v, "FActName"));
            linkages.add(v);
        }
        r.out.add("linkages", linkages);
        r.out.add("devacts", home.devacts(s(d, "FViewType")));
        JsonArray bindings = new JsonArray();
        a.all("switchsettings", "FTypeNo", no).stream().filter(b -> "1".equals(s(b, "FState"))).forEach(bindings::add);
        r.out.add("switchsettings", bindings);
        r.out.add("uicustoms", Home.array(a.all("uicustoms", "FDeviceNo", no)));
        JsonObject gw = home.gateway(s(d, "FCoordSequence"));
        JsonObject producer = new JsonObject();
        put(producer, "FBrand", s(gw, "FBrand", "TelsaNex"));
        put(producer, "FProductModel", s(gw, "FProductModel", ""));
        put(producer, "FProductNo", s(gw, "FProductNo", ""));
        put(producer, "FService", s(gw, "FService", ""));
        r.out.add("producer", producer);
    }

    /** Removes a device and everything that names it. */
    static void deleteDevice(Home.Account a, String no) {
        a.remove("devices", "FDeviceNo", no);
        for (String list : new String[]{"timesettings", "delaysettings", "switchsettings"}) {
            a.remove(list, "FTypeNo", no);
        }
        a.remove("uicustoms", "FDeviceNo", no);
        a.remove("patternitems", "FTypeNo", no);
        for (JsonObject l : a.all("linkages", "FDeviceNo", no)) {
            SceneCalls.deleteLinkage(a, s(l, "FLinkageNo"));
        }
        for (JsonObject l : a.list("linkages")) {
            for (java.util.Iterator<com.google.gson.JsonElement> it = arr(l, "executes").iterator(); it.hasNext(); ) {
                if (no.equals(s(it.next().getAsJsonObject(), "FTypeNo"))) {
                    it.remove();
                }
            }
        }
    }

    private static JsonObject uiCustom(Home.Account a, String deviceNo, String viewType, String key) {
        for (JsonObject u : a.all("uicustoms", "FDeviceNo", deviceNo)) {
            if (s(u, "FViewType", "").equals(viewType == null ? "" : viewType) && s(u, "FKey", "").equals(key)) {
                return u;
            }
        }
        return null;
    }

    static JsonObject maxOnTime(JsonObject d) {
        JsonObject v = new JsonObject();
        put(v, "FDeviceNo", s(d, "FDeviceNo"));
        put(v, "FLOT", s(d, "FLOT", "0"));
        put(v, "FIsUse", s(d, "FLOTUse", "0"));
        return v;
    }

    static JsonArray maxOnTimes(Home.Account a) {
        JsonArray list = new JsonArray();
        a.list("devices").stream().filter(d -> d.has("FLOT")).forEach(d -> list.add(maxOnTime(d)));
        return list;
    }

    // ---- timers ----

    private static JsonObject timer(Home.Account a, Req r) {
        return need(a.find("timesettings", "FTimeSettingNo", s(r.in("timesetting"), "FTimeSettingNo")), 202);
    }

    private JsonObject saveTimer(Home.Account a, JsonObject in, boolean add) {
        JsonObject t;
        if (add) {
            String type = s(in, "FType", "R");
            need(a.find(type.equals("P") ? "patterns" : "devices", type.equals("P") ? "FPatternNo" : "FDeviceNo", s(in, "FTypeNo")), 202);
            t = new JsonObject();
            put(t, "FTimeSettingNo", home.newId("ts-"));
            put(t, "FUserAccount", a.name);
            a.list("timesettings").add(t);
        } else {
            t = need(a.find("timesettings", "FTimeSettingNo", s(in, "FTimeSettingNo")), 202);
        }
        copy(in, t, TIMER_KEYS);
        t.addProperty("FKeyNum", num(t, "FKeyNum", 0));
        return t;
    }

    /** A timer as the client reads it: FZoneName reads back as FZoneInfo; the times are worked out here. */
    static JsonObject timerView(Home.Account a, JsonObject t) {
        JsonObject v = t.deepCopy();
        v.remove("FZoneName");
        String zone = s(t, "FZoneName", s(a.user, "FZoneName", "UTC"));
        put(v, "FZoneInfo", zone);
        put(v, "FCTrigger", s(t, "FTrigger", ""));
        double lat = 0;
        double lng = 0;
        try {
            lat = Double.parseDouble(s(t, "FLatitude"));
            lng = Double.parseDouble(s(t, "FLongitude"));
        } catch (Exception e) {
            // no position: 0, 0
        }
        String sunrise = sun(lat, lng, zone, true);
        String sunset = sun(lat, lng, zone, false);
        put(v, "FSunriseTime", sunrise);
        put(v, "FSunsetTime", sunset);
        String use = s(t, "FIsUseSunTime", "0");
        put(v, "FExecuteTime", use.equals("1") ? plus(sunrise, num(t, "FPrecision", 0))
                : use.equals("2") ? plus(sunset, num(t, "FPrecision", 0)) : s(t, "FShowTime", ""));
        boolean scene = "P".equals(s(t, "FType"));
        JsonObject owner = scene ? a.find("patterns", "FPatternNo", s(t, "FTypeNo")) : a.find("devices", "FDeviceNo", s(t, "FTypeNo"));
        put(v, "FActType", s(t, "FType", "R"));
        put(v, "FActName", s(owner, "FName", ""));
        return v;
    }

    private static String plus(String time, int minutes) {
        if (time.isEmpty()) {
            return time;
        }
        int m = ((Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3)) + minutes) % 1440 + 1440) % 1440;
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    /** Today's sunrise or sunset at a place, local time of the zone, "HH:mm" ("" when the sun stays up or down). */
    static String sun(double lat, double lng, String zone, boolean rise) {
        ZoneId id;
        try {
            id = ZoneId.of(zone);
        } catch (Exception e) {
            id = ZoneId.of("UTC");
        }
        LocalDate today = LocalDate.now(id);
        double rad = Math.PI / 180;
        double t = today.getDayOfYear() + ((rise ? 6 : 18) - lng / 15) / 24;
        double m = 0.9856 * t - 3.289;
        double l = (m + 1.916 * Math.sin(m * rad) + 0.020 * Math.sin(2 * m * rad) + 282.634 + 720) % 360;
        double ra = (Math.atan(0.91764 * Math.tan(l * rad)) / rad + 360) % 360;
        ra = (ra + Math.floor(l / 90) * 90 - Math.floor(ra / 90) * 90) / 15;
        double sinDec = 0.39782 * Math.sin(l * rad);
        double cosDec = Math.cos(Math.asin(sinDec));
        double cosH = (Math.cos(90.833 * rad) - sinDec * Math.sin(lat * rad)) / (cosDec * Math.cos(lat * rad));
        if (cosH > 1 || cosH < -1) {
            return "";
        }
        double h = (rise ? 360 - Math.acos(cosH) / rad : Math.acos(cosH) / rad) / 15;
        double ut = h + ra - 0.06571 * t - 6.622 - lng / 15;
        double offset = id.getRules().getOffset(today.atStartOfDay(id).toInstant()).getTotalSeconds() / 3600.0;
        int minutes = (int) Math.round((((ut + offset) % 24 + 24) % 24) * 60) % 1440;
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    // ---- delays ----

    private static JsonObject delay(Home.Account a, Req r) {
        return need(a.find("delaysettings", "FDelaySettingNo", s(r.in("delaysetting"), "FDelaySettingNo")), 202);
    }

    /** One delay per device or scene: a new one replaces the old under the same number. */
    private JsonObject addDelay(Home.Account a, JsonObject in) {
        String typeNo = s(in, "FTypeNo");
        if (a.find("devices", "FDeviceNo", typeNo) == null && a.find("patterns", "FPatternNo", typeNo) == null) {
            throw refuse(223);
        }
        JsonObject ds = a.find("delaysettings", "FTypeNo", typeNo);
        if (ds == null) {
            ds = new JsonObject();
            put(ds, "FDelaySettingNo", home.newId("ds-"));
            a.list("delaysettings").add(ds);
        }
        copy(in, ds, "FType", "FTypeNo", "FAction", "FValue", "FDelayTime", "FIsCountDown", "FIsFavorties");
        put(ds, "FSurplus", s(ds, "FDelayTime", "0"));
        ds.addProperty("due", System.currentTimeMillis() + 1000L * num(ds, "FDelayTime", 0));
        JsonObject v = delayView(ds);
        put(v, "FIsUse", "1");
        return v;
    }

    /** A delay as replies show it: FSurplus, the seconds left (rounded up), counts down from the time it was set or edited. */
    private static JsonObject delayView(JsonObject ds) {
        JsonObject v = ds.deepCopy();
        if (v.has("due")) {
            put(v, "FSurplus", String.valueOf(Math.max(0, (v.remove("due").getAsLong() - System.currentTimeMillis() + 999) / 1000)));
        }
        return v;
    }

    /**
     * Runs the delays whose time has come, and they are done: FAction 1 or 0 turns the device on or
     * off; otherwise FAction names the switch key and FValue its action.
     */
    static void runDueDelays(Home home) {
        for (Home.Account a : home.accounts.values()) {
            for (JsonObject ds : List.copyOf(a.list("delaysettings"))) {
                if (ds.has("due") && ds.get("due").getAsLong() <= System.currentTimeMillis()) {
                    a.list("delaysettings").remove(ds);
                    JsonObject d = a.find("devices", "FDeviceNo", s(ds, "FTypeNo"));
                    String action = s(ds, "FAction", "");
                    if (d != null) {
                        put(d, "FState", action.equals("1") || action.equals("0") ? action : s(ds, "FValue", s(d, "FState")));
                    }
                }
            }
        }
    }

    static JsonArray delays(Home.Account a) {
        JsonArray list = new JsonArray();
        for (JsonObject ds : a.list("delaysettings")) {
            JsonObject v = delayView(ds);
            put(v, "FIsUse", "1");
            put(v, "FSurplus", s(v, "FSurplus", s(ds, "FDelayTime", "0")));
            list.add(v);
        }
        return list;
    }

    // ---- switch bindings: 180 starts one (waiting for a switch), 181 finds the switch pressed, 182/183 undo it ----

    private JsonObject binding(Home.Account a, String code, JsonObject in) {
        if (code.equals("180")) {
            String type = s(in, "FType", "R");
            need(a.find(type.equals("P") ? "patterns" : "devices", type.equals("P") ? "FPatternNo" : "FDeviceNo", s(in, "FTypeNo")), 202);
            JsonObject b = new JsonObject();
            put(b, "FSwitchNo", home.newId("sw-"));
            copy(in, b, "FType", "FTypeNo", "FDeviceKey", "FDeviceValue");
            put(b, "FInfo", "");
            put(b, "FState", "0");
            a.list("switchsettings").add(b);
            return b.deepCopy();
        }
        JsonObject b = need(a.find("switchsettings", "FSwitchNo", s(in, "FSwitchNo")), 202);
        switch (code) {
            case "181":
                if ("0".equals(s(b, "FState"))) {
                    // the gateway reports the wireless switch that was pressed; it is kept as a scan record too
                    String info = String.format("Switch %04X key %s", Math.abs(s(b, "FSwitchNo").hashCode()) % 0x10000,
                            s(b, "FDeviceKey", "").isEmpty() ? "1" : s(b, "FDeviceKey"));
                    put(b, "FInfo", info);
                    put(b, "FState", "1");
                    JsonObject record = new JsonObject();
                    put(record, "FRecordNo", home.newId("sr-"));
                    put(record, "FInfo", info);
                    a.list("records").add(record);
                }
                return b.deepCopy();
            case "182":
                put(b, "FState", "2");
                return b.deepCopy();
            default:
                a.list("switchsettings").remove(b);
                JsonObject done = b.deepCopy();
                put(done, "FState", "1");
                return done;
        }
    }

    // ---- fly menus: the keys set for a remote's resource ----

    private JsonObject flyMenu(Home.Account a, boolean set, JsonObject in) {
        String no = s(in, "FFlyMenuNo", "");
        JsonObject menu = no.isEmpty() ? a.find("flymenus", "FResourceNo", s(in, "FResourceNo")) : a.find("flymenus", "FFlyMenuNo", no);
        if (menu == null) {
            menu = new JsonObject();
            put(menu, "FFlyMenuNo", no.isEmpty() ? home.newId("fm-") : no);
            put(menu, "FResourceNo", s(in, "FResourceNo", ""));
            put(menu, "FMenuClass", "1");
            put(menu, "FMenuType", "S");
            put(menu, "FKeys", "");
            if (set) {
                a.list("flymenus").add(menu);
            }
        }
        if (set) {
            copy(in, menu, "FResourceNo", "FMenuClass", "FMenuType", "FKeys");
        }
        return menu.deepCopy();
    }
}
