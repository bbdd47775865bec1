package com.heytap.bubble.host;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.IOException;

/**
 * Starts ServerStandIn on 127.0.0.1 for a test run and sets the system property server.url to it,
 * so HttpConfig sends every request there. A later start in the same JVM reuses the port.
 */
public class ServerStandInListener extends RunListener {

    private static ServerStandIn server;
    private static int port;

    @Override
    public void testRunStarted(Description description) throws IOException {
        start();
    }

    /** Also here, for runners that do not report the run start. */
    @Override
    public void testStarted(Description description) throws IOException {
        start();
    }

    @Override
    public void testRunFinished(Result result) {
        synchronized (ServerStandInListener.class) {
            if (server != null) {
                server.stop();
                server = null;
            }
        }
    }

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = new ServerStandIn();
            server.start(port);
            port = server.port();
            System.setProperty("server.url", server.baseUrl());
        }
        return server.baseUrl();
    }
}
