/*
 * Declares an empty public class that has no fields or methods.
 */
package com.calnera.apps.mbom;

public class BOMGenerationUtil{

}
