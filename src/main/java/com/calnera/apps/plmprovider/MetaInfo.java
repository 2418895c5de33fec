/*
 * Groups node type and relation type descriptions under a results root, with each array entry
 * bound as a repeated nodeTypes or relationTypes element; the class is also Serializable.
 */
package com.calnera.apps.plmprovider;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "results")
public class MetaInfo implements Serializable {

	@XmlElement(name = "nodeTypes")
	private NodeType[] nodeTypes;

	@XmlElement(name = "relationTypes")
	private RelationType[] relationTypes;

	/**
	 * JAXB needs this no-argument constructor to create the object when unmarshalling.
	 */
	public MetaInfo() {
	}

	/**
	 * Leaves relationTypes null; set it separately when relation types are needed.
	 */
	public MetaInfo(NodeType[] nodeTypes) {
		this.nodeTypes = nodeTypes;
	}

	public NodeType[] getNodeTypes() {
		return nodeTypes;
	}

	public void setNodeTypes(NodeType[] nodeTypes) {
		this.nodeTypes = nodeTypes;
	}

	public RelationType[] getRelationTypes() {
		return relationTypes;
	}

	public void setRelationTypes(RelationType[] relationTypes) {
		this.relationTypes = relationTypes;
	}

}
