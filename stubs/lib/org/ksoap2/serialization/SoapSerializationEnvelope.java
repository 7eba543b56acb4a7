/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (stubs/, not the original library). With dotNet
 * the request's properties are written in the method's namespace, as .NET services read them.
 * getResponse gives the first child of the answer's body element: the method's result.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
			return null;
		}
		return ((SoapObject) bodyIn).getProperty(0);
	}
}
