// Stand-in for the remote cloud service: the calls of its user service (accounts, locks, messages).
package stub.cloud;

import static stub.cloud.Home.array;
import static stub.cloud.Home.copy;
import static stub.cloud.Home.md5;
import static stub.cloud.Home.obj;
import static stub.cloud.Home.put;
import static stub.cloud.Home.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** /wsi/user: register, log in, passwords, locks, settings, messages, switch scans, versions. */
final class UserCalls extends Calls {

    UserCalls(Home home) {
        super(home, "100 101 103 104 105 106 107 108 121 123 140 141 150 151 190 3102 3103 3110 3160 3161");
    }

    @Override
    void answer(Req r, Home.Account ignored) {
        String account = s(r.auth, "FUserAccount", "").trim();
        Home.Account known = home.account(account);
        switch (r.code) {
            case "100":
                if (known != null) {
                    throw refuse(217);
                }
                if (r.body.has("user")) {
                    // registration without a verification code; the user's zone comes with it
                    home.create(account, s(r.auth, "FPassword")).user.add("FZoneName", obj(r.body, "user").get("FZoneName"));
                } else {
                    home.issueCode("register", account);
                }
                return;
            case "101":
                if (known != null) {
                    throw refuse(217);
                }
                if (r.auth.has("FInvitationCode") ? !home.invitations.contains(s(r.auth, "FInvitationCode"))
                        : !home.useCode("register", account, s(r.auth, "FVertify"))) {
                    throw refuse(206);
                }
                home.create(account, s(r.auth, "FPassword"));
                return;
            case "103":
                home.issueCode("reset", need(known).name);
                return;
            case "104":
                if (!home.useCode("reset", need(known).name, s(r.auth, "FVertify"))) {
                    throw refuse(206);
                }
                known.password = s(r.auth, "FPassword");
                return;
            case "3102":
                login(r, need(known));
                return;
            default:
        }
        Home.Account a = authenticate(r);
        JsonObject user = a.user;
        switch (r.code) {
            case "105": {
                JsonObject in = r.in("user");
                if (!s(in, "FPassword", "").isEmpty()) {
                    a.password = s(in, "FPassword");
                }
                for (String k : new String[]{"FName", "FMail", "FFamilyName", "FTel"}) {
                    if (!s(in, k, "").isEmpty()) {
                        put(user, k, s(in, k));
                    }
                }
                return;
            }
            case "108": {
                // the family picture comes as FImageName (its name) and FImage (its data); FFamilyImage reads back the name
                JsonObject in = r.in("family");
                copy(in, user, "FIsCustomImage");
                home.picture(in, user, "FFamilyImage");
                if (in.has("FName")) {
                    put(user, "FFamilyName", s(in, "FName"));
                }
                return;
            }
            case "106":
            case "107": {
                JsonObject phone = r.in("phone");
                a.remove("phones", "FToken", s(phone, "FToken", ""));
                if (r.code.equals("106")) {
                    a.list("phones").add(phone);
                }
                return;
            }
            case "121":
                copy(r.in("usersetting"), user, "FIsEditable", "FIntervalTime", "FIsAppNotify", "FIsSmsNotify", "FIsMailNotify");
                return;
            case "123": {
                JsonObject feedback = r.in("feedback");
                put(feedback, "FDate", now());
                a.list("feedbacks").add(feedback);
                System.out.println("[cloud] feedback from " + a.name + ": " + s(feedback, "FContent"));
                return;
            }
            case "140": {
                String from = s(r.in("message"), "FDate", "");
                JsonArray list = new JsonArray();
                // the app asks with the current time: the messages up to it (no date: all of them)
                a.list("messages").stream().filter(m -> from.isEmpty() || s(m, "FDate", "").compareTo(from) <= 0).forEach(list::add);
                r.out.add("messages", list);
                return;
            }
            case "141":
                need(a.find("messages", "FNotifyNo", s(r.in("message"), "FNotifyNo")), 202);
                a.remove("messages", "FNotifyNo", s(r.in("message"), "FNotifyNo"));
                return;
            case "150":
                r.out.add("records", array(a.list("records")));
                return;
            case "151":
                a.list("records").clear();
                return;
            case "190": {
                JsonObject version = new JsonObject();
                put(version, "FVersionCode", s(home.versions, s(r.in("cversion"), "FCType", ""), "1"));
                r.out.add("cversion", version);
                return;
            }
            case "3103":
                home.issueCode("lock", a.name);
                return;
            case "3110":
                if (!home.useCode("lock", a.name, s(r.in("typecontent"), "Content"))) {
                    throw refuse(206);
                }
                return;
            case "3160":
                passwordLock(a, r.in("passwordlock"));
                return;
            case "3161":
                lock(a, s(r.in("typecontent"), "Content"), true);
                return;
            default:
                throw refuse(201);
        }
    }

    private static Home.Account need(Home.Account a) {
        if (a == null) {
            throw refuse(216);
        }
        return a;
    }

    private void login(Req r, Home.Account a) {
        if (!a.password.equalsIgnoreCase(s(r.auth, "FPassword", ""))) {
            throw refuse(204);
        }
        copy(r.in("user"), a.user, "FZoneName");
        r.out.add("user", a.user.deepCopy());
        r.out.add("rooms", array(Home.rooms(a)));
        JsonArray devices = new JsonArray();
        a.list("devices").forEach(d -> devices.add(home.deviceView(a, d)));
        r.out.add("devices", devices);
        JsonArray patterns = new JsonArray();
        a.list("patterns").forEach(p -> patterns.add(home.patternView(a, p)));
        r.out.add("patterns", patterns);
        r.out.add("uicustoms", array(a.list("uicustoms")));
        r.out.add("terminals", home.coordViews(a));
    }

    /** PasswordLockType 1 the lock password, 2..4 and 7 user flags, 5 a device's lock, 6 a scene's lock. */
    private void passwordLock(Home.Account a, JsonObject in) {
        String type = s(in, "PasswordLockType", "");
        String result = s(in, "PasswordLockResult", "");
        String content = s(in, "PasswordLockContent", "");
        switch (type) {
            case "1":
                // kept as the client keeps it: hashed; a password that comes plain is hashed here
                put(a.user, "FPassWordLock", content.matches("[0-9A-Fa-f]{32}") || content.isEmpty() ? content : md5(content));
                break;
            case "2":
                put(a.user, "FIsUseLock", result);
                break;
            case "3":
                put(a.user, "FIsLockScreen", result);
                break;
            case "4":
                put(a.user, "FIsLockSetting", result);
                break;
            case "5":
            case "6":
                lock(a, content, "1".equals(result));
                break;
            case "7":
                put(a.user, "FIsLockSingle", result);
                break;
            default:
                throw refuse(202);
        }
    }

    /** Locks or unlocks one device or scene; locking one turns the single locks on. */
    private static void lock(Home.Account a, String no, boolean locked) {
        JsonObject device = a.find("devices", "FDeviceNo", no);
        JsonObject target = device != null ? device : need(a.find("patterns", "FPatternNo", no), 202);
        put(target, "FIsPassWordLock", locked ? "1" : "0");
        if (locked) {
            put(a.user, "FIsLockSingle", "1");
            if (device != null) {
                put(a.user, "FIsUseLock", "1");
            }
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
