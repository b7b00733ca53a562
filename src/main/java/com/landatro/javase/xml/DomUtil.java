/*
 * Parses XML into W3C DOM documents, writes DOM trees back out, and offers small helpers to find,
 * read, add and remove child elements, attributes and text. All parsing overloads end in
 * newDocumentBuilder, which draws on one per-thread factory that is set up lazily by getFactory.
 * All writing overloads end in the Writer variant, which hands the node to DomWriter and flushes.
 * The lookup helpers only search direct children by node name, and they read an element's text
 * from its first child alone.
 */
package com.landatro.javase.xml;

import com.landatro.javase.lang.BooleanUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.log.LogUtil;
import com.landatro.javase.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DomUtil 
{

	/**
	 * Used as both the declared encoding and the OutputStreamWriter charset whenever a writeTo
	 * overload is called without an encoding.
	 */
	private static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * Holds a SoftReference to this thread's configured factory, so threads never share a factory
	 * instance and the garbage collector can reclaim it under memory pressure.
	 */
	private static ThreadLocal local= new ThreadLocal();
	/**
	 * Returns this thread's cached factory or builds a new one; if the soft reference was cleared,
	 * the factory is rebuilt and cached again on the next call.
	 */
	private static DocumentBuilderFactory getFactory() 
	{
		SoftReference ref = (SoftReference)local.get();
		DocumentBuilderFactory factory = null;
		// The assignment inside the condition reads the cached factory only when a reference
		// exists, so one get() covers both the missing and the cleared case.
		if (ref == null || (factory=(DocumentBuilderFactory)ref.get())==null) {
			try {
				factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(false);
				factory.setIgnoringComments(true);
				factory.setIgnoringElementContentWhitespace(true);
				factory.setExpandEntityReferences(true);
				// Coalescing merges adjacent text and CDATA into one text node, and comments are
				// skipped, which is why the helpers below can read an element's text from its
				// first child.
				factory.setCoalescing(true);
				// This is a Xerces-specific attribute; a parser that does not recognize it throws
				// IllegalArgumentException, which ends in the catch below.
				factory.setAttribute("http://apache.org/xml/features/allow-java-encodings", BooleanUtil.TRUE);
				// 禁止解析外部实体
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// Caching happens only after every setting has succeeded, so a failure during
				// setup logs at debug level, caches nothing, and the next call tries again.
				local.set(new SoftReference(factory));
			}catch (Exception e) {
				LogUtil.debug("", e);
			}
		}
		return factory;
	}

	public static final DocumentBuilder newDocumentBuilder()
		throws ParserConfigurationException
	{
		// The defaults are namespace-unaware, with no entity resolver and no error handler.
		return newDocumentBuilder(null, null);
	}

	public static final DocumentBuilder newDocumentBuilder(EntityResolver resolver)
		throws ParserConfigurationException
	{
		return newDocumentBuilder(resolver, null);
	}

	public static final DocumentBuilder newDocumentBuilder(EntityResolver resolver, ErrorHandler handler)
		throws ParserConfigurationException
	{
		return newDocumentBuilder(false, resolver, handler);
	}

	public static final DocumentBuilder newDocumentBuilder(boolean namespace)
		throws ParserConfigurationException
	{
		return newDocumentBuilder(namespace, null, null);
	}

	public static final DocumentBuilder newDocumentBuilder(boolean namespace, EntityResolver resolver)
		throws ParserConfigurationException
	{
		return newDocumentBuilder(namespace, resolver, null);
	}

	/**
	 * The factory is shared by every call on this thread, so the namespace flag is switched only
	 * long enough to create the builder and is then restored. The builder keeps the settings it
	 * was created with, so restoring the flag does not change the returned builder.
	 */
	public static final DocumentBuilder newDocumentBuilder(boolean namespace, EntityResolver resolver, ErrorHandler handler)
		throws ParserConfigurationException
	{
		DocumentBuilderFactory factory = getFactory();
		boolean oldNamespaceAware = factory.isNamespaceAware();
		if (oldNamespaceAware != namespace)
			factory.setNamespaceAware(namespace);

		DocumentBuilder builder = factory.newDocumentBuilder();

		factory.setNamespaceAware(oldNamespaceAware);
		
		if (resolver != null)
			builder.setEntityResolver(resolver);

		if (handler != null)
			builder.setErrorHandler(handler);
		return builder;
	}
      
	/**
	 * Returns an empty document, or null after logging if no builder could be made.
	 */
	public static final Document newDocument() {
		try {
			DocumentBuilder builder = newDocumentBuilder();
			return builder.newDocument();
		}catch (Exception e) {
			LogUtil.debug(e);
			return null;
		}
	}

	public static final Document getDocument(InputSource input)
		throws IOException, SAXException
	{
		return getDocment(input);
	}
      
	/**
	 * A ParserConfigurationException is printed and turned into a null return, while I/O and parse
	 * errors reach the caller.
	 */
	public static final Document getDocment(InputSource input)
			throws IOException, SAXException {
		DocumentBuilder builder=null;
		try {
			builder = DomUtil.newDocumentBuilder();
			return builder.parse(input);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static final Document getDocument(InputStream input)
		throws IOException, SAXException
	{
		return getDocument(new InputSource(input));
	}
	
	public static final Document getDocment(InputStream input)
		throws IOException, SAXException
	{
		return getDocment(new InputSource(input));
	}

	public static final Document getDocument(File fileName)
		throws Exception
	{				 
		return getDocment(fileName);
	}
	
	/**
	 * The file stream is buffered for the parser and closed in finally, whether parsing succeeds
	 * or throws; the catch rethrows the same exception unchanged.
	 */
	public static final Document getDocment(File fileName)
			throws Exception 
	{
		FileInputStream fis=null;
		BufferedInputStream bis = null;				 
		try 
		{
			 fis = new FileInputStream(fileName);
			 bis = new BufferedInputStream(fis);
		     return getDocment(bis);
		} 
		catch(Exception e) 
		{
			throw e;
		}
		 finally 
		 {
			StreamUtil.close(fis);			 
		 }	
	}
	
	/**
	 * Wraps the string in a StringReader, so a null content throws NullPointerException. An
	 * IOException is printed and yields null, while malformed XML surfaces as SAXException.
	 */
	public static Document getDocument(String content)
		throws SAXException
	{
		try {
			return getDocment(new InputSource(new StringReader(content)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	public static final void writeTo(Node node, String fileName)
		throws IOException
	{
		writeTo(node, fileName, DEFAULT_ENCODING);
	}

	public static final void writeTo(Node node, String fileName, String encoding)
		throws IOException
	{
		writeTo(node, new File(fileName), encoding);
	}
	
	public static final void writeTo(Node node, File file)
		throws IOException
	{
		writeTo(node, file, DEFAULT_ENCODING);
	}

	/**
	 * 先写入临时文件，写完后替换目标文件
	 */
	public static final void writeTo(Node node, File file, String encoding)
		throws IOException
	{
		// The temp file sits beside the target, for example /data/conf.xml is written first as
		// /data/conf.xml.tmp.
		File tmpFile = new File(file.getAbsolutePath() + ".tmp");
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try {
			fos = new FileOutputStream(tmpFile);
			bos = new BufferedOutputStream(fos);
			writeTo(node, bos, encoding);
			bos.flush();
		}
		catch (IOException ioe){
			throw ioe;
		}
		catch (RuntimeException re){
			throw re;
		}
		finally {
			// Both streams are closed here before the rename, and a write failure leaves the
			// method before the target file is touched.
			StreamUtil.close(bos,fos);
		}
		// File.renameTo may not replace an existing file on every platform, so the target is
		// deleted first; a false return from the rename becomes an IOException naming both paths.
		if (file.exists())
			file.delete();
		if (!tmpFile.renameTo(file))
			throw new IOException("Can't rename " + tmpFile + " to " + file);
	}

	public static void writeTo(Node node, OutputStream out)
		throws IOException
	{
		writeTo(node, out, DEFAULT_ENCODING);
	}

	/**
	 * The writer uses the same encoding that is passed on as the declared encoding, so the
	 * declaration and the bytes agree. The writer is flushed but not closed, so the caller's
	 * stream stays open.
	 */
	public static void writeTo(Node node, OutputStream out, String encoding)
		throws IOException
	{
		writeTo(node, new OutputStreamWriter(out, encoding), encoding);
	}

	public static void writeTo(Node node, Writer out)
		throws IOException
	{
		writeTo(node, out, DEFAULT_ENCODING);
	}

	public static void writeTo(Node node, Writer out, String encoding)
		throws IOException
	{
		DomWriter dom = new DomWriter(out, encoding, true);
		dom.print(node);
		// The flush pushes anything buffered by the writer, for example the OutputStreamWriter
		// wrapper above, into the underlying stream before the method returns.
		out.flush();
	}
	
	/**
	 * 将Node中的文本信息取出，放到一个string中
	 * @param node
	 * @return
	 */
	public static String getText(Node node)
	{
		java.io.StringWriter stringWriter = new java.io.StringWriter();
		try{
			DomUtil.writeTo(node, stringWriter);
		}catch(IOException e){
			e.printStackTrace();
		}
		return stringWriter.toString();
	}
	
	/**
	 * 根据标签名得到标签对应的节点值,如果有多个同名标签,则只返回第一个标签的值
	 * 标签名不存在时,节点值返回的是("")空字符串
	 * @param node
	 * @param tag
	 * @return
	 */
	public static String getNodeValueByTag(Node node,String tag)
	{
		String value = "";
		Node n =  getNodeByTag(node,tag);
		// For <a><b>x</b></a> and tag "b" the result is "x". An empty <b/> keeps "", and a b whose
		// first child is an element gives null, because an element's node value is null.
		if(n!=null&&n.hasChildNodes()&&n.getNodeType()==Node.ELEMENT_NODE){
			value = n.getFirstChild().getNodeValue();
		}
		return value;
	}	

	/**
	 * 根据标签名得到标签对应的节点值,返回的是一个taglist对应的节点值集合
	 * @param list
	 * @param tag
	 * @return
	 */
	public static List getNodeValuesByTag(Node list,String tag)
	{
		List nodes = getNodesByTag(list,tag);
		
		List values = new ArrayList();
		for(int i = 0;i<nodes.size(); i++)
		{
			Node n = (Node)nodes.get(i);
			if (n.hasChildNodes() &&n.getNodeType() == Node.ELEMENT_NODE)
				values.add(n.getFirstChild().getNodeValue());
			else
				values.add("");
		}
		return values;

	}
	
	/**
	 * 返回某个节点里指定名称的属性
	 * 注意返回的是属性，而不是属性值
	 * @param node
	 * @param tag
	 * @return
	 */
	public static Attr getNodeAttrFrom(Node node,String tag)
	{
		// getAttributes() is null for nodes other than elements, so those nodes yield null here,
		// as do missing attributes.
		NamedNodeMap attrs= node.getAttributes();
		if (attrs != null && attrs.getLength() > 0)
			return (Attr)attrs.getNamedItem(tag);
		return null;
	}	
	/**
	 * 返回某个对象里指定名称的属性值
	 * Attr对应的属性值
	 * @param node
	 * @param tag
	 * @return
	 */
	public static String getNodeAttrValueFrom(Node node,String tag)
	{
		Attr attr = getNodeAttrFrom(node,tag);
		if(attr!=null)
			return attr.getValue();
		return null;
	}
	
	/**
	 * @param node
	 * @param path 用法getNodeValueByPath(node,"login/account")
	 * @return
	 */
	public static String getNodeValueByPath(Node node,String path)
	{
		Node n =  getNodeByPath(node,path);
		if(n!=null){
			return getNodeValue(n);
		}
		return null;
	}
	
	/**
	 * @param node
	 * @param path 用法getNodeAttrValueByPath(node,"login/account","_country")
	 * @return
	 */
	public static String getNodeAttrValueByPath(Node node,String path,String attrName)
	{
		Node n =  getNodeByPath(node,path);
		if(n!=null){
			return getNodeAttrValueFrom(n,attrName);
		}
		return null;
	}
	
	/**
	 * 得到路径为$path的节点(连续多级)
	 * 用法getNodeByPath(node,"login/account")
	 * @param node
	 * @param path
	 * @return
	 */
	public static Node getNodeByPath(Node node,String path)
	{
		String[] pathes;		
		pathes = StringUtil.toStringArray(path, '/');
		
		Node child = node;
		for(String nodeName:pathes)
		{
			child = getNodeByTag(child,nodeName);
			if(child==null)
				break;
		}
		return child;	
	}
	
	/**
	 * 得到路径为$path的节点(连续多级)
	 * child支持多个,如getNodesByPath(node,"login")
	 * child也支持多级,如getNodesByPath(node,"login/account")
	 * @param node
	 * @param path
	 * @return
	 */
	public static List<Node> getNodesByPath(Node node,String path)
	{
		String[] pathes;		
		pathes = StringUtil.toStringArray(path, '/');
		
		List<Node> childrenNodes = new ArrayList<Node>();
		childrenNodes.add(node);
		
		for(int i = 0; i<pathes.length; i++)
		{
			childrenNodes = getNodesChildren(childrenNodes,pathes[i]);
			if(childrenNodes.size()==0) //如果path路径下没有节点
				break;
		}

		return childrenNodes;	
	}
	
	/**
	 * Concatenates the matches parent by parent, so the output keeps the parent order and each
	 * parent's document order.
	 */
	public static List<Node> getNodesChildren(List<Node> childrenNodes,String name)
	{
		List<Node> children = new ArrayList<Node>();		
		for(Node node:childrenNodes)
		{
			children.addAll(getNodesByTag(node,name));
		}
		
		return children;
	}
	
	   /**
	    * The node must be an element with an owner document. setNamedItem replaces any attribute
	    * of the same name, so calling this twice keeps only the last value.
	    */
	   public static Attr addNodeAttrTo(Node node,String tag,String value) {
				   Attr attr = node.getOwnerDocument().createAttribute(tag);
				   attr.setNodeValue(value);
				   node.getAttributes().setNamedItem(attr);			   
				   return attr;
	   }
	   
		/**
		 * 如果没有该属性，则创建属性，否则设置该属性新的值
		 * @param node
		 * @param tag
		 * @param value
		 */
		public static void setNodeAttrValue(Node node,String tag,String value){
			Attr attr = getNodeAttrFrom(node,tag);
			if(attr == null){
				addNodeAttrTo(node,tag,value);
			}
			else
			{
				attr.setNodeValue(value);
			}			
		}
	   
	   /**
	    * Repeatedly removes the last child until none remain, then returns the same node so the
	    * call can be chained.
	    */
	   public static Node clearChildren(Node node) {
		   while(node.hasChildNodes())
		   {
			   Node chlildNode = node.getLastChild();
			   node.removeChild(chlildNode);
		   }
		   return node;
	   }
    
       /**
        * 取得节点的文本
        * @param node
        * @return
        */
	   public static String getNodeValue(Node node) {
		   if (node.hasChildNodes())
			   return node.getFirstChild().getNodeValue();
		   return "";
	   }	   
   
	   
	   /**
		 * 取得node节点下tag的所有子节点
		 * @param node
		 * @param tag
		 * @return
		 */
	   public static List<Node> getNodesByTag(Node node, String tag) {
		   // Only direct children are searched, unlike getElementsByTagName. Names are compared
		   // through getNodeName, which under namespace-unaware parsing keeps the prefix, as in
		   // "ns:item".
		   NodeList nodelist = node.getChildNodes();
		   if(nodelist == null)
		   {
			   // This shared empty list is immutable, so callers must not add to the result.
			   return Collections.EMPTY_LIST;//返回一个空表
		   }
		   
		   List<Node> nodes = new ArrayList<Node>();
		   Node child;
		   for (int i = 0; i < nodelist.getLength(); ++i)
		   {
			   child = nodelist.item(i);
			   if (child != null && tag.equals(child.getNodeName()))
				   nodes.add(child);
			}
		   return nodes;
	   }

	   /**
	    * 返回 node节点下tag的第一个子节点
	    * @param node
	    * @param tag
	    * @return
	    */
	   public static Node getNodeByTag(Node node, String tag) {
		   NodeList nodelist = node.getChildNodes();
		   if (nodelist == null)
			   return null;
		   Node child;
		   for (int i = 0; i < nodelist.getLength(); ++i) {
			   child = nodelist.item(i);
			   if (child != null && tag.equals(child.getNodeName()))
				   return child;
		   }
		   return null;
	   }

	   /**
	    * Creates a tag child holding the value if none exists; otherwise it overwrites the text of
	    * the first child with that name.
	    */
	   public static void setChildNodeValue(Node node, String tag, String value) {
		   Node child = getNodeByTag(node, tag);
		   if (child == null) 
			   addNodeTo(node, tag, value);
		   else
			   setNodeValue(child, value);
	   }
	   
   
	   /**
	    * Overwrites the first child's value. If that child is an element, DOM ignores setting its
	    * node value, so nothing changes.
	    */
	   public static void setNodeValue(Node node, String value) {
		   if (node.hasChildNodes())
			   node.getFirstChild().setNodeValue(value);
		   else {
			   Text text = node.getOwnerDocument().createTextNode(value);
			   node.appendChild(text);
		   }
	   }

	   public static Node addNodeTo(Node node, String tag) {
		   return addNodeTo(node, tag, null);
	   }
	   
		public static void addNodeTo(Node node,Node child) {
			node.appendChild(child);
		}

	   public static Node addNodeTo(Node node, String tag, String value) {
		   // A Document has no owner document, so it serves as its own factory when elements are
		   // added at the top level.
		   Document doc = node instanceof Document ? (Document) node : node.getOwnerDocument();
		   Element e = doc.createElement(tag);
		   if (value != null) {
			   Text text = doc.createTextNode(value);
			   e.appendChild(text);
		   }
		   addNodeTo(node, e);
		   return e;
	   }

	   /**
	    * Matches items by name and by first-child text; value must be non-null because it is the
	    * receiver of equals.
	    */
	   public static Node getNodeByValue(NodeList nodelist, String tag,String value) {
		   Node child;
		   for (int i = 0; i < nodelist.getLength(); ++i) {
			   child = nodelist.item(i);
			   if (child != null && tag.equals(child.getNodeName()) && value.equals(getNodeValue(child)))
				   return child;
		   }
		   return null;
	   }

	   /**
	    * Finds the first item whose first tag child has the given text; for example, among user
	    * elements with tag "id" and value "7", it returns the user holding <id>7</id>. Items
	    * without that child read as "", so an empty value also matches them, text nodes included.
	    */
	   public static Node getNodeByChildValue(NodeList nodelist, String tag,String value) {
		   Node child;
		   for (int i = 0; i < nodelist.getLength(); ++i) {
			   child = nodelist.item(i);
			   if (child != null && value.equals(getNodeValueByTag(child, tag)))
				   return child;
		   }
		   return null;
	   }

	   public static List getNodesByChildValue(NodeList nodelist, String tag,String value) {
		   List nodes = new ArrayList();
		   Node child;
		   for (int i = 0; i < nodelist.getLength(); ++i) {
			   child = nodelist.item(i);
			   if (child != null && value.equals(getNodeValueByTag(child, tag)))
				   nodes.add(child);
		   }
		   return nodes;
	   }

	   /**
	    * A missing attribute, or an item that is not an element, reads as null and so never equals
	    * value.
	    */
	   public static Node getNodeByAttr(NodeList nodelist, String attr, String value) {
		   Node child;
		   for (int i = 0; i < nodelist.getLength(); ++i) {
			   child = nodelist.item(i);
			   if (child != null && value.equals(getNodeAttrValueFrom(child,attr)))
				   return child;
		   }
		   return null;
	   }
   
	   /**
	    * Scans backwards and stops after one removal, so with two <b>x</b> children only the later
	    * one is removed. The list is a snapshot, so removing a child does not shift it.
	    */
	   public static void removeChildNode(Node node, String tag, String value) {
		   List vNode = getNodesByTag(node,tag);
		   Node child;
		   for (int j=vNode.size()-1; j>=0; j--) {
			   child = (Node)vNode.get(j);
			   if (child.hasChildNodes()
					   && value.equals(child.getFirstChild().getNodeValue())) {
				   node.removeChild(child);
				   return;
			   }
		   }
	   }


	   public static void removeAttr(Node node, String tag) {
		   NamedNodeMap namednode = node.getAttributes();
		   // The presence check comes first because removeNamedItem throws a NOT_FOUND_ERR
		   // DOMException for a missing name.
		   if (namednode != null && namednode.getNamedItem(tag) != null)
			   namednode.removeNamedItem(tag); // 属性没有父节点, 不能用 removeNode
	   }

	   /**
	    * Returns the former parent, or null when the node is null or detached, so the caller can
	    * keep working on the surrounding tree.
	    */
	   public static Node removeNode(Node node) {
		   if (node == null)
			   return null;
		   Node parent = node.getParentNode();
		   if (parent != null)
			   parent.removeChild(node);
		   return parent;
	   }

	   /**
	    * Each entry in values is used once and removed from the caller's list, which must
	    * therefore be mutable. With values ["x"] and two <b>x</b> children, only the later child
	    * goes. Whatever is left in values afterwards had no match.
	    */
	   public static void removeChildNodes(Node node, String tag, List values) {
		   List vNode = getNodesByTag(node,tag);
		   Node child;
		   for (int j=vNode.size()-1; j>=0; j--) {
			   child = (Node)vNode.get(j);
			   if (child.hasChildNodes()){
				   String value = child.getFirstChild().getNodeValue();
				   for(int i=values.size()-1; i>=0; i--){
					   if(values.get(i).equals(value)){
						   node.removeChild(child);
						   values.remove(i);
						   break;
					   }
				   }
			   }
		   }
	   }
   

   
}
