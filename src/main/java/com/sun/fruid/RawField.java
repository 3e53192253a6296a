/*
 * Holds field bytes with the segment and path they came from, and converts them to a string or a
 * big-endian long.
 */
package com.sun.fruid;

/**
    Raw field data.
*/
public class RawField {
    public RawField (byte [] newData, String segName, String path) {
        super ();
        data = newData;
        foundSegName = segName;
        foundPath = path;
    }

    public RawField (int size) {
        data = new byte[size];
        for (int i =0; i < data.length; i++)
            data[i] = 0;
    }

    public String convertToJavaStr () {
        int len = 0;
        // The string ends at the first zero byte, or spans the whole array if there is none.
        for (len = 0; len < data.length; len++) {
            if (data[len] == 0)
                // Found it
                break;
        }
        return (new String (data, 0, len));
    }

    public long convertToLong () {
        long temp = 0;
        // Reads only the first eight bytes, most significant first; a shorter array throws.
        for (int i = 0; i < 8; i++) {
            temp = (temp << 8) | (0xff & data[i]);
        }
        return temp;
    }

    public static byte[] convertLongToBA (long in) {
        byte[] temp = new byte[8];
        // Byte 7 gets the lowest eight bits, so 258 becomes 00 00 00 00 00 00 01 02.
        for (int i = 7, j = 0; i >= 0; i--, j++) {
            temp[i] = (byte)((in>>(8*j))&0xffL);
        }
        return temp;
    }

    public byte [] data;
    /** optional parms **/
    public String foundSegName;
    public String foundPath;
};
