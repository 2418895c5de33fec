package com.calnera.apps.engineering;

import java.util.HashMap;

import matrix.db.Context;

/** Server Side ECO object for Team package. */
@Deprecated
public class TeamECO extends ECO {
    /**
     * Default constructor.
     */
    @Deprecated
    public TeamECO() {
    }

    /**
     * constructor to get the business object of eco.
     * @param id java.lang.String
     * @throws Exception if the operation fails
     */
    @Deprecated
    public TeamECO(String id) throws Exception {
    }

    /**
     * No longer connects any affected items.
     * @param context The matrix context.
     * @param arguments not used
     * @return an empty java.util.HashMap.
     * @throws Exception if the operation fails
     */
    @Override
    @Deprecated
    public HashMap connectAffectedItems(Context context, HashMap arguments) throws Exception {
        // This returns a new empty map on every call and reads neither context nor arguments.
        return new HashMap();
    }

    /**
     * No longer performs the go to production.
     * @param context the eMatrix <code>Context</code> object
     * @param args not used
     * @returns an empty java.lang.String
     * @throws Exception if the operation fails
     */
    @Deprecated
    @Override
    public String bomGotoProduction(Context context, String args) throws Exception {
        // This always returns the empty string and ignores context and args.
        return "";
    }
}
