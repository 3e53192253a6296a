// Stand-in for the outside type sun.serengeti.ObjectNotFoundException: the FRU-ID server's
// answer for a device, section, segment or packet it does not hold.
package sun.serengeti;

public class ObjectNotFoundException extends Exception {
    public ObjectNotFoundException(String msg) {
        super(msg);
    }
}
