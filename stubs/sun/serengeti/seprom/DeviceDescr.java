// Stand-in for the outside type sun.serengeti.seprom.DeviceDescr: one device (a node of the FRU
// tree) as the FRU-ID server describes it; the server finds it again by its handle.
package sun.serengeti.seprom;

import java.io.Serializable;

public class DeviceDescr implements Serializable {
    public DeviceDescr(Long handle, String name, int devClass, String label) {
        this.handle = handle;
        this.name = name;
        this.devClass = devClass;
        this.label = label;
    }

    public Long handle;
    public String name;
    public int devClass;
    public String label;
}
