/* Stand-in for Facebook's FacebookAuthorizationException (see com.facebook.login.LoginManager). */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
