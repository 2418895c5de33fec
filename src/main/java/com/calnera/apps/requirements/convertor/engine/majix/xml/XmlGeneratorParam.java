package com.calnera.apps.requirements.convertor.engine.majix.xml;

/**
* Parameters of the XML generation: the tag map of the generated elements.
*/
public class XmlGeneratorParam {

}
