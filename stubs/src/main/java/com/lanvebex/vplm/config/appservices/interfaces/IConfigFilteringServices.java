// Stand-in for the platform's configuration filtering service.
package com.lanvebex.vplm.config.appservices.interfaces;

public interface IConfigFilteringServices {
    /** One dictionary: its key and values. */
    class DictionaryData {
        public final String key;
        public final String[] values;

        public DictionaryData(String key, String[] values) {
            this.key = key;
            this.values = values;
        }
    }

    String prepareFilterForContext(String filter, DictionaryData[] dictionaries, boolean compact) throws Exception;
}
