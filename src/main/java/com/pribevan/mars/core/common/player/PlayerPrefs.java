package com.pribevan.mars.core.common.player;

/**
 * A player's own settings (cast.PlayerPrefs) under the name LoginMgr uses.
 */
public final class PlayerPrefs {
    private PlayerPrefs() {}

    public static com.pribevan.mars.core.common.cast.PlayerPrefs forPlayer(String playerId) {
        return com.pribevan.mars.core.common.cast.PlayerPrefs.getInstance(playerId);
    }
}
