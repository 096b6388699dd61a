/*
 * Models the server's answer with Gson, which fills fields by their JSON names. A key that is
 * missing leaves its default (0 or null), so callers must check getData() and getAuth() for null.
 * Each toString writes JSON back with the same names, so Register.fromJson can read its own
 * output.
 */
package vn.pelsabex.sdk.model;

import com.google.gson.Gson;

/**
 * The account server's answer to sign-in, registration, user info and token refresh:
 * {code, message, data: {user, auth: {access_token, refresh_token}}}.
 */
public class Register {
    private int code;
    private String message;
    private Data data;

    /**
     * The input must be a JSON object. Other fields in it are ignored.
     */
    public static Register fromJson(String json) {
        return new Gson().fromJson(json, Register.class);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Data {
        private User user;
        private Auth auth;

        public User getUser() {
            return user;
        }

        public Auth getAuth() {
            return auth;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * The field names match the server's snake_case keys. Renaming them breaks both parsing and
     * the toString output.
     */
    public static class Auth {
        private String access_token;
        private String refresh_token;

        public String getAccess_token() {
            return access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
