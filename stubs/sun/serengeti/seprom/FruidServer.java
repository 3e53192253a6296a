// Stand-in for the platform's FRU-ID server: a small RMI server that holds devices, sections,
// segments and packets in memory and is bound as "FruidServer". Devices and sections come from a
// text file (see devices.txt beside the stubs); segments and packets are made through the library.
// Every error travels as new RemoteException(message, cause).
package sun.serengeti.seprom;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sun.serengeti.ObjectNotFoundException;

public class FruidServer extends UnicastRemoteObject implements FruidInterface {
    /** One object the server holds: a device, section, segment or packet, under its parent. */
    private static final class Node {
        Node(Object descr, Node parent) {
            this.descr = descr;
            this.parent = parent;
        }

        final Object descr;
        final Node parent;
        final List<Node> children = new ArrayList<>();
        byte[] data;
    }

    /** Reads the file: "device HANDLE PARENT|- NAME CLASS LABEL|-" and
        "section DEVICE OFFSET LENGTH protected|unprotected" lines; # starts a comment. */
    public FruidServer(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("device")) {
                long handle = Long.parseLong(w[1]);
                Node parent = w[2].equals("-") ? top_ : find(Long.valueOf(w[2]), DeviceDescr.class);
                add(parent, new DeviceDescr(handle, w[3], Integer.parseInt(w[4]),
                        w[5].equals("-") ? null : w[5]), handle);
                nextHandle_ = Math.max(nextHandle_, handle + 1);
            } else if (w[0].equals("section")) {
                long handle = nextHandle_++;
                add(find(Long.valueOf(w[1]), DeviceDescr.class), new SectionDescr(handle,
                        Integer.parseInt(w[2]), Integer.parseInt(w[3]), w[4].equals("protected")), handle);
            } else if (!w[0].isEmpty() && !w[0].startsWith("#")) {
                throw new IOException("Unknown line in " + file + ": " + line);
            }
        }
    }

    /** Starts a registry on this machine's port and binds a server holding the file's devices. */
    public static Registry start(int port, String file) throws IOException {
        if (System.getProperty("java.rmi.server.hostname") == null)
            System.setProperty("java.rmi.server.hostname", "localhost");
        Registry registry = LocateRegistry.createRegistry(port);
        registry.rebind("FruidServer", new FruidServer(file));
        return registry;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: FruidServer PORT DEVICE-FILE");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("FruidServer bound on localhost:" + args[0]);
    }

    public synchronized DeviceDescr[] getChildren(DeviceDescr parent, String name)
            throws RemoteException {
        Node node = parent == null ? top_ : find(parent.handle, DeviceDescr.class);
        List<DeviceDescr> found = new ArrayList<>();
        for (DeviceDescr child : children(node, new DeviceDescr[0])) {
            if (name == null || name.equals(child.name))
                found.add(child);
        }
        return found.toArray(new DeviceDescr[0]);
    }

    public synchronized SectionDescr[] getSectionList(DeviceDescr device) throws RemoteException {
        return children(find(device.handle, DeviceDescr.class), new SectionDescr[0]);
    }

    public synchronized SegmentDescr[] getSegmentList(SectionDescr section) throws RemoteException {
        return children(find(section.handle, SectionDescr.class), new SegmentDescr[0]);
    }

    public synchronized void addSegment(SectionDescr section, SegmentDescr segment)
            throws RemoteException {
        Node node = find(section.handle, SectionDescr.class);
        writable(node);
        SectionDescr held = (SectionDescr) node.descr;
        int end = segment.segOffset + segment.segLength;
        boolean fits = segment.segOffset >= held.offset && end <= held.offset + held.length;
        for (Node other : node.children) {
            SegmentDescr seg = (SegmentDescr) other.descr;
            fits &= end <= seg.segOffset || seg.segOffset + seg.segLength <= segment.segOffset;
        }
        if (!fits)
            throw new RemoteException("Segment does not fit",
                    new DeviceFullException("no room in section " + held.handle));
        SegmentDescr added = new SegmentDescr(segment.segName, segment.segProt,
                segment.segOffset, segment.segLength);
        added.handle = nextHandle_++;
        add(node, added, added.handle);
    }

    public synchronized void deleteSegment(SegmentDescr segment) throws RemoteException {
        remove(writable(find(segment.handle, SegmentDescr.class)));
    }

    public synchronized PacketDescr[] getPacketList(SegmentDescr segment) throws RemoteException {
        return children(find(segment.handle, SegmentDescr.class), new PacketDescr[0]);
    }

    public synchronized void addPacket(SegmentDescr segment, long tag, byte[] data)
            throws RemoteException {
        Node node = writable(find(segment.handle, SegmentDescr.class));
        checkRoom(node, data.length);
        long handle = nextHandle_++;
        add(node, new PacketDescr(handle, tag), handle).data = data;
    }

    public synchronized byte[] readPacketData(PacketDescr packet) throws RemoteException {
        return find(packet.handle, PacketDescr.class).data;
    }

    public synchronized void updatePacketData(PacketDescr packet, byte[] data)
            throws RemoteException {
        Node node = writable(find(packet.handle, PacketDescr.class));
        checkRoom(node.parent, data.length - node.data.length);
        node.data = data;
    }

    public synchronized void deletePacket(PacketDescr packet) throws RemoteException {
        remove(writable(find(packet.handle, PacketDescr.class)));
    }

    public synchronized byte[] readRawSeprom(DeviceDescr device) throws RemoteException {
        Node node = find(device.handle, DeviceDescr.class);
        int size = 0;
        for (SectionDescr section : children(node, new SectionDescr[0]))
            size = Math.max(size, section.offset + section.length);
        byte[] image = new byte[size];
        for (Node section : node.children) {
            if (!(section.descr instanceof SectionDescr))
                continue;
            for (Node segment : section.children) {
                int at = ((SegmentDescr) segment.descr).segOffset;
                for (Node packet : segment.children) {
                    System.arraycopy(packet.data, 0, image, at, packet.data.length);
                    at += packet.data.length;
                }
            }
        }
        return image;
    }

    private Node add(Node parent, Object descr, long handle) {
        Node node = new Node(descr, parent);
        parent.children.add(node);
        nodes_.put(handle, node);
        return node;
    }

    private void remove(Node node) {
        node.parent.children.remove(node);
        nodes_.values().removeIf(held -> held == node || held.parent == node);
    }

    private Node find(Long handle, Class<?> kind) throws RemoteException {
        Node node = handle == null ? null : nodes_.get(handle);
        if (node == null || !kind.isInstance(node.descr))
            throw new RemoteException("No such " + kind.getSimpleName(),
                    new ObjectNotFoundException(kind.getSimpleName() + " " + handle));
        return node;
    }

    /** The node, when the section that holds it (or that it is) is not protected. */
    private Node writable(Node node) throws RemoteException {
        Node section = node;
        while (!(section.descr instanceof SectionDescr))
            section = section.parent;
        if (((SectionDescr) section.descr).secnProtected)
            throw new RemoteException("Section is protected",
                    new AccessControlException("section " + ((SectionDescr) section.descr).handle));
        return node;
    }

    /** Refuses to grow the segment's packets by more bytes than it has left. */
    private void checkRoom(Node segment, int growth) throws RemoteException {
        int used = growth;
        for (Node packet : segment.children)
            used += packet.data.length;
        if (used > ((SegmentDescr) segment.descr).segLength)
            throw new RemoteException("Segment is full",
                    new DeviceFullException("segment " + ((SegmentDescr) segment.descr).handle));
    }

    @SuppressWarnings("unchecked")
    private static <T> T[] children(Node node, T[] empty) {
        List<T> found = new ArrayList<>();
        for (Node child : node.children) {
            if (empty.getClass().getComponentType().isInstance(child.descr))
                found.add((T) child.descr);
        }
        return found.toArray(empty);
    }

    private final Node top_ = new Node(null, null);
    private final Map<Long, Node> nodes_ = new HashMap<>();
    private long nextHandle_ = 1;
}
