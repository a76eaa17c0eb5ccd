/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (ksoap2 is on no registry
 * these machines reach): the text of one element of a SOAP answer, given by toString().
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
