/*
 * Generates a random five-character participation key from a fixed 34-character alphabet that has
 * no letter l and no digit 1. The user name and mandator arguments do not affect the result.
 */
package de.dalvorio.mQuest.server.model;

import java.security.SecureRandom;

import org.apache.commons.lang.RandomStringUtils;

public class ParticipationKeyGenerator
{
    private static final int PARTICIPATION_KEY_LENGTH = 5;

    private static final String PARTICIPATION_KEY_CHARS = "abcdefghijkmnopqrstuvwxyz023456789";

    public static String generateForUser(String userName, String mandator)
    {
        // self-seeded, so the key cannot be derived from user name and time
        SecureRandom secureRandom = new SecureRandom();
        // Each character is picked by an index in 0 to 33 from the alphabet, giving 34^5 =
        // 45,435,424 possible keys.
        String identifier = RandomStringUtils.random(
                PARTICIPATION_KEY_LENGTH, 0, PARTICIPATION_KEY_CHARS.length(),
                true, true, PARTICIPATION_KEY_CHARS.toCharArray(),
                secureRandom);

        return identifier;
    }
}
