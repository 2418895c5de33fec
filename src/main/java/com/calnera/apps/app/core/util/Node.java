package com.calnera.apps.app.core.util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * A node in a tree data structure.
 *
 * Sample xml representation
    <node>
      <data>32</data>
      <childNodes>
        <childNode>
          <data>18</data>
          <childNodes>
            <childNode>
              <data>3</data>
              <childNodes></childNodes>
            </childNode>
            <childNode>
              <data>29</data>
              <childNodes></childNodes>
            </childNode>
          </childNodes>
        </childNode>
        <childNode>
          <data>41</data>
          <childNodes></childNodes>
        </childNode>
      </childNodes>
    </node>
 */
@XmlType
public class Node<T> {

	/**
	 * Data held by this node.
	 * This could be of any type like a string or Employee object.
	 */
	private T data = null;

	/** Parent node. */
	private Node<T> parent = null;

	/**
	 * List of child nodes of this node in the tree.
	 * Null or Empty list indicates no children.
	 */
	private List<Node<T>> list = null;

	public Node() {
	}
	
	@XmlTransient
	public Node<T> getParent() {
		return parent;
	}

	@XmlElementWrapper(name="childNodes")
	@XmlElement(name="childNode")
	public List<Node<T>> getChilds() {
		// Never returns null: a missing list is created and kept, so a leaf still reports
		// hasChilds() false after this call.
		if(null == list) {
			list = new ArrayList<Node<T>>();
		}
		return list;
	}

	/**
	 * Checks for null itself rather than calling getChilds, so asking does not create an empty
	 * list.
	 */
	public boolean hasChilds() {
		return (null != list && list.size() > 0);
	}

	/**
	 * True for a root, and also for any node whose parent link was never set, such as one attached
	 * through setList.
	 */
	public boolean isVertex() {
		return (null == parent);
	}

	public int getChildsCount() {
		return null == list ? 0 : list.size();
	}

	public void addChildNode(Node<T> childNode) {
		if(null == list) {
			list = new ArrayList<Node<T>>();
		}
		// The back-link is set before adding. The child is not removed from any earlier parent's
		// list.
		childNode.parent = this;
		list.add(childNode);
	}

	public boolean deleteChildNodes(Node<T> childNode) {
		return null != list && list.remove(childNode);
	}

	@XmlElement
	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	/**
	 * Depth-first: enter runs before any descendant is visited and leave after all of them, with
	 * children in list order. Recursion depth equals tree depth.
	 */
	public void traverse(NodeVisitor<T> visitor) {
		visitor.enter(this);
		if (hasChilds()) {
			for (Node<T> node : list) {
				node.traverse(visitor);
			}
		}
		visitor.leave(this);
	}

	public void setList(List<Node<T>> list) {
		this.list = list;
	}

	public void setParent(Node<T> parent) {
		this.parent = parent;
	}

	/**
	 * Rewrites parent links for the whole subtree below this node, for example after setList. Pass
	 * null to make this node a root.
	 */
	public void updateChildsNodes(Node<T> parent){
		this.parent=parent;
		if(hasChilds()){
			for (Node<T> childNode : list)
				childNode.updateChildsNodes(this);
		}
	}
}
