/*
 * Produces lowercase hexadecimal MD5 digests of strings or byte arrays. byte2Hex renders each byte
 * as two characters, giving 32 characters in all. MD5_16 takes a 16-character slice of that
 * result. Both digest methods return null if the platform has no MD5 implementation.
 */
package com.miui.backup.agent.contacts;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	  
    /**
     * Keeps characters 8 through 23 of the 32-character hex digest, which is the middle 16.
     */
    public static String MD5_16(String str) {
       return MD5_32(str).subSequence(8, 24).toString();
    }
    
    public static String MD5_32(String str) {
        MessageDigest md5 = null;  
        try {  
            md5 = MessageDigest.getInstance("MD5");  
        } catch (NoSuchAlgorithmException e) {  
            return null;  
        }  
        StringBuffer retVal = new StringBuffer("");
        // getBytes uses the platform default charset, so the same text can hash differently on
        // systems whose default differs.
        byte[] btInput = str.getBytes();
        md5.update(btInput, 0, btInput.length);
        btInput = md5.digest();
        for (int offset = 0; offset < btInput.length; offset++) {
        	retVal.append(byte2Hex(btInput[offset]));
        }   
       
        return retVal.toString();  
    }
    
    public static String MD5_32(byte[] bytes) {
        MessageDigest md5 = null;  
        try {  
            md5 = MessageDigest.getInstance("MD5");  
        } catch (NoSuchAlgorithmException e) {  
            return null;  
        }  
        StringBuffer retVal = new StringBuffer("");
        md5.update(bytes);
        byte[] btInput = md5.digest();
        
        for (int offset = 0; offset < btInput.length; offset++) {
        	retVal.append(byte2Hex(btInput[offset]));
        }   
       
        return retVal.toString();  
    }   
    
    /**
     * A negative byte becomes its unsigned value by keeping the low seven bits and adding 128: for
     * -1 that is 127 + 128 = 255, giving "ff". Values below 16 get a leading zero, so 10 gives
     * "0a".
     */
    private static String byte2Hex(byte b) {
    	int n = b;
    	if(n < 0) {
    		n = n&0x7F;
    		n += 128;
    	}
    	return (n < 16 ? "0"+Integer.toHexString(n).toLowerCase():Integer.toHexString(n).toLowerCase());    	
    } 

}
