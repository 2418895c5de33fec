// Stand-in for the configuration engine's filterable services.
package com.lanvebex.plm.config.expression.services;

public class ConfigNavFilterableServices {
}

