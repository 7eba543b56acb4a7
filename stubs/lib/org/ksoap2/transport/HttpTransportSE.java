/*
 * Stand-in for ksoap2's HttpTransportSE (stubs/, not the original library). call() posts the
 * envelope's bodyOut as a SOAP request to the URL and parses the answer into bodyIn: an element
 * with child elements becomes a SoapObject, one with text only a SoapPrimitive. A SOAP Fault or an
 * HTTP error status throws an IOException.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {

	private static final int TIMEOUT = 20000;

	private final String url;
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
		String request = writeEnvelope(envelope, dotNet);
		if (debug) {
			requestDump = request;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		if (envelope.version == SoapEnvelope.VER12) {
			connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
		} else {
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		}
		try {
			OutputStream out = connection.getOutputStream();
			out.write(request.getBytes(StandardCharsets.UTF_8));
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			byte[] answer = in == null ? new byte[0] : readAll(in);
			if (debug) {
				responseDump = new String(answer, StandardCharsets.UTF_8);
			}
			String type = connection.getContentType();
			if (status >= 400 && (type == null || !type.contains("xml"))) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			envelope.bodyIn = readBody(new ByteArrayInputStream(answer));
		} finally {
			connection.disconnect();
		}
	}

	private static String writeEnvelope(SoapEnvelope envelope, boolean dotNet) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:v=\"").append(envelope.envelopeNamespace()).append("\"><v:Body>");
		SoapObject body = (SoapObject) envelope.bodyOut;
		xml.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(body.getNamespace()).append("\">");
		writeProperties(xml, body, dotNet ? "n0:" : "");
		xml.append("</n0:").append(body.getName()).append("></v:Body></v:Envelope>");
		return xml.toString();
	}

	private static void writeProperties(StringBuilder xml, SoapObject object, String prefix) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String name = prefix + object.getPropertyName(i);
			Object value = object.getProperty(i);
			xml.append('<').append(name).append('>');
			if (value instanceof SoapObject) {
				writeProperties(xml, (SoapObject) value, prefix);
			} else if (value != null) {
				xml.append(escape(value.toString()));
			}
			xml.append("</").append(name).append('>');
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Object readBody(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() != XmlPullParser.START_TAG || !"Body".equals(parser.getName())) {
				continue;
			}
			parser.nextTag();
			// The stub throws from call() itself. In ksoap2 a Fault is stored in bodyIn as a
			// SoapFault, and getResponse throws it.
			if ("Fault".equals(parser.getName())) {
				throw new IOException("SOAP Fault: " + readElement(parser));
			}
			SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
			readChildren(parser, result);
			return result;
		}
		throw new XmlPullParserException("no SOAP Body in the answer");
	}

	private static void readChildren(XmlPullParser parser, SoapObject object) throws IOException, XmlPullParserException {
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			object.addProperty(parser.getName(), readElement(parser));
		}
	}

	/** Reads the element at the parser, up to and with its end tag. */
	private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		StringBuilder text = new StringBuilder();
		SoapObject object = null;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				object.addProperty(parser.getName(), readElement(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return object != null ? object : new SoapPrimitive(namespace, name, text.toString());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
