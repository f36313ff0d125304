// Stand-in for ksoap2-android (not on Maven Central): one named property of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Every property is written as its text, so the type is not used. */
    public void setType(Object type) {
    }
}
