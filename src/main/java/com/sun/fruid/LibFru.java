package com.sun.fruid;

/**
 * This file defines the elements that are needed to access the
 * FRU Id (FRUID) library.
 * It is defined in terms of Java wrappers around the native calls
 * in the "frujni" library.
 *
 * All interfaces throw the Fru exception.
 */
public final class LibFru
{
    static {
        // This runs when the class is first used. If "frujni" cannot be loaded, class
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary ("frujni");
    }


    /** Open a source of SEEPROM data.
     **/
    public static native void openDataSource (String source,
            String user, String password, String flags,
            String whichSource)
        throws FruException;

    /** Close a source of SEEPROM data.
     **/
    public static native void closeDataSource ()
        throws FruException;

    public static native long getRoot ()
        throws FruException;

    public static native long getChild (long parent)
        throws FruException;

    public static native long getPeer (long peer)
        throws FruException;

    public static native long getParent (long child)
        throws FruException;

    /**
     * These are the values returned by getNodeType.
     */
    public static final int FRU_NODE_UNKNOWN = 0;
    public static final int FRU_NODE_LOCATION = 1;
    public static final int FRU_NODE_FRU = 2;
    public static final int FRU_NODE_CONTAINER = 3;

    public static native String getFruName (long fru)
        throws FruException;

    public static native int getNodeType (long fru)
        throws FruException;

    public static boolean segmentExists (long fru, String seg)
            throws FruException {
        // Names are matched exactly with equals, after listing every segment on the FRU.
        String [] segs = listSegments (fru);
        for (int i = 0; i < segs.length; i++) {
            if (segs[i].equals (seg))
                return true;
        }
        return false;
    }

    public static native String [] listSegments (long fru)
        throws FruException;

    /** Create a segment with the given parameters.
     */
    public static void createSegment (long fru, SegmentDef seg)
            throws FruException {
        // Only these four fields of the SegmentDef reach the native call.
        createSegmentNative (fru, seg.name_, seg.desc_,
            seg.address_, seg.length_);
    }

    private static native void createSegmentNative (long fru, String name,
            int desc, int address, int length)
        throws FruException;

    public static native void removeSegment (long fru, String name)
        throws FruException;


    /** Get the segment definition for a segment on the Fru.
     **/
    public static native SegmentDef getSegmentDef (long fru, String name)
        throws FruException;


    /** Get a list of all of the elements in the given record.
     **/
    public static native String [] listElemIn (long fru, String recName)
        throws FruException;


    /** Get the raw field data for the given field name.
     **/
    public static native RawField readField (long fru, String segName,
            int instance, String fieldName)
        throws FruException;

    /** Write the field as an 8 byte big-endian value.
     */
    public static void updateField (long fru, String segName,
            int instance, String fieldName, long data)
        throws FruException {
        // The value is written as 8 bytes, most significant first. For example, 0x0102 becomes 00
        // 00 00 00 00 00 01 02.
        updateField (fru, segName, instance, fieldName, RawField.convertLongToBA (data));
    }

    /** Write the field from a string.
     **/
    public static void updateField (long fru, String segName,
            int instance, String fieldName, String data)
            throws FruException {
        // String values go through a separate native entry point, not the byte-array one.
        updateStrField (fru, segName, instance, fieldName, data);
    }

    /** Write the field and stuff.
     */
    public static native void updateField (long fru, String segName,
            int instance, String fieldName, byte[] data)
        throws FruException;

    /** Write the field and stuff.
     */
    public static native void updateStrField (long fru, String segName,
            int instance, String fieldName, String data)
        throws FruException;

    /** Get the number of iterations that are present in the given
        iterated record.
     **/
    public static native NumIters getNumIters (long fru, String segName,
            int instance, String recName)
        throws FruException;

    /** Add another data element to an iterated field or iterated record.
     **/
    public static native void addElement (long fru, String segName,
            String recName)
        throws FruException;


    /** Delete an existing data element from within an iterated
        field or iterated record.
    @param recName The field or record to hack on.
     **/
    public static native void deleteElement (long fru, String segName,
            int instance, String recName)
        throws FruException;

    public static native ElemDef getDefinition (String filepath)
        throws FruException;

    public static native String[] getRegistry ()
        throws FruException;

    /**
     * Maps a numeric error code to its message text.
     */
    public static native String strerror (int i);

    public static native void writePICLImage (long fru, byte[] bytes)
        throws FruException;

    public static native byte[] readPICLImage (long fru)
        throws FruException;

    /**
     * Read raw segment images.  The flags parameter
     * determines what segments are included.
     */
    public static native RawSegment[] readRawSegments (
            String seepromDriver,
            String inst,
            String mode,
            int flags)
        throws FruException;
}
