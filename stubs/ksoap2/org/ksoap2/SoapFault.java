// Stand-in for ksoap2-android (not on Maven Central): the SOAP Fault that getResponse() throws.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
