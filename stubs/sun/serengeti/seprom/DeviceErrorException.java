// Stand-in for the outside type sun.serengeti.seprom.DeviceErrorException: the FRU-ID server's answer
// for a device that failed while it was read or written.
package sun.serengeti.seprom;

public class DeviceErrorException extends Exception {
    public DeviceErrorException(String msg) {
        super(msg);
    }
}
