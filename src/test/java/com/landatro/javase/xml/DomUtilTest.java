/*
 * Exercises DomUtil's static helpers for parsing, querying, editing and serialising DOM trees, and
 * HttpXmlClient's requests that return parsed documents. Each test builds or parses a small
 * document and checks lookups by tag, slash-separated path, attribute or child value. The
 * serialisation test sends text through getText and getDocument, a file and streams, which pins
 * down escaping and the XML declaration. The HTTP test runs a TestServer whose handler answers
 * with a document built from the request it saw, and it stops the server in a finally block.
 */
package com.landatro.javase.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landatro.javase.http.HttpHeaders;
import com.landatro.javase.http.HttpParams;
import com.landatro.javase.http.TestServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DomUtilTest {
    /**
     * In this fixture, login holds two account children, and the two items differ by id attribute
     * and by name child value, so single-match and many-match lookups can be told apart.
     */
    static final String XML = "<root><login type=\"a\"><account>ann</account><account>bob</account></login>"
            + "<item id=\"1\"><name>x</name></item><item id=\"2\"><name>y</name></item></root>";

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards; it holds the file written
     * by writeTo.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void findsByTagPathAttributeAndChildValue() throws Exception {
        Document doc = DomUtil.getDocument(XML);
        Node root = DomUtil.getNodeByTag(doc, "root");
        // A path lookup returns the first match, so "login/account" gives "ann", not "bob".
        assertEquals("ann", DomUtil.getNodeValueByPath(root, "login/account"));
        assertEquals("a", DomUtil.getNodeAttrValueByPath(root, "login", "type"));
        assertNull(DomUtil.getNodeValueByPath(root, "login/nobody"));
        assertNull(DomUtil.getNodeAttrValueByPath(root, "nobody", "type"));
        assertEquals(2, DomUtil.getNodesByPath(root, "login/account").size());
        assertEquals(Arrays.asList("ann", "bob"), DomUtil.getNodeValuesByTag(DomUtil.getNodeByTag(root, "login"), "account"));
        // These searches look only at the node list passed in: id "2" picks the second item, and
        // name "x" picks the first.
        assertEquals("2", DomUtil.getNodeAttrValueFrom(DomUtil.getNodeByAttr(root.getChildNodes(), "id", "2"), "id"));
        assertEquals("1", DomUtil.getNodeAttrValueFrom(DomUtil.getNodeByChildValue(root.getChildNodes(), "name", "x"), "id"));
        assertEquals(1, DomUtil.getNodesByChildValue(root.getChildNodes(), "name", "y").size());
        // A missing tag gives the empty string here, while the path lookups above give null for a
        // missing element.
        assertEquals("", DomUtil.getNodeValueByTag(root, "nothing"));

        // The path starts at the document, so it begins with "root". Index 1 is the second item's
        // name.
        Document fromStream = DomUtil.getDocument(new ByteArrayInputStream(XML.getBytes("UTF-8")));
        assertEquals("y", DomUtil.getNodeValue(DomUtil.getNodesByPath(fromStream, "root/item/name").get(1)));
    }

    @Test
    public void addsSetsAndRemovesNodesValuesAndAttributes() throws Exception {
        Document doc = DomUtil.newDocument();
        Node root = DomUtil.addNodeTo(doc, "root");
        DomUtil.addNodeTo(root, "a", "1");
        // Changes the existing child a from "1" to "2", and the next call creates b because root
        // has no such child. The attribute k is likewise overwritten from "v" to "w".
        DomUtil.setChildNodeValue(root, "a", "2");
        DomUtil.setChildNodeValue(root, "b", "3");
        DomUtil.setNodeAttrValue(root, "k", "v");
        DomUtil.setNodeAttrValue(root, "k", "w");
        assertEquals("2", DomUtil.getNodeValueByTag(root, "a"));
        assertEquals("3", DomUtil.getNodeValueByTag(root, "b"));
        assertEquals("w", DomUtil.getNodeAttrValueFrom(root, "k"));

        DomUtil.removeAttr(root, "k");
        assertNull(DomUtil.getNodeAttrValueFrom(root, "k"));
        // The value must match too: a now holds "2", so it is removed. removeChildNodes below
        // removes only those c children whose value is in the list, which leaves "x".
        DomUtil.removeChildNode(root, "a", "2");
        assertNull(DomUtil.getNodeByTag(root, "a"));
        DomUtil.addNodeTo(root, "c", "x");
        DomUtil.addNodeTo(root, "c", "y");
        DomUtil.removeChildNodes(root, "c", new java.util.ArrayList<Object>(Arrays.asList("y")));
        assertEquals(Arrays.asList("x"), DomUtil.getNodeValuesByTag(root, "c"));
        DomUtil.removeNode(DomUtil.getNodeByTag(root, "b"));
        // By now only the c child holding "x" remains, and clearChildren must remove it.
        DomUtil.clearChildren(root);
        assertFalse(root.hasChildNodes());
    }

    @Test
    public void writtenTextParsesBackWithEscapes() throws Exception {
        Document doc = DomUtil.newDocument();
        Element root = (Element) DomUtil.addNodeTo(doc, "root");
        // Quotes, ampersands and angle brackets let the checks below confirm that each is escaped
        // on output and restored on parsing.
        root.setAttribute("q", "say \"hi\" & <bye>");
        DomUtil.addNodeTo(root, "text", "a < b & c > d");
        DomUtil.addNodeTo(root, "empty");

        String text = DomUtil.getText(doc);
        assertTrue(text, text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
        assertTrue(text, text.contains("q=\"say &quot;hi&quot; &amp; &lt;bye&gt;\""));
        // No whitespace may appear between elements, and a childless element must be written in
        // short form.
        assertTrue(text, text.contains("<text>a &lt; b &amp; c &gt; d</text><empty/>"));
        Document back = DomUtil.getDocument(text);
        Node backRoot = DomUtil.getNodeByTag(back, "root");
        assertEquals("say \"hi\" & <bye>", DomUtil.getNodeAttrValueFrom(backRoot, "q"));
        assertEquals("a < b & c > d", DomUtil.getNodeValueByTag(backRoot, "text"));

        File file = new File(folder.getRoot(), "out.xml");
        DomUtil.writeTo(doc, file);
        // When writeTo returns, no ".tmp" sibling may be left, and reading the file back must give
        // the same text as getText.
        assertFalse(new File(file.getPath() + ".tmp").exists());
        assertEquals(text, DomUtil.getText(DomUtil.getDocument(file)));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Written from an element rather than a document, the stream and writer outputs must be
        // identical and start at the element itself, hence the "<root " prefix.
        DomUtil.writeTo(root, out);
        StringWriter writer = new StringWriter();
        DomUtil.writeTo(root, writer);
        assertEquals(writer.toString(), out.toString("UTF-8"));
        assertTrue(writer.toString().startsWith("<root "));
    }

    @Test
    public void httpXmlClientParsesTheAnswers() throws Exception {
        final TestServer server = new TestServer();
        server.handle("/doc", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Document doc = DomUtil.newDocument();
                Node root = DomUtil.addNodeTo(doc, "request");
                DomUtil.addNodeTo(root, "method", server.method);
                DomUtil.addNodeTo(root, "uri", server.uri);
                DomUtil.addNodeTo(root, "body", server.body());
                TestServer.send(exchange, 200, "text/xml; charset=UTF-8", DomUtil.getText(doc));
            }
        });
        try {
            HttpXmlClient client = new HttpXmlClient();
            HttpParams params = new HttpParams();
            params.put("q", "1");
            HttpHeaders headers = new HttpHeaders();
            headers.put("X-Token", "t");
            // The params must appear in the query string ("/doc?q=1"), and the custom header must
            // reach the server.
            Document got = client.getDocument(server.url() + "/doc", params, headers);
            assertEquals("/doc?q=1", DomUtil.getNodeValueByPath(got, "request/uri"));
            assertEquals("t", server.headers.getFirst("X-Token"));

            Document posted = client.postGetDocument(server.url() + "/doc", DomUtil.getDocument("<a>1</a>"));
            assertEquals("POST", DomUtil.getNodeValueByPath(posted, "request/method"));
            // endsWith allows a declaration before the posted document's serialised text.
            assertTrue(DomUtil.getNodeValueByPath(posted, "request/body").endsWith("<a>1</a>"));
            assertEquals("text/xml;charset=UTF-8", server.headers.getFirst("Content-Type"));

            // A string body is sent as given, while HttpParams are sent form-encoded in the body
            // as "q=1".
            Document put = client.putGetDocument(server.url() + "/doc", "<b/>", "text/xml");
            assertEquals("PUT", DomUtil.getNodeValueByPath(put, "request/method"));
            assertEquals("<b/>", DomUtil.getNodeValueByPath(put, "request/body"));
            assertEquals("q=1", DomUtil.getNodeValueByPath(client.putGetDocument(server.url() + "/doc", params), "request/body"));
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            server.stop();
        }
    }
}
