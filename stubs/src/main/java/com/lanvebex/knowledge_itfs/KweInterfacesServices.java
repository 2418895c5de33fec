// Stand-in for the platform knowledge-engineering interfaces (business rules, dictionary, units), written from the callers.
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public class KweInterfacesServices {
    private static final IKweDictionary DICTIONARY = new IKweDictionary() { };
    private static final IKweValueFactory VALUES = new IKweValueFactory() { };
    private static final IKweBRServices BR = new IKweBRServices() { };

    public static IKweDictionary getKweDictionary() { return DICTIONARY; }
    public static IKweValueFactory getKweValueFactory() { return VALUES; }
    public static IKweBRServices getBRServicesWithCacheForCtx(Context context) { return BR; }
}
