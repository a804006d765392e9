package de.dalvorio.mQuest.questAdmin;

import de.dalvorio.mQuest.me.adaptor.EnvAdaptorPjImpl;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Implementation of the EnvAdaptor for the QuestAdmin.
 */
public class EnvAdaptorQuestAdminImpl extends EnvAdaptorPjImpl {

  /**
   * @see de.dalvorio.mQuest.adaptor.EnvAdaptorPjImpl#getDataMoveOutputStream
   */
  @Override
  public OutputStream getDataMoveOutputStream(File out,
      boolean encrypt) {
    int count = 20;
    // Create a password salt
    byte[] salt = new byte[] { (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00 };
    // Create a parameter spec for the specified salt and iterations
    PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt,
        count);
    // Create a PBE key from the password
    String password =
        MQuestConfiguration.dataExportEncryptionPassword;
    PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray());
    SecretKeyFactory keyFac = null;
    Cipher eChiper = null;
    try {
      keyFac =
          SecretKeyFactory.getInstance("PBEWithMD5AndDES");
      SecretKey pbeKey = keyFac.generateSecret(keySpec);
      eChiper = Cipher.getInstance("PBEWithMD5AndDES");
      // Create the cipher initialized for encryption
      eChiper.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
      // Return a CipherOutputStream which implicitly performs
      // encryption while writing data out to the file
      return new CipherOutputStream(new FileOutputStream(out),
          eChiper);
    } catch (Exception ex) {
      return null;
    }
  }
}
