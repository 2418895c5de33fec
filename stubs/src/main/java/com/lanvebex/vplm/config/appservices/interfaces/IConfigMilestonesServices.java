// Stand-in for the platform's milestone services of the configuration engine (com.lanvebex).
package com.lanvebex.vplm.config.appservices.interfaces;

/**
 * Declares index computations for root, child and inserted milestones.
 */
public interface IConfigMilestonesServices {
    IConfigTreeSeriesServices.IndexationData computeIndexForRootMilestoneCreation() throws Exception;
    IConfigTreeSeriesServices.IndexationData computeIndexForChildMilestoneCreation(String parentNodeAffectedNodeAvailableIndex, String parentNodeAvailableIndex) throws Exception;
    IConfigTreeSeriesServices.IndexationData computeIndexForMilestoneInsertion(String parentNodeAffectedNodeAvailableIndex, String parentNodeAvailableIndex, String nextNodeIndex) throws Exception;
}
