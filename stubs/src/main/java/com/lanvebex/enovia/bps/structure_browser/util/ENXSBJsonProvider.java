// Stand-in for the platform structure browser (grid tables, columns and their settings), written from the callers.
package com.lanvebex.enovia.bps.structure_browser.util;

/** A grid part that is written out as JSON by the platform. */
public interface ENXSBJsonProvider {
}
