/*
 * Holds the per-node copy settings that NodeCopier reads while walking a tree: the source type,
 * optional target type and policy, the clone mode, the relationships to follow to reach this
 * node's objects from its parent's, and an optional filter class name. The class is bound to XML
 * through JAXB, so a whole copy tree can be described in XML.
 */
package com.calnera.apps.app.core.data.copy;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty namespace keeps this type's elements unqualified in the XML.
 */
@XmlType(namespace="")
public class NodeContent 
{

	
	private String symFromType = null;
	private String symToType = null;
	private String symToPolicy = null;
	private String checkingClass = null;
	
	private CloneMode cloneMode = null;
	private List<RelInfo> relInfos = null; 
	
	
	/**
	 * No-argument constructor needed by JAXB to build instances when unmarshalling.
	 */
	public NodeContent()
	{
		
	}

	public NodeContent(String symFromType, String symToType, String symToPolicy, List<RelInfo> relInfos, CloneMode cloneMode, String checkingClass)
	{
		this.symFromType = symFromType;
		this.symToType = symToType;
		this.symToPolicy = symToPolicy;
		
		this.relInfos = relInfos;
		
		this.cloneMode = cloneMode;
		this.checkingClass = checkingClass;
		
	}

	
	@XmlElement
	public String getSymFromType() 
	{
		return symFromType;
	}

	@XmlElement
	public String getSymToType() 
	{
		return symToType;
	}
	@XmlElement
	public String getSymToPolicy() 
	{
		return symToPolicy;
	}
	@XmlElement
	public CloneMode getCloneMode() 
	{
		return cloneMode;
	}
	

	/**
	 * Serialises the list as a relInfos element that wraps one relInfo element per entry.
	 */
	@XmlElementWrapper(name="relInfos")
	@XmlElement(name="relInfo")
	public List<RelInfo> getRelInfos() {
		return relInfos;
	}

	public void setCloneMode(CloneMode cloneMode) {
		this.cloneMode = cloneMode;
	}

	public void setRelInfos(List<RelInfo> relInfos) {
		this.relInfos = relInfos;
	}

	public void setSymFromType(String symFromType) {
		this.symFromType = symFromType;
	}

	public void setSymToType(String symToType) {
		this.symToType = symToType;
	}

	public void setSymToPolicy(String symToPolicy) {
		this.symToPolicy = symToPolicy;
	}


	/**
	 * Fully qualified name of a NodeChecking class, which NodeCopier creates by reflection for
	 * each node it enters.
	 */
	@XmlElement
	public String getCheckingClass() {
		return checkingClass;
	}

	public void setCheckingClass(String checkingClass) {
		this.checkingClass = checkingClass;
	}
	
}
