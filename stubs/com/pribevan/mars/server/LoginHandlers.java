/*
 * STAND-IN part of the Mars server stand-in (MarsServerStandIn): the login and account commands of
 * the Mars service and the game web API's GameSession calls. Not the real server: accounts,
 * sessions, binds and nicknames live in MarsServerStandIn's memory; every answer comes from what
 * was sent before. Commands (reply): 11 settings (12, with the run's server.settings), 30 log line (none), 101 nickname (102),
 * 94 DSS session key (95), 107 terms and privacy (108), 125 Play Games data (1251), 126 delete account (1261), 82 mobile
 * mail login check (821), 140 login (1401) by action 1 hashed account id (and password version), 2/3 one-click,
 * 4 player id, 5/8 SNS token, 144 bind (1441), 145 unbind (1451), 146 password (1461),
 * 147 mobile mail account (1471) by action 1 create, 2 change password, 3 forgotten password.
 * Failures: status 2 wrong password, 3 no such account, 4 bound to another account, 17 illegal
 * session, 18 password changed elsewhere.
 */
package com.pribevan.mars.server;

import com.pribevan.mars.server.MarsServerStandIn.Account;
import com.pribevan.mars.server.MarsServerStandIn.Call;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandlers {
    private final MarsServerStandIn server;
    /** "playerId,mail" of mobile mail logins that passed the password check (82), for the login that follows. */
    private final Set<String> mailLogins = new HashSet<>();

    private LoginHandlers(MarsServerStandIn server) {
        this.server = server;
    }

    public static void install(MarsServerStandIn server) {
        LoginHandlers h = new LoginHandlers(server);
        server.on(11, call -> {
            JSONObject entry = call.reply(12, 0);
            for (Iterator<String> keys = server.settings.keys(); keys.hasNext(); ) {
                String key = keys.next();
                entry.put(key, server.settings.get(key));
            }
        });
        server.on(30, call -> System.out.println("Mars log (" + call.arg("l2s_type") + "): " + call.arg("l2s_log")));
        server.on(107, call -> call.reply(108, 0).put("uURL", server.url() + "/pages/terms").put("pURL", server.url() + "/pages/privacy")
                .put("time", server.termsUpdateTime).put("ptime", server.privacyUpdateTime));
        server.on(101, h::nickname);
        server.on(125, call -> {
            if (call.session(1251) != null) call.reply(1251, 0);
        });
        server.on(126, h::delete);
        server.on(94, call -> {
            Account account = call.session(95);
            if (account != null) call.reply(95, 0).put("sessionKey", account.dssKey = server.token(24));
        });
        server.on(82, h::mailLogin);
        server.on(140, h::login);
        server.on(144, h::bind);
        server.on(145, h::unbind);
        server.on(146, h::password);
        server.on(147, h::mobileMail);
        String game = "SharedWebApi\\GameSession";
        server.onWebApi(game, "login", h::webLogin);
        server.onWebApi(game, "getNickname", call -> h.webPlayer(call, false));
        server.onWebApi(game, "setNickname", call -> h.webPlayer(call, true));
        server.onWebApi(game, "getIsBind", h::webIsBind);
    }

    private void login(Call call) throws JSONException {
        Account account;
        boolean created = false;
        int action = call.request.optInt("action");
        String type = call.arg("platformType"), token = call.arg("token");
        if (action == 2 || action == 3) {
            account = server.createAccount(call.arg("deviceId"));
            created = true;
        } else if (action == 1) {
            account = server.account(call.arg("playerId"));
            if (account != null && !account.accountId.equals(call.arg("accountId"))) account = null;
            if (account != null && !String.valueOf(account.passwordVersion).equals(call.arg("passwordVersion"))) {
                call.fail(1401, 18, "The password was changed on another device; please log in again.").put("account", account.playerId);
                return;
            }
        } else if (action == 4 || type.equals("0")) {
            account = server.account(action == 4 ? call.arg("playerId") : token);
        } else if (type.equals("13")) {
            String[] idPassword = token.split(",", 2);
            account = server.account(idPassword[0]);
            if (account != null && (idPassword.length < 2 || !account.password.equals(idPassword[1]))) {
                call.fail(1401, 2, "Wrong player id or password");
                return;
            }
        } else if (type.equals("19")) {
            account = mailLogins.remove(token) ? server.account(token.split(",")[0]) : null;
        } else {
            int platform = Integer.parseInt(type);
            String userId = server.snsId(platform, token);
            account = server.accountOfSns(platform, userId);
            if (account == null) {
                account = server.createAccount(call.arg("deviceId"));
                account.binds.put(platform, userId);
                created = true;
            }
        }
        if (account == null) {
            call.fail(1401, 3, "No such account");
            return;
        }
        if (!call.arg("deviceId").isEmpty()) account.deviceId = call.arg("deviceId");
        server.startSession(account);
        call.reply(1401, 0).put("session", account.session).put("passKey", account.passKey).put("accessToken", account.accessToken)
                .put("accountId", account.accountId).put("playerId", account.playerId).put("isNew", created ? "1" : "0")
                .put("password", account.password).put("passwordVersion", String.valueOf(account.passwordVersion))
                .put("bindList", account.bindList());
    }

    private void bind(Call call) throws JSONException {
        Account account = call.session(1441);
        if (account == null) return;
        int platform = Integer.parseInt(call.arg("platformType"));
        String userId = server.snsId(platform, call.arg("token"));
        Account other = server.accountOfSns(platform, userId);
        if (other != null && other != account) {
            if (call.arg("bindMode").equals("0")) {
                call.fail(1441, 4, "This account is already bound to another player");
                return;
            }
            other.binds.remove(platform);
        }
        account.binds.put(platform, userId);
        call.reply(1441, 0).put("0", account.accountId).put("1", account.playerId).put("2", platform).put("3", 0)
                .put("5", account.bindList().toString());
    }

    private void unbind(Call call) throws JSONException {
        Account account = call.session(1451);
        if (account == null) return;
        account.binds.remove(Integer.parseInt(call.arg("platformType")));
        call.reply(1451, 0).put("bindList", account.bindList());
    }

    private void password(Call call) throws JSONException {
        Account account = call.session(1461);
        if (account == null) return;
        if (!account.password.equals(call.arg("oldPassword"))) {
            call.fail(1461, 2, "Wrong password");
            return;
        }
        account.password = call.arg("newPassword");
        account.passwordVersion++;
        call.reply(1461, 0).put("passwordVersion", String.valueOf(account.passwordVersion));
    }

    private Account byMail(String mail) {
        for (Account account : server.accounts()) {
            if (!mail.isEmpty() && mail.equals(account.mobileMail)) return account;
        }
        return null;
    }

    /** Codes: 0 done, 1 mail already in use, 2 wrong mail account or password, 3 no such mail account. */
    private void mobileMail(Call call) throws JSONException {
        String mail = call.arg("mobilemailaccount");
        Account account = byMail(mail);
        String code = "0";
        switch (call.request.optInt("action")) {
            case 1:
                if (account != null) {
                    code = "1";
                    break;
                }
                account = server.accountOfSession(call.arg("session"));
                if (account == null) account = server.createAccount(call.arg("deviceId"));
                account.mobileMail = mail;
                account.mobileMailPassword = call.arg("mobilemailpassword");
                break;
            case 2:
                if (account == null || !account.mobileMailPassword.equals(call.arg("mobilemailpassword"))) {
                    code = "2";
                    break;
                }
                account.mobileMailPassword = call.arg("newpassword");
                break;
            default:
                if (account == null) {
                    code = "3";
                    break;
                }
                account.mobileMailPassword = server.token(8);
                server.outbox.put(mail, account.mobileMailPassword);
                System.out.println("Mars mail to " + mail + ": your new password is " + account.mobileMailPassword);
                break;
        }
        call.reply(1471, 0).put("code", code);
    }

    private void mailLogin(Call call) throws JSONException {
        Account account = byMail(call.arg("mobilemailaccount"));
        if (account == null || !account.mobileMailPassword.equals(call.arg("mobilemailpassword"))) {
            call.reply(821, 0).put("code", "2");
            return;
        }
        mailLogins.add(account.playerId + "," + account.mobileMail);
        call.reply(821, 0).put("code", "0").put("gameaccount", account.playerId);
    }

    private void nickname(Call call) throws JSONException {
        Account account = call.session(102);
        if (account == null) return;
        account.nickname = call.arg("nickname");
        call.reply(102, 0);
    }

    private void delete(Call call) throws JSONException {
        Account account = call.session(1261);
        if (account == null) return;
        if (!account.accountId.equals(call.arg("accountId")) || !account.playerId.equals(call.arg("playerId"))) {
            call.fail(1261, 3, "No such account");
            return;
        }
        server.deleteAccount(account);
        call.reply(1261, 0);
    }

    /** GameSession.login with the access token of a Mars login (reply 49). */
    private void webLogin(Call call) throws JSONException {
        Account account = null;
        for (Account a : server.accounts()) {
            if (!a.accessToken.isEmpty() && a.accessToken.equals(call.arg("session"))) account = a;
        }
        JSONObject entry = call.reply(49, 0).put("code", account == null ? "1" : "0");
        if (account != null) account.gameLoginTime = System.currentTimeMillis() / 1000;
        if (account != null) entry.put("playerid", account.playerId).put("time", String.valueOf(account.loginTime)).put("os", 1);
    }

    private void webPlayer(Call call, boolean set) throws JSONException {
        Account account = server.account(call.arg("playerId"));
        if (account == null) {
            call.reply(0, 0).put("code", "3");
            return;
        }
        if (set) account.nickname = call.arg("nickname");
        call.reply(0, 0).put("code", "0").put("playerId", account.playerId).put("nickname", account.nickname);
    }

    private void webIsBind(Call call) throws JSONException {
        Account account = server.account(call.arg("playerId"));
        if (account == null) {
            call.reply(0, 0).put("code", "3");
            return;
        }
        StringBuilder platforms = new StringBuilder();
        for (Integer platform : account.binds.keySet()) platforms.append(platforms.length() == 0 ? "" : ",").append(platform);
        call.reply(0, 0).put("code", "0").put("playerId", account.playerId)
                .put("isBind", account.binds.isEmpty() ? "0" : "1").put("platform", platforms.toString());
    }
}
