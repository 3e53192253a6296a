package com.sun.fruid;

import sun.serengeti.seprom.SectionDescr;
import sun.serengeti.seprom.SegmentDescr;

/**
 * Cache for the segments of a section.
 */
class SectionCache {
    SectionCache (
            SectionDescr me) {
        me_ = me;
        segments_ = null;
    }

    public int getNumSegs () throws com.sun.fruid.FruException {
        getSegments ();
        return segments_.length;
    }

    public SegmentDescr getSegment (int index)
            throws com.sun.fruid.FruException {
        getSegments ();
        return segments_[index].me_;
    }

    /**
     * Find a segment by its two-character name; null when this section has none of that name.
     */
    public SegmentCache findSegment (String name)
            throws com.sun.fruid.FruException {
        getSegments ();
        for (int i = 0; i < segments_.length; i++) {
            short segName = segments_[i].me_.segName;
            byte[] ba = new byte[2];
            // The same two-byte name encoding as FruTreeCache.segments.
            ba[0] = (byte)((segName & 0xff00) >> 8);
            ba[1] = (byte)(segName & 0xff);
            if (new String (ba).equals (name))
                return segments_[i];
        }
        return null;
    }

    /**
     * Whether the segment lies inside this section and overlaps none of its segments.
     */
    public boolean hasRoom (SegmentDescr segment)
            throws com.sun.fruid.FruException {
        int start = segment.segOffset;
        int end = start + segment.segLength;
        if (start < me_.offset || end > me_.offset + me_.length)
            return false;
        getSegments ();
        for (int i = 0; i < segments_.length; i++) {
            SegmentDescr other = segments_[i].me_;
            if (start < other.segOffset + other.segLength
                    && other.segOffset < end)
                return false;
        }
        return true;
    }

    /**
     * The segment list is read from the server once.
     */
    private void getSegments () throws com.sun.fruid.FruException {
        if (segments_ != null)
            return;
        SegmentDescr [] segmentList = null;
        try {
            segmentList = FruTreeCache.server_.getSegmentList (me_);
        } catch (java.rmi.RemoteException e) {
            throw new com.sun.fruid.FruException (e);
        }
        SegmentCache [] temp = new SegmentCache [segmentList.length];
        for (int i = 0; i < segmentList.length; i++)
            temp [i] = new SegmentCache (segmentList [i]);
        segments_ = temp;
    }

    /**
     * The contained section.
     */
    public SectionDescr me_;

    /**
     * The segments of the section; null until they are read.
     */
    private SegmentCache [] segments_;
}
