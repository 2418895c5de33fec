/*
 * Binds one request XML element to four string fields for a file request: object id, MCS URL, file
 * name and file format. Field access means JAXB reads and writes the fields directly, so the
 * getters and setters are not used by the binding.
 */
package com.calnera.apps.plmprovider;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlRootElement(name = "request")
@XmlType(name = "")
@XmlAccessorType(XmlAccessType.FIELD)
public class FileRequest {

	/**
	 * Element names match the field names; an element missing from the input leaves its field
	 * null.
	 */
	@XmlElement(name = "objectId")
	private String objectId;

	@XmlElement(name = "mcsURL")
	private String mcsURL;

	@XmlElement(name = "fileName")
	private String fileName;

	@XmlElement(name = "fileFormat")
	private String fileFormat;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getMcsURL() {
		return mcsURL;
	}

	public void setMcsURL(String mcsURL) {
		this.mcsURL = mcsURL;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}
}
