// Stand-in for the platform's XML verifier: hands on to the JDOM2 Verifier.
package com.calnera.jdom;

public final class Verifier {
    private Verifier() { }

    public static boolean isXMLCharacter(int c) { return org.jdom2.Verifier.isXMLCharacter(c); }

}
