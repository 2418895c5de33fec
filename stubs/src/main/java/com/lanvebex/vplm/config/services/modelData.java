// Stand-in for the configuration engine's data of a model.
package com.lanvebex.vplm.config.services;

public class modelData {
}

