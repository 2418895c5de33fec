/*
 * Tracks nesting depth; enter and leave must be called in pairs.
 */
package com.calnera.apps.requirements.convertor.engine.majix.xml;

/**
* The context of one generation: the depth of the element being written.
*/
public class XmlGeneratorContext {

    private int _depth;

    void enter() { _depth++; }
    void leave() { _depth--; }
}
