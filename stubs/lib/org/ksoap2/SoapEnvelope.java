/*
 * Stand-in for ksoap2's SoapEnvelope (stubs/, not the original library): the SOAP version of a
 * call and the request and answer bodies that HttpTransportSE writes and reads.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final int VER12 = 120;
	public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	public int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public String envelopeNamespace() {
		return version == VER12 ? ENV12 : ENV11;
	}
}
