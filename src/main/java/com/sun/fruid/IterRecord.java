package com.sun.fruid;

import java.util.ArrayList;
import java.util.Iterator;

/**
    An iterated record.
 **/
public class IterRecord extends DataElement {

    /** Read the data from the segment records into an internal
        representation.
     **/
    public void readData (
                            String parentPathOfThis,
                            long fruHandle,
                            String segmentName,
                            int instance)
            throws FruException {
        // Go through all of the instances of this record.  Need to
        // look for all of the children in there.
        NumIters num = LibFru.getNumIters (
                fruHandle, segmentName, instance, parentPathOfThis + "/" + name);
        // Each sub-element list is indexed by iteration, so a count above iteration_count throws
        // ArrayIndexOutOfBoundsException.
        numThere = num.num;

        for (int i = 0; i < num.num; i++) {
            Iterator iter = subElements [i].iterator ();
            while (iter.hasNext ()) {
                DataElement currEl = (DataElement)iter.next ();
                // Sub-elements read under the indexed path of this iteration, for example
                // "parent/name[2]".
                currEl.readData (
                        parentPathOfThis+"/"+name+"["+i+"]",
                        fruHandle, segmentName, instance);
            }
        }
    }

    protected void subWriteData (String parentPathOfThis,
                            long fruHandle,
                            String segmentName,
                            int instance)
            throws com.sun.fruid.FruException {
        // Each pass appends an empty iteration with "[+]" before its sub-elements write into index
        // i.
        for (int i = 0; i < numThere; i++) {
            // Append a new iteration before writing its sub elements.
            LibFru.updateField (
                fruHandle, segmentName, instance,
                parentPathOfThis+"/"+name+"[+]",
                (byte [])null);

            Iterator iter = subElements [i].iterator ();
            while (iter.hasNext ()) {
                DataElement currEl = (DataElement)iter.next ();
                currEl.subWriteData (
                    parentPathOfThis+"/"+name+"["+i+"]",
                    fruHandle,
                    segmentName,
                    instance);
            }
        }
    }

    public String printToString (String parentPathOfThis) {
        String temp;
        temp = parentPathOfThis + "/" + name +
            "(iterations " + numThere + ")" + "\n";
       for (int i = 0; i < numThere; i++) {
            Iterator iter = subElements [i].iterator ();
            while (iter.hasNext ()) {
                temp += ((DataElement)iter.next ()).printToString (parentPathOfThis + "/" + name + "["+i+"]");
            }
        }
        return temp;
    }

    /**
     * This returns the internal array itself. All iteration_count lists are present, but only the
     * first getNumIters() hold read data.
     */
    public ArrayList[] getSubElements () {
        return subElements;
    }

    public int getNumIters () {
        return numThere;
    }

    public IterRecord (String newName, ElemDef newDef)
            throws FruException {
        // super must run first. The subElements initializer reads elemDef.iteration_count, and
        // instance initializers run only after the superclass constructor returns.
        super (newName, newDef);

        // Make the list of lists.
        for (int i = 0; i < elemDef.iteration_count; i++) {
            // Go through all of the sub fields and find them.
            subElements[i] =
                new ArrayList (elemDef.enum_table.length);
            // Each iteration gets its own full set of sub-elements from DataElement.factory, with
            // this record as their parent.
            for (int j = 0; j < elemDef.enum_table.length; j++) {
                subElements[i].add (
                    DataElement.factory (this, elemDef.enum_table[j]));
            }
        }

        // No iterations count as present until readData runs.
        numThere = 0;
    }

    /**
        Holds an array for each iteration.  Within that is a list of all
        of the sub fields.
     */
    private ArrayList [] subElements =
        new ArrayList[elemDef.iteration_count];

    private int numThere;
}
