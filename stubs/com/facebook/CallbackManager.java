/*
 * Stand-in for Facebook's CallbackManager (see com.facebook.login.LoginManager): the host hands it
 * activity results, and it passes each to the handler registered for its request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    /** True when a registered handler took the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    /** The manager that Factory makes; LoginManager registers its login handler in it. */
    final class Registry implements CallbackManager {
        public interface Handler {
            boolean onActivityResult(int resultCode, Intent data);
        }

        private final Map<Integer, Handler> handlers = new HashMap<>();

        public synchronized void register(int requestCode, Handler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler handler;
            synchronized (this) {
                handler = handlers.get(requestCode);
            }
            return handler != null && handler.onActivityResult(resultCode, data);
        }
    }
}
