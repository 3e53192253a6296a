package com.sun.fruid;

/**
    Definition of a segment on a Fru.
 **/
public class SegmentDef {
    public SegmentDef (String name, int desc, int address, int length,
            boolean secnProtected) {
        name_ = name;
        desc_ = desc;
        address_ = address;
        length_ = length;
        secnProtected_ = secnProtected;
    }

    /**
     * The two-character segment name.
     */
    public String name_;

    /**
     * The segment's protection descriptor.
     */
    public int desc_;

    /**
     * Offset of the segment in the SEEPROM.
     */
    public int address_;

    public int length_;

    /**
     * Whether the section holding the segment is protected.
     */
    public boolean secnProtected_;
}
