package com.sun.fruid;

/**
 * A representation of a piece of FRU data (i.e. Field, Record,
 *	IterField, or IterRecord).
 */
public abstract class DataElement {
    // DataElement Statics
    public static DataElement factory(String elemName) throws FruException {
	// Record vs. non-record crossed with iterated vs. not selects one of four subclasses. Any
	// iteration_type other than FRU_NOT_ITERATED counts as iterated.
	DataElement elem = null;
	ElemDef elemDef = LibFru.getDefinition(elemName);
	if((elemDef.data_type == ElemDef.FDTYPE_Record) &&
	    (elemDef.iteration_type == ElemDef.FRU_NOT_ITERATED))
	    elem = new Record(elemName, elemDef);
	else if((elemDef.data_type == ElemDef.FDTYPE_Record) &&
	    (elemDef.iteration_type != ElemDef.FRU_NOT_ITERATED))
	    elem = new IterRecord(elemName, elemDef);
	else if((elemDef.data_type != ElemDef.FDTYPE_Record) &&
	    (elemDef.iteration_type == ElemDef.FRU_NOT_ITERATED))
	    elem = new Field(elemName, elemDef);
	else if((elemDef.data_type != ElemDef.FDTYPE_Record) &&
	    (elemDef.iteration_type != ElemDef.FRU_NOT_ITERATED))
	    elem = new IterField(elemName, elemDef);
	else 
	    System.err.println("FIXME error");

	return elem;
    }

    public static DataElement factory(DataElement parent, String elemName)
		throws FruException {
	DataElement elem = factory(elemName);
	// factory(elemName) leaves parent null, so it is attached only after construction.
	elem.parent = parent;
	return elem;
    }

    public static DataElement factory(String path, long handle,
		String seg, int instance) throws FruException {
	DataElement de = factory(path);
	// Remembering the instance lets writeData(handle, segment) write back to the same instance it
	// was read from.
	de.instance = instance;
	// An empty parent path makes a top-level field's path "/" + name.
	de.readData("", handle, seg, instance);
	return de;
    }

    // DataElement members
    public String getName() { return name; }
    public abstract void readData(String parentPath, long handle,
							 String segment,
							 int instance)
		throws FruException;
    public void writeData(long handle, String segment) throws FruException {
	// instance is 0 unless the element came from the instance-taking factory.
	subWriteData("", handle, segment, instance);
    }
    public void writeData(long handle, String segment, int instance)
		throws FruException {
	subWriteData("", handle, segment, instance);
    }
    protected abstract void subWriteData(String parentPath, long handle,
							String segment,
							int instance)
		throws FruException;
    public abstract String printToString(String parentPath);

    // DataElement Constructor
    protected DataElement(String newName, ElemDef newElemDef) {
	name = newName;
	elemDef = newElemDef;
    }

    // DataElement Data
    protected String name = null;
    protected int instance = 0;
    protected DataElement parent = null;
    protected ElemDef elemDef = null;
}
