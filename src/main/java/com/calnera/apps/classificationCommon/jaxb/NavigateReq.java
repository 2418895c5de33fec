/*
 * Carries the inputs of a classification request as mutable fields behind getter and setter pairs.
 * The getters of input_physical_ids and attributes create and keep an empty ArrayList when the
 * field is null, so a caller can add to the returned list at once; the other getters return null
 * until their setter runs. Each setter stores the reference it is given.
 */
package com.calnera.apps.classificationCommon.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/**
 * Request holder of the classification services, filled by their callers (a plain holder, not bound).
 */
public class NavigateReq {

	protected List<String> input_physical_ids;
	protected HashMap<String, ArrayList<HashMap<String, Object>>> patterns;
	protected List<String> attributes;
	protected List<HashMap<String, HashMap<String, Integer>>> primitives;
	protected Integer version;
	protected String label;

	public List<String> getInput_physical_ids() {
		// After setInput_physical_ids(null), the next call here makes and keeps a fresh empty list
		// rather than returning null.
		if (null == input_physical_ids) {
			input_physical_ids = new ArrayList<String>();
		}
		return input_physical_ids;
	}

	public void setInput_physical_ids(List<String> input_physical_ids) {
		this.input_physical_ids = input_physical_ids;
	}

	/**
	 * Unlike the two list getters, this creates no default and returns null until setPatterns is
	 * called.
	 */
	public HashMap<String, ArrayList<HashMap<String, Object>>> getPatterns() {
		return patterns;
	}

	public void setPatterns(
			HashMap<String, ArrayList<HashMap<String, Object>>> patterns) {
		this.patterns = patterns;
	}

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
