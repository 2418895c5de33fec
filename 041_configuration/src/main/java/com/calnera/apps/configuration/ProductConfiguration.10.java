package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.productline.ProductLineUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.xpath.XPath;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ProductConfiguration extends DomainObject
{

	private List<IProductConfigurationFeature> _configurationFeatureStructure = new LinkedList<>();
    private Map _configurationFeatureIdMap = new HashMap();

    /**
     * These select through a Selected Options connection to the relationship it points at (torel),
     * then to that relationship's ends or attributes.
     */
    public static final String SELECT_SO_TOREL_TOID = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.to.id");
    public static final String SELECT_SO_TOREL_TOTYPE = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.to.type");
    public static final String SELECT_SO_TOREL_TOREVISION = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.to.revision");
    public static final String SELECT_SO_TOREL_TONAME = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.to.name");
    public static final String SELECT_SO_TOREL_TOPHYID = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.to.physicalid");

    public static final String SELECT_SO_ATTR_QUANTITY = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].attribute[").concat(ConfigurationConstants.ATTRIBUTE_QUANTITY).concat("]");
    public static final String SELECT_SO_ATTR_KEYINVAL = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].attribute[").concat(ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE).concat("]");
    public static final String SELECT_SO_ATTR_FINDNUMBER = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].attribute[").concat(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER).concat("]");

    /**
     * id[connection] yields the Selected Options connection's own id, not an object id.
     */
    public static final String SELECT_SO_ID= "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].id[connection]";
    public static final String SELECT_SO_TOREL_ATTR_QUANTITY = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.attribute[").concat(ConfigurationConstants.ATTRIBUTE_QUANTITY).concat("]");
    public static final String SELECT_SO_TOREL_ATTR_FINDNUMBER = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.attribute[").concat(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER).concat("]");
    public static final String SELECT_SO_TOREL_ATTR_FORCEPARTREUSE = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.attribute[").concat(ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE).concat("]");
    public static final String SELECT_SO_TOREL_ATTR_USAGE = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.attribute[").concat(ConfigurationConstants.ATTRIBUTE_USAGE).concat("]");
    public static final String SELECT_SO_TOREL_ATTR_CONFIGURATIONSELECTIONCRITERIA = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.attribute[").concat(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA).concat("]");

    public static final String SELECT_SO_TOREL_TOATTR_KEYINTYPE = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.to.attribute[").concat(ConfigurationConstants.ATTRIBUTE_KEY_IN_TYPE).concat("]");

    public static final String SELECT_SO_TOREL_ID = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.id";
    public static final String SELECT_SO_TOREL_TYPE = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.type";
    public static final String SELECT_SO_TOREL_PHYID = "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.physicalid";

    public static final String SELECT_SO_TOREL_FROMNAME = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.from.name");
    public static final String SELECT_SO_TOREL_FROMREVISION = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.from.revision");
    public static final String SELECT_SO_TOREL_FROMPHYID = "from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("].torel.from.physicalid");

    /**
     * Gets the selected options of the given object, without dismissed and incompatible ones.
     * @param context the eMatrix <code>Context</code> object
     * @param objectid id of the object whose selected options are read
     * @param ids if not empty, only options with one of these ids are kept
     * @param bConfigurationStructuresOnly if false, logical structure options are left out
     * @param isChild if false, configuration feature options are left out
     * @return the selected options with their attribute values
     * @throws Exception if the operation fails
     */

    @SuppressWarnings({ "unchecked", "deprecation" })
    public static MapList getSelectedOptions(Context context, String objectid, StringList ids, boolean bConfigurationStructuresOnly, boolean isChild) throws Exception
    {
        MapList mlSelectedOptions = new MapList();

        final String STRING_ALTERNATE_INCLUDED_OPTIONS_REGEX = "from\\[.*\\]\\.torel\\.to\\..*";
        final String STRING_TO_REL_REGEX = "from\\[.*\\]\\.torel\\..*";
        final String STRING_TO_REL_FROM_REGEX = "from\\[.*\\]\\.torel\\.from\\..*";
        final String STRING_FROM_REGEX = "from\\[.*\\]\\..*";

        StringList selectables = new StringList();

        // These five selects only follow Selected Options connections whose torel type is a kind
        // of RELATIONSHIP_CONFIGURATION_STRUCTURES. The first of them sets the row count for the
        // whole result.
        selectables.add("from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("|torel.type.kindof[").concat(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES).concat("]==TRUE].attribute[").concat(ConfigurationConstants.ATTRIBUTE_QUANTITY).concat("]"));
        selectables.add("from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("|torel.type.kindof[").concat(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES).concat("]==TRUE].attribute[").concat(ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE).concat("]"));
        selectables.add("from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("|torel.type.kindof[").concat(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES).concat("]==TRUE].attribute[").concat(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER).concat("]"));
        selectables.add("from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("|torel.type.kindof[").concat(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES).concat("]==TRUE].id[connection]"));
        selectables.add("from[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("|torel.type.kindof[").concat(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES).concat("]==TRUE].attribute[").concat(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS).concat("]"));
        selectables.add(SELECT_SO_TOREL_ATTR_CONFIGURATIONSELECTIONCRITERIA);
        selectables.add(SELECT_SO_TOREL_TONAME);
        selectables.add(SELECT_SO_TOREL_TOTYPE);
        selectables.add(SELECT_SO_TOREL_TOID);
        selectables.add(SELECT_SO_TOREL_TOATTR_KEYINTYPE);
        selectables.add(SELECT_SO_TOREL_TOPHYID);
        selectables.add(SELECT_SO_TOREL_TOREVISION);
        selectables.add(SELECT_SO_TOREL_ID);
        selectables.add(SELECT_SO_TOREL_ATTR_QUANTITY);
        selectables.add(SELECT_SO_TOREL_ATTR_FINDNUMBER);
        selectables.add(SELECT_SO_TOREL_ATTR_FORCEPARTREUSE);
        selectables.add(SELECT_SO_TOREL_ATTR_USAGE);
        selectables.add(SELECT_SO_TOREL_FROMNAME);
        selectables.add(SELECT_SO_TOREL_FROMPHYID);
        selectables.add(SELECT_SO_TOREL_FROMTYPE);
        selectables.add(SELECT_SO_TOREL_FROMREVISION);
        selectables.add(SELECT_SO_TOREL_FROMLOGICALID);
        selectables.add(SELECT_SO_TOREL_TOLOGICALID);
        selectables.add(SELECT_SO_TOREL_TYPE);
        selectables.add(SELECT_SO_TOREL_PHYID);


        try
        {
            // get all the selectables from the object
            DomainObject dKeyIn = DomainObject.newInstance(context, objectid);

            BusinessObjectWithSelect objWithSelect = dKeyIn.select(context, selectables);

            for (Iterator iterator = selectables.iterator(); iterator.hasNext();)
            {
                String strSelect = (String) iterator.next();
                String Key = "";
                // The branches are tried in this order because the patterns overlap. The torel.to
                // pattern and the exact torel selects must win over the broader torel pattern, and
                // STRING_FROM_REGEX matches every select here, so it must stay last.
                if (strSelect.matches(STRING_ALTERNATE_INCLUDED_OPTIONS_REGEX))
                {
                    // Dropping the trailing ".*" turns the pattern into a prefix to cut off, so a
                    // select ending in .torel.to.name gives the key "name". The removal loops
                    // below rely on the keys "type" and "id" produced this way.
                    Key = strSelect.replaceFirst(STRING_ALTERNATE_INCLUDED_OPTIONS_REGEX.substring(0, STRING_ALTERNATE_INCLUDED_OPTIONS_REGEX.length()-2), "");
                }
                else if (SELECT_SO_ID.equalsIgnoreCase(strSelect))
                {
                    Key = "id[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("]");
                }
                else if (SELECT_SO_TOREL_ID.equalsIgnoreCase(strSelect))
               {
                   Key = "id[connection]";
               }
                else if (SELECT_SO_TOREL_TYPE.equalsIgnoreCase(strSelect))
               {
                   Key = "type[connection]";
               }
                else if (SELECT_SO_TOREL_PHYID.equalsIgnoreCase(strSelect))
               {
                   Key = "physicalid[connection]";
               }
                else if(strSelect.matches(STRING_TO_REL_FROM_REGEX))
                {
                    // Only the prefix up to ".torel." is cut, so .torel.from.name gives
                    // "from.name" and does not collide with the "name" key of the option object.
                    Key = strSelect.replaceFirst(STRING_TO_REL_REGEX.substring(0, STRING_TO_REL_REGEX.length()-2), "");
                }
               else if (strSelect.matches(STRING_TO_REL_REGEX))
               {
                   // Cutting up to the last "]." turns .torel.attribute[X] into
                   // "torel.attribute[X]". This keeps it apart from the filtered Selected Options
                   // attribute, which is keyed by the bare name X.
                   Key = strSelect.replaceFirst(STRING_FROM_REGEX.substring(0, STRING_FROM_REGEX.length()-2), "");
               }
               else if (strSelect.matches(STRING_FROM_REGEX))
               {
            	   // A filtered select ending in ==TRUE].attribute[X] loses everything up to the
            	   // last "].", leaving attribute[X]. The next line strips up to the last "[" and
            	   // every "]", so the key is the bare attribute name X. The
            	   // dismissed/incompatible removal below reads the status under that bare name.
            	   Key = strSelect.replaceFirst(STRING_FROM_REGEX.substring(0, STRING_FROM_REGEX.length()-2), "");
            	   Key = Key.replaceAll("(.*\\[)|(\\]*)", "");
                   // The filtered data is read back under the plain, unfiltered select string, so
                   // strSelect is swapped here. The connection id gets the same key as
                   // SELECT_SO_ID.
                   if( strSelect.indexOf("id[connection]")>-1){
                	   strSelect=SELECT_SO_ID;
                       Key = "id[".concat(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS).concat("]");
                   }else if( strSelect.indexOf(ConfigurationConstants.ATTRIBUTE_QUANTITY)>-1){
                	   strSelect=SELECT_SO_ATTR_QUANTITY;
                   }else if( strSelect.indexOf(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER)>-1){
                	   strSelect=SELECT_SO_ATTR_FINDNUMBER;
                   }else if( strSelect.indexOf(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS)>-1){
                	   strSelect=SELECT_SO_ATTR_CONFIG_SELECTION_STATUS;
                   }else if( strSelect.indexOf(ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE)>-1){
                	   strSelect=SELECT_SO_ATTR_KEYINVAL;
                   }
               }
               // The first select in the list creates one row per value it returns, and every
               // later select fills those rows by position. All selects must therefore return
               // their values in the same option order, and no later list may be longer than the
               // first.
               createValueMapList(Key, objWithSelect.getSelectDataList(strSelect)!= null ? objWithSelect.getSelectDataList(strSelect): new StringList() , mlSelectedOptions);

            }
           //Remove dismissed and incompatible selections
            Map mapSelectedOption = null ;
            for(Iterator iterator = mlSelectedOptions.iterator(); iterator.hasNext();){
            	mapSelectedOption = (Map)iterator.next();
            	String sStatus = (String)mapSelectedOption.get(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS);
            	if("Dismissed".contains(sStatus) || "Incompatible".contains(sStatus)){
            		iterator.remove();
            	}
            }
            // When bConfigurationStructuresOnly is false, options whose object type is
            // TYPE_LOGICAL_STRUCTURES or one of its child types are dropped. The check uses the
            // "type" key, which holds torel.to.type.
            if(!bConfigurationStructuresOnly){
            	StringList typeList = ProductLineUtil.getChildrenTypes(context, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
            	Map map = null;
            	for(Iterator iterator = mlSelectedOptions.iterator(); iterator.hasNext();){
            		map = (Map)iterator.next();
            		String Type = (String)map.get("type");
        			if(typeList.contains(Type))
        			iterator.remove();
            	}
            }
            // When isChild is false, options whose object type is TYPE_CONFIGURATION_FEATURES or
            // one of its child types are dropped, again by the "type" key.
            if(!isChild){
            	StringList typeList = ProductLineUtil.getChildrenTypes(context, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
            	Map map = null;
            	for(Iterator iterator = mlSelectedOptions.iterator(); iterator.hasNext();){
            		map = (Map)iterator.next();
            		String Type = (String)map.get("type");
        			if(typeList.contains(Type))
        			iterator.remove();
            	}
            }

            // A null or empty ids list keeps every option; otherwise only rows whose torel.to.id
            // is in the list remain.
            if(ids != null && !ids.isEmpty()){
            	Map map = null;
            	for(Iterator iterator = mlSelectedOptions.iterator(); iterator.hasNext();){
            		map = (Map)iterator.next();
            		String id = (String)map.get("id");
        			if(!ids.contains(id))
        			iterator.remove();
            	}
            }

        }
        catch (Exception e)
        {
            // Every failure leaves this method as a FrameworkException wrapping the cause.
            throw new FrameworkException(e);
        }
        return mlSelectedOptions;
    }

    @SuppressWarnings("unused")
    public static void deltaUpdateBOMXMLAttributeOnPC(Context context, String sNewValue, String objectId) throws Exception{

    }

    /**
     * Clears the cached feature structures and id maps.
     *
     */
    public void clearStructure() throws FrameworkException
    {
        // All six caches are reset together because the relationship id maps are read to find
        // cached parents when options are grouped.
        _configurationFeatureStructure.clear();
        _logicalFeatureStructure.clear();
        _configurationFeatureIdMap.clear();
        _logicalFeatureIdMap.clear();
        _configurationRelIdMap.clear();
        _logicalRelIdMap.clear();
    }

    public void updateBOMXMLForAddFeature(Context context,String newRelId,StringList incompatibleFeatures) throws Exception{
    }

    public String getKeyInStatusMessage(Context context,IProductConfigurationFeature incompatibleChildPc) throws MatrixException{
    	StringBuffer buffer = new StringBuffer(30);
    	return buffer.toString();
    }


    /**
     * This Method will populate the object info for the context object node.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @exception Exception
     *                if the operation fails
     */
    @SuppressWarnings("rawtypes")
    private void populateContextObject(Context context) throws Exception
    {
        try {
		StringBuffer sbRelPattern = new StringBuffer();
		sbRelPattern.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
		sbRelPattern.append(",");
		sbRelPattern.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);

		StringBuffer sbProductRelPattern = new StringBuffer();
		sbProductRelPattern.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
		sbProductRelPattern.append(",");
		sbProductRelPattern.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);

		StringList slObjSelect = new StringList();
		slObjSelect.addElement("id");
		slObjSelect.addElement("revision");
		slObjSelect.addElement("name");
		slObjSelect.addElement("type");

		Map mInfo = null;

		StringList relSelList = new StringList();
		relSelList.addElement("id[connection]");
		relSelList.addElement("name[connection]");
		relSelList.addElement("type[connection]");

		StringBuffer selectable = new StringBuffer();

		// When a parent product other than the context object is known, the context node's info is
		// found by expanding from that product, so the map also carries connection id, name and
		// type. Otherwise only object info is read.
		if (_parentProductId != null && !"".equals(_parentProductId) && !_parentProductId.equals(_contextId))
		{
			DomainObject dom = DomainObject.newInstance(context, _parentProductId);
			selectable.append("id");
			selectable.append("==");
			selectable.append(_contextId);

			// getTo false and getFrom true expand outward from the parent, level 0 expands all
			// levels, and the where clause keeps only the context object. Only the first match is
			// used.
			MapList mpl = dom.getRelatedObjects(context, sbRelPattern.toString(), sbProductRelPattern.toString(),
					slObjSelect, relSelList, false, true, (short) 0, selectable.toString(), "", 0);

			if (mpl != null && !mpl.isEmpty()) {
				mInfo = (Map) mpl.get(0);
			}
		}
		else
		{
			// populate Object Info map for Context object node
			mInfo = DomainObject.newInstance(context, _contextId).getInfo(context, slObjSelect);
		}
		// mInfo stays null when the expansion finds no match, and is passed on to the factory as
		// is.
		_contextObjectNode = ProductConfigurationFeatureFactory.create(context, mInfo, this);

		// populate the context Object Node
		_contextObjectNode.populate(context, mInfo);
        } catch (Exception e) {

        }
    }

    /**
     * Utility method to construct a Map of parent Node and its corresponding child options.
     *
     * @param context
     *            The ematrix context object.
     * @param slOptionIds
     *            A list of selected option ids.
     * @return The constructed Map with parent Id as Key and corresponding list of its children as its value.
     * @throws MatrixException
     *             If operation fails.
     */
    @SuppressWarnings({ "unused", "unchecked", "rawtypes" })
    private Map constructMapForParentChoices(Context context, List slOptionIds) throws MatrixException
    {
        StringList relSelects = new StringList();
        String sParentId = "";
        StringList slMissedESOIds = new StringList();
        Hashtable htOrderMap = new Hashtable();
        Map parentChildNodeMap = new HashMap();
        StringList childNodeList = new StringList();

        String curOptionId = "";

        String toId = "";
        relSelects.add("id");
        relSelects.add("from.id");

        IProductConfigurationFeature curOptionNodeFromCache = null;
        Map optionIdMap = new HashMap();
        // The logical map is copied second, so for a relationship id present in both maps the
        // logical node wins.
        optionIdMap.putAll(_configurationRelIdMap);
        optionIdMap.putAll(_logicalRelIdMap);

        // Cached options are grouped under their cached parent's id first. Ids fetched from the
        // database are appended afterwards, so a parent's list holds cached children before
        // fetched ones.
        for (int j = 0; j < slOptionIds.size(); j++) {
            curOptionId = (String) slOptionIds.get(j);
            curOptionNodeFromCache = (IProductConfigurationFeature) optionIdMap.get(curOptionId);
            if(curOptionNodeFromCache != null){
                sParentId = curOptionNodeFromCache.getParent().getId();
                if (parentChildNodeMap.containsKey(sParentId)) {
                    ((StringList) parentChildNodeMap.get(sParentId)).add(curOptionId);
                } else {
                    childNodeList = new StringList();
                    childNodeList.add(curOptionId);
                    parentChildNodeMap.put(sParentId, childNodeList);
                }
            }else{
                slMissedESOIds.add(curOptionId);
            }

        }

        // Relationship ids not found in the cached maps are read from the database, and their
        // from.id is taken as the parent. A row with an empty from.id is not added, so that id is
        // absent from the result.
        MapList mlRelInfo = DomainRelationship.getInfo(context, Arrays.copyOf(slMissedESOIds.toArray(), slMissedESOIds.size(), String[].class), relSelects);
        if (mlRelInfo.size() > 0) {
            Hashtable htFrom = null;
            String sFromId = "";
            for (Iterator iter = mlRelInfo.iterator(); iter.hasNext();) {
                htFrom = (Hashtable) iter.next();
                sFromId = (String) htFrom.get("from.id");
                String curESOId = (String) htFrom.get("id");
                if (parentChildNodeMap.containsKey(sFromId)) {
                    ((StringList) parentChildNodeMap.get(sFromId)).add(curESOId);
                } else {
                    if (!"".equals(sFromId)) {
                        childNodeList = new StringList();
                        childNodeList.add(curESOId);
                        parentChildNodeMap.put(sFromId, childNodeList);
                    }
                }
            }
        }
        return parentChildNodeMap;
    }

    /**
     * Checks whether a key-in value cannot be read as the given key-in type (Date, Integer or Real).
     * @param context the eMatrix <code>Context</code> object
     * @param keyInType the key-in type
     * @param incorrectValue the value to check
     * @return true if the value does not fit the type
     * @throws Exception if the operation fails
     */
    public static boolean isKeyInValueIncompatibe(Context context, String keyInType, String incorrectValue) throws Exception{

    	boolean isIncompatible = false;
    	// An empty value, or a key-in type other than Date, Integer or Real (case ignored), is
    	// always reported as compatible.
    	if( "Date".equalsIgnoreCase(keyInType) && !"".equals(incorrectValue)){
    		try{

    			  Locale LOCALE = Locale.US;
                  Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(context.getSession().getTimezone()));
                    Double clientTZOffset =  new Double((16)/3600000.0);
                      //retrieve the display date format
                  int dateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
                       //get the DateFormat Object according to the preference dateFormat
                  DateFormat localeFormat   = DateFormat.getDateTimeInstance(dateFormat,dateFormat,LOCALE);
                  // The value is converted from input form to the display date-time form, then
                  // parsed with a US locale. Only a ParseException counts as incompatible; any
                  // other failure propagates.
                  incorrectValue  = eMatrixDateFormat.getFormattedInputDate(context,incorrectValue,clientTZOffset,context.getLocale());
                  incorrectValue = eMatrixDateFormat.getFormattedDisplayDateTime(context,incorrectValue,true,dateFormat,clientTZOffset,LOCALE);
                  localeFormat.parse(incorrectValue);
    		}
    		catch(ParseException pe){
    			isIncompatible= true;
    		}
    	}
    	if( "Integer".equalsIgnoreCase(keyInType) && !"".equals(incorrectValue)){
    		try{
    			// The value must fit a 32-bit int and contain no spaces or decimal point.
    			// "3000000000", " 5" and "5.0" all count as incompatible, and so does a null
    			// value.
    			Integer.parseInt(incorrectValue);
    		}
    		catch(NumberFormatException nfe){
    			isIncompatible= true;
    		}
    	}
    	if( "Real".equalsIgnoreCase(keyInType) && !"".equals(incorrectValue)){
    		try{
    			// Float.parseFloat is lenient: " 2.5 ", "1e3", "2.5f", "NaN" and "1e40" (read as
    			// Infinity) all pass. A null value throws NullPointerException, which is not
    			// caught here.
    			Float.parseFloat(incorrectValue);
    		}
    		catch(NumberFormatException nfe){
    			isIncompatible= true;
    		}
    	}
    return isIncompatible;
    }

    public boolean checkForDuplicateParts(Context context, String featureId, String productId) throws Exception{

    	boolean isDuplicate = false;

    	DomainObject dobj = new DomainObject(productId);
		String sBOMXML = (String) dobj.getInfo(context, ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);

		SAXBuilder builder = new SAXBuilder();
		// These parser features reject any DOCTYPE and turn off external entities. Stored BOM XML
		// that contains a DOCTYPE makes build throw.
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = builder.build(new StringReader(sBOMXML));

		// Only direct Duplicate children of the first Feature element with this id count. If no
		// Feature element has the id, node is null and the next line throws NullPointerException.
		Element node = (Element)XPath.newInstance("//Feature[@id='"+featureId+"']")
				.selectSingleNode(doc);
		List listDuplicate = node.getChildren("Duplicate");

		if(listDuplicate.size() > 0){
			isDuplicate = true;
		}
		return isDuplicate;
    }

    public List<IProductConfigurationFeature> getFeature(String id){
    	return getFromFeaturesIdMap(id);
    }


    public String generateProductConfigurationFromPart(Context context,HashMap rootMap)throws FrameworkException{
    	return null;
    }

    public MapList getIneffectiveFeatureList(){
    	return inEffectiveSelections;
    }

    //Helper Method
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void createValueMapList(String key, List valueList, MapList objMapList) throws FrameworkException
    {
        // If objMapList is still empty, one new row is added per value; otherwise value i goes
        // into existing row i. A value list longer than the row list throws, and a shorter one
        // leaves the last rows without this key. Values that are neither String nor StringList are
        // not stored, though in the first pass their row is still added.
        Object object = null;
    	Object object1 = null;
        try
        {
            if (objMapList.size() > 0)
            {
                for (int i = 0; i < valueList.size(); i++)
                {
                    Map map = (HashMap) objMapList.get(i);
                    Object object2 = valueList.get(i);
                    if (object2 instanceof String)
                    {
                        map.put(key, (String) valueList.get(i));
                    }
                    else if (object2 instanceof StringList)
                    {
                        map.put(key, (StringList) valueList.get(i));
                    }
                }
            }
            else
            {
                for (int i = 0; i < valueList.size(); i++)
                {
                    Map map = new HashMap();
                    Object object2 = valueList.get(i);
                    if (object2 instanceof String)
                    {
                        map.put(key, (String) valueList.get(i));
                    }
                    else if (object2 instanceof StringList)
                    {
                        map.put(key, (StringList) valueList.get(i));
                    }
                    objMapList.add(map);
                }
            }
        }
        catch (Exception e)
        {
            e.getStackTrace();
            // Only the message of the cause is kept in the FrameworkException.
            throw new FrameworkException(e.getMessage());
        }
    }

    public void getContextConfigStructure(Context context, String ProductExplorerId, String objectId) throws Exception
    {

    }

    /**
     * Get Selected Configuration Options for a Context Object
     * @param context the eMatrix <code>Context</code> object
     * @param productExplorerId id used to get the context object
     * @param productId id of the object whose selected options are read
     * @return the configuration feature structure of the selected options
     * @throws FrameworkException if the operation fails
     */
    public MapList getSelectedConfigFeatures(Context context, String productExplorerId, String productId) throws FrameworkException{
    	 MapList mapList = new MapList();

    	try {
    		mapList = ProductConfiguration.getSelectedOptions(context, productId, false, true);
    		DomainObject mainObj= (DomainObject) getContextObject(context,productExplorerId);
    		ConfigurationUtil configurationUtil = new ConfigurationUtil(mainObj);

    		StringList objAttributeList = getObjAttributeList();
    		StringList relAttributeList = getRelAttributeList();

            StringList selectedOptionIdList = new StringList();

            if (mapList.size() > 0) {
                Map map = null;

                for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
                        map = (Map) iterator.next();
                        selectedOptionIdList.add((String) map.get("id"));
                }
            }

            StringBuffer idString = new StringBuffer();

            for (Iterator iterator = selectedOptionIdList.iterator(); iterator.hasNext();) {
                String str = (String) iterator.next();
                idString.append(str);
                if (iterator.hasNext()) {
                    idString.append(",");
                }
            }

            // For ids a1 and b2 this builds (id matchlist "a1,b2" ","), which limits the structure
            // to the selected options. With no selected options the quoted list is empty.
            StringBuffer sbPostcondition = new StringBuffer().append("(id");
            sbPostcondition.append(" matchlist ");
            sbPostcondition.append("\"").append(idString.toString()).append("\"");
            sbPostcondition.append(" \",\"").append(")");

            return configurationUtil.getObjectStructure(context, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES, ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES, objAttributeList,
                    relAttributeList, false, true, 0, 0, sbPostcondition.toString(), null,(short) -1, null);
		}
		catch (Exception e) {
			// Only the message of the cause is kept.
			throw new FrameworkException(e.getMessage());
		}
    }

    /**
	 * This method releases a filter provided by its name
	 *
	 * @param context
	 *            - Context Object
	 * @param filterName
	 *            - name of the filter
	 * @throws FrameworkException
	 */
    private static void releaseConfigFilter(Context context, String filterName)
			throws FrameworkException {


		String[] methodargs = new String[2];
		methodargs[0] = "ConfigFiltering_ReleaseFilter";
		methodargs[1] = filterName;
		// The filter name is passed as the second program argument through $2 substitution rather
		// than spliced into the command text.
		MqlUtil.mqlCommand(context, "exec program $1 $2", methodargs);

	}



}
