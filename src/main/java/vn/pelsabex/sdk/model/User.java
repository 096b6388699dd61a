package vn.pelsabex.sdk.model;

import vn.pelsabex.sdk.util.TimeUtil;

/**
 * A PelsaBex account as the server sends it; stored as JSON under the "user_info" preference.
 */
public class User {
    /** Players younger than this get the play-time notice when the server's government check is on. */
    private static final int ADULT_AGE = 18;

    private int id;
    private String name;
    private String full_name;
    private String birthday;
    private String gender;
    private String address;
    private String provider;
    private boolean is_new;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public String getProvider() {
        return provider;
    }

    public boolean isNew() {
        return is_new;
    }

    /**
     * True when the server's settings ask for the play-time notice and this player is under age
     * (birthday dd-MM-yyyy; an unknown birthday counts as of age).
     */
    public boolean needOverTimeNotify(ESConfig config) {
        return config != null && config.isGovernmentCheck() && config.getOvertimeConditionMinutes() > 0
                && birthday != null && TimeUtil.calculateAgeWithJodaTime(birthday) < ADULT_AGE;
    }
}
