// Stand-in for the remote cloud service: the calls of its sync service about gateways, rooms and nav classes.
package stub.cloud;

import static stub.cloud.Home.arr;
import static stub.cloud.Home.channel;
import static stub.cloud.Home.copy;
import static stub.cloud.Home.num;
import static stub.cloud.Home.objects;
import static stub.cloud.Home.put;
import static stub.cloud.Home.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** /wsi/sync: gateways (registration, their channels), rooms and what a room or nav class holds. */
final class GatewayCalls extends Calls {

    GatewayCalls(Home home) {
        super(home, "107 108 3108 109 110 3110 3131 3132 133 134 3135 136 3138 "
                + "112 113 3113 115 116 1162 117 3118 127 119 120 1211");
    }

    @Override
    void answer(Req r, Home.Account a) {
        JsonObject coord = r.in("coord");
        String id = s(r.in("terminal"), "FTerminalSequence", s(coord, "FCoordSequence", s(coord, "FSN")));
        JsonObject room = r.in("room");
        switch (r.code) {
            case "108":
            case "3108":
                info(r, need(home.gateway(id), 222));
                return;
            case "107":
                info(r, need(home.gatewayByMac(s(coord, "FMAC")), 222));
                return;
            case "109":
                if (!"1".equals(s(need(home.gateway(id), 222), "FIsOnline"))) {
                    throw refuse(208);
                }
                return;
            case "110":
            case "3110":
                register(a, need(home.gateway(id), 222));
                return;
            case "3131":
                info(r, mine(a, id));
                return;
            case "3132":
                copy(r.in("terminal"), mine(a, id), "FName", "FLocation");
                return;
            case "133":
                unregister(a, mine(a, id));
                return;
            case "134": {
                List<JsonObject> order = objects(arr(r.body, "coords"));
                for (int i = 0; i < order.size(); i++) {
                    mine(a, s(order.get(i), "FCoordSequence")).addProperty("FSeq", i + 1);
                }
                return;
            }
            case "3135": {
                JsonArray list = new JsonArray();
                objects(arr(mine(a, id), "channels")).forEach(ch -> list.add(resource(ch)));
                r.out.add("resources", list);
                return;
            }
            case "136":
                useChannels(a, mine(a, id), objects(arr(r.body, "resources")));
                return;
            case "3138": {
                JsonObject gw = mine(a, id);
                r.out.add("terminals", home.coordViews(a));
                r.out.add("devices", views(a, a.all("devices", "FCoordSequence", s(gw, "FProductNo"))));
                return;
            }
            case "112": {
                String navClass = s(r.in("navigation"), "FDeviceClass", "");
                r.out.add("devices", views(a, a.all("devices", "FDeviceClass", navClass)));
                r.out.add("patterns", patterns(a, navClass));
                return;
            }
            case "113":
            case "3113":
                r.out.add("rooms", Home.array(Home.rooms(a)));
                return;
            case "115":
                addRoom(a, room);
                return;
            case "116":
            case "1162":
                updateRoom(need(a.find("rooms", "FRoomNo", s(room, "FRoomNo")), 202), room);
                return;
            case "117":
                deleteRoom(a, s(need(a.find("rooms", "FRoomNo", s(room, "FRoomNo")), 202), "FRoomNo"));
                return;
            case "3118": {
                String no = s(need(a.find("rooms", "FRoomNo", s(room, "FRoomNo")), 202), "FRoomNo");
                r.out.add("devices", views(a, Home.roomDevices(a, no)));
                r.out.add("patterns", patterns(a, no));
                r.out.add("uicustoms", Home.array(a.list("uicustoms")));
                r.out.add("terminals", home.coordViews(a));
                r.out.add("delaysettings", DeviceCalls.delays(a));
                r.out.add("longestopentime", DeviceCalls.maxOnTimes(a));
                return;
            }
            case "127": {
                List<JsonObject> order = objects(arr(r.body, "rooms"));
                for (int i = 0; i < order.size(); i++) {
                    need(a.find("rooms", "FRoomNo", s(order.get(i), "FRoomNo")), 202).addProperty("FSeq", i + 1);
                }
                return;
            }
            case "119": {
                need(a.find("rooms", "FRoomNo", s(room, "FRoomNo")), 202);
                JsonArray list = new JsonArray();
                for (JsonObject gw : home.owned(a)) {
                    for (JsonObject ch : objects(arr(gw, "channels"))) {
                        if ("1".equals(s(ch, "FIsUse")) && device(a, ch) == null) {
                            list.add(resource(ch));
                        }
                    }
                }
                r.out.add("resources", list);
                return;
            }
            case "120":
            case "1211": {
                String no = s(need(a.find("rooms", "FRoomNo", s(room, "FRoomNo")), 202), "FRoomNo");
                if (r.code.equals("120")) {
                    for (JsonObject res : objects(arr(r.body, "resources"))) {
                        addResource(a, no, res);
                    }
                } else {
                    for (JsonObject d : objects(arr(r.body, "devices"))) {
                        put(need(a.find("devices", "FDeviceNo", s(d, "FDeviceNo")), 223), "FRoomNo", no);
                    }
                }
                r.out.add("devices", views(a, Home.roomDevices(a, no)));
                return;
            }
            default:
                throw refuse(201);
        }
    }

    private void info(Req r, JsonObject gw) {
        r.out.add("coord", home.coordView(gw));
        r.out.add("terminal", home.coordView(gw));
    }

    /** A gateway that this account has registered, or 222. */
    private JsonObject mine(Home.Account a, String id) {
        JsonObject gw = home.gateway(id);
        if (gw == null || !a.name.equals(s(gw, "owner"))) {
            throw refuse(222);
        }
        return gw;
    }

    /** Binds a gateway to the account; each channel in use becomes a device (in the whole-house room). */
    private void register(Home.Account a, JsonObject gw) {
        if (gw.has("owner")) {
            throw refuse(a.name.equals(s(gw, "owner")) ? 221 : 220);
        }
        gw.addProperty("owner", a.name);
        gw.addProperty("FSeq", home.owned(a).size());
        for (JsonObject ch : objects(arr(gw, "channels"))) {
            if ("1".equals(s(ch, "FIsUse"))) {
                a.list("devices").add(home.newDevice(gw, ch.get("FResourceNo").getAsInt(), a.noRoom()));
            }
        }
    }

    private void unregister(Home.Account a, JsonObject gw) {
        gw.remove("owner");
        for (JsonObject d : a.all("devices", "FCoordSequence", s(gw, "FProductNo"))) {
            DeviceCalls.deleteDevice(a, s(d, "FDeviceNo"));
        }
    }

    private static JsonObject device(Home.Account a, JsonObject channel) {
        return a.find("devices", "FResourceNo", s(channel, "FResourceNo"));
    }

    private static JsonObject resource(JsonObject ch) {
        JsonObject res = new JsonObject();
        copy(ch, res, "FResourceNo", "FName", "FViewType", "FResTypeCode", "FIsUse");
        put(res, "FDefViewType", s(ch, "FViewType"));
        return res;
    }

    /** Channels turned off lose their device; channels turned on get one. */
    private void useChannels(Home.Account a, JsonObject gw, List<JsonObject> resources) {
        for (JsonObject res : resources) {
            JsonObject ch = need(channel(gw, num(res, "FResourceNo", -1)), 202);
            put(ch, "FIsUse", s(res, "FIsUse", "1"));
            JsonObject d = device(a, ch);
            if ("0".equals(s(ch, "FIsUse")) && d != null) {
                DeviceCalls.deleteDevice(a, s(d, "FDeviceNo"));
            } else if ("1".equals(s(ch, "FIsUse")) && d == null) {
                a.list("devices").add(home.newDevice(gw, ch.get("FResourceNo").getAsInt(), a.noRoom()));
            }
        }
    }

    /** A resource of the account's gateways put in a room: its device moves there, or is made there. */
    private void addResource(Home.Account a, String roomNo, JsonObject res) {
        int no = num(res, "FResourceNo", -1);
        JsonObject gw = home.gatewayOf(no);
        if (gw == null || !a.name.equals(s(gw, "owner"))) {
            throw refuse(222);
        }
        JsonObject ch = channel(gw, no);
        JsonObject d = device(a, ch);
        if (d == null) {
            put(ch, "FIsUse", "1");
            d = home.newDevice(gw, no, roomNo);
            a.list("devices").add(d);
        }
        put(d, "FRoomNo", roomNo);
        copy(res, d, "FName");
        put(d, "FViewType", s(res, "FDefViewType", s(d, "FViewType")));
    }

    private void addRoom(Home.Account a, JsonObject in) {
        String no = s(in, "FRoomNo", "");
        // A room needs its own number and a name.
        if (no.isEmpty() || a.find("rooms", "FRoomNo", no) != null || s(in, "FName", "").trim().isEmpty()) {
            throw refuse(202);
        }
        JsonObject room = new JsonObject();
        put(room, "FRoomNo", no);
        for (String k : new String[]{"FName", "FFloor", "FImage", "FIdentifyIcon", "FIdentifyColor"}) {
            put(room, k, "");
        }
        put(room, "FViewPriority", "1");
        for (String k : new String[]{"FIsCustomImage", "FIsFavorties", "FIsOverall"}) {
            put(room, k, "0");
        }
        room.addProperty("FSeq", a.list("rooms").size() + 1);
        updateRoom(room, in);
        if ("1".equals(s(room, "FIsOverall")) && a.overallRoom() != null) {
            put(room, "FIsOverall", "0");
        }
        a.list("rooms").add(room);
    }

    /** Writes the keys sent; a picture sent by name (FImageName) reads back as FImage. */
    private void updateRoom(JsonObject room, JsonObject in) {
        copy(in, room, "FName", "FFloor", "FImage", "FIsCustomImage", "FIdentifyIcon", "FIdentifyColor",
                "FViewPriority", "FIsFavorties", "FSeq");
        home.picture(in, room, "FImage");
    }

    /** The room goes with its scenes; its devices stay, in the whole-house room. */
    private static void deleteRoom(Home.Account a, String no) {
        a.remove("rooms", "FRoomNo", no);
        for (JsonObject d : a.all("devices", "FRoomNo", no)) {
            put(d, "FRoomNo", a.noRoom());
        }
        for (JsonObject p : a.all("patterns", "FBelongNo", no)) {
            SceneCalls.deletePattern(a, s(p, "FPatternNo"));
        }
    }

    private JsonArray views(Home.Account a, List<JsonObject> devices) {
        JsonArray list = new JsonArray();
        devices.forEach(d -> list.add(home.deviceView(a, d)));
        return list;
    }

    private JsonArray patterns(Home.Account a, String belongNo) {
        JsonArray list = new JsonArray();
        a.all("patterns", "FBelongNo", belongNo).forEach(p -> list.add(home.patternView(a, p)));
        return list;
    }
}
