/*
 * Names a template and gives access to its generator parameters and automaton, and saves it to a
 * file.
 */
package com.calnera.apps.requirements.convertor.engine.majix.xml;

/**
* A conversion template: its name and the parameters of the XML generation.
*/
public interface ConversionTemplate {
    String getName();
    void setName(String name);
    XmlGeneratorParam getGeneratorParam();
    XmlGeneratorAutomaton getGeneratorAutomaton();
    void save(String fileName);
}
