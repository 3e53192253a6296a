/*
 * Connects to the FRU data server over RMI and exposes static FRU tree operations keyed by long
 * node handles. init must run first: it looks up the server stub and gives the same stub to
 * FruTreeCache, and the other methods delegate to FruTreeCache for tree walking, segments and
 * tags. Only readRawBytes calls the stub here directly, after it resolves the handle to a device
 * descriptor. getFruName and getNodeType also resolve handles to descriptors and derive a name or
 * a node type from them.
 */
package com.sun.fruid;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;

import sun.serengeti.seprom.DeviceDescr;
import sun.serengeti.seprom.FruidInterface;
import sun.serengeti.seprom.SectionDescr;

/**
 * A Serengeti server class that interfaces with the Fruid SEPROM Server.
 */
public final class FruSC {

    // Initialiser
    public static void init(String serEnvironmentIn) throws FruException {
	// Cleared first so that a failed lookup leaves fruidServer_ null instead of holding the
	// previous server; FruTreeCache.server_ keeps its old value in that case.
	fruidServer_ = null;
	try {
	    // The RMI name is built as //host/FruidServer, so an argument of "sc0" looks up
	    // "//sc0/FruidServer".
	    FruTreeCache.server_ = fruidServer_ =
		(FruidInterface)Naming.lookup(
		"//" + serEnvironmentIn + "/" + "FruidServer");
        } catch (MalformedURLException e) {
            // Each lookup failure is rethrown with FRU_IOERROR, and the message carries a label
            // naming the failure type.
            throw new FruException(
                "Exp: \"Malformed URL\" " + e.getMessage(),
                FruException.FRU_IOERROR);
        } catch (UnknownHostException e) {
            throw new FruException(
                "Exp: \"Unknown Host\" " + e.getMessage(),
                FruException.FRU_IOERROR);
        } catch (NotBoundException e) {
            throw new FruException(
                "Exp: \"Not bound\" " + e.getMessage(),
                FruException.FRU_IOERROR);
        } catch (RemoteException e) {
            throw new FruException(
                "Exp: \"Remote\" " + e.getMessage(),
                FruException.FRU_IOERROR);
        }
    }

    // returns the handle to the root of the fru tree
    public static long getRoot() throws FruException {
	// Tree navigation is answered by FruTreeCache, which init gave the same server stub.
	return FruTreeCache.getRoot();
    }

    public static long getChild(long node) throws FruException {
	return FruTreeCache.getChild(node);
    }

    public static long getPeer(long node) throws FruException {
	return FruTreeCache.getPeer(node);
    }

    public static long getParent(long node) throws FruException {
	return FruTreeCache.getParent(node);
    }

    public static String getFruName(long handle) throws FruException {
	DeviceDescr deviceDescriptor = 
		FruTreeCache.findDescriptor(handle);
	// A missing descriptor gives the name "frutree", whereas readRawBytes treats the same case as
	// an invalid handle.
	if(deviceDescriptor == null) {
	    return "frutree";
	}
	String fruName = deviceDescriptor.name;
	// device class 2 carries a label
	if(deviceDescriptor.devClass == 2) {
	    // For a device named "A" with label "B" this yields "A?Label=B".
	    fruName += "?Label=" + deviceDescriptor.label;
	}
	return fruName;
    }

    // maps the device class of the handle to a node type
    public static int getNodeType(long handle) throws FruException {
	DeviceDescr deviceDescriptor = FruTreeCache.findDescriptor(handle);
	if(deviceDescriptor == null) {
	    // A handle without a descriptor is reported as a location, matching the "frutree" case in
	    // getFruName.
	    return LibFru.FRU_NODE_LOCATION;
	}
	int nodeType = LibFru.FRU_NODE_UNKNOWN;
	// Device class 1 is a container and class 2 a location. Classes 0, 3 and any other value are
	// unknown.
	switch (deviceDescriptor.devClass) {
	    case 1:
		nodeType = LibFru.FRU_NODE_CONTAINER;
		break;
	    case 2:
		nodeType = LibFru.FRU_NODE_LOCATION;
		break;
	    case 0:
	    case 3:
	    default:
		nodeType = LibFru.FRU_NODE_UNKNOWN;
	}
	return nodeType;
    }

    public static byte[] readRawBytes(long handle) throws FruException {
	byte[] rawBytes = null;
	DeviceDescr deviceDescriptor = FruTreeCache.findDescriptor(handle);
	if(deviceDescriptor == null) {
	    throw new FruException("Could not find handle",
				   FruException.FRU_INVALHANDLE);
	}

	try {
	    // Reads through the stub set by init, so init must have succeeded first, or fruidServer_
	    // is null.
	    rawBytes = fruidServer_.readRawSeprom(deviceDescriptor);
	}
	catch (RemoteException e) {
	    // Unlike the FruException(RemoteException) constructor, this always reports FRU_IOERROR
	    // and does not inspect the nested cause.
	    throw new FruException(e.getMessage(), FruException.FRU_IOERROR);
	}
	return rawBytes;
    } 

    public static String[] getSegmentList(long handle) throws FruException {
	return FruTreeCache.getSegmentList(handle);
    }

    public static SegmentDef getSegmentDef(long handle, String segment) 
			throws FruException {
	return FruTreeCache.getSegmentDef(handle, segment);
    } 

    public static long[] getTagList(long handle, String segment) 
			throws FruException {
	return FruTreeCache.getTagList(handle, segment);
    } 

    public static byte[] getTagData(long handle, String segment, long tag,
				    int instance) throws FruException {
	return FruTreeCache.getTagData(handle, segment, tag, instance);
    } 

    /**
     * The segment is identified here by a short name, while the other segment operations take a
     * String.
     */
    public static void addSegment(long handle, short name, int prot,
				  int offset, int len) 
			throws FruException {
	FruTreeCache.addSegment(handle, name, prot, offset, len);
    } 

    public static void addTagToSegment(long handle, String segment,
				       long tag, byte[] data) 
			throws FruException {
	FruTreeCache.addTagToSegment(handle, segment, tag, data);
    } 
    
    public static void setTagData(long handle, String segment, long tag,
				  int instance, byte[] data) 
			throws FruException {
	FruTreeCache.setTagData(handle, segment, tag, instance, data);
    } 
    
    public static void deleteSegment(long handle, String segment) 
			throws FruException {
	FruTreeCache.deleteSegment(handle, segment);
    } 

    public static void deleteTag(long handle, String segment, long tag, 
				 int instance) throws FruException {
	FruTreeCache.deleteTag(handle, segment, tag, instance);
    } 

    public static int getNumSections(long handle) throws FruException
    { 
	return FruTreeCache.getNumSections(handle);
    } 

    public static SectionDescr getSection(long handle, int sectionNum)
			throws FruException {
	return FruTreeCache.getSection(handle, sectionNum);
    } 

    public static DeviceDescr getDeviceDescr(long handle)
			throws FruException {
	// May return null for an unknown handle, as the null checks above show.
	return FruTreeCache.findDescriptor(handle);
    } 

    /**
     * Public and set by init; it is null before init runs and after a failed lookup.
     */
    public static FruidInterface fruidServer_;
}
