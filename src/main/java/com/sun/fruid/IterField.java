package com.sun.fruid;

/**
    Deal with an iterated field definition.
 **/
public class IterField extends DataElement {

    /** Read the data from the segment records into an internal
        representation.
     **/
    public void readData (
                            String parentPathOfThis,
                            long fruHandle,
                            String segmentName,
                            int instance)
            throws com.sun.fruid.FruException {
        // The iteration count comes from the FRU, not from this object.
        NumIters num = LibFru.getNumIters (
                fruHandle, segmentName, instance, parentPathOfThis + "/" + name);
        // data was sized to the definition's iteration_count, so a count larger than that makes
        // the loop below throw ArrayIndexOutOfBoundsException.
        numThere = num.num;

        for (int i = 0; i < numThere; i++) {
            // Read each iteration by its index.
            data[i] = LibFru.readField (
                fruHandle,
                segmentName,
                instance,
                parentPathOfThis + "/" + name + "[" + i + "]");
        }
    }

    /** Write the data that the user has supplied to the FRU.
     **/
    protected void subWriteData (
                            String parentPathOfThis,
                            long fruHandle,
                            String segmentName,
                            int instance)
            throws com.sun.fruid.FruException {
        // Append a new iteration, then write its data.
        for (int i = 0; i < numThere; i++) {
            // The path suffix "[+]" with null data appends an empty iteration. The next call fills
            // an iteration by its index.
            LibFru.updateField (
                    fruHandle,
                    segmentName,
                    instance,
                    parentPathOfThis+"/"+name+"[+]",
                    (byte [])null);

            LibFru.updateField (
                    fruHandle,
                    segmentName,
                    instance,
                    parentPathOfThis+"/"+name+"["+i+"]",
                    data [i].data);
        }
    }

    /** Return a nice string representation of the field.
     **/
    public String printToString (String parentPathOfThis) {
        String temp = parentPathOfThis + "/" + name +
            "(iterations " + numThere + ")" + "\n";

        for (int i = 0; i < numThere; i++) {
            temp += parentPathOfThis + "/" + name + "[" + i + "]" +
                ": ";
            // Entries that were never read print as an empty value after the colon.
            if (data[i] != null)
                temp += Field.getFieldValue (elemDef, data[i]);
            temp += "\n";
        }

        return temp;
    }

    /**
        Get the string representation of the field.
     */
    public String [] getFieldValues () {
        String [] temp = new String [numThere];
        for (int i = 0; i < numThere; i++) {
            // Only the first numThere entries are converted.
            temp [i] = Field.getFieldValue (elemDef, data[i]);
        }
        return temp;
    }

    public IterField (String newName, ElemDef newDef) {
        // The data array is sized by the definition's iteration count.
        super (newName, newDef);
        // No iterations count as present until readData runs.
        numThere = 0;
        // Capacity is fixed at the definition's maximum iteration count.
        data = new RawField [newDef.iteration_count];
    }

    /**
        The count of the iterations.
     */
    private int numThere = 0;

    /**
        Representations of the data.
        There will be one data element for each iteration.
     */
    private RawField [] data = null;
}
