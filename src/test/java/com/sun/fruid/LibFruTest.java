/*
 * Tests LibFru and the DataElement classes through FruJni against one server from StandInServer.
 * The data source is opened once and is shared by every test, so each test puts its segments at
 * its own name and range. On FRU 1, for example, SG is at 0-63 and is removed again, IT is at
 * 100-139, DL at 200-299 and RW at 400-449. FRU 2 and FRU 3 each get an SV segment at 0-99. The
 * tests cover opening and closing the source, walking the tree, segments, the registry, record
 * writes and reads, size limits, deleting an instance, error texts, PICL images and raw segments.
 */
package com.sun.fruid;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** LibFru and the DataElement classes through the native stand-in and the stand-in server
    (chassis 1, cpu-board 2, fan-tray 3; each with sections 0-511 and protected 512-639). */
class LibFruTest {
    private static String address;

    @BeforeAll
    static void open() throws Exception {
        address = StandInServer.start();
        LibFru.openDataSource(address, null, null, null, "SC");
    }

    private static int code(Executable call) {
        return assertThrows(FruException.class, call).errNumber;
    }

    private static void newSegment(long fru, String name, int address, int length)
            throws FruException {
        // Descriptor 0 and an unprotected section for every segment these tests create.
        LibFru.createSegment(fru, new SegmentDef(name, 0, address, length, false));
    }

    @Test
    void opensClosesAndRefusesAWrongAddress() throws Exception {
        LibFru.closeDataSource();
        // closeDataSource drops the server, so a later call fails with FRU_IOERROR.
        assertEquals(FruException.FRU_IOERROR, code(() -> LibFru.getChild(0)));
        String nowhere = StandInServer.nothingListening();
        assertEquals(FruException.FRU_IOERROR,
                code(() -> LibFru.openDataSource(nowhere, null, null, null, "SC")));
        // Reopens the source so that tests run after this one keep a working connection. Handle 1
        // is the chassis.
        LibFru.openDataSource(address, null, null, null, "SC");
        assertEquals(1, LibFru.getChild(LibFru.getRoot()));
    }

    @Test
    void walksTheTree() throws Exception {
        long chassis = LibFru.getChild(LibFru.getRoot());
        assertEquals(LibFru.FRU_NODE_CONTAINER, LibFru.getNodeType(chassis));
        // The fan tray is the peer that comes after the cpu-board.
        long fans = LibFru.getPeer(LibFru.getChild(chassis));
        assertEquals("fan-tray?Label=FT0", LibFru.getFruName(fans));
        assertEquals(chassis, LibFru.getParent(fans));
    }

    @Test
    void createsListsAndRemovesSegments() throws Exception {
        newSegment(1, "SG", 0, 64);
        assertTrue(LibFru.segmentExists(1, "SG"));
        assertFalse(LibFru.segmentExists(1, "SH"));
        assertEquals(64, LibFru.getSegmentDef(1, "SG").length_);
        // 100-109 would not overlap SG, so this failure comes from the name already being taken.
        assertEquals(FruException.FRU_DUPSEG, code(() -> newSegment(1, "SG", 100, 10)));
        // 1000 bytes cannot fit in the 512-byte unprotected section.
        assertEquals(FruException.FRU_NOSPACE, code(() -> newSegment(1, "SH", 100, 1000)));
        // createSegmentNative accepts only two-character names.
        assertEquals(FruException.FRU_INVALSEG, code(() -> newSegment(1, "SHH", 100, 10)));
        LibFru.removeSegment(1, "SG");
        assertFalse(Arrays.asList(LibFru.listSegments(1)).contains("SG"));
    }

    @Test
    void answersFromTheRegistry() throws Exception {
        assertTrue(Arrays.asList(LibFru.getRegistry()).contains("Unit_Rec"));
        // FruJni looks up a definition by the last element of the path, so "Kind" and
        // "/Unit_Rec/Made" both resolve.
        assertEquals("Enumeration", ElemDef.dataTypeToString(LibFru.getDefinition("Kind").data_type));
        assertEquals("Time", ElemDef.dispTypeToString(LibFru.getDefinition("/Unit_Rec/Made").disp_type));
        assertArrayEquals(new String[] {"Part_No", "Readings", "Event"},
                LibFru.listElemIn(2, "Service_Rec"));
        // Kind is a field, not a record, so listing its elements raises FRU_NOTCONTAINER.
        assertEquals(FruException.FRU_NOTCONTAINER, code(() -> LibFru.listElemIn(2, "Kind")));
        assertEquals(FruException.FRU_NOREGDEF, code(() -> LibFru.getDefinition("Nope")));
    }

    @Test
    void writesReadsBackAndCopiesARecord() throws Exception {
        // Service_Rec takes 36 bytes: Part_No is 12, Readings is 1 + 4×1 = 5, and Event is 1 +
        // 3×(2+4) = 19. That fits in the 100-byte segment.
        newSegment(2, "SV", 0, 100);
        LibFru.addElement(2, "SV", "Service_Rec");
        LibFru.updateField(2, "SV", 0, "/Service_Rec/Part_No", "501-1234");
        // "[+]" with null data adds one slot, raising the count from 0 to 1, so index 0 can then
        // be written.
        LibFru.updateField(2, "SV", 0, "/Service_Rec/Readings[+]", (byte[]) null);
        LibFru.updateField(2, "SV", 0, "/Service_Rec/Readings[0]", 42L);
        LibFru.updateField(2, "SV", 0, "/Service_Rec/Event[+]", (byte[]) null);
        LibFru.updateField(2, "SV", 0, "/Service_Rec/Event[0]/Event_Code", new byte[] {0x12, 0x34});
        LibFru.updateField(2, "SV", 0, "/Service_Rec/Event[0]/Made", 86400L);
        // An iterated element prints a line with its iteration count before the lines of its
        // slots. Made, at 86400 seconds, prints as the Date for 86400000 ms.
        String printed = "/Service_Rec\n/Service_Rec/Part_No: 501-1234\n"
                + "/Service_Rec/Readings(iterations 1)\n/Service_Rec/Readings[0]: 42\n"
                + "/Service_Rec/Event(iterations 1)\n/Service_Rec/Event[0]/Event_Code: 0x1234\n"
                + "/Service_Rec/Event[0]/Made: " + new Date(86400000L) + "\n";
        DataElement record = DataElement.factory("Service_Rec", 2, "SV", 0);
        assertTrue(record instanceof Record);
        assertEquals(printed, record.printToString(""));
        // A field made on its own prints its path from "" with no record in front.
        assertEquals("/Part_No: 501-1234\n", DataElement.factory("Part_No", 2, "SV", 0).printToString(""));

        newSegment(3, "SV", 0, 100);
        LibFru.addElement(3, "SV", "Service_Rec");
        // The values read into record are written to FRU 3. Its Service_Rec instance has to exist
        // first, which is why it is added on the line above.
        record.writeData(3, "SV");
        assertEquals(printed, DataElement.factory("Service_Rec", 3, "SV", 0).printToString(""));
    }

    @Test
    void refusesWhatDoesNotFit() throws Exception {
        // A Unit_Rec takes 32 bytes (4+4+2+12+1+4+5), so one instance fits in the 40-byte segment.
        newSegment(1, "IT", 100, 40);
        LibFru.addElement(1, "IT", "Unit_Rec");
        for (int i = 0; i < 4; i++)
            LibFru.updateField(1, "IT", 0, "/Unit_Rec/Readings[+]", (byte[]) null);
        // Readings has 4 slots, so a fifth "[+]" raises FRU_ITERFULL.
        assertEquals(FruException.FRU_ITERFULL,
                code(() -> LibFru.updateField(1, "IT", 0, "/Unit_Rec/Readings[+]", (byte[]) null)));
        // Hours is 2 bytes long, and 0x10000 needs 3.
        assertEquals(FruException.FRU_INVALDATASIZE,
                code(() -> LibFru.updateField(1, "IT", 0, "/Unit_Rec/Hours", 0x10000L)));
        // "Disk" is not one of CPU, Memory or Fan, and updateStrField reports a name it cannot
        // find as FRU_INVALDATASIZE.
        assertEquals(FruException.FRU_INVALDATASIZE,
                code(() -> LibFru.updateField(1, "IT", 0, "/Unit_Rec/Kind", "Disk")));
        // Hours is not iterated, so an index on it makes the path invalid.
        assertEquals(FruException.FRU_INVALPATH,
                code(() -> LibFru.readField(1, "IT", 0, "/Unit_Rec/Hours[0]")));
        // Kind is not a record, so it holds no element named Fan.
        assertEquals(FruException.FRU_INVALPATH,
                code(() -> LibFru.readField(1, "IT", 0, "/Unit_Rec/Kind/Fan")));
        // Readings with no index names the whole iterated element, not one field.
        assertEquals(FruException.FRU_NOTFIELD,
                code(() -> LibFru.readField(1, "IT", 0, "/Unit_Rec/Readings")));
        // A second Unit_Rec (32 bytes) would overflow the 40-byte segment.
        assertEquals(FruException.FRU_NOSPACE, code(() -> LibFru.addElement(1, "IT", "Unit_Rec")));
    }

    @Test
    void deletesARecordInstance() throws Exception {
        newSegment(1, "DL", 200, 100);
        LibFru.addElement(1, "DL", "Unit_Rec");
        // Two instances are added, and only instance 1 gets Kind set.
        LibFru.addElement(1, "DL", "Unit_Rec");
        LibFru.updateField(1, "DL", 1, "/Unit_Rec/Kind", "Fan");
        // Deleting instance 0 moves the old instance 1 into its place.
        LibFru.deleteElement(1, "DL", 0, "/Unit_Rec");
        // A path with no record in front is looked up in the first record of the segment that
        // holds Kind, at instance 0.
        Field kind = (Field) DataElement.factory("Kind", 1, "DL", 0);
        assertEquals("Fan", kind.getFieldValue());
        assertEquals(FruException.FRU_DATANOTFOUND,
                code(() -> LibFru.readField(1, "DL", 1, "/Unit_Rec/Kind")));
    }

    @Test
    void hasATextForEveryCode() {
        HashSet<String> texts = new HashSet<>();
        for (int i = 0; i <= FruException.FRU_FAILURE; i++)
            texts.add(LibFru.strerror(i));
        // Expects 22 different texts, one for each entry of FruJni's table, from "Success" to
        // "Failure".
        assertEquals(22, texts.size());
        assertEquals("No space available", LibFru.strerror(FruException.FRU_NOSPACE));
    }

    @Test
    void readsBackThePiclImageWritten() throws Exception {
        // Nothing has been written for FRU 3 yet, so reading falls back to its 640-byte raw
        // SEEPROM image. After a write, the written bytes are returned instead.
        assertEquals(640, LibFru.readPICLImage(3).length);
        LibFru.writePICLImage(3, new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, LibFru.readPICLImage(3));
    }

    @Test
    void readsRawSegments() throws Exception {
        newSegment(1, "RW", 400, 50);
        LibFru.addElement(1, "RW", "Unit_Rec");
        // Serial is the first element of Unit_Rec. As a 4-byte big-endian value, 0xcafe is stored
        // as 00 00 ca fe at the start of the segment.
        LibFru.updateField(1, "RW", 0, "/Unit_Rec/Serial", 0xcafeL);
        RawSegment raw = Arrays.stream(LibFru.readRawSegments("seeprom", "1", "r", 1))
                .filter(s -> s.name.equals("RW")).findFirst().get();
        assertEquals(400, raw.offset);
        assertArrayEquals(new byte[] {0, 0, (byte) 0xca, (byte) 0xfe}, Arrays.copyOf(raw.data, 4));
        // Flags 2 selects only segments in protected sections, and FRU 1 has none there.
        assertEquals(0, LibFru.readRawSegments("seeprom", "1", "r", 2).length);
    }
}
