/*
 * Carries a FRU error message together with an integer code from the FRU_* constants in errNumber.
 * One constructor takes the code directly. The other derives the code from a RemoteException by
 * testing the cause two levels down against a fixed list of exception types.
 */
package com.sun.fruid;

import java.rmi.RemoteException;
import java.security.AccessControlException;

import sun.serengeti.ObjectNotFoundException;
import sun.serengeti.seprom.DeviceErrorException;
import sun.serengeti.seprom.DeviceFullException;
import sun.serengeti.seprom.SepromException;

/**
 * A FRU exception class.
 */
public class FruException extends Exception {
    // Constructors
    public FruException(String msg, int errNo) {
        super(msg);
        // errNumber is public and not final, so any holder of the exception can read or change it.
        errNumber = errNo;
    }
    // The error number is taken from the cause nested inside the remote detail
    public FruException(RemoteException re) {
	super(re.getMessage());
	// re.detail must itself be a RemoteException for the cast to work. The checks run in order and
	// the first matching type wins. SepromException and DeviceErrorException both give
	// FRU_CONTFAILED, and a cause that matches none of the listed types, including null, gives
	// FRU_IOERROR.
	if(((RemoteException) re.detail).detail instanceof AccessControlException)
	    errNumber = FruException.FRU_INVALPERM;
	else if(((RemoteException) re.detail).detail instanceof SepromException) {
	    errNumber = FruException.FRU_CONTFAILED;
	}
	else if(((RemoteException) re.detail).detail instanceof DeviceErrorException) {
	    errNumber = FruException.FRU_CONTFAILED;
	}
	else if(((RemoteException) re.detail).detail instanceof DeviceFullException) {
	    errNumber = FruException.FRU_NOSPACE;
	}
	else if(((RemoteException) re.detail).detail instanceof ObjectNotFoundException) {
	    errNumber = FruException.FRU_NODENOTFOUND;
	}
	else if(((RemoteException) re.detail).detail instanceof UnsupportedOperationException) {
	    errNumber = FruException.FRU_NOTSUP;
	}
	else {
	    errNumber = FruException.FRU_IOERROR;
	}
    }

    //Data Members
    public int errNumber;

    //Constants
    public static final int FRU_SUCCESS = 0;
    /**
     * The codes run from FRU_SUCCESS = 0 up to FRU_FAILURE = 21, and each value is used once.
     */
    public static final int FRU_NODENOTFOUND = 1;
    public static final int FRU_IOERROR = 2;
    public static final int FRU_NOREGDEF = 3;
    public static final int FRU_NOTCONTAINER = 4;
    public static final int FRU_INVALHANDLE = 5;
    public static final int FRU_INVALSEG = 6;
    public static final int FRU_INVALPATH = 7;
    public static final int FRU_INVALELEMENT = 8;
    public static final int FRU_INVALDATASIZE = 9;
    public static final int FRU_DUPSEG = 10;
    public static final int FRU_NOTFIELD = 11;
    public static final int FRU_NOSPACE = 12;
    public static final int FRU_DATANOTFOUND = 13;
    public static final int FRU_ITERFULL = 14;
    public static final int FRU_INVALPERM = 15;
    public static final int FRU_NOTSUP = 16;
    public static final int FRU_ELEMNOTTAGGED = 17;
    public static final int FRU_CONTFAILED = 18;
    public static final int FRU_SEGCORRUPT = 19;
    public static final int FRU_DATACORRUPT = 20;
    public static final int FRU_FAILURE = 21;
}
