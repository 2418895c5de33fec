package com.calnera.apps.requirements.convertor.engine.majix.xml;

/**
* Parameters of the XML generation: the tag map of the generated elements.
*/
public class XmlGeneratorParam {

    private XmlTagMap _tagMap = new XmlTagMap();

    public XmlTagMap getTagMap() { return _tagMap; }
    public void setTagMap(XmlTagMap tagMap) { _tagMap = tagMap; }
}
