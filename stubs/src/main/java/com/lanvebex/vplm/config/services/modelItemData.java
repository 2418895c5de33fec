// Stand-in for the configuration engine's data of a model item (state, feature, option, ...).
package com.lanvebex.vplm.config.services;

public class modelItemData {
    public String itemPID, itemLogicalID, itemName, itemRevision, itemType;
}
