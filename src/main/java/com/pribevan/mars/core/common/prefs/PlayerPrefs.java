package com.pribevan.mars.core.common.prefs;

/**
 * A player's own settings (cast.PlayerPrefs) under the name the agreement status request uses.
 */
public final class PlayerPrefs {
    private PlayerPrefs() {}

    public static com.pribevan.mars.core.common.cast.PlayerPrefs forPlayer(String playerId) {
        return com.pribevan.mars.core.common.cast.PlayerPrefs.getInstance(playerId);
    }
}
