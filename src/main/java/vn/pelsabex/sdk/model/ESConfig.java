package vn.pelsabex.sdk.model;

import com.google.gson.Gson;

/**
 * The SDK settings the account server sends (RestAPI.settings).
 */
public class ESConfig {
    private boolean government_check;
    private int full_register;
    private int overtime_condition_minutes;

    /** Used when the server sends no settings: no government check, short registration, 180 minutes. */
    public static ESConfig initDefault() {
        ESConfig config = new ESConfig();
        config.government_check = false;
        config.full_register = 0;
        config.overtime_condition_minutes = 180;
        return config;
    }

    public boolean isGovernmentCheck() {
        return government_check;
    }

    /** 1: registration asks for full name, birthday, gender, phone and national id. */
    public int getFullRegister() {
        return full_register;
    }

    public int getOvertimeConditionMinutes() {
        return overtime_condition_minutes;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
