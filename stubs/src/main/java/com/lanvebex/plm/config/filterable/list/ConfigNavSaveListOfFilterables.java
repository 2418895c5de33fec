// Stand-in for the configuration engine's saver of a list of filterables.
package com.lanvebex.plm.config.filterable.list;

public class ConfigNavSaveListOfFilterables {
}

