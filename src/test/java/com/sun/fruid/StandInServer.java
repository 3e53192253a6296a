package com.sun.fruid;

import java.net.ServerSocket;

import sun.serengeti.seprom.FruidServer;

/** Starts a fresh stand-in FRU-ID server holding stubs/devices.txt. */
final class StandInServer {
    /** @return the address to hand to FruSC.init or LibFru.openDataSource */
    static String start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        FruidServer.start(port, "stubs/devices.txt");
        return "localhost:" + port;
    }

    /** @return an address where nothing listens */
    static String nothingListening() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "localhost:" + socket.getLocalPort();
        }
    }
}
