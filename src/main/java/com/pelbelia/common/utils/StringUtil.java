/*
 * Makes unique file names from a random UUID with its dashes removed, leaving 32 hex characters.
 */
package com.pelbelia.common.utils;

import java.util.UUID;

public class StringUtil {

    public static String generateFileName() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
