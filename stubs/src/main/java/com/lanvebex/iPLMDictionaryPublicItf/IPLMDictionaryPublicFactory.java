// Stand-in for the platform's data-dictionary service (com.lanvebex): the factory that hands out the dictionary.
package com.lanvebex.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicFactory {
    public IPLMDictionaryPublicItf getDictionary() { return new IPLMDictionaryPublicItf(); }
}
