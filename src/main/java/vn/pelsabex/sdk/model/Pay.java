package vn.pelsabex.sdk.model;

/**
 * One Google Play purchase request: the product and the game's player and server ids.
 */
public class Pay {
    private final String productId;
    private final String player_id;
    private final String server_id;
    private final String txn;

    public Pay(String productId, String player_id, String server_id, String txn) {
        this.productId = productId;
        this.player_id = player_id;
        this.server_id = server_id;
        this.txn = txn;
    }

    public String getProductId() {
        return productId;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public String getServer_id() {
        return server_id;
    }
}
