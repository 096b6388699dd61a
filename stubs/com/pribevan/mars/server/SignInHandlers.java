/*
 * STAND-IN part of the Mars server stand-in (MarsServerStandIn): how the sign-in platforms' tokens
 * name their users. Twitter (6) sends "token,secret"; a Twitter access token starts with the
 * user's id ("<user id>-...", as the Twitter stand-in issues them), so a new login of the same
 * Twitter user finds the account bound to it.
 */
package com.pribevan.mars.server;

public class SignInHandlers {
    private SignInHandlers() {
    }

    public static void install(MarsServerStandIn server) {
        server.snsIdentity(6, token -> token.split("[-,]", 2)[0]);
    }
}
