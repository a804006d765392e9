/*
 * Declares two-way string encoding, where decrypting may throw GeneralSecurityException.
 */
package de.dalvorio.core.mese.security;

import java.security.GeneralSecurityException;

public interface ICxStringEncoder {
    String encrypt(String str);
    String decrypt(String str) throws GeneralSecurityException;
}
