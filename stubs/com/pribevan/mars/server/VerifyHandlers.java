/*
 * STAND-IN part of the Mars server stand-in (MarsServerStandIn): mail verify (121, 122, 131),
 * MoJoy mail verify (129, 130), telephone verify (88, 90, 92, 123, 128) and telephone login
 * (109). Not the real server: a code is "sent" by putting it into MarsServerStandIn.outbox under
 * the mail address or phone number (and printing it); states live in memory per player.
 * Rules: a code lasts CODE_SECONDS; at most DAILY_SENDS codes a day per player, LOGIN_DAILY_SENDS
 * login messages a day per number (then status 4, dailyLock); a wrong or expired code counts a failure (status 6); an address or number bound to
 * another player answers 2, one already bound 3; a passed phone check lasts PASS_SECONDS.
 */
package com.pribevan.mars.server;

import com.pribevan.mars.server.MarsServerStandIn.Account;
import com.pribevan.mars.server.MarsServerStandIn.Call;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyHandlers {
    static final int CODE_SECONDS = 600, DAILY_SENDS = 5, LOGIN_DAILY_SENDS = 20, PASS_SECONDS = 3600;

    /** One player's verify state of one kind (mail, mojoy, phone), or a phone login's. */
    static class Check {
        String target = "", code = "", bound = "";
        long expiresAt, passUntil, day;
        int sends, failCount, failHistory;
    }

    private final MarsServerStandIn server;
    private final Map<String, Check> checks = new HashMap<>();

    private VerifyHandlers(MarsServerStandIn server) {
        this.server = server;
    }

    public static void install(MarsServerStandIn server) {
        VerifyHandlers h = new VerifyHandlers(server);
        h.mail(121, 122, 1211, 1221, "mail");
        h.mail(129, 130, 1291, 1301, "mojoy");
        server.on(131, call -> call.reply(1311, 0));
        server.on(88, call -> h.status(call, 89, "phone"));
        server.on(90, 1, call -> h.send(call, 91, "phone", call.arg("telephoneNumber")));
        server.on(90, 2, call -> h.bind(call, 91, "phone"));
        server.on(92, 1, call -> h.send(call, 93, "phone", null));
        server.on(92, 2, call -> h.bind(call, 93, "phone"));
        server.on(128, call -> h.send(call, 1281, "phone", call.arg("telephoneNumber")));
        server.on(123, call -> call.reply(1231, 0).put("areaCodeList", new JSONObject().put("Japan", "81")
                .put("Taiwan", "886").put("Hong Kong", "852").put("Korea", "82").put("United States", "1")));
        server.on(109, 2, h::sendLoginCode);
        server.on(109, 3, h::phoneLogin);
    }

    private void mail(int cmd, int statusCmd, int reply, int statusReply, String kind) {
        server.on(cmd, 1, call -> send(call, reply, kind, call.arg("mail")));
        server.on(cmd, 2, call -> bind(call, reply, kind));
        server.on(statusCmd, call -> status(call, statusReply, kind));
    }

    private Check check(String kind, String owner) {
        Check check = checks.get(kind + "/" + owner);
        if (check == null) {
            check = new Check();
            checks.put(kind + "/" + owner, check);
        }
        return check;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Whether another player than owner has target bound for kind. */
    private boolean boundElsewhere(String kind, String owner, String target) {
        for (Map.Entry<String, Check> entry : checks.entrySet()) {
            if (entry.getKey().startsWith(kind + "/") && !entry.getKey().equals(kind + "/" + owner)
                    && entry.getValue().bound.equals(target)) return true;
        }
        return false;
    }

    /** A new code for target (null: the bound number, for a pass check); 0 with its expiry, or 1, 2, 3, 4. */
    private JSONObject newCode(Call call, int reply, String kind, String owner, String target) throws JSONException {
        Check check = check(kind, owner);
        if (target == null) target = check.bound;
        if (target.isEmpty()) return call.fail(reply, 1, "No address or number");
        if (reply != 93 && check.bound.equals(target)) return call.fail(reply, 3, "Already verified");
        if (boundElsewhere(kind, owner, target)) return call.fail(reply, 2, "Bound to another player");
        if (check.day != now() / 86400) {
            check.day = now() / 86400;
            check.sends = 0;
        }
        if (check.sends >= (kind.equals("login") ? LOGIN_DAILY_SENDS : DAILY_SENDS)) {
            return call.reply(reply, 4).put("dailyLock", "1").put("lockForever", "0").put("verifyCodeExpiryTime", "0");
        }
        check.sends++;
        check.target = target;
        check.code = String.valueOf(100000 + server.random.nextInt(900000));
        check.expiresAt = now() + CODE_SECONDS;
        server.outbox.put(target, check.code);
        System.out.println("Mars verify code for " + target + ": " + check.code);
        return call.reply(reply, 0).put("verifyCodeExpiryTime", String.valueOf(CODE_SECONDS));
    }

    /** Whether code is the pending one of the check; counts a failure when not. */
    private static boolean matches(Check check, String code) {
        if (check.code.isEmpty() || now() > check.expiresAt || !check.code.equals(code)) {
            check.failCount++;
            check.failHistory++;
            return false;
        }
        check.code = "";
        check.failCount = 0;
        return true;
    }

    private void send(Call call, int reply, String kind, String target) throws JSONException {
        Account account = call.session(reply);
        if (account == null) return;
        JSONObject entry = newCode(call, reply, kind, account.playerId, target);
        if (entry.getString("status").equals("0") && !kind.equals("phone")) entry.put("prefix", kind.equals("mail") ? "UJ" : "MJ");
    }

    private void bind(Call call, int reply, String kind) throws JSONException {
        Account account = call.session(reply);
        if (account == null) return;
        Check check = check(kind, account.playerId);
        if (!matches(check, call.arg("verifyCode"))) {
            call.fail(reply, 6, "Wrong verify code");
            return;
        }
        if (reply != 93) check.bound = check.target;
        check.passUntil = now() + PASS_SECONDS;
        JSONObject entry = call.reply(reply, 0);
        if (kind.equals("phone")) entry.put("passTime", String.valueOf(PASS_SECONDS));
    }

    private void status(Call call, int reply, String kind) throws JSONException {
        Account account = call.session(reply);
        if (account == null) return;
        Check check = check(kind, account.playerId);
        boolean bound = !check.bound.isEmpty();
        JSONObject entry = call.reply(reply, 0).put("bind", bound ? "1" : "0").put("bindFailCount", String.valueOf(check.failCount))
                .put("bindFailTime", "0").put("bindFailHistory", String.valueOf(check.failHistory))
                .put("verifyCodeExpiryTime", String.valueOf(Math.max(0, check.code.isEmpty() ? 0 : check.expiresAt - now())))
                .put("dailyLock", check.day == now() / 86400 && check.sends >= DAILY_SENDS ? "1" : "0").put("lockForever", "0");
        if (bound) entry.put(kind.equals("phone") ? "telephoneNumber" : "bindMail", check.bound);
        if (kind.equals("phone")) entry.put("passTime", String.valueOf(Math.max(0, check.passUntil - now())));
    }

    /** Telephone login, action 2: a login code by SMS to the number (no session needed). */
    private void sendLoginCode(Call call) throws JSONException {
        String phone = call.arg("telephoneNumber");
        JSONObject entry = newCode(call, 110, "login", phone, phone);
        if (entry.getString("status").equals("0")) {
            entry.put("expiry", entry.remove("verifyCodeExpiryTime")).put("messageCount", String.valueOf(check("login", phone).sends));
        }
    }

    /** Telephone login, action 3: the code logs in the player whose verified number it is, or a new one. */
    private void phoneLogin(Call call) throws JSONException {
        String phone = call.arg("telephoneNumber");
        if (!matches(check("login", phone), call.arg("verifyCode"))) {
            call.fail(110, 6, "Wrong verify code");
            return;
        }
        Account account = null;
        for (Map.Entry<String, Check> entry : checks.entrySet()) {
            if (entry.getKey().startsWith("phone/") && entry.getValue().bound.equals(phone)) {
                account = server.account(entry.getKey().substring(6));
            }
        }
        boolean created = account == null;
        if (created) {
            account = server.createAccount(call.arg("deviceId"));
            check("phone", account.playerId).bound = phone;
        }
        call.reply(110, 0).put("data", new JSONObject().put("0", account.accountId).put("1", account.playerId)
                .put("2", created ? "1" : "0").put("3", account.password).put("4", String.valueOf(account.passwordVersion)));
    }
}
