/*
 * Checks which error code FruException picks when it is built from a RemoteException chain. The
 * code comes from the cause at the bottom of that chain.
 */
package com.sun.fruid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.security.AccessControlException;

import org.junit.jupiter.api.Test;

import sun.serengeti.ObjectNotFoundException;
import sun.serengeti.seprom.DeviceErrorException;
import sun.serengeti.seprom.DeviceFullException;
import sun.serengeti.seprom.SepromException;

class FruExceptionTest {
    // What a client gets when the server throws new RemoteException(msg, cause): RMI wraps it.
    private static int codeFor(Exception cause) {
        // The cause sits two levels down, under a ServerException that wraps a RemoteException.
        return new FruException(new ServerException("in server",
                new RemoteException("failed", cause))).errNumber;
    }

    @Test
    void remoteCausesMapToTheirCodes() {
        assertEquals(FruException.FRU_INVALPERM, codeFor(new AccessControlException("no")));
        // SepromException and DeviceErrorException both map to FRU_CONTFAILED.
        assertEquals(FruException.FRU_CONTFAILED, codeFor(new SepromException("bad")));
        assertEquals(FruException.FRU_CONTFAILED, codeFor(new DeviceErrorException("bad")));
        assertEquals(FruException.FRU_NOSPACE, codeFor(new DeviceFullException("full")));
        assertEquals(FruException.FRU_NODENOTFOUND, codeFor(new ObjectNotFoundException("gone")));
        assertEquals(FruException.FRU_NOTSUP, codeFor(new UnsupportedOperationException()));
        // A cause that is not one of the mapped ones, such as IllegalStateException, maps to
        // FRU_IOERROR.
        assertEquals(FruException.FRU_IOERROR, codeFor(new IllegalStateException()));
    }
}
