/*
 * Declares an empty final class that has no fields or methods.
 */
package com.calnera.apps.requirements.convertor.engine;

public final class RTF3DXML {

}
