/*
 * Stand-in for ksoap2-android (org.ksoap2), which no registry reachable here serves. Written from its
 * callers in this app (WebService/WSEmpresa.kt), with only the members they use.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** The request: a method element in a namespace, with one child per property, in order. */
public class SoapObject {

    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** The value may be null: it is then sent as xsi:nil. */
    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }
}
