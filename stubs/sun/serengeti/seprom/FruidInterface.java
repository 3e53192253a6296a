// Stand-in for the outside type sun.serengeti.seprom.FruidInterface: the remote interface of the
// FRU-ID server, with the calls this library makes. Errors come as RemoteException(msg, cause).
package sun.serengeti.seprom;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface FruidInterface extends Remote {
    /** The children of parent, the top-level devices for a null parent; all of them for a
        null name, else those of that name. */
    DeviceDescr[] getChildren(DeviceDescr parent, String name) throws RemoteException;

    SectionDescr[] getSectionList(DeviceDescr device) throws RemoteException;

    SegmentDescr[] getSegmentList(SectionDescr section) throws RemoteException;

    void addSegment(SectionDescr section, SegmentDescr segment) throws RemoteException;

    void deleteSegment(SegmentDescr segment) throws RemoteException;

    PacketDescr[] getPacketList(SegmentDescr segment) throws RemoteException;

    void addPacket(SegmentDescr segment, long tag, byte[] data) throws RemoteException;

    byte[] readPacketData(PacketDescr packet) throws RemoteException;

    void updatePacketData(PacketDescr packet, byte[] data) throws RemoteException;

    void deletePacket(PacketDescr packet) throws RemoteException;

    /** The device's SEEPROM image: each segment's packets at the segment's offset. */
    byte[] readRawSeprom(DeviceDescr device) throws RemoteException;
}
