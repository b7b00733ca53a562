/*
 * Fetches XML over HTTP by having an HttpClient (HttpJavaClient by default) return the response
 * body as text and parsing it with DomUtil.getDocument(String). The GET, POST and PUT overloads
 * fill in nulls and funnel into a few full methods. The Document-body variants serialize the
 * request document with DomUtil.getText and send it as text/xml. Malformed responses raise
 * SAXException, and a result can be null when DomUtil.getDocument returns null.
 */
package com.landatro.javase.xml;

import com.landatro.javase.http.HttpClient;
import com.landatro.javase.http.HttpException;
import com.landatro.javase.http.HttpHeaders;
import com.landatro.javase.http.HttpJavaClient;
import com.landatro.javase.http.HttpParams;

import java.text.ParseException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class HttpXmlClient
{

   private HttpClient client = null;

   public HttpXmlClient() {
      client = new HttpJavaClient();
   }

   /**
    * Lets the caller supply the transport, for example one already configured elsewhere, in place
    * of the default HttpJavaClient.
    */
   public HttpXmlClient(HttpClient client) {
      this.client = client;
   }

   public Document getDocument(String url)
               throws HttpException, SAXException
   {
      // Null params and headers are passed on to client.getText as given.
      return getDocument(url,(HttpParams)null,(HttpHeaders)null);
   }

   public Document getDocument(String url, HttpParams params)
               throws HttpException, SAXException
   {
      return getDocument(url,params,null);
   }

   public Document getDocument(String url, HttpParams params, HttpHeaders headers)
               throws HttpException, SAXException
   {
      String xml = client.getText(url,params,headers);
      return DomUtil.getDocument(xml);
   }

   public Document getDocument(String url, HttpHeaders headers)
               throws HttpException,SAXException
   {
      return getDocument(url,null,headers);
   }

   public Document postGetDocument(String url, HttpHeaders headers)
               throws HttpException, SAXException
   {
      return postGetDocument(url,null,headers);
   }

   public Document postGetDocument(String url)
               throws HttpException, SAXException
   {
      // The casts are needed because a bare null would fit both the (HttpParams, HttpHeaders) and
      // the (String, String) three-argument overloads.
      return postGetDocument(url,(HttpParams)null,(HttpHeaders)null);
   }

   public Document postGetDocument(String url, HttpParams params)
               throws HttpException, SAXException
   {
      return postGetDocument(url,params,null);
   }

   public Document postGetDocument(String url, HttpParams params, HttpHeaders headers)
               throws HttpException, SAXException
   {
      String xml = client.postGetText(url,params,headers);
      return DomUtil.getDocument(xml);
   }

   public Document postGetDocument(String url, String content, String contentType)
               throws HttpException, SAXException
   {
      String xml = client.postGetText(url,content,contentType);
      return DomUtil.getDocument(xml);
   }

   public Document postGetDocument(String url, Document object)
               throws HttpException, SAXException
   {
      // The document is serialized with its UTF-8 declaration and posted as text/xml.
      String xml = client.postGetText(url,DomUtil.getText(object),"text/xml");
      return DomUtil.getDocument(xml);
   }

   /**
    * A SAXException is rethrown as a ParseException that keeps only the message, with error offset
    * 0.
    */
   public Document putGetDocument(String url, HttpParams params)
               throws HttpException, ParseException
   {
      try {
         return putGetDocument(url,params,null);
      } catch (SAXException e) {
         throw new ParseException(e.getMessage(), 0);
      }
   }

   public Document putGetDocument(String url)
               throws HttpException, ParseException
   {
      // The cast picks the HttpParams overload among the two-argument variants that take
      // HttpParams, HttpHeaders or Document.
      return putGetDocument(url,(HttpParams)null);
   }

   public Document putGetDocument(String url, HttpParams params, HttpHeaders headers)
               throws HttpException, SAXException
   {
      String json = client.putGetText(url,params,headers);
      return DomUtil.getDocument(json);
   }

   public Document putGetDocument(String url, HttpHeaders headers)
               throws HttpException, SAXException
   {
      return putGetDocument(url,null,headers);
   }

   public Document putGetDocument(String url, String content, String contentType)
               throws HttpException, SAXException
   {
      // UTF-8 is passed to the client together with the content type.
      String json = client.putGetText(url,content,contentType,"UTF-8");
      return DomUtil.getDocument(json);
   }

   public Document putGetDocument(String url, Document object)
               throws HttpException, SAXException
   {
      String json = client.putGetText(url,DomUtil.getText(object),"text/xml","UTF-8");
      return DomUtil.getDocument(json);
   }
}
