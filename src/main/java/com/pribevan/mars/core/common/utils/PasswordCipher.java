package com.pribevan.mars.core.common.utils;

/**
 * The name under which LoginMgr encrypts the stored password: XteaCipher's encrypt and decrypt.
 */
public final class PasswordCipher extends XteaCipher {
    private PasswordCipher() {}
}
