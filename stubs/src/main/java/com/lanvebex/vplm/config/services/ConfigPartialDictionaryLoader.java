// Stand-in for the configuration engine's partial dictionary loader.
package com.lanvebex.vplm.config.services;

public class ConfigPartialDictionaryLoader {
}

