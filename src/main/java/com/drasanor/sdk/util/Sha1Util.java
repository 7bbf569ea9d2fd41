/*
 * Produces a 16-character Base64 string from the SHA-1 digest of a string's bytes, and returns
 * null for null input.
 */
package com.drasanor.sdk.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
	
    public static String digest2(String s)
    {
        return digestWithFlags(s, 8);
    }

    public static String digestWithFlags(String s, int flags)
    {
        String val = null;
        if(s != null) {
            String algorithm = "SHA1";
            try {
            	MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            	// getBytes uses the platform default charset, so non-ASCII input can hash
            	// differently on devices whose default charset differs.
            	byte digestBytes[] = messageDigest.digest(s.getBytes());
            	// SHA-1 yields 20 bytes, which encode to at least 27 Base64 characters, so the
            	// first 16 always exist. Padding and any line ending fall in the dropped tail.
            	val = Base64.encodeToString(digestBytes, flags).substring(0, 16);
            } catch (NoSuchAlgorithmException e) {
            	throw new IllegalStateException("failed to init SHA1 digest");
            }
        }
        return val;
    }
}
