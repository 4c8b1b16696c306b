/*
 * Stand-in for ksoap2-android (org.ksoap2), which no registry reachable here serves. Written from its
 * callers in this app (WebService/WSEmpresa.kt), with only the members they use.
 */
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1. */
    public static final int VER11 = 110;

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
