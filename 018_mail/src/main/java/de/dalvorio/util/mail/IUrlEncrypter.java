/*
 * Declares one operation that encodes a URL while leaving the listed segments unencrypted.
 */
package de.dalvorio.util.mail;

import java.util.List;

public interface IUrlEncrypter {

    String encode(List<String> segmentsToKeepUnencrypted, String urlToEncrypt);
}
