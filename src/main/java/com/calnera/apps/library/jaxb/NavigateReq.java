/*
 * Root NavigateReq element for a navigation request. Input ids and attribute names are repeated
 * elements, the pattern and primitive maps are elements, and an optional version and label are
 * attributes. Access type NONE binds only the annotated fields. Only the input id and attribute
 * getters create empty lists on demand; patterns and primitives stay null until set.
 */
package com.calnera.apps.library.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "")
@XmlRootElement(name = "NavigateReq")
public class NavigateReq {

	@XmlElement(name = "input_physical_ids", required = true)
	protected List<String> input_physical_ids;
	/**
	 * Each key maps to a list of maps from strings to integers. The getter returns the stored map
	 * itself, so changes made through it affect this object.
	 */
	@XmlElement(name = "patterns", required = true)
	protected HashMap<String, ArrayList<HashMap<String, Integer>>> patterns;
	@XmlElement(name = "attributes", required = true)
	protected List<String> attributes;
	@XmlElement(name = "primitives")
	protected List<HashMap<String, HashMap<String, Integer>>> primitives;
	/**
	 * A boxed Integer, so a null version leaves the attribute out of the XML entirely.
	 */
	@XmlAttribute(name = "version")
	protected Integer version;
	@XmlAttribute(name = "label")
	protected String label;

	public List<String> getInput_physical_ids() {
		if (null == input_physical_ids) {
			input_physical_ids = new ArrayList<String>();
		}
		return input_physical_ids;
	}

	public void setInput_physical_ids(List<String> input_physical_ids) {
		this.input_physical_ids = input_physical_ids;
	}

	public HashMap<String, ArrayList<HashMap<String, Integer>>> getPatterns() {
		return patterns;
	}

	public void setPatterns(
			HashMap<String, ArrayList<HashMap<String, Integer>>> patterns) {
		this.patterns = patterns;
	}

	/**
	 * Returns null until setPrimitives is called; no list is created here.
	 */
	public List<HashMap<String, HashMap<String, Integer>>> getPrimitives() {
		return primitives;
	}

	public void setPrimitives(
			List<HashMap<String, HashMap<String, Integer>>> primitives) {
		this.primitives = primitives;
	}

	public List<String> getAttributes() {
		if (null == attributes) {
			attributes = new ArrayList<String>();
		}
		return attributes;
	}

	public void setAttributes(List<String> attributes) {
		this.attributes = attributes;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
