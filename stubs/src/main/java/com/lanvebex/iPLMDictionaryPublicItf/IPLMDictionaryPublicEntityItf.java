// Stand-in for the platform's data-dictionary service (com.lanvebex): one dictionary entry (a type).
package com.lanvebex.iPLMDictionaryPublicItf;

import matrix.db.Context;

public class IPLMDictionaryPublicEntityItf {
    private final String name;

    public IPLMDictionaryPublicEntityItf(String name) { this.name = name; }

    public String getName() { return name; }

    /** Every type of this stand-in counts as shipped with the product. */
    public boolean isOOTB(Context context) { return true; }

    /** Entries are not linked to parents here. */
    public IPLMDictionaryPublicEntityItf getParent(Context context) { return null; }
}
