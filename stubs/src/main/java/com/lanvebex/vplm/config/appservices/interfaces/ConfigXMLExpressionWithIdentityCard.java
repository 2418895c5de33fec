// Stand-in for the configuration engine's XML expressions of an effectivity with its identity card.
package com.lanvebex.vplm.config.appservices.interfaces;

public class ConfigXMLExpressionWithIdentityCard {
    private final String[] xmlExpression;
    private final ConfigEffectivityIdentityCard identityCard;

    public ConfigXMLExpressionWithIdentityCard(String[] xmlExpression, ConfigEffectivityIdentityCard identityCard) {
        this.xmlExpression = xmlExpression;
        this.identityCard = identityCard;
    }

    public String[] getXMLExpression() { return xmlExpression; }

    public ConfigEffectivityIdentityCard getEffectivityDecouplingIdentityCard() { return identityCard; }
}
