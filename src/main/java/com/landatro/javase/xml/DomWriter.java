/*
 * Writes a DOM tree to a Writer by recursive descent. print chooses the markup for each node type,
 * and printChildren walks the siblings back through print, so output follows document order.
 * Attribute values and text pass through escape, while CDATA, comments and processing instructions
 * are written as they stand. Nothing here flushes or closes the Writer; that is left to the
 * caller.
 */
package com.landatro.javase.xml;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 将 DOM 节点写成 XML 文本, 文本和属性值中的 &amp;、&lt;、&gt; 和引号被转义
 */
public class DomWriter {
	private Writer out;
	/**
	 * Only copied into the declaration; the Writer decides how characters are actually encoded.
	 */
	private String encoding;
	private boolean declaration;

	/**
	 * @param out 输出
	 * @param encoding XML 声明中的编码
	 * @param declaration 输出 Document 时是否先写 XML 声明
	 */
	public DomWriter(Writer out, String encoding, boolean declaration) {
		this.out = out;
		this.encoding = encoding;
		this.declaration = declaration;
	}

	public void print(Node node) throws IOException {
		// A null node writes nothing, so a null root gives empty output.
		if (node == null)
			return;
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE:
			// The declaration is only ever written for a Document node, never for an element
			// printed on its own.
			if (declaration)
				out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
			printChildren(node);
			break;
		case Node.ELEMENT_NODE:
			out.write('<' + node.getNodeName());
			NamedNodeMap attrs = node.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Node attr = attrs.item(i);
				out.write(' ' + attr.getNodeName() + "=\"" + escape(attr.getNodeValue()) + '"');
			}
			// Only an element with no child nodes is self-closed: <br> gives <br/>, but one empty
			// text child gives <br></br>.
			if (node.hasChildNodes()) {
				out.write('>');
				printChildren(node);
				out.write("</" + node.getNodeName() + '>');
			} else {
				out.write("/>");
			}
			break;
		case Node.TEXT_NODE:
			out.write(escape(node.getNodeValue()));
			break;
		case Node.CDATA_SECTION_NODE:
			// CDATA content is written unescaped because markup inside it is literal.
			out.write("<![CDATA[" + node.getNodeValue() + "]]>");
			break;
		case Node.COMMENT_NODE:
			out.write("<!--" + node.getNodeValue() + "-->");
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			out.write("<?" + node.getNodeName() + ' ' + node.getNodeValue() + "?>");
			break;
		case Node.ENTITY_REFERENCE_NODE:
			out.write('&' + node.getNodeName() + ';');
			break;
		// Other node types, such as a DocumentFragment, add no markup of their own; only their
		// children are printed.
		default:
			printChildren(node);
		}
	}

	private void printChildren(Node node) throws IOException {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			print(child);
	}

	private static String escape(String s) {
		// A missing value, such as an attribute or text with a null value, prints as empty.
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Each character is handled on its own, so Tom & "Jo" becomes Tom &amp;
			// &quot;Jo&quot;.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
