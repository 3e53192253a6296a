/*
 * Calls FruSC directly against a server started by StandInServer to walk the FRU tree, list
 * sections, add and delete segments and packets, and fail to init with an address where nothing
 * listens. Every test shares the one server and the FruSC state set up in connect, so each test
 * works on its own FRU or segment name. addsListsAndDeletesSegments expects FRU 1 to have no
 * segments once SD is deleted, so no other test here may leave one there.
 */
package com.sun.fruid;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The system-controller data source against the stand-in server (chassis 1, cpu-board 2,
    fan-tray 3 with label FT0; each with sections 0-511 and protected 512-639). */
class FruSCTest {
    private static String address;

    @BeforeAll
    static void connect() throws Exception {
        address = StandInServer.start();
        // init comes before getRoot, the same order FruJni.openDataSource uses.
        FruSC.init(address);
        FruSC.getRoot();
    }

    private static int code(org.junit.jupiter.api.function.Executable call) {
        // Fails the test unless the call throws a FruException, and returns that exception's code.
        return assertThrows(FruException.class, call).errNumber;
    }

    @Test
    void walksTheTree() throws Exception {
        long root = FruSC.getRoot();
        assertEquals("frutree", FruSC.getFruName(root));
        assertEquals(1, FruSC.getNodeType(root));
        // Handles follow the tree: chassis is 1, cpu-board 2 and fan-tray 3.
        long chassis = FruSC.getChild(root);
        assertEquals("chassis", FruSC.getFruName(chassis));
        assertEquals(LibFru.FRU_NODE_CONTAINER, FruSC.getNodeType(chassis));
        long board = FruSC.getChild(chassis);
        assertEquals("cpu-board", FruSC.getFruName(board));
        assertEquals(LibFru.FRU_NODE_UNKNOWN, FruSC.getNodeType(board));
        long fans = FruSC.getPeer(board);
        // The fan tray's label is part of its name, after "?Label=".
        assertEquals("fan-tray?Label=FT0", FruSC.getFruName(fans));
        assertEquals(LibFru.FRU_NODE_LOCATION, FruSC.getNodeType(fans));
        assertEquals(chassis, FruSC.getParent(fans));
        // The fan tray is the last child of the chassis and has no children of its own, so both
        // calls raise FRU_NODENOTFOUND. A handle that is not in the tree raises FRU_INVALHANDLE
        // instead.
        assertEquals(FruException.FRU_NODENOTFOUND, code(() -> FruSC.getPeer(fans)));
        assertEquals(FruException.FRU_NODENOTFOUND, code(() -> FruSC.getChild(fans)));
        assertEquals(FruException.FRU_INVALHANDLE, code(() -> FruSC.getFruName(999)));
    }

    @Test
    void listsSections() throws Exception {
        // There are two sections: 0-511, which is unprotected, and 512-639, which is protected.
        assertEquals(2, FruSC.getNumSections(2));
        assertFalse(FruSC.getSection(2, 0).secnProtected);
        assertTrue(FruSC.getSection(2, 1).secnProtected);
        assertEquals("FT0", FruSC.getDeviceDescr(3).label);
    }

    @Test
    void addsListsAndDeletesSegments() throws Exception {
        // Adds a segment to FRU 1 with descriptor 0 at address 16 and 64 bytes long, so it spans
        // 16-79. Its packed name reads back as "SD".
        FruSC.addSegment(1, (short) 0x5344, 0, 16, 64);
        assertArrayEquals(new String[] {"SD"}, FruSC.getSegmentList(1));
        SegmentDef def = FruSC.getSegmentDef(1, "SD");
        assertEquals(16, def.address_);
        assertEquals(64, def.length_);
        assertFalse(def.secnProtected_);
        // Overlaps SD, and is too long for any unprotected section.
        assertEquals(FruException.FRU_NOSPACE, code(() -> FruSC.addSegment(1, (short) 0x5445, 0, 40, 64)));
        // 600 bytes is more than the 512 in the unprotected section.
        assertEquals(FruException.FRU_NOSPACE, code(() -> FruSC.addSegment(1, (short) 0x5445, 0, 100, 600)));
        FruSC.deleteSegment(1, "SD");
        assertEquals(0, FruSC.getSegmentList(1).length);
        // Once the segment is deleted, looking it up or deleting it again raises FRU_INVALSEG.
        assertEquals(FruException.FRU_INVALSEG, code(() -> FruSC.getSegmentDef(1, "SD")));
        assertEquals(FruException.FRU_INVALSEG, code(() -> FruSC.deleteSegment(1, "SD")));
    }

    @Test
    void addsReadsUpdatesAndDeletesTags() throws Exception {
        // The segment on FRU 3 spans bytes 100-107.
        FruSC.addSegment(3, (short) 0x5447, 0, 100, 8);
        FruSC.addTagToSegment(3, "TG", 0x10, new byte[] {1, 2, 3});
        // The same tag is added twice. Instances are counted from 0 in order, so instance 1 is the
        // second packet, {4, 5}.
        FruSC.addTagToSegment(3, "TG", 0x10, new byte[] {4, 5});
        assertArrayEquals(new long[] {0x10, 0x10}, FruSC.getTagList(3, "TG"));
        assertArrayEquals(new byte[] {4, 5}, FruSC.getTagData(3, "TG", 0x10, 1));
        FruSC.setTagData(3, "TG", 0x10, 1, new byte[] {6, 7});
        // Deleting instance 0 leaves the packet holding {6, 7} as instance 0.
        FruSC.deleteTag(3, "TG", 0x10, 0);
        assertArrayEquals(new long[] {0x10}, FruSC.getTagList(3, "TG"));
        assertArrayEquals(new byte[] {6, 7}, FruSC.getTagData(3, "TG", 0x10, 0));
        byte[] image = FruSC.readRawBytes(3);
        // 640 bytes covers both sections, 0-639.
        assertEquals(640, image.length);
        // The remaining payload sits at the segment's start, offset 100, with a zero byte at 99
        // before it and at 102 after it.
        assertArrayEquals(new byte[] {0, 6, 7, 0}, Arrays.copyOfRange(image, 99, 103));
        // The server refuses what would overflow the 8-byte segment.
        assertEquals(FruException.FRU_NOSPACE,
                code(() -> FruSC.addTagToSegment(3, "TG", 0x11, new byte[7])));
        // Only one packet with tag 0x10 is left, so instance 1 is FRU_DATANOTFOUND.
        assertEquals(FruException.FRU_DATANOTFOUND, code(() -> FruSC.getTagData(3, "TG", 0x10, 1)));
    }

    @Test
    void initWithNothingListeningIsAnIoError() throws Exception {
        String nowhere = StandInServer.nothingListening();
        // init fails with FRU_IOERROR when nothing answers at the address.
        assertEquals(FruException.FRU_IOERROR, code(() -> FruSC.init(nowhere)));
        // Reconnects so that tests run after this one still reach the server.
        FruSC.init(address);
    }
}
