package com.calnera.apps.app.core.mql;

/**
 * A Bean to hold the Print Items
 * 
 * 
 */
public final class PrintItem {
    /**
     * Print Business Object
     */
    public static final String BUSINESSOBJECT = "bus";

    /**
     * Print Policy
     */
    public static final String POLICY = "policy";

    /**
     * Print Connection
     */
    public static final String CONNECTION = "connection";

}
