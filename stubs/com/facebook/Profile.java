/*
 * Stand-in for Facebook's Profile (see com.facebook.login.LoginManager): the signed-in user's name
 * (the named account's part before any '@'), set by login and cleared by log-out.
 */
package com.facebook;

public final class Profile {
    private static Profile currentProfile;

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getName() {
        return name;
    }
}
