/*
 * Stand-in for ksoap2-android (org.ksoap2), which no registry reachable here serves. Written from its
 * callers in this app (WebService/WSEmpresa.kt), with only the members they use.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/** POSTs the envelope to the service; with debug set, the response body is kept in responseDump. */
public class HttpTransportSE {

    private final String url;
    private String xmlVersionTag = "";
    public boolean debug;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        StringBuilder xml = new StringBuilder(xmlVersionTag);
        envelope.write(xml);
        byte[] request = xml.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            // This stub reads the response only as text, keeps it in responseDump when debug is
            // set, and never parses it into the envelope, unlike ksoap2, whose call fills the
            // envelope's bodyIn from it.
            try (InputStream in = connection.getInputStream()) {
                String response = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (debug) {
                    responseDump = response;
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
