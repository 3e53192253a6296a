/*
 * Checks how Field.getFieldValue turns raw bytes into text for each data type and display type.
 * Each case builds an ElemDef with a two-name enumeration, Off for 0 and On for 1, and wraps the
 * bytes in a RawField for segment "SD" and path "/F".
 */
package com.sun.fruid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

class FieldTest {
    private static String show(int dataType, int dispType, byte[] data) {
        ElemDef def = new ElemDef();
        def.data_type = dataType;
        def.disp_type = dispType;
        def.enum_table = new String[] {"Off", "On"};
        def.enum_values = new long[] {0, 1};
        return Field.getFieldValue(def, new RawField(data, "SD", "/F"));
    }

    private static String binary(int dispType, long value) {
        // The number is turned into bytes by RawField.convertLongToBA, the same conversion FruJni
        // uses for Binary fields.
        return show(ElemDef.FDTYPE_Binary, dispType, RawField.convertLongToBA(value));
    }

    @Test
    void binaryDisplays() {
        assertEquals("b1010", binary(ElemDef.FDISP_Binary, 10));
        assertEquals("012", binary(ElemDef.FDISP_Octal, 10));
        assertEquals("0xa", binary(ElemDef.FDISP_Hex, 10));
        assertEquals("10", binary(ElemDef.FDISP_Decimal, 10));
        // A Time display counts seconds, so 86400 shows as the Date for 86400000 milliseconds.
        assertEquals(new Date(86400000L).toString(), binary(ElemDef.FDISP_Time, 86400));
    }

    @Test
    void enumerationFoundAndNotFound() {
        byte[] one = RawField.convertLongToBA(1);
        assertEquals("On", show(ElemDef.FDTYPE_Enumeration, ElemDef.FDISP_String, one));
        byte[] other = RawField.convertLongToBA(255);
        // 255 matches no enum_values entry, so the text names the value in hex, "ff".
        assertEquals("String not found for \"ff\"",
                show(ElemDef.FDTYPE_Enumeration, ElemDef.FDISP_String, other));
    }

    @Test
    void asciiEndsAtZeroAndByteArrayIsHex() {
        // ASCII text ends at the first zero byte, so the 'C' after it is not shown.
        assertEquals("AB", show(ElemDef.FDTYPE_ASCII, ElemDef.FDISP_String,
                new byte[] {'A', 'B', 0, 'C'}));
        // Hex bytes keep their leading zero, so 5 shows as "05".
        assertEquals("0x05ab", show(ElemDef.FDTYPE_ByteArray, ElemDef.FDISP_Hex,
                new byte[] {5, (byte) 0xab}));
    }
}
