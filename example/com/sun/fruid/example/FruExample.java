package com.sun.fruid.example;

import java.util.Arrays;

import com.sun.fruid.DataElement;
import com.sun.fruid.FruException;
import com.sun.fruid.LibFru;
import com.sun.fruid.SegmentDef;

/**
 * Shows the library's use: walks the FRU tree of a system-controller source, creates a segment
 * on the first FRU under the top device, adds a Unit_Rec record there, writes some of its fields
 * and prints the record read back.
 */
public class FruExample {
    private static final String[] TYPES = {"unknown", "location", "fru", "container"};

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: FruExample HOST:PORT");
            System.exit(2);
        }
        try {
            LibFru.openDataSource(args[0], null, null, null, "SC");
            long root = LibFru.getRoot();
            System.out.println(LibFru.getFruName(root));
            walk(LibFru.getChild(root), "  ");

            long fru = LibFru.getChild(LibFru.getChild(root));
            if (LibFru.segmentExists(fru, "EX"))
                LibFru.removeSegment(fru, "EX");
            LibFru.createSegment(fru, new SegmentDef("EX", 0, 0, 64, false));
            LibFru.addElement(fru, "EX", "Unit_Rec");
            LibFru.updateField(fru, "EX", 0, "/Unit_Rec/Serial", 0x1234abcdL);
            LibFru.updateField(fru, "EX", 0, "/Unit_Rec/Made", System.currentTimeMillis() / 1000);
            LibFru.updateField(fru, "EX", 0, "/Unit_Rec/Part_No", "501-7777");
            LibFru.updateField(fru, "EX", 0, "/Unit_Rec/Kind", "CPU");
            LibFru.updateField(fru, "EX", 0, "/Unit_Rec/Raw_Id", new byte[] {1, 2, 3, 4});
            for (int i = 0; i < 2; i++) {
                LibFru.updateField(fru, "EX", 0, "/Unit_Rec/Readings[+]", (byte[]) null);
                LibFru.updateField(fru, "EX", 0, "/Unit_Rec/Readings[" + i + "]", 40L + i);
            }
            System.out.println("Wrote Unit_Rec in segment EX of " + LibFru.getFruName(fru) + ":");
            System.out.print(DataElement.factory("Unit_Rec", fru, "EX", 0).printToString(""));
            LibFru.closeDataSource();
        } catch (FruException e) {
            System.err.println("FruException " + e.errNumber + " (" + LibFru.strerror(e.errNumber)
                    + "): " + e.getMessage());
            System.exit(1);
        }
    }

    /** Prints the node with its children below it, then its peers. */
    private static void walk(long node, String indent) throws FruException {
        for (; node != -1; node = next(node, false)) {
            System.out.println(indent + LibFru.getFruName(node) + " ["
                    + TYPES[LibFru.getNodeType(node)] + "] segments "
                    + Arrays.toString(LibFru.listSegments(node)));
            walk(next(node, true), indent + "  ");
        }
    }

    /** The node's first child, or its next peer; -1 when it has none. */
    private static long next(long node, boolean child) {
        try {
            return child ? LibFru.getChild(node) : LibFru.getPeer(node);
        } catch (FruException e) {
            return -1;
        }
    }
}
