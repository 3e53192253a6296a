/*
 * Reads, writes and prints a record by passing each call on to its sub-elements, which the
 * constructor builds from the names in the definition's enum_table and keeps in that order. Each
 * call extends the path by "/" plus the record's name, so the sub-elements of Service_Rec under
 * the path "" work at "/Service_Rec/Part_No" and so on.
 */
package com.sun.fruid;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A record that is not iterated: a named group of sub-elements.
 */
public class Record extends DataElement {
    /**
     * Each sub-element reads its own value under this record's path; the record holds no data of
     * its own.
     */
    public void readData(String parentPath, long handle,
					String segment,
					int instance)
		throws FruException {
	Iterator iter = subElements.iterator();
	while (iter.hasNext()) {
	    ((DataElement)iter.next()).readData(parentPath + "/" + name,
		handle, segment, instance);
	}
    }

    /**
     * Writing is passed on the same way, so the sub-elements are written in definition order.
     */
    protected void subWriteData(String parentPath, long handle,
						String segment, int instance)
		throws FruException {
	Iterator iter = subElements.iterator();
	while (iter.hasNext()) {
	    ((DataElement)iter.next()).subWriteData(parentPath + "/" + name,
		handle, segment, instance);
	}
    }

    public String printToString(String parentPath) {
	// The record's own path comes on its own line before the lines of its sub-elements, e.g.
	// "/Service_Rec\n" followed by "/Service_Rec/Part_No: 501-1234\n".
	String outStr = parentPath + "/" + name + "\n";
	Iterator iter = subElements.iterator();
	while (iter.hasNext()) {
	    outStr += ((DataElement)iter.next()).printToString(
		parentPath + "/" + name);
	}
	return outStr;
    }

    // Constructor
    public Record(String newName, ElemDef newElemDef) throws FruException {
	super(newName, newElemDef);
	// One sub-element for each name in the definition, with this record as their parent.
	subElements = new ArrayList(elemDef.enum_table.length);
	for (int i = 0; i < elemDef.enum_table.length; i++)
	    subElements.add(DataElement.factory(this, elemDef.enum_table[i]));
    }

    // Data
    private ArrayList subElements = null;
}
