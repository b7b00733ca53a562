/*
 * Tests that LicenseUtil.checkLicense allows the first lookup of a product and refuses the second.
 * The lookups are answered by a local StandInServer, reached through the JVM-wide HTTP proxy
 * properties.
 */
package com.landatro.javase.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.StandInServer;

public class LicenseUtilTest {

    @Test
    public void firstLookupIsAllowedAndTheRefusalHoldsAfter() throws Exception {
        // the licence address stays as written; the proxy settings send it to the stand-in here
        StandInServer server = new StandInServer(0, "u", "p").start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            assertTrue(LicenseUtil.checkLicense("test.product"));
            assertFalse(LicenseUtil.checkLicense("test.product"));
        } finally {
            // The proxy properties are cleared in finally because they are JVM-wide and would send
            // later HTTP requests to the stopped server.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }
}
