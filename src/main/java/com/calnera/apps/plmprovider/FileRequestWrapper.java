/*
 * Binds a requests root element holding repeated request children, each unmarshalled into one
 * FileRequest entry of the array.
 */
package com.calnera.apps.plmprovider;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlRootElement(name = "requests")
@XmlType(name = "")
@XmlAccessorType(XmlAccessType.FIELD)
public class FileRequestWrapper {

	/**
	 * nillable lets a null array entry be written as an element marked xsi:nil instead of being
	 * dropped.
	 */
	@XmlElement(name = "request", nillable = true)
	private FileRequest[] request;

	public FileRequest[] getRequest() {
		return request;
	}

	public void setRequest(FileRequest[] request) {
		this.request = request;
	}

}
