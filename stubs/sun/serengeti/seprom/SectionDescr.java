// Stand-in for the outside type sun.serengeti.seprom.SectionDescr: one section of a device's
// SEEPROM, its bounds and whether it is protected; the server finds it again by its handle.
package sun.serengeti.seprom;

import java.io.Serializable;

public class SectionDescr implements Serializable {
    public SectionDescr(long handle, int offset, int length, boolean secnProtected) {
        this.handle = handle;
        this.offset = offset;
        this.length = length;
        this.secnProtected = secnProtected;
    }

    public long handle;
    public int offset;
    public int length;
    public boolean secnProtected;
}
