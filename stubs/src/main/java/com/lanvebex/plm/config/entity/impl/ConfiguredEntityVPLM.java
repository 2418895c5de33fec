// Stand-in for the configuration engine's configured 3D reference.
package com.lanvebex.plm.config.entity.impl;

public class ConfiguredEntityVPLM {
}

