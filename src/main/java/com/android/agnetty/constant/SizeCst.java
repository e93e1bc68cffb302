/*
 * Byte-size constants as powers of 1024: KB is 2^10, MB 2^20 and GB 2^30 bytes.
 */
package com.android.agnetty.constant;

public class SizeCst {

    private SizeCst() {
    }

    /**
     * Kibibyte
     */
    public static final long KB = 1024;

    /**
     * Megabyte
     */
    public static final long MB = 1048576;

    /**
     * Gigabyte
     */
    public static final long GB = 1073741824;

}
