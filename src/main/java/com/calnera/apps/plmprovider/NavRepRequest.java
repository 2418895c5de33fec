/*
 * Binds a request element naming an image type, an MCS URL and a list of object ids, with each id
 * written as a repeated objectIds element.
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
public class NavRepRequest {

	/**
	 * Because these elements are nillable, a null imageType or mcsURL is written as an element
	 * marked xsi:nil rather than omitted.
	 */
	@XmlElement(name = "imageType", nillable = true)
	private String imageType;

	@XmlElement(name = "mcsURL", nillable = true)
	private String mcsURL;

	@XmlElement(name = "objectIds", nillable = true)
	private String[] objectIds;

	public String[] getObjectIds() {
		return objectIds;
	}

	public void setObjectIds(String[] objectIds) {
		this.objectIds = objectIds;
	}

	public String getMcsURL() {
		return mcsURL;
	}

	public void setMcsURL(String mcsURL) {
		this.mcsURL = mcsURL;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

}
