/*
 * Declares an empty class that holds no constants, fields or methods.
 */
package com.calnera.apps.app.core.html;

public class URLBuilderConstants {

}
