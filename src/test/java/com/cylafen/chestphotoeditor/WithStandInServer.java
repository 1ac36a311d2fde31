package com.cylafen.chestphotoeditor;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.net.Socket;

/**
 * Runs the stand-in feed and sticker host of stubs/server on 127.0.0.1:8765 for a test class.
 */
public abstract class WithStandInServer {
    public static final String SERVER = "http://127.0.0.1:8765/";
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("python3", "-m", "http.server", "8765", "--bind", "127.0.0.1", "--directory", "stubs/server")
                .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        // Polls for a connection every 100 ms. After 10 s the last connect error is rethrown,
        // which fails the class setup instead of letting tests hit a closed port.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", 8765)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }
}
