// Stand-in for the outside type sun.serengeti.seprom.SegmentDescr: one segment of a section,
// its two-character name packed high byte first, protection, offset in the SEEPROM and length.
// The server gives it a handle when it adds the segment.
package sun.serengeti.seprom;

import java.io.Serializable;

public class SegmentDescr implements Serializable {
    public SegmentDescr(short name, int prot, int offset, int len) {
        segName = name;
        segProt = prot;
        segOffset = offset;
        segLength = len;
    }

    public long handle;
    public short segName;
    public int segProt;
    public int segOffset;
    public int segLength;
}
