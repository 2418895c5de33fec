/*
 * Ties generation state to one conversion template, given at construction.
 */
package com.calnera.apps.requirements.convertor.engine.majix.xml;

/**
* Keeps the state of the XML generation for a template.
*/
public class XmlGeneratorAutomaton {

    private final ConversionTemplate _template;

    public XmlGeneratorAutomaton(ConversionTemplate template) {
        _template = template;
    }

}
