/*
 * Computes a lowercase hex fingerprint of an installed package's signing certificate. getSignInfo
 * gets the signatures from getSignatures and hashes the first one with getSignatureString.
 */
package com.alnevex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppInfoUtils {
    public static final String SHA1 = "SHA1";

    /**
     * Returns null when the package isn't found, after printing the stack trace, so callers must
     * check for null.
     */
    public static Signature[] getSignatures( Context context, String packageName ) {
        try {
            return context.getPackageManager().getPackageInfo( packageName,
                    PackageManager.GET_SIGNATURES ).signatures;
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSignatureString( Signature sig, String type ) {
        byte[] certBytes = sig.toByteArray();
        // Returned unchanged if MessageDigest doesn't know the algorithm name.
        String fingerprint = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance( type );
            if ( digest != null ) {
                byte[] digestBytes = digest.digest( certBytes );
                StringBuilder sb = new StringBuilder();
                for ( byte digestByte : digestBytes ) {
                    // OR-ing in 0x100 forces three hex digits, so the substring keeps a
                    // zero-padded pair: byte 0x0A gives "10a" and then "0a", and byte -1 gives
                    // "1ff" and then "ff".
                    sb.append( Integer.toHexString( ( digestByte & 0xFF ) | 0x100 ).substring( 1, 3 ) );
                }
                fingerprint = sb.toString();
            }
        } catch ( NoSuchAlgorithmException e ) {
            e.printStackTrace();
        }
        return fingerprint;
    }

    public static String getSignInfo( Context context, String packageName, String type ) {
        String sign = null;
        Signature[] signatures = getSignatures( context, packageName );
        if ( signatures == null ) {
            return null;
        }
        // The break means only the first signature is hashed; any type other than "SHA1", or an
        // empty array, leaves the result null.
        for ( Signature signature : signatures ) {
            if ( SHA1.equals( type ) ) {
                sign = getSignatureString( signature, SHA1 );
                break;
            }
        }
        return sign;
    }
}
