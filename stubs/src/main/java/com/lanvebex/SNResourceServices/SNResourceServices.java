// Stand-in for the platform resource (NLS) services: the kinds of names it translates, written from the callers.
package com.lanvebex.SNResourceServices;

public class SNResourceServices {
    public enum SNResourceType { TYPE, ATTRIBUTE, RELATIONSHIP, POLICY, STATE }
}
