package com.sun.fruid;

import sun.serengeti.seprom.DeviceDescr;
import sun.serengeti.seprom.FruidInterface;
import sun.serengeti.seprom.SectionDescr;
import sun.serengeti.seprom.SegmentDescr;

/**
 * Hide information about the caches away from the user.
 **/
class FruTreeCache {
    /**
     * Root of the cached tree; null until getRoot runs. Until then every static accessor below
     * throws "No Cache" with FRU_IOERROR.
     */
    public static FruTreeCache cache_ = null;

    /**
     * Server interface to the database.
     */
    public static FruidInterface server_ = null;

    /**
        Reset the cache and get the root of the tree.
        @return Handle that identifies the root treenode.
     **/
    public static long getRoot () {
        // No parent or peer.  We'll fill in the rest on demand.
        cache_ = new FruTreeCache ();
        // Handle 0 always means the root: findNode maps 0 to cache_. The root node has no
        // descriptor (me_ is null).
        return 0L;
    }

    /**
        Get the first child of the node with the given handle.
        @param handle This identifies a TreeNode in the real world.
        @return The handle of the first child of that node.
     **/
    public static long getChild (long handle)
        throws com.sun.fruid.FruException {
        // Every static accessor uses the same guards: FRU_IOERROR when there is no cache,
        // FRU_INVALHANDLE when the handle is not in the tree.
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        // findNode fetches children from the server on each node it visits for the first time, so
        // looking up a deep handle can cost several remote calls.
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Node not found", FruException.FRU_INVALHANDLE);
        return foundIt.getChild ();
    }

    
    /**
     * Get the peer of the node with the given handle.
     * @param handle This identifies a TreeNode in the real world.
     **/
    public static long getPeer (long handle)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Node not found", FruException.FRU_INVALHANDLE);
        return foundIt.getPeer ();
    }


    /**
     * Get the parent of the node with the given handle.
     * @param handle This identifies a TreeNode in the real world.
     **/
    public static long getParent (long handle)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Node not found", FruException.FRU_INVALHANDLE);
        return foundIt.getParent ();
    }


    /**
     * Get the device descriptor of the node with the given handle.
     */
    public static DeviceDescr findDescriptor (long handle)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Invalid Handle", FruException.FRU_INVALHANDLE);
        // For handle 0 this returns null, because the root node carries no descriptor.
        return foundIt.me_;
    }


    /**
     * Get the names of all segments on the node with the given handle.
     */
    public static String[] getSegmentList (long handle)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Invalid Handle", FruException.FRU_INVALHANDLE);
        return foundIt.segments ();
    }


    /** Get the segment definitions from all of the sections on the
        Fru.
     **/
    public static SegmentDef getSegmentDef (long handle,
            String segmentName)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Invalid Handle", FruException.FRU_INVALHANDLE);
        return foundIt.getSegDef (segmentName);
    }

    /** Get the tag list for the given segment.
     **/
    public static long [] getTagList (long handle, String segmentName)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Invalid Handle", FruException.FRU_INVALHANDLE);
        return foundIt.getTagList (segmentName);
    }


    /** Get the raw byte data associated with a tag in a segment.
     **/
    public static byte [] getTagData (long handle, String segmentName,
            long tagName, int instance)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Invalid Handle", FruException.FRU_INVALHANDLE);
        return foundIt.getTagData (segmentName, tagName, instance);
    }


    public static void addSegment (long handle, short name, int prot,
            int offset, int len)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Invalid Handle", FruException.FRU_INVALHANDLE);
        // The raw values are wrapped here; the instance method puts the segment in the first
        // unprotected section that has room.
        foundIt.addSegment (new SegmentDescr (name, prot, offset, len));
    }


    public static void addTagToSegment (long handle, String segmentName,
            long tagName, byte [] data)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Invalid Handle", FruException.FRU_INVALHANDLE);
        foundIt.addTagToSegment (segmentName, tagName, data);
    }


    public static void setTagData (long handle, String segmentName,
            long tagName, int instance, byte [] data)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Invalid Handle", FruException.FRU_INVALHANDLE);
        foundIt.setTagData (segmentName, tagName, instance, data);
    }


    public static void deleteSegment (long handle, String segmentName)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Invalid Handle", FruException.FRU_INVALHANDLE);
        foundIt.deleteSegment (segmentName);
    }


    public static void deleteTag (long handle, String segmentName,
            long tagName, int instance)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Invalid Handle", FruException.FRU_INVALHANDLE);
        foundIt.deleteTag (segmentName, tagName, instance);
    }


    /**
     * Return the number of sections on this FRU.
     */
    public static int getNumSections (long handle)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Invalid Handle", FruException.FRU_INVALHANDLE);
        foundIt.getSections ();
        if (foundIt.sections_ == null)
            throw new FruException ("Failed to get sections", FruException.FRU_IOERROR);
        return foundIt.sections_.length;
    }

    /**
     * Return the section from the FRU.
     */
    public static SectionDescr getSection (long handle, int sectionNum)
        throws com.sun.fruid.FruException {
        if (cache_ == null)
            throw new FruException ("No Cache", FruException.FRU_IOERROR);
        FruTreeCache foundIt = cache_.findNode (handle);
        if (foundIt == null)
            throw new FruException ("Invalid Handle", FruException.FRU_INVALHANDLE);
        foundIt.getSections ();
        if (foundIt.sections_ == null)
            throw new FruException ("Failed to get sections", FruException.FRU_IOERROR);
        // sectionNum must be in 0 .. getNumSections-1; outside that range the array access throws
        // ArrayIndexOutOfBoundsException.
        return foundIt.sections_[sectionNum].me_;
    }


    /**
     * Search all descendants of this node, looking for one with
     * the given handle.
     */
    private FruTreeCache findNode (long handle) throws com.sun.fruid.FruException {
        // Handle 0 returns the root whichever node the search was started on.
        if (handle == 0L)
            return cache_;
        // Only non-root nodes have a descriptor to compare, since the root's me_ is null.
        if (me_ != null && handle == me_.handle.longValue ())
            return this;
        // The search is depth-first in child order and may fill in children_ along the way.
        getChildren ();
        if (children_ != null) {
            for (int i = 0; i < children_.length; i++) {
                FruTreeCache child = children_[i].findNode (handle);
                if (child != null)
                    return child;
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Get the first child of this node.
     */
    private long getChild () throws FruException {
        getChildren ();
        if (children_ == null)
            throw new FruException ("No Children", FruException.FRU_NODENOTFOUND);
        // The first child is the first entry the server returned for this node.
        return children_[0].me_.handle.longValue ();
    }


    /**
     * Get the parent of this node.
     */
    private long getParent () throws FruException {
        // parent_ is the parent's descriptor. Children of the root were built with the root's null
        // me_, so they report "No Parent".
        if (parent_ == null)
            throw new FruException ("No Parent", FruException.FRU_NODENOTFOUND);
        return parent_.handle.longValue ();
    }


    /**
     * Get the peer of this node.
     */
    private long getPeer () throws FruException {
        if (peer_ == null)
            throw new FruException ("No Peer", FruException.FRU_NODENOTFOUND);
        return peer_.handle.longValue ();
    }


    /**
     * Go get the children if we haven't already done that.
     */
    private void getChildren () throws FruException {
        // The server is asked once per node, even when it returned no children.
        if (searchedChildren_)
            return;

        DeviceDescr [] childList = null;
        // Contact connector and ask it for the children.
        try {
            // For the root, me_ is null, so the server is asked for the top-level devices with a
            // null parent.
            childList = server_.getChildren (me_, null);
        } catch (java.rmi.RemoteException e) {
            throw new com.sun.fruid.FruException (e);
        }

        // We got the children.  Make us some kids!
        if (childList.length > 0) {
            // Each child's peer_ is the next sibling's descriptor, and the last child gets null.
            // getPeer walks siblings through this link.
            children_ = new FruTreeCache [childList.length];
            for (int i = 0; i < childList.length; i++) {
                // Hook up the peer also.
                if (i == (childList.length - 1))
                    children_ [i] = new FruTreeCache (
                        childList [i],
                        me_,
                        null);
                else
                    children_ [i] = new FruTreeCache (
                        childList [i],
                        me_,
                        childList [i+1]);
            }
        } else {
            // An empty list leaves children_ null, which getChild reports as "No Children" with
            // FRU_NODENOTFOUND.
            children_ = null;
        }

        // This is set only after a successful fetch, so a RemoteException leaves the flag false
        // and the next call retries.
        searchedChildren_ = true;
    }


    /**
     * Get all of the sections from this FRU.
     */
    private void getSections () throws FruException {
        // The cached section list is reused until invalidateDataCache clears this flag.
        if (searchedSections_)
            return;

        SectionDescr [] sectionList = null;
        // Contact connector
        try {
            sectionList = server_.getSectionList (me_);
        } catch (java.rmi.RemoteException e) {
            throw new com.sun.fruid.FruException (e);
        }

        // We got the sections.  Make us some real ones.
        sections_ = new SectionCache [sectionList.length];
        for (int i = 0; i < sectionList.length; i++) {
                sections_ [i] = new SectionCache (sectionList[i]);
        }

        // This is set only after success, so a failed remote call is retried on the next access.
        searchedSections_ = true;
    }


    /**
     * Build the two-character names of all segments in all sections.
     */
    private String [] segments () throws FruException {
        getSections ();

        if (sections_ == null)
            return null;

        // The segments are counted first so the result array has exactly one slot per segment
        // across all sections.
        int count = 0;
        for (int i = 0; i < sections_.length; i++)
            count += sections_ [i].getNumSegs ();

        String [] names = new String[count];

        int index = 0;
        SegmentDescr desc = null;
        for (int i = 0; i < sections_.length; i++) {
            for (int j = 0; j < sections_[i].getNumSegs (); j++) {
                desc = sections_ [i].getSegment (j);
                byte[] name = new byte[2];
                // A segment name is 16 bits, high byte first. For example, segName 0x4142 gives
                // the bytes {0x41, 0x42}, decoded with the platform default charset.
                name[0] = (byte)((desc.segName & 0xff00) >> 8);
                name[1] = (byte)(desc.segName & 0xff);

                names [index++] = new String (name);
            }
        }

        return names;
    }


    /** Get the segment definitions from all of the sections on the
        Fru.
     **/
    private SegmentDef getSegDef (String segmentName)
            throws FruException {
        getSections ();

        if (sections_ == null)
            throw new FruException ("Segment "+segmentName+" not found", FruException.FRU_INVALSEG);

        // Sections are scanned in order and the first segment with a matching name wins. Its
        // enclosing section's protection flag is returned along with it.
        for (int i = 0; i < sections_.length; i++) {
            for (int j = 0; j < sections_[i].getNumSegs (); j++) {
                SegmentDescr desc = sections_[i].getSegment (j);
                byte[] ba = new byte[2];
                // This uses the same two-byte name encoding as segments(), so names from that list
                // match here.
                ba[0] = (byte)((desc.segName & 0xff00) >> 8);
                ba[1] = (byte)(desc.segName & 0xff);
                String currName = new String (ba);

                if (currName.equals (segmentName)) {
                    return (new SegmentDef (currName,
                            desc.segProt,
                            desc.segOffset,
                            desc.segLength,
                            sections_[i].me_.secnProtected));
                }
            }
        }

        // FRU_INVALSEG means the segment was not found in any section.
        throw new FruException ("Segment "+segmentName+" not found", FruException.FRU_INVALSEG);
    }


    /** Get the tag list for the given segment.
     **/
    private long [] getTagList (String segmentName)
            throws FruException {
        getSections ();

        if (sections_ == null)
            throw new FruException ("Segment "+segmentName+" not found", FruException.FRU_INVALSEG);

        SegmentCache desc = null;
        // The search stops at the first section that holds the segment.
        for (int i = 0; (i < sections_.length) && (desc == null); i++) {
            desc = sections_[i].findSegment (segmentName);
            if (desc != null) {
                return desc.getTagList ();
            }
        }

        throw new FruException ("Segment "+segmentName+"not found", FruException.FRU_INVALSEG);
    }


    /** Get the raw byte data associated with a tag in a segment.
     **/
    public byte [] getTagData (String segmentName, long tagName, int instNum)
            throws FruException {
        getSections ();

        if (sections_ == null)
            throw new FruException ("Segment "+segmentName+" not found", FruException.FRU_INVALSEG);

        SegmentCache desc = null;
        for (int i = 0; (i < sections_.length) && (desc == null); i++) {
            desc = sections_[i].findSegment (segmentName);
            if (desc != null) {
                return desc.getTagData (tagName, instNum);
            }
        }

        throw new FruException ("Segment "+segmentName+"not found", FruException.FRU_INVALSEG);
    }


    /**
     * Add the segment to the first unprotected section that has room.
     */
    private void addSegment (SegmentDescr segment)
            throws com.sun.fruid.FruException {
        // The sections are loaded first so hasRoom checks the current layout. Protected sections
        // are skipped.
        getSections ();
        // Start with the first section and see if it will fit into
        // that.
        for (int i = 0; i < sections_.length; i++) {
            if (sections_[i].me_.secnProtected == false) {
                if (sections_[i].hasRoom (segment)) {
                    try {
                        server_.addSegment (sections_[i].me_, segment);
                        // The server layout changed, so the cached sections are dropped and the
                        // next read refetches them.
                        invalidateDataCache ();
                        return;
                    } catch (java.rmi.RemoteException e) {
                        // The cache is dropped even on a remote failure, since the server state is
                        // then unknown.
                        invalidateDataCache ();
                        throw new com.sun.fruid.FruException (e);
                    }
                }
            }
        }
        invalidateDataCache ();
        // FRU_NOSPACE means no unprotected section could hold the segment.
        throw new FruException ("Could not add", FruException.FRU_NOSPACE);
    }


    private void addTagToSegment (String segmentName, long tagName,
            byte [] tagData)
            throws FruException {
        getSections ();
        for (int i = 0; i < sections_.length; i++) {
            SegmentCache foundIt =
                sections_[i].findSegment (segmentName);
            if (foundIt != null) {
                // foundIt is a local reference, so clearing sections_ first does not affect the
                // update. Later reads refetch from the server.
                invalidateDataCache ();
                foundIt.addTag (tagName, tagData);
                return;
            }
        }
        invalidateDataCache ();
        throw new FruException ("addTagToSegment", FruException.FRU_INVALSEG);
    }


    public void setTagData (String segmentName, long tagName,
            int instNum, byte [] tagData)
            throws FruException {
        getSections ();
        for (int i = 0; i < sections_.length; i++) {
            SegmentCache foundIt =
                sections_[i].findSegment (segmentName);
            if (foundIt != null) {
                invalidateDataCache ();
                foundIt.setTagData (tagName, instNum, tagData);
                return;
            }
        }
        invalidateDataCache ();
        throw new FruException ("addTagToSegment", FruException.FRU_INVALSEG);
    }


    public void deleteSegment (String segmentName)
            throws FruException {
        getSections ();
        for (int i = 0; i < sections_.length; i++) {
            SegmentCache foundIt =
                sections_[i].findSegment (segmentName);
            if (foundIt != null) {
                try {
                    // The server deletes the segment by the cached segment descriptor.
                    server_.deleteSegment (foundIt.me_);
                    invalidateDataCache ();
                    return;
                } catch (java.rmi.RemoteException e) {
                    invalidateDataCache ();
                    throw new com.sun.fruid.FruException (e);
                }
            }
        }
        invalidateDataCache ();
        throw new FruException ("addTagToSegment", FruException.FRU_INVALSEG);
    }


    public void deleteTag (String segmentName, long tagName,
            int instance)
            throws FruException {
        getSections ();
        for (int i = 0; i < sections_.length; i++) {
            SegmentCache foundIt =
                sections_[i].findSegment (segmentName);
            if (foundIt != null) {
                invalidateDataCache ();
                foundIt.deleteTag (tagName, instance);
                return;
            }
        }
        invalidateDataCache ();
        throw new FruException ("addTagToSegment", FruException.FRU_INVALSEG);
    }


    /**
     * Default constructor
     */
    private FruTreeCache () {
        // Builds the root node: it has no descriptor, parent or peer. searchedSections_ keeps its
        // default of false.
        super ();
        me_ = null;
        parent_ = null;
        peer_ = null;
        searchedChildren_ = false;
        children_ = null;
        sections_ = null;
    }


    /**
     * Little constructer to set the vars.
     */
    private FruTreeCache (
            DeviceDescr me,
            DeviceDescr parent,
            DeviceDescr peer) {
        // Builds a child node; its children and sections are fetched on demand.
        super ();
        me_ = me;
        parent_ = parent;
        peer_ = peer;
        searchedChildren_ = false;
        children_ = null;
        sections_ = null;
    }


    /**
     * Make all the cached section data go away.
     */
    private void invalidateDataCache () {
        // Both must be reset: getSections checks only the flag, so clearing sections_ alone would
        // leave it null.
        searchedSections_ = false;
        sections_ = null;
    }



    /**
     * The contained node.
     */
    private DeviceDescr me_;

    /**
     * The node's parent.
     * A null value means that there is no parent.
     */
    private DeviceDescr parent_;

    /**
     * The node's next peer.
     * A null value means that there is no peer.
     */
    private DeviceDescr peer_;

    /**
     * Identifies if the code has already gone out on the server and got the
     * list of children, even if the list was empty.
     */
    private boolean searchedChildren_;

    /**
     * The children of this node, built on demand.
     * A null value means that there are none or they were not fetched yet.
     */
    private FruTreeCache [] children_;

    /**
     * Did we get the sections or not.
     */
    private boolean searchedSections_;

    /**
     * Lists all of the sections on this FRU.
     */
    private SectionCache [] sections_;
}
