package com.elmelix.util;

/**
 * Constants shared by the input, functional sheet and MQL generation classes.
 */
public interface DL_InputConstants {

}
