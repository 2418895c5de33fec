/*
 * Binds a VocabularyPredicateInfo element describing one predicate: its names, URI, language,
 * value type, two nested range structures and several plain string properties. JAXB accesses the
 * fields directly and writes child elements in the propOrder listed. A new field must also be
 * added to propOrder, or building the JAXB context fails. All accessors are plain get/set pairs
 * with no defaults or checks.
 */
package com.calnera.apps.library.cainfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "uri", "nlsName", "lang",
		"valuetype", "range", "rangeValues", "dimension", "manipulationUnit",
		"nature", "selectable", "userAccess" })
@XmlRootElement(name = "VocabularyPredicateInfo")
public class VocabularyPredicateInfo {

	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected String uri;
	@XmlElement(required = true)
	protected String nlsName;
	@XmlElement(required = true)
	protected String lang;
	@XmlElement(required = true)
	protected String valuetype;
	// Nested element whose content comes from the PredicateRestrictionClasses mapping.
	@XmlElement(required = true)
	protected PredicateRestrictionClasses range;
	// Nested PredicateRestrictionValues element holding the default type and the literal list.
	@XmlElement(required = true)
	protected PredicateRestrictionValues rangeValues;
	@XmlElement(required = true)
	protected String dimension;
	@XmlElement(required = true)
	protected String manipulationUnit;
	// defaultValue only declares a default of "attribute" for the element. A new object still has
	// nature null until it is set or read from XML.
	@XmlElement(required = true, defaultValue = "attribute")
	protected String nature;
	@XmlElement(required = true)
	protected String selectable;
	@XmlElement(required = true)
	protected String userAccess;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String value) {
		this.uri = value;
	}

	public String getNlsName() {
		return nlsName;
	}

	public void setNlsName(String value) {
		this.nlsName = value;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String value) {
		this.lang = value;
	}

	public String getValuetype() {
		return valuetype;
	}

	public void setValuetype(String value) {
		this.valuetype = value;
	}

	public PredicateRestrictionClasses getRange() {
		return range;
	}

	public void setRange(PredicateRestrictionClasses value) {
		this.range = value;
	}

	public PredicateRestrictionValues getRangeValues() {
		return rangeValues;
	}

	public void setRangeValues(PredicateRestrictionValues value) {
		this.rangeValues = value;
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String value) {
		this.dimension = value;
	}

	public String getManipulationUnit() {
		return manipulationUnit;
	}

	public void setManipulationUnit(String value) {
		this.manipulationUnit = value;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String value) {
		this.nature = value;
	}

	// selectable and userAccess are kept as raw strings; no boolean or enum conversion happens
	// here.
	public String getSelectable() {
		return selectable;
	}

	public void setSelectable(String value) {
		this.selectable = value;
	}

	public String getUserAccess() {
		return userAccess;
	}

	public void setUserAccess(String value) {
		this.userAccess = value;
	}

}
