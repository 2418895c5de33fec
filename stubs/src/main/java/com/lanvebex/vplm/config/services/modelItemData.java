// Stand-in for the configuration engine's data of a model item.
package com.lanvebex.vplm.config.services;

public class modelItemData {
}

