package com.pribevan.mars.core.common.data;

/**
 * A player's own settings (cast.PlayerPrefs) under the name the agreement screen uses.
 */
public final class PlayerData {
    private PlayerData() {}

    public static com.pribevan.mars.core.common.cast.PlayerPrefs forPlayer(String playerId) {
        return com.pribevan.mars.core.common.cast.PlayerPrefs.getInstance(playerId);
    }
}
