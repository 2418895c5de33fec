// Stand-in for the platform's data-dictionary service (com.lanvebex): the dictionary of types.
package com.lanvebex.iPLMDictionaryPublicItf;

import matrix.db.Context;

public class IPLMDictionaryPublicItf {
    /** The dictionary entry of a type; null for no name. */
    public IPLMDictionaryPublicEntityItf getClass(Context context, String name) {
        return name == null || name.isEmpty() ? null : new IPLMDictionaryPublicEntityItf(name);
    }
}
