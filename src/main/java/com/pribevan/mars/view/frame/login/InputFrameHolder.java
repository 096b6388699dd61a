package com.pribevan.mars.view.frame.login;

/**
 * The password frame an input animation belongs to.
 */
class InputFrameHolder {
    final PasswordInputFrame frame;

    InputFrameHolder(PasswordInputFrame frame) {
        this.frame = frame;
    }
}
