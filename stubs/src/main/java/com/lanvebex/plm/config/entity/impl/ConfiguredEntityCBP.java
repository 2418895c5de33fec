// Stand-in for the configuration engine's configured EBOM-kind reference.
package com.lanvebex.plm.config.entity.impl;

public class ConfiguredEntityCBP {
}

