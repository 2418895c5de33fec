/*
 * Binds a named XML type holding a default type string and a repeated LiteralInfo element, where
 * each LiteralInfo carries four required strings in fixed order. It has no @XmlRootElement, so it
 * appears only nested inside another element, such as the rangeValues field of
 * VocabularyPredicateInfo.
 */
package com.calnera.apps.library.cainfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PredicateRestrictionValues", propOrder = { "defaultType",
		"literalInfo" })
public class PredicateRestrictionValues {

	@XmlElement(required = true)
	protected String defaultType;
	@XmlElement(name = "LiteralInfo")
	protected List<PredicateRestrictionValues.LiteralInfo> literalInfo;

	public String getDefaultType() {
		return defaultType;
	}

	public void setDefaultType(String value) {
		this.defaultType = value;
	}

	// Creates the list on first call. Because there is no setter, this is the only way to add
	// LiteralInfo entries.
	public List<PredicateRestrictionValues.LiteralInfo> getLiteralInfo() {
		if (literalInfo == null) {
			literalInfo = new ArrayList<PredicateRestrictionValues.LiteralInfo>();
		}
		return this.literalInfo;
	}

	// The XML type name is empty, so this class is bound only as the content of a LiteralInfo
	// element.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "value", "type", "lang", "nlsValue" })
	public static class LiteralInfo {

		// The required flag marks these elements as mandatory in a generated schema. A field left
		// null is simply not written.
		@XmlElement(required = true)
		protected String value;
		@XmlElement(required = true)
		protected String type;
		@XmlElement(required = true)
		protected String lang;
		@XmlElement(required = true)
		protected String nlsValue;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getType() {
			return type;
		}

		public void setType(String value) {
			this.type = value;
		}

		public String getLang() {
			return lang;
		}

		public void setLang(String value) {
			this.lang = value;
		}

		public String getNlsValue() {
			return nlsValue;
		}

		public void setNlsValue(String value) {
			this.nlsValue = value;
		}

	}

}
