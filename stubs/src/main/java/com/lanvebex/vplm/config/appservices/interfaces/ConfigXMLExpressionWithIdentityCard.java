// Stand-in for the configuration engine's XML expression with its identity card.
package com.lanvebex.vplm.config.appservices.interfaces;

public class ConfigXMLExpressionWithIdentityCard {
}

