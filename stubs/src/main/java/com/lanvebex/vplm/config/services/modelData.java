// Stand-in for the configuration engine's data of a model: its items by kind.
package com.lanvebex.vplm.config.services;

import java.util.HashMap;

public class modelData {
    public String modelPID, modelName, modelType;
    public HashMap<String, modelItemData> listOfProductStates = new HashMap<>(), listOfConfigFeatures = new HashMap<>(), listOfConfigOptions = new HashMap<>(),
            listOfMilestoneTracks = new HashMap<>(), listOfMilestones = new HashMap<>(), listOfManufacturingPlans = new HashMap<>(), listOfBuilds = new HashMap<>();
}
