// Stand-in for ksoap2-android (not on Maven Central): only what the app calls, written for this project.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
