package com.pribevan.mars.net.marsagent;

/**
 * Result codes of the mobile mail account API ("code" of a status-0 reply).
 */
public class MobileMailApi {
    public static final String Success = "0";
}
