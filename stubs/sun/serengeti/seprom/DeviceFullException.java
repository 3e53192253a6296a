// Stand-in for the outside type sun.serengeti.seprom.DeviceFullException: the FRU-ID server's answer
// for a segment or section with no room left for what is added.
package sun.serengeti.seprom;

public class DeviceFullException extends Exception {
    public DeviceFullException(String msg) {
        super(msg);
    }
}
