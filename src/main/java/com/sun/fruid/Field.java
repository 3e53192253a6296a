/*
 * Holds one non-record, non-iterated FRU field. readData fetches its raw bytes through LibFru at
 * the path parentPath/name, subWriteData sends those bytes back to the same path, and
 * printToString or getFieldValue format them from the element definition. The formatter chooses by
 * data_type, and for binary data also by disp_type, so the same bytes can print as a number, date,
 * enum name, text or hex.
 */
package com.sun.fruid;

import java.util.Date;

/**
 * A class representing a FRU tree field.
 */
public class Field extends DataElement {
    public void readData(String parentPath, long handle,
			 		String segment,
			 		int instance)
		throws FruException {
	// With parentPath "" and name "Speed" the path is "/Speed"; DataElement.factory passes "" for
	// a top-level element.
	data = LibFru.readField(handle, segment, instance,
		parentPath + "/" + name);
    }

    protected void subWriteData(String parentPath, long handle,
						String segment, int instance)
		throws FruException {
	// Writes back the RawField kept by the last readData, so readData must run first.
	LibFru.updateField(handle, segment, instance, parentPath + "/" + name,
		data.data);
    }

    public String printToString(String parentPath) {
        String outStr = parentPath + "/" + name + ": ";
        if (data != null) {
            outStr += getFieldValue(elemDef, data);
        }
        outStr += "\n";
        return outStr;
    } 

    public String getFieldValue() {
	return getFieldValue(elemDef, data);
    }

    public RawField getRawField() {
	return data;
    }

    public static String getFieldValue(ElemDef elemDef, RawField data) {
	String retStr = null;
	long tmpLong;
	switch (elemDef.data_type) {
	case ElemDef.FDTYPE_Binary:
	    switch (elemDef.disp_type) {
	    case ElemDef.FDISP_Binary:
		retStr = "b" + Long.toBinaryString(data.convertToLong());	
		break;
	    case ElemDef.FDISP_Octal:
		retStr = "0" + Long.toOctalString(data.convertToLong());	
		break;
	    case ElemDef.FDISP_Hex:
		retStr = "0x" + Long.toHexString(data.convertToLong());	
		break;
	    case ElemDef.FDISP_Time:
		tmpLong = data.convertToLong();
		// The value counts seconds while Date takes milliseconds, so 60 becomes 60000.
		retStr = new Date(tmpLong * 1000).toString();
		break;
	    // Unknown display types fall through to decimal.
	    default:
	    case ElemDef.FDISP_Decimal:
		retStr = Long.toString(data.convertToLong());	
		break;
	    }
	    break;
	case ElemDef.FDTYPE_Enumeration:
	    boolean found = false;
	    for (int i = 0; i < elemDef.enum_values.length && !found; i++)
		if (elemDef.enum_values[i] == data.convertToLong()) {
		    retStr = elemDef.enum_table[i];
		    found = true;
		}
	    if (!found)
		retStr = "String not found for \""
				+ Long.toHexString(data.convertToLong())
				+ "\"";
	    break;
	case ElemDef.FDTYPE_Unicode:
	    retStr = new String(data.data);
	    break;
	case ElemDef.FDTYPE_ASCII:
	    retStr = data.convertToJavaStr();
	    break;
	case ElemDef.FDTYPE_ByteArray:
	default:
	    retStr = buildHexString(data.data);
	    break;
	}
	return retStr;
    }

    private static String buildHexString(byte[] data) {
	String hexStr = "0x";
	for (int ii = 0; ii < data.length; ii++) {
	    // Integer.toHexString sign-extends a negative byte, so (byte)0x80 gives "ffffff80" and
	    // only the last two digits "80" are kept; 0x05 gives "5" and is padded to "05".
	    String addStr = Integer.toHexString(data[ii]);
	    if (addStr.length() < 2)
		hexStr = hexStr + "0" + addStr;
	    else if (addStr.length() > 2)
		hexStr = hexStr +
			 addStr.substring(addStr.length() - 2);
	    else
		hexStr = hexStr + addStr;
	}

	return hexStr;
    }

    // Constructor
    public Field(String newName, ElemDef newElemDef) {
	super(newName, newElemDef);
    }

    // Data
    private RawField data = null;
}
