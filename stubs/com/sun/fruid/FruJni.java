// Stand-in for the work of the native library "frujni": stubs/frujni.c forwards each native
// method of LibFru to the static method of the same shape here. The data source is the system
// controller (FruSC). The element registry is a small invented one. A record instance is one
// packet, tagged with the record's tag, in a segment; its payload holds the record's elements in
// order at their sizes, an iterated element as a count byte followed by all its slots.
// The PICL service and the SEEPROM driver are stood in for as said at their methods.
package com.sun.fruid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FruJni {
    private FruJni() {
    }

    // The registry: every element's definition by name, and the tag of each tagged record.
    private static final Map<String, ElemDef> registry_ = new LinkedHashMap<>();
    private static final Map<String, Long> tags_ = new HashMap<>();

    static {
        field("Serial", ElemDef.FDTYPE_Binary, ElemDef.FDISP_Hex, 4);
        field("Made", ElemDef.FDTYPE_Binary, ElemDef.FDISP_Time, 4);
        field("Hours", ElemDef.FDTYPE_Binary, ElemDef.FDISP_Decimal, 2);
        field("Part_No", ElemDef.FDTYPE_ASCII, ElemDef.FDISP_String, 12);
        ElemDef kind = field("Kind", ElemDef.FDTYPE_Enumeration, ElemDef.FDISP_String, 1);
        kind.enum_table = new String[] {"CPU", "Memory", "Fan"};
        kind.enum_values = new long[] {1, 2, 3};
        field("Raw_Id", ElemDef.FDTYPE_ByteArray, ElemDef.FDISP_Hex, 4);
        iterated(field("Readings", ElemDef.FDTYPE_Binary, ElemDef.FDISP_Decimal, 1),
                ElemDef.FRU_FIFO, 4);
        field("Event_Code", ElemDef.FDTYPE_Binary, ElemDef.FDISP_Hex, 2);
        iterated(record("Event", "Event_Code", "Made"), ElemDef.FRU_Circular, 3);
        tags_.put("Unit_Rec", 0x1001L);
        record("Unit_Rec", "Serial", "Made", "Hours", "Part_No", "Kind", "Raw_Id", "Readings");
        tags_.put("Service_Rec", 0x1002L);
        record("Service_Rec", "Part_No", "Readings", "Event");
    }

    private static ElemDef field(String name, int dataType, int dispType, int length) {
        ElemDef def = new ElemDef();
        def.tagged = tags_.containsKey(name);
        def.data_length = length;
        def.data_type = dataType;
        def.disp_type = dispType;
        def.enum_table = new String[0];
        def.enum_values = new long[0];
        def.iteration_type = ElemDef.FRU_NOT_ITERATED;
        registry_.put(name, def);
        return def;
    }

    private static ElemDef record(String name, String... elements) {
        int length = 0;
        for (String element : elements)
            length += size(registry_.get(element));
        ElemDef def = field(name, ElemDef.FDTYPE_Record, ElemDef.FDISP_UNDEFINED, length);
        def.enum_table = elements;
        return def;
    }

    private static void iterated(ElemDef def, int type, int count) {
        def.iteration_type = type;
        def.iteration_count = count;
    }

    /** Bytes an element takes in its record: an iterated one has a count byte and every slot. */
    private static int size(ElemDef def) {
        if (def.iteration_type == ElemDef.FRU_NOT_ITERATED)
            return (int) def.data_length;
        return 1 + def.iteration_count * (int) def.data_length;
    }

    private static boolean numeric(ElemDef def) {
        return def.data_type == ElemDef.FDTYPE_Binary || def.data_type == ElemDef.FDTYPE_Enumeration;
    }

    /** The element a path ends in, e.g. "/Service_Rec/Event[1]/Made" gives "Made". */
    private static String nameOf(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        int bracket = last.indexOf('[');
        return bracket < 0 ? last : last.substring(0, bracket);
    }

    static ElemDef getDefinition(String path) throws FruException {
        ElemDef def = registry_.get(nameOf(path));
        if (def == null)
            throw new FruException("No definition for " + path, FruException.FRU_NOREGDEF);
        return def;
    }

    static String[] getRegistry() {
        return registry_.keySet().toArray(new String[0]);
    }

    static String[] listElemIn(long fru, String recName) throws FruException {
        ElemDef def = getDefinition(recName);
        if (def.data_type != ElemDef.FDTYPE_Record)
            throw new FruException(recName + " is not a record", FruException.FRU_NOTCONTAINER);
        return def.enum_table.clone();
    }

    private static long tagOf(String recName) throws FruException {
        if (!getDefinition(recName).tagged)
            throw new FruException(recName + " is not tagged", FruException.FRU_ELEMNOTTAGGED);
        return tags_.get(nameOf(recName));
    }

    /** Where an element of a record instance lies in its packet. */
    private static final class Spot {
        long tag;
        byte[] data;
        int off;
        ElemDef def;
        String path;
        /** The path ends in an iterated element with no index: off is its count byte. */
        boolean whole;
        /** The path ends in "[+]": off is the count byte of the element to append to. */
        boolean append;
    }

    /**
     * Finds a path in the instance-th packet of its record in the segment. A path that does not
     * start with a record, such as "/Hours", is looked for in the first record of the segment
     * that holds that element.
     */
    private static Spot locate(long fru, String seg, int instance, String path)
            throws FruException {
        List<String> parts = new ArrayList<>(Arrays.asList(path.replaceFirst("^/", "").split("/")));
        if (!tags_.containsKey(parts.get(0)))
            parts.add(0, recordHolding(fru, seg, nameOf(parts.get(0))));
        Spot spot = new Spot();
        spot.path = "/" + String.join("/", parts);
        spot.tag = tags_.get(parts.get(0));
        spot.data = FruSC.getTagData(fru, seg, spot.tag, instance);
        spot.def = registry_.get(parts.get(0));
        for (int i = 1; i < parts.size(); i++) {
            String part = parts.get(i);
            ElemDef sub = null;
            // Only a record has elements: another element's enum_table holds enumeration names.
            for (String name : spot.def.data_type == ElemDef.FDTYPE_Record
                    ? spot.def.enum_table : new String[0]) {
                if (name.equals(nameOf(part))) {
                    sub = registry_.get(name);
                    break;
                }
                spot.off += size(registry_.get(name));
            }
            if (sub == null)
                throw new FruException("No " + part + " in " + path, FruException.FRU_INVALPATH);
            spot.def = sub;
            boolean last = i == parts.size() - 1;
            boolean iterated = sub.iteration_type != ElemDef.FRU_NOT_ITERATED;
            boolean indexed = part.endsWith("]");
            // Only an iterated element takes an index, and only the last one may go without.
            if (indexed ? !iterated || part.endsWith("[+]") && !last : iterated && !last)
                throw new FruException("Bad index in " + path, FruException.FRU_INVALPATH);
            if (!indexed) {
                spot.whole = iterated;
            } else if (part.endsWith("[+]")) {
                spot.append = true;
            } else {
                int index = Integer.parseInt(part.substring(part.indexOf('[') + 1, part.length() - 1));
                if (index < 0 || index >= (spot.data[spot.off] & 0xff))
                    throw new FruException("No iteration " + part, FruException.FRU_DATANOTFOUND);
                spot.off += 1 + index * (int) sub.data_length;
            }
        }
        return spot;
    }

    /** The record of the segment's first packet whose record holds the element. */
    private static String recordHolding(long fru, String seg, String element)
            throws FruException {
        for (long tag : FruSC.getTagList(fru, seg)) {
            for (Map.Entry<String, Long> rec : tags_.entrySet()) {
                if (rec.getValue() == tag
                        && Arrays.asList(registry_.get(rec.getKey()).enum_table).contains(element))
                    return rec.getKey();
            }
        }
        throw new FruException("No record holds " + element, FruException.FRU_DATANOTFOUND);
    }

    /** The spot, when it is a single field: no record, whole iterated element or "[+]". */
    private static Spot field(Spot spot, String path) throws FruException {
        if (spot.whole || spot.append || spot.def.data_type == ElemDef.FDTYPE_Record)
            throw new FruException(path + " is not a field", FruException.FRU_NOTFIELD);
        return spot;
    }

    /** Binary and Enumeration fields are read as 8 bytes big-endian. */
    static RawField readField(long fru, String seg, int instance, String path)
            throws FruException {
        Spot spot = field(locate(fru, seg, instance, path), path);
        int length = (int) spot.def.data_length;
        byte[] data = new byte[numeric(spot.def) ? 8 : length];
        System.arraycopy(spot.data, spot.off, data, data.length - length, length);
        return new RawField(data, seg, spot.path);
    }

    /**
     * Writes a field: Binary and Enumeration right-aligned (leading zero bytes past the field's
     * size dropped), the others from the start, zero-filled. "[+]" with null data appends an
     * iteration.
     */
    static void updateField(long fru, String seg, int instance, String path, byte[] data)
            throws FruException {
        Spot spot = locate(fru, seg, instance, path);
        if (spot.append && data == null) {
            if ((spot.data[spot.off] & 0xff) >= spot.def.iteration_count)
                throw new FruException(path + " is full", FruException.FRU_ITERFULL);
            spot.data[spot.off]++;
        } else {
            field(spot, path);
            int length = (int) spot.def.data_length;
            int from = 0;
            while (numeric(spot.def) && data.length - from > length && data[from] == 0)
                from++;
            int count = data.length - from;
            if (count > length)
                throw new FruException("Data does not fit " + path, FruException.FRU_INVALDATASIZE);
            Arrays.fill(spot.data, spot.off, spot.off + length, (byte) 0);
            System.arraycopy(data, from, spot.data,
                    spot.off + (numeric(spot.def) ? length - count : 0), count);
        }
        FruSC.setTagData(fru, seg, spot.tag, instance, spot.data);
    }

    /** An Enumeration takes one of its names, a Binary field a number, the others text. */
    static void updateStrField(long fru, String seg, int instance, String path, String data)
            throws FruException {
        ElemDef def = getDefinition(path);
        byte[] bytes;
        try {
            if (def.data_type == ElemDef.FDTYPE_Enumeration)
                bytes = RawField.convertLongToBA(
                        def.enum_values[Arrays.asList(def.enum_table).indexOf(data)]);
            else if (def.data_type == ElemDef.FDTYPE_Binary)
                bytes = RawField.convertLongToBA(Long.decode(data));
            else
                bytes = data.getBytes();
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            throw new FruException("Bad value " + data + " for " + path,
                    FruException.FRU_INVALDATASIZE);
        }
        updateField(fru, seg, instance, path, bytes);
    }

    static NumIters getNumIters(long fru, String seg, int instance, String path)
            throws FruException {
        Spot spot = locate(fru, seg, instance, path);
        if (!spot.whole)
            throw new FruException(path + " is not iterated", FruException.FRU_INVALELEMENT);
        return new NumIters(spot.data[spot.off] & 0xff, seg, spot.path);
    }

    /** Adds an instance of a tagged record, all zero, at the end of the segment. */
    static void addElement(long fru, String seg, String recName) throws FruException {
        long tag = tagOf(recName);
        FruSC.addTagToSegment(fru, seg, tag, new byte[(int) getDefinition(recName).data_length]);
    }

    static void deleteElement(long fru, String seg, int instance, String recName)
            throws FruException {
        FruSC.deleteTag(fru, seg, tagOf(recName), instance);
    }

    static void openDataSource(String source, String user, String password, String flags,
            String whichSource) throws FruException {
        FruSC.init(source);
        FruSC.getRoot();
    }

    static void closeDataSource() {
        FruSC.fruidServer_ = null;
        FruTreeCache.server_ = null;
        FruTreeCache.cache_ = null;
    }

    static long getRoot() throws FruException {
        return FruSC.getRoot();
    }

    static long getChild(long handle) throws FruException {
        return FruSC.getChild(handle);
    }

    static long getPeer(long handle) throws FruException {
        return FruSC.getPeer(handle);
    }

    static long getParent(long handle) throws FruException {
        return FruSC.getParent(handle);
    }

    static String getFruName(long handle) throws FruException {
        return FruSC.getFruName(handle);
    }

    static int getNodeType(long handle) throws FruException {
        return FruSC.getNodeType(handle);
    }

    static String[] listSegments(long fru) throws FruException {
        return FruSC.getSegmentList(fru);
    }

    /** The two name characters are packed high byte first. */
    static void createSegmentNative(long fru, String name, int desc, int address, int length)
            throws FruException {
        if (name.length() != 2)
            throw new FruException("Bad segment name " + name, FruException.FRU_INVALSEG);
        if (LibFru.segmentExists(fru, name))
            throw new FruException("Segment " + name + " exists", FruException.FRU_DUPSEG);
        FruSC.addSegment(fru, (short) (name.charAt(0) << 8 | name.charAt(1)), desc, address, length);
    }

    static void removeSegment(long fru, String name) throws FruException {
        FruSC.deleteSegment(fru, name);
    }

    static SegmentDef getSegmentDef(long fru, String name) throws FruException {
        return FruSC.getSegmentDef(fru, name);
    }

    private static final String[] errors_ = {
        "Success", "Node not found", "I/O error", "No registry definition",
        "Not a container", "Invalid handle", "Invalid segment", "Invalid path",
        "Invalid element", "Invalid data size", "Duplicate segment", "Not a field",
        "No space available", "Data not found", "Iteration full", "Invalid permissions",
        "Operation not supported", "Element not tagged", "Container failed",
        "Segment corrupt", "Data corrupt", "Failure"
    };

    static String strerror(int code) {
        return code >= 0 && code < errors_.length ? errors_[code] : "Unknown error " + code;
    }

    // Stand-in for the platform's PICL service: it keeps the image last written for each FRU.
    private static final Map<Long, byte[]> piclImages_ = new HashMap<>();

    static void writePICLImage(long fru, byte[] bytes) throws FruException {
        FruSC.getFruName(fru);
        piclImages_.put(fru, bytes.clone());
    }

    /** The image last written for the FRU, else the FRU's raw SEEPROM image. */
    static byte[] readPICLImage(long fru) throws FruException {
        byte[] image = piclImages_.get(fru);
        return image != null ? image.clone() : FruSC.readRawBytes(fru);
    }

    /**
     * Stand-in for the SEEPROM driver: inst is the FRU's handle in decimal; the driver name and
     * mode are not used. The FRU's raw image is cut into one RawSegment per segment; flags
     * bit 1 takes the segments in unprotected sections, bit 2 those in protected ones.
     */
    static RawSegment[] readRawSegments(String seepromDriver, String inst, String mode, int flags)
            throws FruException {
        long fru;
        try {
            fru = Long.parseLong(inst);
        } catch (NumberFormatException e) {
            throw new FruException("Bad instance " + inst, FruException.FRU_INVALHANDLE);
        }
        byte[] image = FruSC.readRawBytes(fru);
        List<RawSegment> found = new ArrayList<>();
        for (String name : FruSC.getSegmentList(fru)) {
            SegmentDef def = FruSC.getSegmentDef(fru, name);
            if ((flags & (def.secnProtected_ ? 2 : 1)) == 0)
                continue;
            RawSegment raw = new RawSegment();
            raw.name = name;
            raw.hwProt = def.secnProtected_ ? 1 : 0;
            raw.descriptor = def.desc_;
            raw.offset = def.address_;
            raw.length = def.length_;
            raw.data = Arrays.copyOfRange(image, def.address_, def.address_ + def.length_);
            found.add(raw);
        }
        return found.toArray(new RawSegment[0]);
    }
}
