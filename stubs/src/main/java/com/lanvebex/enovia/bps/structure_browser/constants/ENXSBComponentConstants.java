// Stand-in for the platform structure browser (grid tables, columns and their settings), written from the callers.
package com.lanvebex.enovia.bps.structure_browser.constants;

public interface ENXSBComponentConstants {
}
