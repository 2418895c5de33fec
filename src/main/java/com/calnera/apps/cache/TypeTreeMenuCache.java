/*
 * Resolves the tree menu name for a type symbolic name, optionally within a suite, and caches that
 * string under the given params. It first looks for a suite-specific alternate tree menu property
 * for the type and then each ancestor type. If that finds nothing, or the named menu has no
 * definition, it walks the chain again for a type whose symbolic name is a child menu of the Tree
 * menu. Failing both, it uses the configured default tree or "Default Tree". The suite directory
 * map and the Tree menu child list are built on first use and kept in instance fields for later
 * calls.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import matrix.db.Context;

/**
 * The <code>TypeTreeMenuCache</code> class represents the Cache Object for
 * resolving the tree menu name of a type.
 *
 */
public class TypeTreeMenuCache implements EntityDescriptor<String> {

	/**
	 * Maintains a map between the suites property file's directory name and suite name.
	 *
	 */
	private Map <String, String> suiteDirMap;

	/**
	 * List of names of the menus which are children of the Tree menu.
	 */
	 private List<String> treeMenuChildrenList;

	 /**
	  * Utility method which is used to keep the map of suite directory name and respective suite name.
	  * @param context context object.
	  * @throws FrameworkException
	  */
	 private void createSuiteDirMap(Context context) throws FrameworkException
	 {
		 // Suites come from the comma separated DisplayedSuites property; a suite is mapped only
		 // when its application property file loads as a resource bundle and its alias is not
		 // taken, so the first suite with a given alias wins.
		 suiteDirMap=new HashMap<String, String>();
		 List <String> suites = new ArrayList<String>();

		 String str = EnoviaResourceBundle.getProperty(context,"eServiceSuites.DisplayedSuites");
		 StringTokenizer st = new StringTokenizer(str, ",");
		 String strSuite;
		 String strAlias;
		 String strDirectory;
		 String strPropertyFile;
		 while (st.hasMoreTokens())
		 {
			 strSuite = st.nextToken().trim();
			 strAlias = EnoviaResourceBundle.getProperty(context, strSuite + ".PropertyFileAlias");
			 strPropertyFile = EnoviaResourceBundle.getProperty(context, strSuite + ".ApplicationPropertyFile");
			 if (! suites.contains(strAlias)&& UIUtil.isNotNullAndNotEmpty(strPropertyFile))
			 {
				 // Strips ".properties" so the text can serve as a bundle base name, for example
				 // "Foo.properties" becomes "Foo"; a suite whose bundle is missing is skipped.
				 strPropertyFile = strPropertyFile.substring(0,strPropertyFile.lastIndexOf(".properties"));
				 try
				 {
					 ResourceBundle rbApp = ResourceBundle.getBundle(strPropertyFile);
					 if (null != rbApp)
					 {
						 strDirectory = EnoviaResourceBundle.getProperty(context, strSuite + ".Directory");
						 suiteDirMap.put(strDirectory, strSuite);
						 suites.add(strAlias);
					 }
				 }
				 catch (MissingResourceException resourceException) {}
			 }
		 }
	 }

	 /**
	  * Returns the first alternate menu found for symbolicName or any ancestor's symbolic name, or
	  * null when no suite is given or the parent chain ends without a match.
	  */
	 private String getTypeTreeFromSuite(Context context, String symbolicName, String strSuite) throws FrameworkException
	 {
		 String typeTree = null;
		 if (UIUtil.isNotNullAndNotEmpty(strSuite))
		 {
			 if (suiteDirMap == null)
			 {
				 createSuiteDirMap(context);
			 }
			 String strDirectory = suiteDirMap.get(strSuite);
			 String value = (String)CacheManager.getInstance().getValue(context, CacheManager._entityNames.SYMBOLIC_NAMES, new String [] {symbolicName});
			 // Walk up the type hierarchy until an alternate tree menu is configured
			 while (UIUtil.isNotNullAndNotEmpty(value))
			 {
				 try
				 {
					 // Property key is the suite directory, then ".emxTreeAlternateMenuName.",
					 // then the symbolic name; a lookup that throws counts as no value.
					 typeTree = EnoviaResourceBundle.getProperty(context,strDirectory + ".emxTreeAlternateMenuName." + symbolicName);
				 }
				 catch (FrameworkException propertyException) {
				 }
				 if (UIUtil.isNullOrEmpty(typeTree))
				 {
					 // Moves to the parent type: "derived" gives the parent type's name, which is
					 // mapped back to its symbolic name; a type with no parent gives an empty
					 // value, which ends the loop.
					 value = MqlUtil.mqlCommand(context,"print type $1 select $2 dump",new String[]{value,"derived"});
					 symbolicName = (String)CacheManager.getInstance().getValue(context, CacheManager._entityNames.REVERSE_SYMBOLIC_NAMES, new String [] {"type",value});
				 }
				 else
				 {
					 return typeTree;
				 }
			 }
		 }
		 return typeTree;
	 }

	 private void createTreeMenuChildrenList(Context context) throws FrameworkException
	 {
		 treeMenuChildrenList = new ArrayList<String>();
		 // Collects the names of the child entries of the menu that menu_Tree resolves to, keeping
		 // only those UIMenu.isMenu accepts.
		 String value = (String)CacheManager.getInstance().getValue(context, CacheManager._entityNames.SYMBOLIC_NAMES, new String [] {"menu_Tree"});
		 Map menuMap = (Map)CacheManager.getInstance().getValue(context, CacheManager._entityNames.MENUS, new String [] {value});
		 MapList treeMenuChildrenMapList = (MapList)menuMap.get("children");
		 Iterator itrTreeMenuChildrenMapList = treeMenuChildrenMapList.iterator();
		 HashMap tempMap;
		 while (itrTreeMenuChildrenMapList.hasNext())
		 {
			 tempMap = (HashMap)itrTreeMenuChildrenMapList.next();
			 if (UIMenu.isMenu(tempMap))
			 {
				 treeMenuChildrenList.add((String) tempMap.get("name"));
			 }
		 }
	 }

	 private String getTypeTreeFromTreeMenu(Context context,String symbolicName) throws FrameworkException
	 {
		 String typeTree = null;
		 if (treeMenuChildrenList == null)
		 {
			 createTreeMenuChildrenList(context);
		 }
		 String value = (String)CacheManager.getInstance().getValue(context, CacheManager._entityNames.SYMBOLIC_NAMES, new String [] {symbolicName});
		 while (UIUtil.isNotNullAndNotEmpty(value))
		 {
			 // The symbolic name, not the resolved type name, is compared with the child menu
			 // names.
			 if (treeMenuChildrenList.contains(symbolicName))
			 {
				 typeTree = symbolicName;
				 break;
			 }
			 value = MqlUtil.mqlCommand(context,"print type $1 select $2 dump",new String[]{value,"derived"});
			 symbolicName = (String)CacheManager.getInstance().getValue(context, CacheManager._entityNames.REVERSE_SYMBOLIC_NAMES, new String [] {"type",value});
		 }
		 return typeTree;
	 }

	 @Override
	 public void populateCache(Context context,Cache<String> cache, String... params) throws FrameworkException {

		 // Accepts one or two params: the type symbolic name and an optional suite name.
		 if (params.length == 0 || params.length > 2) {
			 throw new FrameworkException("Incorrect number of arguments passed");
		 }
		 else if (UIUtil.isNullOrEmpty(params[0])) {
			 throw new FrameworkException("Incorrect Type symbolic name");
		 }



		 String symbolicName = params[0];
		 String strSuite = (params.length > 1) ? params[1] : null; 
		 String typeTree = getTypeTreeFromSuite(context,symbolicName,strSuite);
		 HashMap treeMenus = UIMenu.getMenu(context,typeTree);
		 // A suite result is kept only if UIMenu.getMenu returns a non-empty map for it; otherwise
		 // the Tree menu lookup and then the default tree are tried.
		 if(UIUtil.isNullOrEmpty(typeTree) || (null == treeMenus || treeMenus.size() == 0))
		 {
			 typeTree = getTypeTreeFromTreeMenu(context,symbolicName);
			 if (UIUtil.isNullOrEmpty(typeTree))
			 {
				 String typeTreeSymbolicName = EnoviaResourceBundle.getProperty(context,"emxNavigator.DefaultTree.TreeName");
				 if (UIUtil.isNullOrEmpty(typeTreeSymbolicName))
					 typeTree = "Default Tree";
				 else
					 typeTree = (String)CacheManager.getInstance().getValue(context, CacheManager._entityNames.SYMBOLIC_NAMES, new String [] {typeTreeSymbolicName});
			 }

		 }

		 // The cache key holds both params, so one type can resolve to a different tree for each
		 // suite.
		 cache.put(typeTree, params);
	 }
	 
	 @Override
	public boolean isFullCache() {
		return false;
	}


}
