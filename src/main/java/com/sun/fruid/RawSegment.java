/*
 * Plain holder for one segment's protection, descriptor, offset, length and bytes.
 */
package com.sun.fruid;

/**
    Raw segment data.
 **/
public class RawSegment {
    public String name;
    public int hwProt;
    public int descriptor;
    public int offset;
    public int length;
    public byte[] data;
}
