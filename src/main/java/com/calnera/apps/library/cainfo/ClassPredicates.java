/*
 * Binds a ClassPredicates XML element that pairs a class name with its list of predicate info
 * entries. JAXB reads and writes the fields directly, in propOrder sequence.
 */
package com.calnera.apps.library.cainfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "className", "vocabularyPredicateInfo" })
@XmlRootElement(name = "ClassPredicates")
public class ClassPredicates {

	@XmlElement(required = true)
	protected String className;
	@XmlElement(name = "VocabularyPredicateInfo")
	protected List<VocabularyPredicateInfo> vocabularyPredicateInfo;

	public String getClassName() {
		return className;
	}

	public void setClassName(String value) {
		this.className = value;
	}

	// Creates the list on first call, so this never returns null. There is no setter, so callers
	// add entries through the returned list, which is stored in this object.
	public List<VocabularyPredicateInfo> getVocabularyPredicateInfo() {
		if (vocabularyPredicateInfo == null) {
			vocabularyPredicateInfo = new ArrayList<VocabularyPredicateInfo>();
		}
		return this.vocabularyPredicateInfo;
	}

}
