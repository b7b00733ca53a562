/*
 * Tests a set of small utilities. These are PKIUtil's symmetric and RSA round trips, ObjectPool,
 * OrderedSet and SingleIterator, and ResourceMessages fallback. They also cover NioUtil copying
 * and closing, and URLUtil reads from a local TestServer. Each test sets up its own objects, and
 * the server is stopped in finally.
 */
package com.landatro.javase.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landatro.javase.http.TestServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.file.Files;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.security.Key;
import java.security.interfaces.RSAKey;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ListResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pkiRoundTrips() throws Exception {
        // The generated AES key is 16 bytes, that is 128 bits.
        byte[] raw = PKIUtil.generateKey("AES");
        assertEquals(16, raw.length);
        Key key = PKIUtil.getKey("AES", raw);
        byte[] secret = PKIUtil.encrypt("AES", key, "hello".getBytes("UTF-8"));
        assertEquals("hello", new String(PKIUtil.decrypt("AES", key, secret), "UTF-8"));
        Key fromBase64 = PKIUtil.getKeyFromBase64("AES", PKIUtil.generateBase64Key("AES"));
        // The text is encoded with the given charset before encryption, and the result is Base64.
        String text = PKIUtil.encryptBase64("AES", fromBase64, "h\u00e9llo", "UTF-8");
        assertEquals("h\u00e9llo", PKIUtil.decryptBase64("AES", fromBase64, text, "UTF-8"));

        // pair[0] is the private key and pair[1] the public key, with a 2048-bit modulus.
        Key[] pair = PKIUtil.generateKeyPair("RSA");
        assertEquals(2048, ((RSAKey) pair[1]).getModulus().bitLength());
        String privateKey = PKIUtil.getKeyBase64(pair[0]);
        String publicKey = PKIUtil.getKeyBase64(pair[1]);
        // Encrypting with the public key is undone by the private key. The next pair of calls goes
        // the other way round.
        String sealed = PKIUtil.publicKeyEncryptBase64("RSA", "RSA", publicKey, "admin", "utf-8");
        assertEquals("admin", PKIUtil.privateKeyDecryptBase64("RSA", "RSA", privateKey, sealed, "utf-8"));
        String signed = PKIUtil.privateKeyEncryptBase64("RSA", "RSA", privateKey, "admin", "utf-8");
        assertEquals("admin", PKIUtil.publicKeyDecryptBase64("RSA", "RSA", publicKey, signed, "utf-8"));
        // Decrypting with the wrong key returns null rather than throwing.
        assertNull(PKIUtil.decryptBase64("RSA", pair[1], sealed, "utf-8"));
    }

    @Test
    public void smallCollections() {
        // The pool holds two items, so the third put is not kept. get returns the last stored item
        // first, b then a, then null once empty.
        ObjectPool<String> pool = new ObjectPool<String>(2);
        pool.put("a");
        pool.put("b");
        pool.put("c");
        assertEquals("b", pool.get());
        assertEquals("a", pool.get());
        assertNull(pool.get());
        assertTrue(pool.isEmpty());

        OrderedSet<String> set = new OrderedSet<String>();
        set.add("z");
        set.add("a");
        // Adding a duplicate returns false, and iteration keeps the insertion order z, a.
        assertFalse(set.add("z"));
        assertEquals(Arrays.asList("z", "a"), Arrays.asList(set.toArray()));

        // SingleIterator serves both the Enumeration and the Iterator calls and reports no more
        // after its one element.
        SingleIterator<String> one = new SingleIterator<String>("x");
        assertTrue(one.hasMoreElements());
        assertEquals("x", one.nextElement());
        assertFalse(one.hasNext());
    }

    public static class Messages extends ListResourceBundle {
        protected Object[][] getContents() {
            return new Object[][] {{"hello", "Hello {0}"}};
        }
    }

    public static class Defaults extends ListResourceBundle {
        protected Object[][] getContents() {
            return new Object[][] {{"bye", "Bye"}};
        }
    }

    @Test
    public void messagesFallBackToTheDefaultBundleThenTheDefault() {
        // A key is looked up first in Messages, then in Defaults, then the given default is used.
        // "hello" is formatted with {0}.
        ResourceMessages messages = new ResourceMessages(new Messages(), new Defaults());
        assertEquals("Hello Ann", messages.getMessage("hello", "Ann"));
        assertEquals("Bye", messages.getMessage("bye"));
        assertEquals("none", messages.getString("missing", "none"));
    }

    @Test
    public void nioCopiesAndCloses() throws Exception {
        byte[] data = new byte[20000];
        Arrays.fill(data, (byte) 7);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copyTo returns the number of bytes copied, here 20000.
        int copied = NioUtil.copyTo(Channels.newChannel(new ByteArrayInputStream(data)), Channels.newChannel(out));
        assertEquals(20000, copied);
        assertArrayEquals(data, out.toByteArray());

        // a channel that takes at most ten bytes a write
        final ByteArrayOutputStream slow = new ByteArrayOutputStream();
        // This sink accepts at most ten bytes per write, so copyTo must keep writing until each
        // buffer is drained, or bytes would be lost.
        NioUtil.copyTo(Channels.newChannel(new ByteArrayInputStream(data)), new WritableByteChannel() {
            public int write(ByteBuffer src) {
                int n = Math.min(10, src.remaining());
                for (int i = 0; i < n; i++) {
                    slow.write(src.get());
                }
                return n;
            }

            public boolean isOpen() {
                return true;
            }

            public void close() {
            }
        });
        assertArrayEquals(data, slow.toByteArray());

        Selector selector = Selector.open();
        Pipe pipe = Pipe.open();
        pipe.source().configureBlocking(false);
        SelectionKey key = pipe.source().register(selector, SelectionKey.OP_READ);
        // Closing a key cancels it and closes its channel.
        NioUtil.close(key);
        assertFalse(key.isValid());
        assertFalse(pipe.source().isOpen());
        // The varargs close handles several closeables in one call, and closing the selector a
        // second time must not fail.
        NioUtil.close(pipe.sink(), selector);
        NioUtil.close(selector);
        assertFalse(pipe.sink().isOpen());
        assertFalse(selector.isOpen());
    }

    @Test
    public void urlUtilReadsAndSavesOnly200Answers() throws Exception {
        // "café" in UTF-8 is five bytes, since é takes two, which is the count saveContent
        // returns.
        TestServer server = new TestServer().answer("/text", 200, "text/plain", "caf\u00e9")
                .answer("/missing", 404, "text/plain", "no")
                .answer("/declared", 200, "text/plain; charset=UTF-8", "caf\u00e9");
        try {
            // "/text" declares no charset, and the default decoding gives back "café".
            assertEquals("caf\u00e9", URLUtil.getTextContent(server.url() + "/text"));
            // Forcing ISO-8859-1 reads the two bytes of é as two characters, so the text differs.
            assertNotEquals("caf\u00e9", URLUtil.getTextContent(server.url() + "/text", "ISO-8859-1"));
            // A charset declared in the Content-Type takes precedence over the one passed in.
            assertEquals("caf\u00e9", URLUtil.getTextContent(server.url() + "/declared", "ISO-8859-1"));
            // A non-200 answer gives null for text and streams, and -1 from saveContent.
            assertNull(URLUtil.getTextContent(server.url() + "/missing"));
            assertNull(URLUtil.getStreamContent(server.url() + "/missing"));
            File file = folder.newFile("saved");
            assertEquals(5, URLUtil.saveContent(server.url() + "/text", file));
            assertEquals("caf\u00e9", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            assertEquals(-1, URLUtil.saveContent(server.url() + "/missing", file));
        } finally {
            server.stop();
        }
    }
}
