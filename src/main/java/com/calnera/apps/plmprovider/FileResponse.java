/*
 * Binds a results root whose repeated children, also named results, each map to one FileResult in
 * the array, so the XML nests results inside results; the field is bound directly.
 */
package com.calnera.apps.plmprovider;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "results")
public class FileResponse {

	@XmlElement(name = "results", required = true)
	private FileResult[] results;

	public FileResult[] getResults() {
		return results;
	}

	public void setResults(FileResult[] results) {
		this.results = results;
	}

}
