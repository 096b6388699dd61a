package com.pribevan.mars.mail;

/**
 * Limits of the e-mail verification.
 */
public class MailVerifyDefine {
    /** Wrong or expired codes allowed before the server locks the verification. */
    public static final int MAIL_VERIFYCODE_TRY_COUNT = 5;
}
