/*
 * Holds the library definition of one FRU element as public fields, plus integer codes for its
 * data type, display type and iteration type, and two helpers that turn the type codes into
 * display names. DataElement.factory uses data_type and iteration_type to pick the element class,
 * and Field reads data_type, disp_type and the enum arrays to format values.
 */
package com.sun.fruid;

/**
 * A class containing element definition data for library FRU elements.
 */
public class ElemDef {
    //
    // Members
    //
    public boolean tagged;
    public long data_length;
    public int data_type;
    public int disp_type;
    public boolean purgeable;
    public boolean relocatable;
    /**
     * enum_table and enum_values are parallel arrays: the name at index i belongs to the value at
     * index i, and Field stops at the first index whose value matches.
     */
    public String enum_table[];
    public long enum_values[];
    public int iteration_type;
    public int iteration_count;
    public String example_string;

    //
    // Constants
    //
    public static final int FDTYPE_Binary = 0;
    public static final int FDTYPE_ByteArray = 1;
    public static final int FDTYPE_ASCII = 2;
    public static final int FDTYPE_Unicode = 3;
    public static final int FDTYPE_Record = 4;
    public static final int FDTYPE_Enumeration = 5;
    public static final int FDTYPE_UNDEFINED = 6;

    public static final int FDISP_Binary = 0;
    public static final int FDISP_Octal = 1;
    public static final int FDISP_Hex = 2;
    public static final int FDISP_Decimal = 3;
    public static final int FDISP_String = 4;
    public static final int FDISP_Time = 5;
    public static final int FDISP_UNDEFINED = 6;

    public static final int FRU_FIFO = 0;
    public static final int FRU_Circular = 1;
    public static final int FRU_Linear = 2;
    public static final int FRU_LIFO = 3;
    /**
     * Any iteration_type other than FRU_NOT_ITERATED makes DataElement.factory build an IterRecord
     * or IterField.
     */
    public static final int FRU_NOT_ITERATED = 4;

    public static String dataTypeToString(int type) {
	String nm;
	switch (type) {
	case FDTYPE_Binary: nm = "Binary"; break;
	case FDTYPE_ByteArray: nm = "Byte Array"; break;
	case FDTYPE_ASCII: nm = "ASCII"; break;
	case FDTYPE_Unicode: nm = "Unicode"; break;
	case FDTYPE_Record: nm = "Record"; break;
	case FDTYPE_Enumeration: nm = "Enumeration"; break;
	case FDTYPE_UNDEFINED: nm = "UNDEFINED"; break;
	// Out-of-range codes read as "UNDEFINED", the same as FDTYPE_UNDEFINED, so callers get a name
	// for any int.
	default: nm = "UNDEFINED";
	}
	return nm;
    }

    public static String dispTypeToString(int type) {
	String nm;
	switch (type) {
	case FDISP_Binary: nm = "Binary"; break;
	case FDISP_Octal: nm = "Octal"; break;
	case FDISP_Hex: nm = "Hex"; break;
	case FDISP_Decimal: nm = "Decimal"; break;
	case FDISP_String: nm = "String"; break;
	case FDISP_Time: nm = "Time"; break;
	case FDISP_UNDEFINED: nm = "UNDEFINED"; break;
	default: nm = "UNDEFINED";
	}
	return nm;
    }
}
