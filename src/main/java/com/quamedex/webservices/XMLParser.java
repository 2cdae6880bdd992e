/*
 * Sends XML requests by HTTP POST and reads the replies into DOM documents. getXmlFromUrl wraps a
 * request body in a SOAP 1.1 envelope and hands it to post, which returns the reply text, or null
 * on any failure. getDomElement parses that text and passes null through. getValue and
 * getElementValue pull out element text, giving "" for anything missing. getServiceUrl can be
 * overridden by subclasses and defaults to the evvanix.serviceUrl system property or
 * ApiConstants.kKTBaseURL.
 */
package com.quamedex.webservices;

import android.content.Context;
import android.util.Log;

import com.quamedex.utils.ApiConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLParser {

	/**
	 * Captures the default namespace of the first tag when xmlns is that tag's first attribute, so
	 * <op xmlns="ns/"> gives "ns/".
	 */
	private static final Pattern NAMESPACE = Pattern.compile("^\\s*<[^>\\s]+\\s+xmlns=\"([^\"]*)\"");

	public XMLParser() {
	}

	protected String getServiceUrl() {
		return System.getProperty("evvanix.serviceUrl", ApiConstants.kKTBaseURL);
	}

	// Wraps the request body in a SOAP 1.1 envelope and posts it; the SOAPAction is the body's namespace + operation
	public String getXmlFromUrl(String requestXml, String operationName) {
		String namespace = "";
		Matcher m = NAMESPACE.matcher(requestXml);
		if (m.find())
			namespace = m.group(1);
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + requestXml + "</soap:Body>"
				+ "</soap:Envelope>";
		return post(getServiceUrl(), envelope, "text/xml; charset=utf-8", "\"" + namespace + operationName + "\"");
	}

	protected String post(String url, String body, String contentType, String soapAction) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(ApiConstants.kRequestTimeOutInMills);
			conn.setReadTimeout(ApiConstants.kRequestTimeOutInMills);
			conn.setRequestProperty("Content-Type", contentType);
			if (soapAction != null)
				conn.setRequestProperty("SOAPAction", soapAction);
			byte[] bytes = body.getBytes("UTF-8");
			// The length is fixed up front from the UTF-8 bytes, so the body is sent with a
			// Content-Length and not in chunks.
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			int status = conn.getResponseCode();
			// A status of 400 or above is read from the error stream so that its body is consumed,
			// but null is still returned.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null)
				return null;
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				reply.write(buffer, 0, n);
			in.close();
			if (status >= 400) {
				Log.e("XMLParser", "HTTP " + status + " from " + url);
				return null;
			}
			return reply.toString("UTF-8");
		} catch (Exception e) {
			Log.e("XMLParser", "request failed: " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public Document getDomElement(String xml, Context context) {
		if (xml == null)
			return null;
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(xml));
			return db.parse(is);
		} catch (Exception e) {
			Log.e("XMLParser", "parse failed: " + e);
			return null;
		}
	}

	// Text of the first descendant element named str, "" when there is none
	public String getValue(Element item, String str) {
		if (item == null)
			return "";
		NodeList n = item.getElementsByTagName(str);
		// Searches all descendants, so a nested element with the same name can match; only the
		// first in document order is used.
		return getElementValue(n.item(0));
	}

	public final String getElementValue(Node elem) {
		if (elem == null)
			return "";
		String text = elem.getTextContent();
		return text == null ? "" : text;
	}
}
