/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.calnera.apps.domain.util;

public class AccessControlUtility
{
}
