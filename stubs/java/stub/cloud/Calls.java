// Stand-in for the remote cloud service: what every area of the stand-in's calls shares.
package stub.cloud;

import com.google.gson.JsonObject;

/** One area of the service's calls: it answers the head codes listed in codes. */
abstract class Calls {

    /** One request: its service, head code and body, and the body of the answer being built. */
    static final class Req {
        final String service;
        final String code;
        final JsonObject body;
        final JsonObject auth;
        final JsonObject out = new JsonObject();

        Req(String service, String code, JsonObject body) {
            this.service = service;
            this.code = code;
            this.body = body;
            this.auth = Home.obj(body, "authentication");
        }

        JsonObject in(String key) {
            return Home.obj(body, key);
        }
    }

    /** Ends a call with a status other than 200. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }

    final Home home;
    private final String codes;

    Calls(Home home, String codes) {
        this.home = home;
        this.codes = " " + codes + " ";
    }

    boolean answers(String code) {
        return codes.contains(" " + code + " ");
    }

    /** Answers a request of this area for the authenticated account a (null for the user calls). */
    abstract void answer(Req r, Home.Account a);

    static Refusal refuse(int status) {
        return new Refusal(status);
    }

    /** The account the request's authentication names, or 204 when it does not match. */
    Home.Account authenticate(Req r) {
        Home.Account a = home.account(Home.s(r.auth, "FUserAccount"));
        if (a == null || !a.password.equalsIgnoreCase(Home.s(r.auth, "FPassword", ""))) {
            throw refuse(204);
        }
        return a;
    }

    static JsonObject need(JsonObject o, int status) {
        if (o == null) {
            throw refuse(status);
        }
        return o;
    }
}
