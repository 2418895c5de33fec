/*
 * Builds a side-by-side comparison of several business objects against a chosen base object and
 * exports it as quoted, delimited text, either one line per object or pivoted to one line per
 * attribute. The columns come from properties keyed by base type and view. createAttrList fills
 * the shared maps (selectList, reverseSelectList, fieldNameList, groupedAttrList) once and caches
 * them in attrList. setBaseObjectID clears that cache. Callers set the object ids, the base object
 * and the selected attributes, and build the column lists with getAttrList or getGroupedAttrList.
 * They then call getCompareReport, which fills userExportReport for exportReport.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.ObjectCompare;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The Class EnhanceObjectCompare.
 * 
 * Extends the ObjectCompare class to use OOTB functionality to do the comparison
 * with view specific configuration and pivot capable export.
 */
public class EnhanceObjectCompare extends ObjectCompare
{
	
	/** The base type. */
	private String baseType;
	
	/** The attr list. */
	private MapList attrList;
	
	/** The grouped attr list. */
	private Map<String, MapList> groupedAttrList;
	
	/** The select list. */
	private Map<String, String> selectList;
	
	/** The reverse select list. */
	private Map<String, String> reverseSelectList;
	
	/** The field name list. */
	private Map<String, String> fieldNameList;
	
	/** The user export report. */
	private MapList userExportReport;
	
	/** The rel id. */
	private String[] relID;
	
	/** The parent id. */
	private String[] parentID;
	
	/** The selected Ids. */
	private String[] selectedIds;
	
	/** The root id. */
	private String rootID;
	
	/** The config prop. */
	private Properties configProp = defaultConfigProp;
	
	/** The view name. */
	private String viewName;

	/** The Constant COMPARSION_PROPERTIES_PATH. */
	private static final String COMPARSION_PROPERTIES_PATH = "zymCompare.properties";
	
	/** The Constant CONFIG_KEY_PREFIX. */
	private static final String CONFIG_KEY_PREFIX = "emxSourcingAccelerator";
	
	/** The Constant DEFAULT_BASIC_ATTR_GROUP. */
	private static final String DEFAULT_BASIC_ATTR_GROUP = "emxFramework.ObjectCompare.BasicAttributes";
	
	/** The Constant DEFAULT_ATTR_GROUP. */
	private static final String DEFAULT_ATTR_GROUP = "emxFramework.ObjectCompare.AttributeName";
	
	/** The default config prop. */
	private static Properties defaultConfigProp = new Properties();
	
	static {
		try {
			// If the resource is missing or fails to load, the error is only logged and
			// defaultConfigProp stays empty. Instances that never call setConfiguration then get
			// the built-in default columns from createAttrList.
			defaultConfigProp.load(Thread.currentThread().getContextClassLoader().getResourceAsStream(COMPARSION_PROPERTIES_PATH));			
		}catch (Exception e) {
			LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
		}		
	}
	
	/**
	 * Sets the root id.
	 * 
	 * @param rootID
	 *            the new root id
	 */
	public void setRootID(String rootID) {
		this.rootID = rootID;
	}
	
	/**
	 * Gets the root id.
	 * 
	 * @return the root id
	 */
	public String getRootID() {
		return rootID;
	}
	
	/**
	 * Sets the configuration.
	 * 
	 * @param configuration
	 *            the new configuration
	 * @throws Exception
	 *             the exception
	 */
	public void setConfiguration(String configuration) throws Exception{
		// Replaces the default properties instead of merging with them. The cached column lists
		// are not rebuilt here, so this takes effect only if it runs before the first getAttrList
		// or getGroupedAttrList call, or before setBaseObjectID clears the cache.
		configProp = new Properties();
		configProp.load(Thread.currentThread().getContextClassLoader().getResourceAsStream(configuration+".properties"));
	}

	/**
	 * Sets the view.
	 * 
	 * @param view
	 *            the new view
	 * @throws Exception
	 *             the exception
	 */
	public void setView(String view) throws Exception{
		// The view name is read only when createAttrList builds its key, so the same cache rule as
		// setConfiguration applies.
		viewName = view;
	}

	/**
	 * Sets the object id s.
	 * 
	 * @param context
	 *            the context
	 * @param objects
	 *            the objects
	 * @throws FrameworkException
	 *             the framework exception
	 */
	@Override
	public void setObjectIDS(Context context, String [] objects) throws FrameworkException {
		// Entries without '|' leave both slots null. With three parts, "x|y|z" gives relID y and
		// parentID z. With any other count relID is the first part and parentID the third, if present.
		relID = new String[objects.length];
		parentID = new String[objects.length];
		for(int i=0;i<objects.length;i++){
			if(objects[i].indexOf("|")!=-1){
				String[] selectedArr=objects[i].split("\\|");
				if(selectedArr.length == 3){
				   relID[i]=selectedArr[1];
				   parentID[i]=selectedArr[2];
				}
				else{
					relID[i]=selectedArr[0];
					parentID[i]=selectedArr.length > 2 ? selectedArr[2] : null;
				   }
				
			}
		}
		// relID, parentID and selectedIds are all filled by the index of the raw entries.
		// getCompareReport later reads them by the index of getObjectIDS(), so the two orders must
		// match.
		setSelectedIds(objects);
		super.setObjectIDS(context, objects);
	}

	/**
	 * Gets the object id s.
	 * 
	 * @return the object id s
	 * @throws FrameworkException
	 *             the framework exception
	 */
	public String[] getObjectIDS() throws FrameworkException{
		// Ids are returned in the order of the superclass object details, one SELECT_ID per detail
		// map.
		MapList details = getObjectsDetails();
		String [] ids = new String[details.size()];
		for(int i = 0; i< ids.length; i++)
			ids[i] = (String)((Map)details.get(i)).get(DomainConstants.SELECT_ID);
		return ids;
	}

	/** Method to get the details of objects to be compared
	 * @param context
	 * @param timeZone
	 * @param locale
	 * @return MapList which contains the Attribute details of each given object id
	 * @throws FrameworkException
	 */
	public MapList getCompareReport(Context context,
			String timeZone, String locale)throws FrameworkException
			{

		// The result alternates two maps per object: a value map keyed by report name, then a
		// cell-style map with the same keys, with the base object first. selectList must already
		// be built, and the base id must be among the object ids. Otherwise the reordering below
		// runs past ids_modified. Either failure comes back as FrameworkException.
		MapList compareReport = new MapList();
		userExportReport = new MapList();
		Map attributeValueMap = new HashMap();
		Map<String, String> attrTypeMap = new HashMap<String, String>();
		attrTypeMap.put(DomainConstants.SELECT_ORIGINATED,"timestamp");
		attrTypeMap.put(DomainConstants.SELECT_MODIFIED,"timestamp");

		String[] ids = getObjectIDS();
		String baseid  = getBaseObjectID();
		String[] selected = getselectedAttributes();
		try
		{  
			// Moves the base object to slot 0 and keeps the others in order, with the
			// relationship, parent and selected ids following them. For example, ids [A,B,C] with
			// base B give ids_modified [B,A,C], and relid_modified [relID[1],relID[0],relID[2]].
			// Only the first occurrence of the base id goes to slot 0; later duplicates are
			// appended like any other id.
			String[] ids_modified = new String[ids.length];
			String[] relid_modified = new String[relID.length];
			String[] parent_modified = new String[parentID.length];
			String[] selected_modified = new String[selectedIds.length];
			int posb=0;
			ids_modified[0] = getBaseObjectID();
			int z=1;int k=0;
			for(int i=0;i<ids.length;i++)
			{
				if(!(baseid.equals(ids[i])))
				{
					ids_modified[z]=ids[i];
					relid_modified[z]=relID[i];
					parent_modified[z]=parentID[i];
					selected_modified[z]=selectedIds[i];
					z=z+1;
					continue;
				}
				else{
					if(k>0)
					{
						ids_modified[z]=ids[i];
						relid_modified[z]=relID[i];
						parent_modified[z]=parentID[i];
						selected_modified[z]=selectedIds[i];
						z=z+1;
					}
					else
					{
						relid_modified[posb]=relID[i];
						parent_modified[posb]=parentID[i];
						selected_modified[posb]=selectedIds[i];
					}
					k++;
					continue;
				}
			}
			StringList expressions = new StringList();
			StringList expressionsLoad = new StringList();
			StringList selectExpressions = new StringList();
			StringList programExpressions = new StringList();

			if(selected!=null)
			{
				// Index 0 of the selected attributes never becomes a column; exportReport skips it
				// the same way.
				for (int i = 1; i < selected.length; i++)
				{
					String attributeName = selected[i];
					String actualExpression = selectList.get(attributeName);
					if (actualExpression == null) {
						actualExpression = attributeName;
					}
					selectExpressions.addElement(actualExpression);

					// Templates that use a per-object placeholder are kept out of the bulk select,
					// because each one must be resolved separately for every row further down.
					if(SelectExpression.isProgramExpression(actualExpression) &&
							(actualExpression.indexOf("${RELID}") >= 0
							|| actualExpression.indexOf("${PARENTID}") >= 0
							|| actualExpression.indexOf("${ROOTID}") >= 0
							|| actualExpression.indexOf("${SELECTEDID}") >= 0))
						programExpressions.addElement(actualExpression);
					else{
						expressions.addElement(actualExpression);
						ArrayList dimensionAttrList = new ArrayList();
						if (SelectExpression.isAttributeExpression(actualExpression))
						{
							String attributeName1 = SelectExpression.getAttributeFromExpression(actualExpression);

							// Dimensioned attributes add an input-value select and, optionally, a
							// preferred-system select. attributeValueMap keeps them in that order
							// so the display loop can read the first as the entered value and the
							// second as the converted one.
							if (UOMUtil.isAssociatedWithDimension(context, attributeName1)) {

								String preferedUnitOfMeasureSystem = PersonUtil.getUnitOfMeasure(context);

								String inputAttr = actualExpression +".inputvalue.tostring";
								dimensionAttrList.add(inputAttr);
								expressionsLoad.addElement(inputAttr);

								// No converted value is requested when the user's unit system is
								// null, empty or "As Entered".
								if (null!=preferedUnitOfMeasureSystem && !"As Entered".equalsIgnoreCase(preferedUnitOfMeasureSystem) && !"".equals(preferedUnitOfMeasureSystem)) {
									String preferedAttr = actualExpression +".inputvalue.systemvalue["+preferedUnitOfMeasureSystem.toLowerCase().trim()+"].tostring";
									dimensionAttrList.add(preferedAttr);
									expressionsLoad.addElement(preferedAttr);
								}
								attributeValueMap.put(actualExpression,dimensionAttrList);

							}
							AttributeType attrType = new AttributeType(attributeName1);
							// The stored data type later decides timestamp formatting and whether
							// embedded URLs are formatted.
							attrTypeMap.put(actualExpression,attrType.getDataType(context));
						}
					}
				}
			}

			MapList list = null;
			// Id and policy are always fetched, so every row carries them even when they were not
			// selected.
			expressions.addElement(DomainConstants.SELECT_ID);
			expressions.addElement(DomainConstants.SELECT_POLICY);
			selectExpressions.addElement(DomainConstants.SELECT_ID);
			selectExpressions.addElement(DomainConstants.SELECT_POLICY);
			// The plain expressions go first in the load list and the extra unit selects follow
			// them.
			expressionsLoad.addAll(0, expressions);

			list = DomainObject.getInfo(context, ids_modified,expressionsLoad);
			Iterator itr = list.iterator();
			boolean first = true;
			Map finalMap = null;
			int col = 0;
			// timeZone must parse as a number, such as "-5.0". A null or non-numeric value fails
			// inside the try and becomes a FrameworkException.
			double zone = new Double(timeZone).doubleValue();

			HashMap baseObjMap = null;
			// Row i is matched to index i of the reordered arrays, and null ids become empty
			// strings. Each resolved value is stored back under the original template, so the
			// display loop finds it with the same key it uses for every other column.
			if(programExpressions.size() > 0){
				for(int i=0; i<list.size(); i++){
					Map attrMap = (Map)list.get(i);
					String objId = (String)attrMap.get(DomainConstants.SELECT_ID);
					StringList newProgArr = new StringList(programExpressions.size());
					for( int j = 0; j < programExpressions.size(); j++){
						newProgArr.addElement(
								((String)programExpressions.get(j)).
								replaceAll("\\$\\{RELID\\}", relid_modified[i] == null ? "" : relid_modified[i]).
								replaceAll("\\$\\{PARENTID\\}", parent_modified[i] == null ? "" : parent_modified[i]).
								replaceAll("\\$\\{ROOTID\\}", rootID == null ? "" : rootID).
								replaceAll("\\$\\{SELECTEDID\\}", selected_modified[i] == null ? "" : selected_modified[i])
						);
					}
					DomainObject obj = DomainObject.newInstance(context,objId);
					Map actualValuesMap = obj.getInfo(context, newProgArr);
					for( int j = 0; j < programExpressions.size(); j++)
						attrMap.put(programExpressions.get(j), actualValuesMap.get((String)newProgArr.get(j)));
				}
			}
			while(itr.hasNext()){
				Map temp  = (Map)itr.next();
				finalMap = new HashMap();
				Map archMap = new HashMap();
				col = 0;
				// The first row read becomes the reference that all later rows are compared with.
				if(first)
					baseObjMap = (HashMap)temp;
				Iterator selIterator = selectExpressions.iterator();

				while(selIterator.hasNext())
				{
					String archFlag;
					boolean diffFlag = false;
					String colName = null;
					String actualMqlType = null;
					String mqlExpression = (String)selIterator.next();
					String rptName = reverseSelectList.get(mqlExpression);
					if(rptName == null)
						rptName = mqlExpression;
					if (SelectExpression.isAttributeExpression(mqlExpression))
						colName = SelectExpression.getAttributeFromExpression(mqlExpression);
					Object temp3 = temp.get(mqlExpression);

					String value2;
					if(temp3 == null)
						value2 = "";
					else
						value2 = (String)temp3;

					String baseValue = (String)baseObjMap.get(mqlExpression);
					// The raw value is compared before any formatting. A value missing on both
					// rows still counts as a difference, because "" never equals null.
					if(!value2.equals(baseValue))
						diffFlag = true;

					// col counts the columns already handled, so only the fourth and later columns
					// (col 3 and up) can be marked listCellDiff. The first row is always styled as
					// the archetype.
					if(first)
						archFlag = "listCellArchetype";
					else if(diffFlag && col > 2){
						archFlag = "listCellDiff";
					}else{
						archFlag = "listCell";
					}
					col++;
					actualMqlType = attrTypeMap.get(mqlExpression);
					boolean isAlphaNumeric = false;
					// With no recorded type, only the description select is treated as free text.
					if(actualMqlType == null)
					{
						if("description".equals(mqlExpression))
							isAlphaNumeric = true;
					}
					else if(actualMqlType !=null && colName!=null)
					{
						try
						{
							AttributeType attrType = new AttributeType(colName);
							if("string".equals(actualMqlType) && attrType.getChoices() == null) {
								isAlphaNumeric = true;
							}
						}
						catch(Exception exp)
						{
							isAlphaNumeric=false;
						}
					}
					// Embedded URLs are formatted unless the framework property is exactly
					// "false".
					if(isAlphaNumeric && !"false".equals(EnoviaResourceBundle.getProperty(context, "emxFramework.DynamicURLEnabled")))
					{
						value2 = UINavigatorUtil.formatEmbeddedURL(context, value2,false,locale);
					}
					// Non-empty timestamps are reformatted using the numeric zone and the context
					// locale.
					if(actualMqlType != null && actualMqlType.equals("timestamp"))
					{
						if (!value2.equals(""))
							if(!value2.equals(DomainConstants.SELECT_ORIGINATED) && !value2.equals(DomainConstants.SELECT_MODIFIED))
								value2 = eMatrixDateFormat.getFormattedDisplayDateTime(value2, zone, context.getLocale());
					}
					archMap.put(rptName, archFlag);
					// When a column is reported under a configured key, name, type, revision, id
					// and policy are also stored under their raw select. This keeps them reachable
					// under a fixed key.
					if(!rptName.equals(mqlExpression)){
						if(mqlExpression.equalsIgnoreCase(DomainConstants.SELECT_NAME) ||
								mqlExpression.equalsIgnoreCase(DomainConstants.SELECT_TYPE)||
								mqlExpression.equalsIgnoreCase( DomainConstants.SELECT_REVISION)||
								mqlExpression.equalsIgnoreCase(DomainConstants.SELECT_ID)||
								mqlExpression.equalsIgnoreCase(DomainConstants.SELECT_POLICY)){
							finalMap.put(mqlExpression, value2);
							archMap.put(mqlExpression,archFlag);
						}
					}
					// The displayed value becomes the entered value, plus the converted value in
					// parentheses when one exists, with unit names localized. For example, input
					// "5 kg" and preferred "11.02 lb" give "5 kg (11.02 lb)". This replaces any
					// timestamp or URL formatting done above.
					if(UOMUtil.isAssociatedWithDimension(context, UOMUtil.getAttrNameFromSelect(mqlExpression)) && !SelectExpression.isProgramExpression(mqlExpression)){

						Iterator ite = ((ArrayList)attributeValueMap.get(mqlExpression)).iterator();

						String firstVal = (String)ite.next();
						String secondVal = "";
						String prefUnitVal = UOMUtil.convertToI18nUnitName((String)temp.get(firstVal),locale);
						if(ite.hasNext()){
							String temp1 = (String)ite.next();
							if(temp1 != null && !"".equals(temp1)){
								String prefferedUnitVal = (String)temp.get(temp1);
								if(prefferedUnitVal != null)
									secondVal = UOMUtil.convertToI18nUnitName(prefferedUnitVal,locale);
								else
									secondVal = "";
							}
						}

						if(prefUnitVal == null)
							prefUnitVal = "";

						if("".equals(secondVal))
							value2 = prefUnitVal;
						else
							value2  = prefUnitVal + " (" + secondVal + ")";
					}
					finalMap.put(rptName, value2);
				}
				first = false;

				// userExportReport holds the same value-map objects as compareReport, without the
				// style maps.
				compareReport.add(finalMap);
				userExportReport.add(finalMap);
				compareReport.add(archMap);
			}
			return(compareReport);

		}
		catch(Exception ex)
		{
			// Any failure is wrapped as a FrameworkException that carries only ex.toString().
			throw new FrameworkException(ex.toString());
		}
			}

	/**
	 * Creates the attr list.
	 * 
	 * @param context
	 *            the context
	 * @throws FrameworkException
	 *             the framework exception
	 */
	private void createAttrList(Context context) throws FrameworkException {
		// Builds only when the cache is empty. Until then selectList, fieldNameList and the other
		// maps stay null.
		if (attrList == null) {
			// Example: base type "Part Family", with view property
			// emxSourcingAccelerator.Summary=Cost, gives the key
			// emxSourcingAccelerator.Part_Family.Cost. baseType must be set before this point.
			String configKey = CONFIG_KEY_PREFIX + "." + baseType.replaceAll("[ \t]","_");
			String viewKey = CONFIG_KEY_PREFIX + "." + viewName;
			String relPO = configProp.getProperty(viewKey);
			if(null != relPO && relPO.length() > 0)
				configKey +=  "." + relPO;
			String attribNames = configProp.getProperty(configKey);
			selectList = new HashMap<String, String>();
			reverseSelectList = new HashMap<String, String>();
			fieldNameList = new HashMap<String, String>();
			groupedAttrList = new HashMap<String, MapList>(2);
			if(attribNames != null){
				String[] categories = attribNames.split(",");
				attrList = new MapList();
				for(int i=0; i<categories.length; i++){
					String attrKey = categories[i].trim();
					// Each listed category key must itself be a property holding comma-separated
					// attribute keys. A missing one throws NullPointerException.
					String[] attribKeys = configProp.getProperty(attrKey).split(",");
					String categorySymName = configProp.getProperty(attrKey + ".GroupName", attrKey);
					MapList categoryList = new MapList();
					for(int j=0; j<attribKeys.length; j++){
						Map attribMap = new HashMap(2);
						String attribKey = attribKeys[j].trim();
						// An attribute key with no property of its own is used as its own select
						// expression before symbolic names are resolved.
						String mqlExpr = SelectExpression.substituteSymbolicExpression(context ,configProp.getProperty(attribKey, attribKey));

						attribMap.put("attrGroup", categorySymName);
						attribMap.put("attrKey", attribKey);
						if (SelectExpression.isAttributeExpression(mqlExpr))
						{
							String attrName = SelectExpression.getAttributeFromExpression(mqlExpr);
							attribMap.put("attrName", SelectExpression.getAttributeFromExpression(mqlExpr));
							fieldNameList.put(attribKey, attrName);
						}
						else{
							attribMap.put("attrName", attribKey);
							fieldNameList.put(attribKey, attribKey);
						}
						selectList.put(attribKey, mqlExpr);
						// If two keys resolve to the same expression, the later key wins in the
						// reverse map.
						reverseSelectList.put(mqlExpr, attribKey);
						attrList.add(attribMap);
						categoryList.add(attribMap);
					}
					// A repeated group name replaces the earlier group's list, while attrList
					// keeps every entry.
					groupedAttrList.put(categorySymName, categoryList);
				}	
			}
			else{
				// With no configured category list, the columns are five basic selects followed by
				// every attribute the superclass reports.
				attrList = new MapList();
				MapList basicList = new MapList(Integer.parseInt("5"));
				MapList attrNameList = new MapList();

				Map attrMap2 = new HashMap(); 
				attrMap2.put("attrGroup", DEFAULT_BASIC_ATTR_GROUP);
				attrMap2.put("attrKey", DomainConstants.SELECT_DESCRIPTION);
				attrMap2.put("attrName", DomainConstants.SELECT_DESCRIPTION);    	
				selectList.put(DomainConstants.SELECT_DESCRIPTION, DomainConstants.SELECT_DESCRIPTION);
				reverseSelectList.put(DomainConstants.SELECT_DESCRIPTION, DomainConstants.SELECT_DESCRIPTION);
				attrList.add(attrMap2);
				basicList.add(attrMap2);

				Map attrMap3 = new HashMap(); 
				attrMap3.put("attrGroup", DEFAULT_BASIC_ATTR_GROUP);
				attrMap3.put("attrKey", DomainConstants.SELECT_MODIFIED);
				attrMap3.put("attrName", DomainConstants.SELECT_MODIFIED);    	
				selectList.put(DomainConstants.SELECT_MODIFIED, DomainConstants.SELECT_MODIFIED);	
				reverseSelectList.put(DomainConstants.SELECT_MODIFIED, DomainConstants.SELECT_MODIFIED);	
				attrList.add(attrMap3);
				basicList.add(attrMap3);

				Map attrMap4 = new HashMap(); 
				attrMap4.put("attrGroup", DEFAULT_BASIC_ATTR_GROUP);
				attrMap4.put("attrKey", DomainConstants.SELECT_ORIGINATED);
				attrMap4.put("attrName", DomainConstants.SELECT_ORIGINATED);    	
				selectList.put(DomainConstants.SELECT_ORIGINATED, DomainConstants.SELECT_ORIGINATED);	
				reverseSelectList.put(DomainConstants.SELECT_ORIGINATED, DomainConstants.SELECT_ORIGINATED);	
				attrList.add(attrMap4);
				basicList.add(attrMap4);

				Map attrMap5 = new HashMap(); 
				attrMap5.put("attrGroup", DEFAULT_BASIC_ATTR_GROUP);
				attrMap5.put("attrKey", DomainConstants.SELECT_OWNER);
				attrMap5.put("attrName", DomainConstants.SELECT_OWNER);    	
				selectList.put(DomainConstants.SELECT_OWNER, DomainConstants.SELECT_OWNER);	
				reverseSelectList.put(DomainConstants.SELECT_OWNER, DomainConstants.SELECT_OWNER);	
				attrList.add(attrMap5);
				basicList.add(attrMap5);

				Map attrMap6 = new HashMap(); 
				attrMap6.put("attrGroup", DEFAULT_BASIC_ATTR_GROUP);
				attrMap6.put("attrKey", DomainConstants.SELECT_CURRENT);
				attrMap6.put("attrName", DomainConstants.SELECT_CURRENT);    	
				selectList.put(DomainConstants.SELECT_CURRENT, DomainConstants.SELECT_CURRENT);	
				reverseSelectList.put(DomainConstants.SELECT_CURRENT, DomainConstants.SELECT_CURRENT);	
				attrList.add(attrMap6);
				basicList.add(attrMap6);

				groupedAttrList.put(DEFAULT_BASIC_ATTR_GROUP, basicList);

				// selectList is keyed here by the plain attribute name, while the reverse map and
				// fieldNameList use the "attribute[Name]" select. A selected "attribute[Name]"
				// therefore resolves to itself and becomes its own report name.
				MapList tempAttrList= super.getAttrList();
				for(int i=0; i< tempAttrList.size(); i++){
					Map attrMap = (Map)tempAttrList.get(i);
					String attrName= (String)attrMap.get("attrName");

					String attrKey = "attribute[" + attrName + "]";
					attrMap.put("attrGroup", DEFAULT_ATTR_GROUP);
					attrMap.put("attrKey", attrKey);
					selectList.put(attrName, attrKey);
					fieldNameList.put(attrKey, attrName);
					reverseSelectList.put(attrKey, attrKey);
					attrList.add(attrMap);
					attrNameList.add(attrMap);

				}

				groupedAttrList.put(DEFAULT_ATTR_GROUP, attrNameList);
			}
	
		}
	}

	/**
	 * Export report.
	 * 
	 * @param context
	 *            the context
	 * @return the string buffer
	 * @throws Exception
	 *             the exception
	 */
	public StringBuffer exportReport(Context context) throws Exception{
		String attrValue = null;
		String attrName = null;
		Map mapTemp = null;
		StringBuffer s = new StringBuffer();
		StringBuffer sbHeader = new StringBuffer();
		StringBuffer sbAttr = new StringBuffer();
		StringBuffer sbData = new StringBuffer();

		String fieldSeparator = PersonUtil.getFieldSeparator(context);
		String recordSeparator = PersonUtil.getRecordSeparator(context);
		String exportFormat = PersonUtil.getExportFormat(context);
		// Blank, missing or "New Line" record separators become CRLF.
		if(recordSeparator == null || recordSeparator.trim().length() == 0 || recordSeparator.equalsIgnoreCase("New Line")){
			recordSeparator = "\r\n"; 
		}
		// The named separators Pipe, Comma and Tab are mapped only for the Text format, and any
		// other name is used literally. Every other format uses a comma.
		if(fieldSeparator != null && exportFormat.equals("Text")){
			if(fieldSeparator.equalsIgnoreCase("Pipe"))
				fieldSeparator = "|";
			else if(fieldSeparator.equalsIgnoreCase("Comma"))
				fieldSeparator = ",";
			else if(fieldSeparator.equalsIgnoreCase("Tab"))
				fieldSeparator = "\t";
		}else{
			fieldSeparator = ",";
		}
		String[] selected = getselectedAttributes();

		sbHeader.append(ResourceManager.getI18nString(context, "emxFrameworkStringResource", "emxFramework.ObjectCompare.PrinterFriendlyHeading"));
		sbHeader.append(recordSeparator);
		sbHeader.append(recordSeparator);
		List<String> selectedAttributes = new ArrayList<String>();
		for (int i = 1; i < selected.length; i++){
			selectedAttributes.add(selected[i]);
		}

		// In pivot mode the outer loop runs over attributes and the inner loop over object rows
		Iterator rowItr = userExportReport.iterator();
		Iterator attrItr;

		// Non-pivot output has a header line of display names. Pivot output has only an empty line
		// here, because each data line starts with its own attribute name.
		if(pivot){
			rowItr = selectedAttributes.iterator();
		}else{
			for (int i = 1; i < selected.length; i++){
				attrName = selected[i];
				attrValue = getDisplayName(context, attrName);
				sbAttr.append(attrValue);
				sbAttr.append(fieldSeparator);
			}
		}
		sbAttr.append(recordSeparator);
		String tmpValue;
		// Each pass writes one line: one object's values in attribute order, or, in pivot mode,
		// one attribute's value for every object.
		while(rowItr.hasNext())
		{
			attrItr = selectedAttributes.iterator();
			int j = 0;
			if(pivot)
			{
				attrItr = userExportReport.iterator();
				attrName = (String)rowItr.next();
				attrValue = getDisplayName(context, attrName);
				sbData.append(attrValue);
				sbData.append(fieldSeparator);
			}else
				mapTemp = (HashMap)rowItr.next();
			while(attrItr.hasNext()){
				if(pivot){
					mapTemp = (HashMap)attrItr.next();
				}else{
					j++;
					attrName = (String)attrItr.next();
				}
				// Each row map must hold a non-null value for every selected name, or replaceAll
				// throws.
				tmpValue = (String)mapTemp.get(attrName);
				// Embedded quotes are doubled before the value is wrapped in quotes, so ab"c is
				// written as "ab""c".
				tmpValue = tmpValue.replaceAll("\\\"", "\"\"");
				sbData.append("\""+tmpValue+"\"");
				// A separator follows every field, including the last one on the line.
				sbData.append(fieldSeparator);
			}
			sbData.append(recordSeparator);
		}
		s.append(sbHeader.toString());
		s.append(sbAttr.toString());
		s.append(sbData.toString());
		return s;
	}

	/**
	 * Gets the grouped attr list.
	 * 
	 * @param context
	 *            the context
	 * @return the grouped attr list
	 * @throws FrameworkException
	 *             the framework exception
	 */
	public Map<String, MapList> getGroupedAttrList(Context context) throws FrameworkException {
		createAttrList(context);
		return groupedAttrList;
	}

	/**
	 * Gets the attr list.
	 * 
	 * @param context
	 *            the context
	 * @return the attr list
	 * @throws FrameworkException
	 *             the framework exception
	 */
	public MapList getAttrList(Context context) throws FrameworkException {
		createAttrList(context);
		return attrList;
	}

	/**
	 * Gets the field names.
	 * 
	 * @return the field names
	 */
	public Map<String, String> getFieldNames() {
		return fieldNameList;
	}

	/**
	 * Gets the actual expressions.
	 * 
	 * @return the actual expressions
	 */
	public Map<String, String> getActualExpressions() {
		return selectList;
	}

	/**
	 * Sets the base object id.
	 * 
	 * @param context
	 *            the context
	 * @param id
	 *            the id
	 * @throws Exception
	 *             the exception
	 */
	@Override
	public void setBaseObjectID(Context context, String id) throws Exception {
		// The type is taken from the already-loaded object details when possible, and from the
		// database otherwise.
		MapList list = getObjectsDetails();
		int size = list.size();
		String type = null;
		for (int i = 0; i < size; i++){
			Map map = (Map)list.get(i);
			if (id.equals(map.get(DomainConstants.SELECT_ID))){
				type = (String)map.get(DomainConstants.SELECT_TYPE);
				break;
			}
		}
		if (type == null){
			type = DomainObject.newInstance(context, id).getTypeName();
		}
		// Only the first base object sets the type. Later calls keep the existing base type unless
		// it is cleared through setBaseType.
		if (baseType == null || baseType.length() == 0) {
			setBaseType(type);
		}
		// Clears the cache so the next getAttrList or getGroupedAttrList call rebuilds the columns
		// for the current type and configuration.
		attrList = null;
		super.setBaseObjectID(context, id);
	}

	/**
	 * Sets the selected attributes.
	 * 
	 * @param context
	 *            the context
	 * @param ids
	 *            the ids
	 * @param groupNames
	 *            the group names
	 * @throws FrameworkException
	 *             the framework exception
	 */
	@Override
	public void setSelectedAttributes(Context context, String[] ids , String[] groupNames) throws FrameworkException {
		super.setSelectedAttributes(context, ids, groupNames);
	}

	/**
	 * Gets the display name.
	 * 
	 * @param context
	 *            the context
	 * @param attr
	 *            the attr
	 * @return the display name
	 */
	public String getDisplayName(Context context, String attr){
		String attrI18N = "";
		try{
			String language = context.getSession().getLanguage();
			String fieldName = fieldNameList.get(attr);
			if(fieldName == null)
				fieldName = attr;
			// Lookup order: the accelerator resource keyed by the raw name. If that is empty or
			// just echoes the key, the framework ObjectCompare resource is used for basic selects
			// and the attribute translation for other fields.
			attrI18N = ResourceManager.getI18nString(context, "emxSourcingAcceleratorStringResource",attr);


			if(attrI18N == null || attrI18N.length() == 0 || attr.equals(attrI18N)){	
				if (SelectExpression.isBasicAttribute(fieldName))
					attrI18N = ResourceManager.getI18nString(context, "emxFrameworkStringResource", "emxFramework.ObjectCompare." + fieldName);
				else
					attrI18N = i18nNow.getAttributeI18NString(fieldName, language);
			}
		}catch(Exception e){
			// Failures are logged and produce an empty label instead of an exception.
			LogUtil.error("com.calnera.apps.app.common.util", e.getMessage());
			attrI18N = "";
		}
		return attrI18N;
	}

	/**
	 * Gets the base type.
	 * 
	 * @return the base type
	 */
	public String getBaseType() {
		return baseType;
	}

	/**
	 * Sets the base type.
	 * 
	 * @param baseType
	 *            the new base type
	 */
	public void setBaseType(String baseType) {
		this.baseType = baseType;
	}

	/**
	 * Gets the selectedIds ids.
	 * 
	 * @return the selectedIds id s
	 */
	public String[] getSelectedIds() {
		return selectedIds;
	}

	/**
	 * Sets the selectedIds ids.
	 * 
	 * @param selectedIds
	 *            the selectedIds id s
	 */
	public void setSelectedIds(String [] selectedIds){
		
		List<String> selectedIdsList = new ArrayList<String>();
		if(selectedIds!=null && selectedIds.length>0){
			for(int i=0;i<selectedIds.length;i++){
				String temp=selectedIds[i];
				// An entry with fewer than two '|'-separated parts gives a null selected id. For
				// "x|y|z" the selected id is y. A null or empty array gives an empty result.
				String[] spli=temp.split("\\|");
				selectedIdsList.add(spli.length > 1 ? spli[1] : null);
			}
		}
		
		// The result has one slot per input entry, null where there was no second part, so it
		// stays index-aligned with relID and parentID.
		this.selectedIds = selectedIdsList.toArray(new String[0]);
	}

}
