// Stand-in for the configuration engine's indexed list of filterables.
package com.lanvebex.plm.config.filterable.index;

public class CVIndexListOfFilterablesImpl {
}

