package com.pribevan.mars.facebook;

/**
 * State shared by the Facebook tasks: permissionState is 1 while the permissions asked for are
 * all granted, 0 otherwise (reset around each task).
 */
public final class FacebookState {
    public static int permissionState = 0;

    private FacebookState() {}
}
