// Stand-in for the configuration engine's factory of lists of change objects.
package com.lanvebex.plm.config.expression.factory;

public class ConfigNavListOfChangeObjectsFactory {
}

