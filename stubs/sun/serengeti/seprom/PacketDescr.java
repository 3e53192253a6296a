// Stand-in for the outside type sun.serengeti.seprom.PacketDescr: one tagged packet of a segment;
// the server finds it again by its handle.
package sun.serengeti.seprom;

import java.io.Serializable;

public class PacketDescr implements Serializable {
    public PacketDescr(long handle, long tag) {
        this.handle = handle;
        this.tag = tag;
    }

    public long handle;
    public long tag;
}
