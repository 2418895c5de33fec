package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Class used to represent a single type.
 * This class is used in TypeTree while building the data structure of the type tree.
 */
final class TypeTreeNode
{
  private static final String DEFAULT_ICON;
  static
  {
    String defaultIcon = "default";
    try
    {
      // If the property lookup throws, "default" is kept as the icon.
      defaultIcon = FrameworkProperties.getProperty("emxFramework.smallIcon.defaultType");
    } catch (Exception e) {
      System.err.println("Can't get the default ICON");
    }
    DEFAULT_ICON = defaultIcon;
  }

  private static String DEFAULT_TREE_NAME = "Default Tree";

  private ArrayList _children = new ArrayList();
  private TypeTreeNode _parent = null;

  private String _name;
  private String _icon;
  private boolean _isTreeAttached;
  private boolean _isAbstract;
  private boolean _isHidden;
  private boolean _hasParent;
  private String _symbolicName;
  private Map _objectGenerator = null;
  private static MapList _objGeneratorList = null;
  private StringList _objGeneratorRevList = null;

  public static void setDefaultTreeName(String name){
    // Static, so this changes the fallback tree name for every node, including ones already built.
    DEFAULT_TREE_NAME = name;
  }

  public TypeTreeNode(String name)
  {
    _name = name;
  }

  /**
   * Sets the symbolic name of this node.
   */
  public void setSymbolicName(String name)
  {
    _symbolicName = name;
  }

  /**
   * When the Type has a Tree-Full-Access relationship this method is
   * called to flag the node to say it has a tree.
   */
  public void setTreeAttached()
  {
    _isTreeAttached = true;
  }

  /**
   * @return true if this node has a tree attached to it.
   */
  public boolean isTreeAttached()
  {
    return _isTreeAttached;
  }

  /**
   * Gets the name of the tree.  If the node has a Tree attached then
   * return the symbolic name.  Otherwise return the parent's tree name,
   * or the default tree name if there is no parent.
   *
   * @return the name of the tree associated with this node.
   */
  public String getTreeName()
  {
    // An attached tree wins. Otherwise the lookup climbs the parent chain to the root, where the
    // default name is used.
    if (isTreeAttached())
    {
      return getSymbolicName();

    } else if (_parent != null)
    {
      return _parent.getTreeName();
    }
    return DEFAULT_TREE_NAME;
  }

  /**
   * Add the icon file name to the node.
   *
   * @param icon the name of the icon.
   */
  public void setIcon(String icon)
  {
    // Null or empty icons are ignored so the node keeps inheriting its parent's icon.
    if (icon != null && icon.length() > 0)
    {
      _icon = icon;
    }
  }
  /**
   * @return the list of children.
   */
  public ArrayList getChildren()
  {
    return _children;
  }
  
  /**
   * @return the icon name.
   */
  public String getIcon()
  {
    // Walks up the parents until one has an icon; a root without one gets DEFAULT_ICON.
    if (_icon != null)
    {
      return _icon;
    }
    else if (_parent != null)
    {
      return (_parent.getIcon());
    }
    return DEFAULT_ICON;
  }

  /**
   * @return the symbolic name of this node.
   */
  public String getSymbolicName()
  {
    return _symbolicName;
  }

  /**
   * sets the label (non-translated) of this node.
   */
  public void setName(String name)
  {
    _name = name;
  }

  /**
   * @return the label (non-translated) of this node.
   */
  public String getName()
  {
    return _name;
  }

  /**
   * Returns the parent node.
   *
   * @return the parent node of this node.
   */
  protected TypeTreeNode getParent()
  {
    return _parent;
  }

  /**
   * Sets the parent node of this node.
   */
  protected void setParent(TypeTreeNode parent)
  {
    _parent = parent;
  }
  /**
   * Sets the flag for whether or not this node is abstract.
   */
  public void setAbstract(boolean isAbstract)
  {
    _isAbstract = isAbstract;
  }

  /**
   * Returns true if the node is abstract.
   *
   * @return true if this node represents an abstract Type.
   */
  public boolean isAbstract()
  {
    return _isAbstract;
  }

  /**
   * sets the flag for whether or not this node is hidden.
   */
  public void setHidden(boolean isHidden)
  {
    _isHidden = isHidden;
  }

  /**
   * Returns true if the node is hidden.
   *
   * @return true if this node represents a hidden Type.
   */
  public boolean isHidden()
  {
    return _isHidden;
  }


  /**
   * sets the flag for whether or not this node has a parent.
   */
  public void setHasParent(boolean hasParent)
  {
    _hasParent = hasParent;
  }
  /**
   * Returns true if the node is has a parent.
   *
   * @return true if this node represents has a parent.
   */
  public boolean hasParent()
  {
    return _hasParent;
  }

  /**
   * Adds a child to this node.
   *
   * @param child the node to add to the list of children.
   */
  public void addChild(TypeTreeNode child)
  {
    // Sets the back link so icon, tree name and generator lookups can climb from the child to this
    // node.
    child.setParent(this);
    _children.add(child);
  }

  public int hashCode()
  {
    return _name.hashCode();
  }

  public boolean equals(Object node)
  {
    try {
      // Returns false for null, for a non-node, or for a node with no symbolic name, because the
      // cast or call throws and the exception is caught.
      return ((TypeTreeNode)node).getSymbolicName().equals(_symbolicName);
    } catch (Exception e) {
    }
    return false;
  }
  public String toString()
  {
    StringBuffer buf = new StringBuffer(60);
    buf.append("Node: ");
    buf.append(getName());
    buf.append("   ");
    buf.append(getSymbolicName());
    buf.append(" parent: ");
    buf.append(_parent);
    return buf.toString();
  }

  public void dump(PrintStream out, String indent)
  {
    // A blank line separates each node, and children are indented one extra tab.
    print(out, "", "");
    print(out, indent, "Symbolic Name: " + getSymbolicName());
    if (_parent != null)
    {
      print(out, indent, "Parent: " + _parent.getSymbolicName());
    } else {
      print(out, indent, "Parent: NONE");
    }
    print(out, indent, "Name: " + getName());
    print(out, indent, "Icon: " + getIcon());
    print(out, indent, "Is Abstract: " + isAbstract());
    print(out, indent, "Is Tree attached: " + isTreeAttached());
    print(out, indent, "Tree Name: " + getTreeName());

    Iterator iter = _children.iterator();
    while(iter.hasNext())
    {
      TypeTreeNode entry = (TypeTreeNode)iter.next();
      entry.dump(out, indent + "\t");
    }
  }

  private void print(PrintStream out, String indent, String message){
    out.print(indent);
    out.print(" ");
    out.println(message);
  }

    /**
    *  Method determine whether a type is overiding the default 
    *  Object Generator if present returns Name else returns Parent's
    *  Object Generator
    *  @param: context Context - Matrix Context
    *  @param: revision String - Revision of the Type 
    *  @return objectGenerator String - Object Generator
    */

	public String getObjectGenerator(Context context, String revision) throws FrameworkException {

	
	if(_objectGenerator !=null && _objectGenerator.containsKey(revision)){
		return (String)_objectGenerator.get(revision);
	}
	else{
	    // The recursive parent call re-enters this same class lock, which Java allows for the
	    // thread already holding it.
	    synchronized (TypeTreeNode.class)
        {
	        // The generator list is loaded once and shared by every node, under the class lock,
	        // until clearObjectGeneratorList resets it.
	        if (_objGeneratorList == null)
	        {
	          String typeInquiry = PropertyUtil.getSchemaProperty(context,
	            "type_eServiceObjectGenerator");
	          StringList objSelects = new StringList();
	          objSelects.add("name");
	          objSelects.add("revision");
	          _objGeneratorList = DomainObject.findObjects(context,
	                                                       typeInquiry,
	                                                       null,
	                                                       null,
	                                                       objSelects);
	
	        }
	        HashMap testMap = new HashMap();
	        testMap.put("name",this.getSymbolicName());
	        testMap.put("revision",revision);
	        // Relies on map equality: an entry matches only when it equals a map holding just this
	        // symbolic name and revision under "name" and "revision".
	        if(!_objGeneratorList.contains(testMap))
	        {
	          // Resolution order: a generator named after this type for the revision wins.
	          // Otherwise the parent's result is used, recursively, and a root falls back to "Name
	          // Generator".
	          TypeTreeNode parent = getParent();
	          if (parent != null)
	          {
	          	// Each miss replaces the whole map, so only the most recently resolved revision
	          	// stays cached on this node.
	          	_objectGenerator = new HashMap();
	            _objectGenerator.put(revision,parent.getObjectGenerator(context, revision));
	          }else{
	        	_objectGenerator = new HashMap();
	          	_objectGenerator.put(revision,"Name Generator");
	          }
	          
	        } else{
	          _objectGenerator = new HashMap();
	          _objectGenerator.put(revision,this.getSymbolicName());
	        }
	        return (String)_objectGenerator.get(revision);
        }
	}
 }
   public StringList getObjectGeneratorRevList(Context context) throws FrameworkException
  {
    synchronized (TypeTreeNode.class)
    {
      if (_objGeneratorRevList != null)
      {
        // Returns the cached list itself, not a copy.
        return _objGeneratorRevList;
      }
      if (_objGeneratorList == null)
      {
        String typeInquiry = PropertyUtil.getSchemaProperty(context,
          "type_eServiceObjectGenerator");
        StringList objSelects = new StringList();
        objSelects.add("name");
        objSelects.add("revision");
        _objGeneratorList = DomainObject.findObjects(context,
            typeInquiry,
            null,
            null,
            objSelects);

      }
      StringList result = new StringList();
      for(int i=0; i < _objGeneratorList.size(); i++)
      {
        HashMap entry = (HashMap)_objGeneratorList.get(i);
        String objGenName = (String)entry.get("name");
        if (getSymbolicName().equals(objGenName))
        {
          result.add((String)entry.get("revision"));
        }
      }
      // An empty result is not cached and null is returned, so a type without generators scans the
      // shared list again on each call.
      if (result.size() > 0)
      {
        _objGeneratorRevList = result;
      }
      return _objGeneratorRevList;
    }
  }
  
  /**
   * Clears the _objGeneratorList to force a fresh query.
   */
  public static void clearObjectGeneratorList()
  {
    synchronized (TypeTreeNode.class)
    {
      // Only the shared list is reset. Results already cached per node in _objectGenerator and
      // _objGeneratorRevList are kept.
      _objGeneratorList = null;
    }
  }


}
