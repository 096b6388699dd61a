/*
 * STAND-IN part of the Mars server stand-in (MarsServerStandIn): the order side of the Mars
 * service. Orders, the product list, store purchase verification, order states and claims, order
 * counts, OneStore and DMM orders, design purchases and the UJ web token. Not the real server:
 * orders live in memory, for the account of the request's session, and every answer comes from
 * what was sent. Commands (reply): 57 product list (58), 67 v1 orders (68), 86 UJ web token (87,
 * its page is /pages/ujweb), 111 OneStore (112), 113 Google Play orders (1131), 115 order states
 * and claims (116), 124 orders of other platforms such as DMM (1241), 302 design purchases (303).
 * The products are the run's catalogue stub.billing.products (as the billing stand-in reads it):
 * item id n is its n-th entry. A store purchase is accepted only as the billing stand-in makes it
 * (signature = Base64 SHA-256 of the original JSON), purchased, naming by obfuscatedProfileId an
 * order of the same product and player, and only once; nothing else is ever paid. Design purchases
 * cost 1 ecoin of the store account behind a token: the stand-in holds none, so they are refused
 * unless a test gives some (ecoin, written by test code only). Failures: 67005 unknown item,
 * 67013 purchase not accepted, 67041 the player has a paid item not yet delivered (lost gold),
 * 67044 not enough ecoin.
 */
package com.pribevan.mars.server;

import com.pribevan.mars.server.MarsServerStandIn.Account;
import com.pribevan.mars.server.MarsServerStandIn.Call;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHandlers {
    // Order states: created, paid (the purchase was accepted, its gold not delivered yet),
    // delivered after the purchase report, delivered after a claim (60 and 100 are finished).
    static final int CREATED = 10, PAID = 30, DELIVERED = 60, CLAIMED = 100;
    static final int UNKNOWN_ITEM = 67005, NOT_ACCEPTED = 67013, LOST_GOLD = 67041, NOT_ENOUGH_ECOIN = 67044;

    /** Ecoin of the store account behind a token; only test code writes it. */
    static final Map<String, Integer> ecoin = new ConcurrentHashMap<>();

    private static final class Order {
        String id, owner, itemId, productId, playOrderId = "", token = "";
        int state = CREATED;
    }

    private final MarsServerStandIn server;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Design purchases of a player not yet confirmed by the game. */
    private final Map<String, Integer> designs = new HashMap<>();

    private OrderHandlers(MarsServerStandIn server) {
        this.server = server;
    }

    public static void install(MarsServerStandIn server) {
        OrderHandlers h = new OrderHandlers(server);
        int[][] commands = {{57, 58}, {67, 68}, {86, 87}, {111, 112}, {113, 1131}, {115, 116}, {124, 1241}, {302, 303}};
        for (int[] command : commands) server.on(command[0], call -> h.answer(call, command[1]));
    }

    private void answer(Call call, int replyId) throws JSONException {
        Account account = call.session(replyId);
        if (account == null) return;
        JSONObject q = call.request;
        JSONObject r = call.reply(replyId, 0);
        // Orders and counts belong to the player and the character (or billing account) sent.
        String player = account.playerId + "/";
        String owner = player + q.optString("serverID", q.optString("serverId")) + "/"
                + q.optString("characterID", q.optString("characterId"));
        String itemId = q.optString("itemId");
        Order o;
        switch (q.optInt("cmd") * 100 + q.optInt("action")) {
            case 5723: // product list: one-time products and subscriptions
                JSONObject list = new JSONObject(), subs = new JSONObject();
                String[] entries = catalogue();
                for (int i = 0; i < entries.length; i++) {
                    String[] part = entries[i].split(":");
                    (part.length > 3 && part[3].equals("subs") ? subs : list).put(String.valueOf(i + 1), part[0]);
                }
                r.put("list", list).put("s_list", subs);
                break;
            case 6706: // v1 inventory
            case 11104: // OneStore product ids
                JSONObject ids = new JSONObject();
                for (String entry : catalogue()) ids.put(String.valueOf(ids.length() + 1), entry.split(":")[0]);
                r.put("list", ids);
                break;
            case 6701: // v1 order
                order(r, owner, itemId, productOf(itemId)).put("spToken", r.optString("ObfuscatedAccountId"));
                break;
            case 11101: // OneStore order
            case 11320: // Google Play order
                order(r, owner, itemId, productOf(itemId));
                break;
            case 12430: // order of another platform (DMM): its item is the product
                itemId = q.optString("designId");
                order(r, owner, itemId, itemId);
                break;
            case 6702: // v1 purchase check
                o = accept(q, player, null);
                if (o == null) fail(r, NOT_ACCEPTED);
                else r.put("partyTrack", new JSONObject().put("productId", o.productId));
                break;
            case 11321: // Google Play purchase check
                o = accept(q, player, owner);
                if (o == null) fail(r, NOT_ACCEPTED);
                else r.put("ujOrderId", o.id).put("productId", o.productId).put("purchaseToken", o.token);
                break;
            case 11322: // report of a consumed Google Play purchase: the gold is delivered
                o = orders.get(q.optString("order"));
                if (o == null || o.state != PAID || !o.owner.startsWith(player)
                        || !o.token.equals(q.optString("originalJson")) || !"0".equals(q.optString("c_status"))) {
                    fail(r, NOT_ACCEPTED);
                    break;
                }
                o.state = DELIVERED;
                r.put("partyTrack", new JSONObject().put("productId", o.productId).put("ujOrderId", o.id))
                        .put("orderListCount", count(o.owner)).put("purchaseToken", o.token).put("payOrderId", o.playOrderId);
                break;
            case 11102: // OneStore purchase check: the gold is delivered
            case 11502: // claim of a store purchase
                o = accept(q, player, q.optInt("cmd") == 111 ? null : owner);
                if (o == null) {
                    fail(r, NOT_ACCEPTED);
                    break;
                }
                o.state = q.optInt("cmd") == 111 ? DELIVERED : CLAIMED;
                r.put("orderListCount", count(o.owner));
                break;
            case 6705: // order counts
            case 11103:
            case 11324:
                r.put("orderListCount", count(owner));
                break;
            case 11501: // states of store orders, by store order id (0: unknown here, to be claimed)
                JSONObject asked = new JSONObject(q.optString("orderInfoList", "{}")), states = new JSONObject();
                for (Iterator<String> it = asked.keys(); it.hasNext(); ) {
                    String playOrderId = it.next();
                    Order known = byPlayOrder(playOrderId);
                    int state = known == null || !known.owner.startsWith(player) ? 0 : known.state;
                    states.put(playOrderId, new JSONObject().put("state", String.valueOf(state)).put("designId", ""));
                }
                r.put("orderStateList", states);
                break;
            case 8600: // UJ web token: the page for the player of the session
                r.put("gameid", q.optString("gameid")).put("playerid", account.playerId)
                        .put("url", server.url() + "/pages/ujweb?token=" + server.token(24));
                break;
            case 30201: // design purchase, 1 ecoin
                String token = q.optString("token");
                int coins = ecoin.getOrDefault(token, 0);
                if (coins < 1) {
                    fail(r, NOT_ENOUGH_ECOIN);
                    break;
                }
                ecoin.put(token, coins - 1);
                designs.merge(owner, 1, Integer::sum);
                r.put("erolabsResultCode", "0").put("count", String.valueOf(designs.get(owner)));
                break;
            case 30202: // design purchases not yet confirmed
                r.put("count", String.valueOf(designs.getOrDefault(owner, 0)));
                break;
            case 30203: // the token's ecoin
                r.put("ecoin", String.valueOf(ecoin.getOrDefault(q.optString("token"), 0)));
                break;
            case 30204: // the game delivered the design purchases
                designs.remove(owner);
                break;
            default:
                fail(r, 1);
                break;
        }
    }

    private JSONObject order(JSONObject r, String owner, String itemId, String productId) throws JSONException {
        if (productId == null) return fail(r, UNKNOWN_ITEM);
        for (Order o : orders.values()) {
            if (o.state == PAID && o.owner.equals(owner) && o.itemId.equals(itemId)) return fail(r, LOST_GOLD);
        }
        Order o = new Order();
        o.id = "UJ" + (orders.size() + 1);
        o.owner = owner;
        o.itemId = itemId;
        o.productId = productId;
        orders.put(o.id, o);
        return r.put("ujOrderId", o.id).put("productId", productId).put("ObfuscatedProfileId", o.id)
                .put("ObfuscatedAccountId", sign(owner).replaceAll("[^A-Za-z0-9]", ""));
    }

    /** The order a store purchase pays, now paid; null when the purchase is not one to accept. */
    private Order accept(JSONObject q, String player, String owner) {
        String json = q.optString("originalJson");
        JSONObject p;
        try {
            p = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        Order o = orders.get(p.optString("obfuscatedProfileId"));
        String playOrderId = p.optString("orderId");
        Order other = byPlayOrder(playOrderId);
        if (o == null || o.state > PAID || !sign(json).equals(q.optString("signature")) || p.optInt("purchaseState", -1) != 0
                || playOrderId.isEmpty() || !o.productId.equals(p.optString("productId"))
                || !o.owner.startsWith(player) || owner != null && !owner.equals(o.owner) || other != null && other != o) {
            return null;
        }
        o.playOrderId = playOrderId;
        o.token = p.optString("purchaseToken");
        o.state = PAID;
        return o;
    }

    private Order byPlayOrder(String playOrderId) {
        for (Order o : orders.values()) if (o.playOrderId.equals(playOrderId)) return o;
        return null;
    }

    /** Paid orders of an owner, waiting for their gold from the game server (not part of this stand-in). */
    private int count(String owner) {
        int n = 0;
        for (Order o : orders.values()) if (o.owner.equals(owner) && o.state >= PAID) n++;
        return n;
    }

    private static JSONObject fail(JSONObject r, int status) throws JSONException {
        String text = status == UNKNOWN_ITEM ? "unknown item" : status == LOST_GOLD ? "a paid item is not delivered yet"
                : status == NOT_ENOUGH_ECOIN ? "not enough ecoin" : "not accepted";
        return r.put("status", String.valueOf(status)).put("errmsg", text);
    }

    private static String[] catalogue() {
        String products = System.getProperty("stub.billing.products", "").trim();
        return products.isEmpty() ? new String[0] : products.split("\\s*,\\s*");
    }

    private static String productOf(String itemId) {
        String[] entries = catalogue();
        try {
            int n = Integer.parseInt(itemId);
            return n >= 1 && n <= entries.length ? entries[n - 1].split(":")[0] : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String sign(String text) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
