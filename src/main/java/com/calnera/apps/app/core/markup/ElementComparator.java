package com.calnera.apps.app.core.markup;

import com.calnera.jdom.Document;
import com.calnera.jdom.Element;

/**
 * The Interface ElementComparator.
 */
public interface ElementComparator {
	/**
	 * Find, this method will be called to find previous element id in the new document.
	 *
	 * @param element the element
	 * @param document the document
	 * @return Element returned element
	 */
	Element find(Element element, Document document);

	/**
	 * Track new, adds an "A" operation for element.
	 *
	 * @param element the element
	 * @param trackChanges the track changes
	 */
	void trackNew(Element element, TrackChanges trackChanges);

	/**
	 * Track delete, adds a "D" operation for element.
	 *
	 * @param element the element
	 * @param trackChanges the track changes
	 */
	void trackDelete(Element element, TrackChanges trackChanges);

	/**
	 * Track diff, adds a operation and merges differences between both elements
	 * into trackChanges.
	 * 
	 * @param previous the previous
	 * @param recent the recent
	 * @param trackChanges the track changes
	 */
	void trackDiff(Element previous, Element recent, TrackChanges trackChanges);
}
