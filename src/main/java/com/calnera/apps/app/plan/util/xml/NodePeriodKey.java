/*
 * Pairs a node id and a period id as a value key. equals and hashCode compare both ids
 * null-safely, so equal keys land in the same hash bucket, and toString joins the ids with a
 * colon. Both ids are written as XML attributes through the annotated getters.
 */
package com.calnera.apps.app.plan.util.xml;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Key of a node's allocation for one period: the node id and the period id. Equal keys name the
 * same node and period, so they can be used as map keys (also after unmarshalling).
 */
public class NodePeriodKey
implements Serializable
{
	private static final long serialVersionUID = 20090113L;

	private String nodeId;
	private String periodId;

	public NodePeriodKey() {} // Required by JAXB

	public NodePeriodKey(String nodeId, String periodId) {
		this.nodeId = nodeId;
		this.periodId = periodId;
	}

	@XmlAttribute
	public String getNodeId() {
		return nodeId;
	}

	@XmlAttribute
	public String getPeriodId() {
		return periodId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof NodePeriodKey)) {
			return false;
		}
		NodePeriodKey k = (NodePeriodKey) o;
		// Two null ids count as equal, and instanceof also admits subclasses.
		return (nodeId == null ? k.nodeId == null : nodeId.equals(k.nodeId))
				&& (periodId == null ? k.periodId == null : periodId.equals(k.periodId));
	}

	@Override
	public int hashCode() {
		// Example: ids "a" and "b" give 31 * 97 + 98 = 3105; a null id contributes 0.
		return 31 * (nodeId == null ? 0 : nodeId.hashCode()) + (periodId == null ? 0 : periodId.hashCode());
	}

	@Override
	public String toString() {
		// Null ids print as "null", as in "null:p1".
		return nodeId + ":" + periodId;
	}
}
