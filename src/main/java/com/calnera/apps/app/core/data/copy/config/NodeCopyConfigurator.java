/*
 * JAXB root element holding one Node<NodeContent> tree, filled by the unmarshaller through
 * setNode.
 */
package com.calnera.apps.app.core.data.copy.config;

import com.calnera.apps.app.core.data.copy.NodeContent;
import com.calnera.apps.app.core.util.Node;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class NodeCopyConfigurator {

	private Node<NodeContent> node = null;

	public NodeCopyConfigurator() {
		super();
	}

	public NodeCopyConfigurator(Node<NodeContent> node) {
		super();
		this.node = node;
	}

	@XmlElement
	public void setNode(Node<NodeContent> node) {
		this.node = node;
	}

	public Node<NodeContent> getNode() {
		return node;
	}
	
	/**
	 * Runs updateChildsNodes from the root with a null argument; fails with NullPointerException
	 * when no node has been set.
	 */
	public void update() {
		node.updateChildsNodes(null);
	}
}
