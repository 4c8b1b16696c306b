/*
 * Stand-in for ksoap2-android (org.ksoap2), which no registry reachable here serves. Written from its
 * callers in this app (WebService/WSEmpresa.kt), with only the members they use.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET services: the method element in the default namespace, its children inheriting it. */
    public boolean dotNet;
    /** When false, every value carries its xsi:type (WSEmpresa sends only strings). */
    public boolean implicitTypes;

    private SoapObject bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** Writes the SOAP 1.1 envelope of the request set with setOutputSoapObject. */
    public void write(StringBuilder xml) {
        xml.append("<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                .append(" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"><v:Body>");
        String method = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
        xml.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(bodyOut.namespace)).append("\">");
        for (int i = 0; i < bodyOut.names.size(); i++) {
            String name = bodyOut.names.get(i);
            Object value = bodyOut.values.get(i);
            xml.append('<').append(name);
            if (value == null) {
                xml.append(" i:nil=\"true\" />");
                continue;
            }
            if (!implicitTypes) {
                xml.append(" i:type=\"d:string\"");
            }
            xml.append('>').append(escape(value.toString())).append("</").append(name).append('>');
        }
        xml.append("</").append(method).append("></v:Body></v:Envelope>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
