package com.calnera.apps.requirements.convertor.engine.majix.templates;

import com.calnera.apps.requirements.convertor.engine.majix.rtf.AbstractStyleProvider;
import com.calnera.apps.requirements.convertor.engine.majix.rtf.RtfAbstractStylesheet;
import com.calnera.apps.requirements.convertor.engine.majix.rtf.RtfStyleMap;
import com.calnera.apps.requirements.convertor.engine.majix.xml.ConversionTemplate;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGeneratorAutomaton;
import com.calnera.apps.requirements.convertor.engine.majix.xml.XmlGeneratorParam;

/** Generic conversion template class to provide defaults features used by other classes.
 *
 */
public class GenericConversionTemplate implements ConversionTemplate {
    protected String _templateName;
    protected RtfAbstractStylesheet _abstractStyleSheet;
    protected RtfStyleMap _styleMap = new RtfStyleMap();
    protected XmlGeneratorAutomaton _automaton;
    protected XmlGeneratorParam _genParam;

    /**
     * Constructor. Initializes the RtfAbstractStylesheet of the style map and creates a new XmlGeneratorAutomaton.
     */
    public GenericConversionTemplate() {
	initRtfAbstractStyleSheet(_styleMap.getRtfAbstractStylesheet());
	_abstractStyleSheet = _styleMap.getAbstractStyleSheet();
	_automaton = new XmlGeneratorAutomaton(this);
	_genParam = new XmlGeneratorParam(); }

    /**
     * Save nothing by default. This function should be overloaded by sub-class.
     * @param fileName - name of the file (usually a path and a filename)
     */
    public void save(String fileName) {
	// by default, does nothing
    }

    /**
     * Returns the XmlGeneratorParam object.
     * @return XmlGeneratorParam used internally
     */
    public XmlGeneratorParam getGeneratorParam() {
	return _genParam; }

    /**
     * Returns the XmlGeneratorAutomaton used internally.
     * @return XmlGeneratorAutomaton object used internally
     */
    public XmlGeneratorAutomaton getGeneratorAutomaton() {
	return _automaton; }

    /**
     * Force to change the XmlGeneratorParam object used internally.
     * @param genParam XmlGeneratorParam object to use internally
     */
    public void setGeneratorParam(XmlGeneratorParam genParam) {
	_genParam = genParam; }

    /**
     * Function to overload by sub_class to init a XmlGeneratorParam object.
     * @param gparam XmlGeneratorParam object to init
     */
    public void initGenParam(XmlGeneratorParam gparam) {
	// can be redefined by child class
    }

    /**
     * Set name of this template object.
     * @param _name string representing this object
     */
    public void setName(String _name) {
	_templateName = _name; }

    /**
     * Obtain the name of this template object.
     * @return string representing this object
     */
    public String getName() {
	return _templateName; }

    /**
     * Returns the actual RtfStyleMap.
     * @return the actual RtfStyleMap object
     */
    public RtfStyleMap getStyleMap() {
	return _styleMap; }

    /**
     * Set the RtfStyleMap to the one represented by the method parameter.
     * @param styleMap RtfStyleMap to set
     */
    public void setStyleMap(RtfStyleMap styleMap) {
	_styleMap = styleMap;
	initRtfAbstractStyleSheet(_styleMap.getRtfAbstractStylesheet());	}

    /**
     * Set the style provider for this template.
     * @param provider new AbstractStyleProvider object
     */
    public void setAbstractStyleProvider(AbstractStyleProvider provider) {
	_styleMap.setAbstractStyleProvider(provider); }

    /**
     * Initializes an RtfAbstractStyleshet. This method may be redefined.
     * @param rasl RTFAbstractStyleSheet object to init
     */
    public void initRtfAbstractStyleSheet(RtfAbstractStylesheet rasl) {
	rasl.setDefaultStyle(""); }
}
