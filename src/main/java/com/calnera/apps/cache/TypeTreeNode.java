/*
 * Models one type in a type hierarchy: each node holds a name, a symbolic name, an icon and flags,
 * plus links to its parent and children. The tree name and the icon are resolved by walking up the
 * parent links to the first node that has its own value, and fall back to a default at the root.
 * The object generator for a revision comes from a shared cached list of generators. If this type
 * has no entry for that revision, the lookup asks the parent, and the root gives "Name Generator".
 * Generator and revision lookups lock on the class object, so all nodes share one lock.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class TypeTreeNode {

    /**
     * Per-instance and settable; it is returned only when no node from here up to the root is
     * tree-attached.
     */
    private String DEFAULT_TREE_NAME = "Default Tree";
    
    private ArrayList _children = new ArrayList();
    private TypeTreeNode _parent = null;

    private String _name;
    private String _icon;
    private String _symbolicName;
    private boolean _isTreeAttached;
    private boolean _isAbstract;
    private boolean _isHidden;
    private boolean _hasParent;
    
    private Map _objectGenerator = null;
    private StringList _objGeneratorRevList = null;
    
	public void setDefaultTreeName(String treeName) {
		this.DEFAULT_TREE_NAME = treeName;
	}

	public void setSymbolicName(String symbolicName){
        this._symbolicName = symbolicName;
    }
    
    public TypeTreeNode(String name) {
        this._name = name;
    }

    public void setTreeAttached() {
        this._isTreeAttached = true;
    }

    public boolean isTreeAttached() {
        return _isTreeAttached;
    }

    /**
     * Example: a child that is not attached, under a parent that is attached with symbolic name
     * "X", returns "X".
     */
    public String getTreeName() {

        if (this.isTreeAttached()) {
            return getSymbolicName();
        }

        if (_parent != null) {
            return _parent.getTreeName();
        }
        return DEFAULT_TREE_NAME;
    }

    public void setIcon(String icon) {
        // A null or empty icon is ignored, so any earlier icon is kept, and a node that never got
        // one still inherits.
        if (UIUtil.isNotNullAndNotEmpty(icon)) {
            _icon = icon;
        }
    }

    public ArrayList getChildren() {
        return _children;
    }

    /**
     * Returns the icon of this type. A type without an own icon inherits
     * the icon of its parent type; if no type in the chain has one, the
     * default type icon is used.
     *
     * @return String - the icon file name for the type.
     */
    public String getIcon() {
        return getIcon(null);
    }
    
    /**
     * The default icon property is read on every call, even when an own icon exists; if the read
     * fails, the fallback stays "default".
     */
    public String getIcon(Context context) {
    	String strDefaultIcon = "default";
    	try{  		
    		strDefaultIcon = EnoviaResourceBundle.getProperty(context,"emxFramework.smallIcon.defaultType");   		
    	}catch (Exception ex) {
			System.err.println("Can't get the default ICON");
		}

        if (_icon != null) {
            return _icon;
        }
        if (_parent != null) {
            // The parent is asked through the no-argument overload, so ancestors resolve the
            // default icon with a null context.
            return _parent.getIcon();
        }

        return strDefaultIcon;
    }

    public String getSymbolicName() {
        return _symbolicName;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getName() {
        return _name;
    }

    public TypeTreeNode getParent() {
        return _parent;
    }

    public void setParent(TypeTreeNode parent) {
        this._parent = parent;
    }

    public void setAbstract(boolean abstractCommand) {
        _isAbstract = abstractCommand;
    }

    public boolean isAbstract() {
        return _isAbstract;
    }

    public void setHidden(boolean hidden) {
        _isHidden = hidden;
    }

    public boolean isHidden() {
        return _isHidden;
    }

    public void setHasParent(boolean parent) {
        _hasParent = parent;
    }

    public boolean hasParent() {
        return _hasParent;
    }

    /**
     * Links the child back to this node; the separate hasParent flag is not touched.
     */
    public void addChild(TypeTreeNode child) {
        child.setParent(this);
        _children.add(child);
    }

    public int hashCode() {
        return _name.hashCode();
    }

    /**
     * Compares symbolic names only; a non-node argument or a null symbolic name on the argument
     * throws inside the try and yields false.
     */
    public boolean equals(Object obj) {
        try {
            return ((TypeTreeNode) obj).getSymbolicName().equals(this._symbolicName);
        } catch (Exception exception) {
            return false;
        }
    }

    public String toString() {
        StringBuffer str = new StringBuffer(60);
        str.append("Node: ");
        str.append(this.getName());
        str.append("   ");
        str.append(this.getSymbolicName());
        str.append(" parent: ");
        // Appending the parent calls its toString, so the text includes the whole chain of
        // ancestors.
        str.append(_parent);
        return str.toString();
    }
    
    public String getObjectGenerator(Context context, String vcRev ) throws FrameworkException {
        // Object generator has been already defined ...
        if ( ( _objectGenerator != null ) && ( _objectGenerator.containsKey(vcRev) ) ){
            return (String) _objectGenerator.get(vcRev);
        }
        long startTime = System.currentTimeMillis();
        String objectGenerator;
        synchronized (TypeTreeNode.class) {
        	// The two timings report how long the wait for the class lock took and how long the
        	// schema lookup took.
        	System.out.println("synchronized(TypeTreeNode.class) took "+(System.currentTimeMillis()-startTime));
        	startTime = System.currentTimeMillis();
         	String symbolicTypeName = PropertyUtil.getSchemaProperty(context,"type_eServiceObjectGenerator");
         	System.out.println("PropertyUtil.getSchemaProperty SYMBOLIC_type_eServiceObjectGenerator took "+(System.currentTimeMillis()-startTime));
        	
            MapList mapList = getObjectGeneratorList(context,false);
            HashMap tempMap = new HashMap();
                tempMap.put("name", this.getSymbolicName());
                tempMap.put("revision", vcRev);
                tempMap.put("type", symbolicTypeName);
            // Matching relies on map equality, so an entry counts only if it holds exactly these
            // three keys with these values.
            if (!mapList.contains(tempMap)){
                TypeTreeNode currentTypeTreeNode = this.getParent();
                if(currentTypeTreeNode!=null){
                    _objectGenerator = new HashMap();
                    // The recursive call on the parent re-enters the same class monitor; Java
                    // monitors are reentrant, so this does not block. Example: revision "1"
                    // missing for this type and its parent, with the parent at the root, gives
                    // "Name Generator".
                    _objectGenerator.put(vcRev, currentTypeTreeNode.getObjectGenerator(context, vcRev));
                } else {
                    _objectGenerator = new HashMap();
                    _objectGenerator.put(vcRev, "Name Generator");
                }
            } else  {
                _objectGenerator = new HashMap();
                _objectGenerator.put(vcRev, this.getSymbolicName());
            }
            objectGenerator = (String) _objectGenerator.get(vcRev);
        }
        return objectGenerator;
    }
    /*
        Returns all object generator revisions defined for this type
     */

    public StringList getObjectGeneratorRevList(Context context ) throws FrameworkException {
          synchronized (TypeTreeNode.class) {
            if ( _objGeneratorRevList != null ) {
                return _objGeneratorRevList;
            }

            // caution: load the MapList
            MapList mapList = getObjectGeneratorList(context,false);

            StringList revList = new StringList();
            for ( int i=0; i < mapList.size(); i++ ) {
                HashMap tempMap = (HashMap) mapList.get(i);
                String name = (String) tempMap.get("name");
                // Entries are matched on name alone; the type key is not checked here.
                if (this.getSymbolicName().equals(name)) {
                    revList.add( (String) tempMap.get("revision") );
                }
            }
            // Set the objectgeneratorList for all revisions
            if( revList.size() > 0 ) {
                // Only a non-empty result is cached; with no matches, null is returned and the
                // next call scans again.
                _objGeneratorRevList = revList;
            }
            return _objGeneratorRevList;
        }
    }

    public MapList getObjectGeneratorList(Context context, boolean refreshCache) {

            MapList objectGeneratorList = null;

            try {
                CacheManager cacheMgr = CacheManager.getInstance();
                CacheManager._entityNames entityKey = CacheManager._entityNames.OBJECT_GENERATOR_LIST;

                String args[] = new String[1];
                args[0] = "LOAD_OBJECT_GENERATOR_LIST";
                          objectGeneratorList = (MapList) cacheMgr.getValue(context, entityKey, refreshCache, args);
                    
                    // When the first read returns nothing, it is repeated with refresh forced so
                    // that the list gets loaded.
                    if (!refreshCache) {
                        if (objectGeneratorList == null || objectGeneratorList.isEmpty()){
                            //if it is not already loaded, load it without assuming that it is not loaded ... 
                            objectGeneratorList = (MapList) cacheMgr.getValue(context, entityKey, true, args);
                        }
                    }
            } catch (MatrixException e) {
                // On failure, the method returns whatever was read before the exception, which may
                // be null.
                e.printStackTrace();
            }

            return objectGeneratorList;

        }
}
