package com.sun.fruid;

import sun.serengeti.seprom.PacketDescr;
import sun.serengeti.seprom.SegmentDescr;

/**
 * Cache for the tagged packets of a segment.
 */
class SegmentCache {
    SegmentCache (
            SegmentDescr me) {
        me_ = me;
        packets_ = null;
    }

    /**
     * The tag of each packet, in the segment's order.
     */
    public long [] getTagList () throws com.sun.fruid.FruException {
        getPackets ();
        long [] tags = new long [packets_.length];
        for (int i = 0; i < packets_.length; i++)
            tags [i] = packets_[i].me_.tag;
        return tags;
    }

    public byte [] getTagData (long tag, int instance)
            throws com.sun.fruid.FruException {
        return findPacket (tag, instance).getData ();
    }

    public void addTag (long tag, byte [] data)
            throws com.sun.fruid.FruException {
        try {
            FruTreeCache.server_.addPacket (me_, tag, data);
        } catch (java.rmi.RemoteException e) {
            throw new com.sun.fruid.FruException (e);
        }
        // The packet list changed, so it is read again when next needed.
        packets_ = null;
    }

    public void setTagData (long tag, int instance, byte [] data)
            throws com.sun.fruid.FruException {
        findPacket (tag, instance).setData (data);
    }

    public void deleteTag (long tag, int instance)
            throws com.sun.fruid.FruException {
        findPacket (tag, instance).remove ();
        packets_ = null;
    }

    /**
     * The instance-th packet (counted from 0) that carries the tag.
     */
    private PacketCache findPacket (long tag, int instance)
            throws com.sun.fruid.FruException {
        getPackets ();
        int found = 0;
        for (int i = 0; i < packets_.length; i++) {
            if (packets_[i].me_.tag == tag && found++ == instance)
                return packets_[i];
        }
        throw new FruException ("Tag " + Long.toHexString (tag) + " instance "
                + instance + " not found", FruException.FRU_DATANOTFOUND);
    }

    /**
     * The packet list is read from the server once.
     */
    private void getPackets () throws com.sun.fruid.FruException {
        if (packets_ != null)
            return;
        PacketDescr [] packetList = null;
        try {
            packetList = FruTreeCache.server_.getPacketList (me_);
        } catch (java.rmi.RemoteException e) {
            throw new com.sun.fruid.FruException (e);
        }
        PacketCache [] temp = new PacketCache [packetList.length];
        for (int i = 0; i < packetList.length; i++)
            temp [i] = new PacketCache (packetList [i]);
        packets_ = temp;
    }

    /**
     * The contained segment.
     */
    public SegmentDescr me_;

    /**
     * The packets of the segment; null until they are read.
     */
    private PacketCache [] packets_;
}
