/*
 * Stand-in for the app's backend, for tests only (not part of the app).
 * Start: java -cp <test class path> com.bravadex.stubs.server.BackendServer stubs/server/data.json target/stubs/server.p12 changeit
 * or BackendLauncher.ensureRunning() from a test.
 */
package com.bravadex.stubs.server;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the BackendServer in its own process when nothing listens on 127.0.0.1:443 yet, and
 * stops that process when this JVM exits. The key store is server.p12 beside the trust store
 * the JVM was given (target/stubs when none), the data file stubs/server/data.json.
 */
public final class BackendLauncher {

    private static final String PASSWORD = "changeit";
    /** The loopback address the hosts file names; a second checkout may use another one. */
    private static final String ADDRESS = System.getProperty("stubs.address", "127.0.0.1");
    private static Process process;

    private BackendLauncher() {
    }

    public static synchronized void ensureRunning() {
        if (listening()) {
            return;
        }
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        File keysDir = trustStore != null ? new File(trustStore).getAbsoluteFile().getParentFile() : new File("target/stubs");
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", classPath, BackendServer.class.getName(),
                new File("stubs/server/data.json").getAbsolutePath(),
                new File(keysDir, "server.p12").getAbsolutePath(), PASSWORD, ADDRESS);
        File log = new File(keysDir, "server.log");
        builder.redirectErrorStream(true);
        builder.redirectOutput(ProcessBuilder.Redirect.appendTo(log));
        try {
            process = builder.start();
        } catch (IOException e) {
            throw new IllegalStateException("Could not start the backend stand-in", e);
        }
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                started.destroy();
            }
        }));
        long deadline = System.currentTimeMillis() + 30000;
        while (!listening()) {
            if (!started.isAlive() || System.currentTimeMillis() > deadline) {
                started.destroy();
                throw new IllegalStateException("The backend stand-in did not start; see " + log.getAbsolutePath());
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while starting the backend stand-in", e);
            }
        }
    }

    /** Seeds the store again from the data file, so each test starts from the same data. */
    public static void reset() {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://bravadex.com/stub/reset").openConnection();
            connection.setRequestMethod("POST");
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException("Could not reset the backend stand-in", e);
        }
    }

    private static boolean listening() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ADDRESS, 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
                // Nothing to release.
            }
        }
    }
}
