package de.dalvorio.mQuest.accountingCore.validation;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helper class for generating and comparing a checksum
 */
public class CheckSumGenerator {

  /** Constant which is returned when the checksum could not be generated */
  public static String INVALID_CHECKSUM = "INVALID";

  /**
   * Generates a checksum of the given string
   *
   * @param stringForCheckSum
   *          The string for which the checksum has to be generated
   * @return The generated checksum as string
   */
  public static String generateChecksum(String stringForCheckSum) {
    String checkSum;
    if (stringForCheckSum != null) {
      try {
        // create the checksum of the given string using the SHA-1 algorithm
        checkSum = (new BigInteger(MessageDigest.getInstance("SHA-1").digest(stringForCheckSum
            .getBytes()))).toString(16);
      } catch (NoSuchAlgorithmException e) {
        checkSum = INVALID_CHECKSUM;
      }
    } else {
      checkSum = INVALID_CHECKSUM;
    }

    return checkSum;
  }

  /**
   * Compares two checksums with each other
   *
   * @param checkSumA
   *          The first checksum to compare
   * @param checkSumB
   *          The second checksum to compare
   * @return true, if the checksums are equal, false otherwise
   */
  public static boolean compareCheckSums(String checkSumA, String checkSumB) {
    // Compares the exact bytes, so case matters; a null argument throws NullPointerException.
    return MessageDigest.isEqual(checkSumA.getBytes(), checkSumB.getBytes());
  }
}
