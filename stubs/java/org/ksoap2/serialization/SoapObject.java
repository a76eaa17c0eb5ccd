/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (ksoap2 is on no registry
 * these machines reach): a SOAP request, i.e. the method's namespace and name and its properties
 * in the order they were added. Only the members the cloud client calls.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<>();
    final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }
}
