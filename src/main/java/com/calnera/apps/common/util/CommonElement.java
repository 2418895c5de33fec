package com.calnera.apps.common.util;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.jdom.xpath.XPath;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.Context;

/** 
* Defines the common namespace constants and provides helper methods for 
* creation of Elements with the common XML/XSD namespaces or namespace strings,
* XPath lookups and schema property access.
**/
public class CommonElement extends Element {
    
	private static final long serialVersionUID = 1L;

    /** Common Components namespace object and URI (element/attribute) */
    public static Namespace COMMON_NAMESPACE   = Namespace.getNamespace("common", "http://www.calnera.com/schemas/common");
    
    public static final String COMMON_NAME   = "name";
    public static final String COMMON_KEY   = "key";    
    /**
     * Namespace value for root element <common>. Note that the uri must exactly match the target 
     * namespace specificed in the XML instance document for this element. For JDOMs, the namespace 
     * URI is a part of the fully qualified element name.
     */
    public static final Namespace NAMESPACE = Namespace.getNamespace("", "http://www.calnera.com/schemas/common"); 

    /**
     * Create new element using the default namespace.
     * 
     * @param name XML element name
     */
    public CommonElement(String name) {
        super(name, NAMESPACE.getPrefix(), NAMESPACE.getURI()); // NOTE: use the JDOM prefix and URI inline
    } // ctor()
	    
    /**
     * Create new element using the given namespace.
     * 
     * @param name XML element name
     * @param namespace namespace of the element
     */    
    public CommonElement(String name, Namespace namespace) {
        super(name, namespace.getPrefix(), namespace.getURI()); // NOTE: use the JDOM prefix and URI inline
    } // ctor()
    
    /**
     * Create new element using the given namespace prefix and URI.
     * 
     * @param name XML element name
     * @param prefix namespace prefix
     * @param namespace namespace URI
     */    
    public CommonElement(String name, String prefix, String namespace) {
        super(name, prefix, namespace); // NOTE: use the JDOM prefix and URI inline
    } // ctor()

    /**
     * @return true if this element has attributes or children.
     */
    public boolean hasAnyContent() {
        // JDOM getChildren counts child elements only, so an element holding only text reports no
        // content.
        return getAttributes().size() + getChildren().size() > 0;
    } // hasAnyContent()

    /**
     * Creates one attribute for each key in the map, with the name of the attribute being the key and the value of the attribute in the map (if it is not null) 
     * @param map
     * @return this element
     */
    public CommonElement setAttributeFromMap(Map map) throws FrameworkException {
    	
    	// Keys and non-null values must be Strings or the casts throw ClassCastException. Null
    	// values are skipped, which leaves any existing attribute of that name as it was. Other
    	// keys replace an attribute of the same name.
    	for (String key : (Set<String>) map.keySet()) {
            
            String val = (String) map.get(key);
            if (val!=null ) {
                setAttribute(key, val);
            }//if()
            
    	}//for()
        
        XMLOutputter xout = new XMLOutputter();
        String results = xout.outputString(this);
        System.out.println(results);
        // Returns this element so calls can be chained.
        return this;
    }
/***************************** HTML TRANSFORMER functions ****************************************************/
    /**
     * Returns the value if it is not null.  However, if the value is null or "Unassigned", then this method will return the String "N/A"
     * 
     * @param value
     * @return the value, or "N/A"
     */
    public String setApplicableValue(String value) {
        // Only null and the exact, case-sensitive "Unassigned" become "N/A". An empty string comes
        // back unchanged, and nothing on the element is modified.
        if(value == null)
        {
            value ="N/A";
        } else if ( value.equals("Unassigned"))
        {
        	value = "N/A";
        }
        return value;
    }
    
/********************************** END HTML TRANSFORMER **************************************************/
    
/******************************** XPATH helpers **********************************************************/
    /**
     * Find first XML content entity opf the root node using matching attribute 
     * value. Note, this one is somewhat limited in scope for jsutifuable 
     * performance reasons (see JDOM XPath tool when complexity is required).
     * 
     * @param target the typed element to start the search from
     * @param type the element type to be matched
     * @param name name of the attribute that to match
     * @param value the expected value of the named attribute
     */
    public static Element deref(Element target, String type, String name, String value) throws Exception {
        // Uses the common namespace, so type must carry the "common:" prefix to match elements in
        // that URI.
        return deref(target, type, name, value, COMMON_NAMESPACE); // allow default
    } // deref(Start by typed element and path, select attribute, value, and namespace)

    /**
     * Find first XML content entity opf the root node using matching attribute 
     * value. Note, this one is somewhat limited in scope for jsutifuable 
     * performance reasons (see JDOM XPath tool when complexity is required).
     * 
     * @param target the typed element to start the search from
     * @param type the element type to be matched
     * @param name name of the attribute that to match
     * @param value the expected value of the named attribute
     */
    public static Element deref(Element target, String type, String name, String value, Namespace namespace) throws Exception {
        // Example: type "common:Part", name "id", value "P1" builds common:Part[@id="P1"]. The
        // value is wrapped in double quotes without escaping.
        return deref(target, type+"["+"@"+name+"="+dquote(value)+"]", namespace);
    } // deref(Start by typed element and path, select attribute, value, and namespace)
 
	/**
	 * Find first XML content entity opf the root node using matching attribute 
	 * value. Note, this one is somewhat limited in scope for jsutifuable 
	 * performance reasons (see JDOM XPath tool when complexity is required).
	 * 
	 * @param target the node to search
	 * @param path XPath to match the first selected entity
     */
    public static Element deref(Element target, String path) throws Exception {
        return deref(target, path, COMMON_NAMESPACE); 
    } // deref(Start by typed element and path, select attribute, value, and namespace)
    
	/**
	 * Find first XML content entity opf the root node using matching attribute 
	 * value. Note, this one is somewhat limited in scope for jsutifuable 
	 * performance reasons (see JDOM XPath tool when complexity is required).
	 * 
	 * @param target the node to search
	 * @param path XPath to match the first selected entity
	 * @param namespace namespace used by the XPath, or null for the common namespace
     */
    public static Element deref(Element target, String path, Namespace namespace) throws Exception {
        Element resolved = null;
        
        if (target==null) {
			// A null root is refused before any XPath work. The message is localized with the
			// anonymous context's language, not the caller's.
			String message = ComponentsUtil.i18nStringNow("emxComponents.CommonElement.Root.NotNull", ContextUtil.getAnonymousContext().getLocale().getLanguage());
            throw new Exception(message); // require non-null
        } // if()
        
        XPath xpath = XPath.newInstance(path);
        // Q: There has to be a way to automatically find the namespace once it is added to the root
        // e.g. how does JDOM store the namespace of an element in a document?
        if (namespace==null)
            namespace = COMMON_NAMESPACE; // allow default
        // With a null namespace the common one is registered under its "common" prefix, so path
        // steps must use "common:" to reach elements in that URI. In XPath an unprefixed step
        // matches only elements with no namespace, even when the document declares the URI as its
        // default.
        xpath.addNamespace(namespace);
        
        // Only the first match in document order is returned, or null when nothing matches. A path
        // that selects an attribute or text node fails the cast with ClassCastException.
        resolved = (Element) xpath.selectSingleNode(target);
        return (resolved);
    } // deref(Element root, String path)
    
    /**
     * Restrictive list dereference find first XML content entity opf the root node using matching attribute 
     * value. Note, this one is somewhat limited in scope for justifiable reliance on performance (see JDOM XPath tool when complexity is required).
     * NOTE: this implementation requires specific attribute name/value match for object type because most multiple types in the schema 
     * are a result of the creation by inheritance approach i.e. Product and Part class do not have the same attribute names and this requires 
     * enumeration of match attributes for each of these cases. No constraint checking or does to relationships is performed/needed.  
     * Conversely, the dereflist function does not require specific object type to match but does do relationship checks (e.g. 
     * parent-child relationship).  
     * For restrictive cases in a class diagram with respect to well known paths, then deref is a faster method. Otherwise
     * use dereflist is say for usecases in which only the child matching attribute value matters.
     * 
     * @note this version uses no regexp capability for path parsing which is compatible with some implementation of SAX.
     * 
     * @param target the content element to start the search from
     * @param listPathdelim pathseparator a string value to split this limited XPath string by
     * @param path XPath string to use the search with token delimiters of listPathdelim and note this path should not contain leading seperators
     * @param selName the attribute name to match CDATA of part-number string
     * @param selValue the selection value of the entity attribute   

     */
    public static Element dereflist(Element target, String path, String listPathdelim, String selName, String selValue) throws Exception {
        return dereflist(target, path, listPathdelim, selName, selValue, COMMON_NAMESPACE); 
    } // dereflist()
    
    /**
     * Restrictive list dereference find first XML content entity opf the root node using matching attribute 
     * value. Note, this one is somewhat limited in scope for justifiable reliance on performance (see JDOM XPath tool when complexity is required).
     * NOTE: this implementation requires specific attribute name/value match for object type because most multiple types in the schema 
     * are a result of the creation by inheritance approach i.e. Product and Part class do not have the same attribute names and this requires 
     * enumeration of match attributes for each of these cases. No constraint checking or does to relationships is performed/needed.  
     * Conversely, the dereflist function does not require specific object type to match but does do relationship checks (e.g. 
     * parent-child relationship).  
     * For restrictive cases in a class diagram with respect to well known paths, then deref is a faster method. Otherwise
     * use dereflist is say for usecases in which only the child matching attribute value matters.
     * 
     * @note this version uses no regexp capability for path parsing which is compatible with some implementation of SAX.
     * 
     * @param target the Version collection Element node to search (target is a model extent root node)
     * @param listPathdelim pathseparator a string value to split this limited XPath string by
     * @param path XPath string to use the search with token delimiters of listPathdelim and note this path should not contain leading seperators
     * @param selName the attribute name to match CDATA of part-number string
     * @param selValue the selection value of the entity attribute   

     */
    public static Element dereflist(Element target, String path, String listPathdelim, String selName, String selValue, Namespace namespace) throws Exception {
        Element resolved = null;
        
        if (target==null) {
			String message = ComponentsUtil.i18nStringNow("emxComponents.CommonElement.Root.NotNull", ContextUtil.getAnonymousContext().getLocale().getLanguage());
            throw new Exception(message); // require non-null
        } // if()
        
        if (namespace==null)
            namespace = COMMON_NAMESPACE; // allow default
        
            // E.g. default NS: common, Name: "title", String Value: "Release Directory"
        String condition = "["+"@"+selName+"="+dquote(selValue)+"]";
        
            // Create the path String - should be simple
        StringTokenizer pathTokens = new StringTokenizer(path, listPathdelim);    
        StringBuffer pathcond = new StringBuffer(256);
        // Only the last step gets the condition. Example: path "a/b", delimiter "/", name "title",
        // value "X" gives a/b[@title="X"], so only the final element along the path must carry
        // the attribute value. An empty path gives an empty
        // expression.
        while (pathTokens.hasMoreElements()) {  
            if ( pathcond.length()>0 ) 
               pathcond.append(listPathdelim); 
            pathcond.append((String)pathTokens.nextElement());
            if (!pathTokens.hasMoreElements())
                pathcond.append(condition);
        } // while()
        
        resolved = deref(target, pathcond.toString(), namespace);
            
        return (resolved);
    } // dereflist()
   
	public static List findElems(Element target, String path) throws Exception {
		return findElems(target, path, COMMON_NAMESPACE);
	} // findElems()
	
	public static List findElems(Element target, String path, Namespace namespace) throws Exception {
		XPath xpath = XPath.newInstance(path);
		// Unlike deref, a null namespace is not replaced by the common one here.
		xpath.addNamespace(namespace);
		// Returns every match in document order, each of whatever node type the path selects.
		return xpath.selectNodes(target);
	}
    
    /**************************** Helpers **************************************** */
    /**
     * Return value single-quoted
     * @param expr
     * @return
     */
    static public String quote(String expr) {
        return ("\'"+expr+"\'");
    }
    
    /**
     * Returns value double-quoted
     * @param expr
     * @return
     */
    static public String dquote(String expr) {
        return ("\""+expr+"\"");
    }
    
    /******************************* PROPERTY UTIL HELPERS **************************** */
    
    /**
     * Returns a schema attribute portion of an XPATH
     * @param context
     * @param symbolic
     * @return the generated property
     */
    public String att(Context context, String symbolic) {
        // Example: if the schema property for the key resolves to "Title", this returns
        // attribute[Title], the attribute select form.
        return "attribute"+"["+sym(context, symbolic)+"]";
    }
    
  /**
   * Returns the schema property matching the key
   * @param context
   * @param key
   * @return
   */
  public String sym(Context context, String key) {
      return PropertyUtil.getSchemaProperty(context, key);
  }
  
  /**
   * Return the schema property string value quoted  
   * @param context
   * @param key
   * @return
   */
  public String quotedSym(Context context, String key) {
      // Wrapped in single quotes as it stands, so the resolved name must not itself contain one.
      return quote(sym(context, key));
  } 

/********************* End Property Util Helpers ************************** */  
    
}
