package de.pelvirex.kochschlaeger;

import blog.BlogApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the stand-in of the blog's API for a test class, before the app starts, and points the
 * app at it.
 */
public abstract class StubServerTest {
    protected static BlogApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BlogApiServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }
}
