/*
 * JAXB registry with one no-argument factory method for each bound type of this package, including
 * the nested LiteralInfo. A JAXBContext built on the package uses these methods to create
 * instances.
 */
package com.calnera.apps.library.cainfo;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public PredicateRestrictionValues createPredicateRestrictionValues() {
		return new PredicateRestrictionValues();
	}

	public VocabularyPredicateInfo createVocabularyPredicateInfo() {
		return new VocabularyPredicateInfo();
	}

	public PredicateRestrictionClasses createPredicateRestrictionClasses() {
		return new PredicateRestrictionClasses();
	}

	public ClassPredicates createClassPredicates() {
		return new ClassPredicates();
	}

	public ClassPredicatesList createClassPredicatesList() {
		return new ClassPredicatesList();
	}

	/**
	 * LiteralInfo is a nested class, so the method name joins the outer and inner class names.
	 */
	public PredicateRestrictionValues.LiteralInfo createPredicateRestrictionValuesLiteralInfo() {
		return new PredicateRestrictionValues.LiteralInfo();
	}

}
