/*
 * Wraps one packet descriptor and uses the shared FruTreeCache.server_ to read, update or delete
 * its data. The first successful read is cached; setData and remove go straight to the server and
 * leave the cached bytes as they were.
 */
package com.sun.fruid;

import sun.serengeti.seprom.PacketDescr;

/**
 * Cache for the packets.
 */
class PacketCache {
    PacketCache (
            PacketDescr me) {
        me_ = me;
        data_ = null;
    }

    public byte [] getData () throws com.sun.fruid.FruException {
        // The flag, not data_, marks a finished read, so a null result from the server is also
        // returned from then on.
        if (searchedData_)
            return data_;
        try {
            data_ = FruTreeCache.server_.readPacketData (me_);
        } catch (java.rmi.RemoteException e) {
            throw new com.sun.fruid.FruException (e);
        }
        searchedData_ = true;
        return data_;
    }

    public void setData (byte [] newData) throws com.sun.fruid.FruException {
        try {
            FruTreeCache.server_.updatePacketData (me_, newData);
        } catch (java.rmi.RemoteException e) {
            throw new com.sun.fruid.FruException (e);
        }
    }

    public void remove () throws com.sun.fruid.FruException {
        try {
            FruTreeCache.server_.deletePacket (me_);
        } catch (java.rmi.RemoteException e) {
            throw new com.sun.fruid.FruException (e);
        }
    }

    /**
     * The contained packet.
     */
    public PacketDescr me_;

    /**
     * Whether the packet data has already been read from the server.
     */
    private boolean searchedData_;

    /**
     * Contents of the packet.
     */
    private byte [] data_;

}
