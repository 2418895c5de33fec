// Stand-in for the platform's tree-series services of the configuration engine (com.lanvebex):
// only the indexation data the project reads.
package com.lanvebex.vplm.config.appservices.interfaces;

public interface IConfigTreeSeriesServices {
    /** Index of a node in a derivation tree, its available index and its parent's. */
    class IndexationData {
        public String nodeIndex;
        public String nodeAvailableIndex;
        public String parentNodeAvailableIndex;
    }
}
