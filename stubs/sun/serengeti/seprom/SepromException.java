// Stand-in for the outside type sun.serengeti.seprom.SepromException: the FRU-ID server's answer
// for an error of the SEEPROM itself.
package sun.serengeti.seprom;

public class SepromException extends Exception {
    public SepromException(String msg) {
        super(msg);
    }
}
