/*
 * Builds a side-by-side comparison of business objects against one base object. A caller first
 * sets the shared basic attribute list with setBasicAttr, then sets the base id, the compared ids
 * and the selected attributes. getCompareReport reads those fields and fetches values for the base
 * object and each compared object. It also gets ProgramHTML column values by invoking program
 * methods. It returns display values paired with cell style classes that flag values differing
 * from the base. getExtendedAndLibAttr lists attributes a caller can offer for selection, and
 * buildCompareData separately fetches label-keyed values for a comma separated id list.
 */
package com.calnera.apps.componentcentral;

import com.calnera.apps.classification.Classification;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class CPCCompare {
	/**
	 * Id of the reference object that each compared object's values are checked against;
	 * getCompareReport fetches it in a separate call.
	 */
	private String baseObjectID = "";
	/**
	 * Ids of the objects whose rows make up the report; must be set before getCompareReport, which
	 * reads its length.
	 */
	private String objectID[];
	/**
	 * Sorted attribute names of the base object, one map per name under the key "attrName";
	 * rebuilt on each setBaseObjectID call.
	 */
	private MapList attrList;
	/**
	 * Layout built by setselectedAttributes: counters at 0 to 2, "id" at 3, basic attributes up to
	 * baseAttributesSize, then extended names, then library names.
	 */
	private String[] selectedAttributes;
	/**
	 * Basic attribute count plus four; marks where attribute names start in selectedAttributes.
	 */
	private int baseAttributesSize = 0;
	/**
	 * Holds a display-value map followed by a style-class map for each compared object.
	 */
	private MapList compareReport;
	private HashMap UOMSelectablesMap; //contains list of all unit of measure related select for an attribute
	public boolean pivot = false;
	public boolean displayExtAttr = false;
	public static String CPC_PART_LIBRARY = "Part Library";
	public static String CPC_GENERAL_LIBRARY = "General Library";

	/**
	 * Shared by all instances; getCompareReport splits each non-ProgramHTML entry on ":" and uses
	 * its second field as the select. Must be set before setselectedAttributes, which reads its
	 * length.
	 */
	public static String basicAttr[];


	/**
	 * Reads the base object's attributes inside a pushed context that the finally block pops.
	 * Failures during the read are printed rather than thrown, which leaves attrList empty or
	 * partial.
	 */
	public void setBaseObjectID(matrix.db.Context context, String objectID) throws Exception {
		attrList = new MapList();
		baseObjectID = objectID;
		DebugUtil.debug("objectId : "+objectID);
		ContextUtil.pushContext(context);
		DomainObject domObj = DomainObject.newInstance(context);
		try {
			domObj.setId(baseObjectID);
			domObj.open(context);
			Map<String, Object> map = domObj.getAttributeMap(context);
			DebugUtil.debug("Map : "+map);

			// The TreeSet sorts the names, so the list is alphabetical whatever the map's
			// iteration order.
			Iterator<String> it = new TreeSet(map.keySet()).iterator();
			String attrName = null;
			while (it.hasNext()) {
				Map<String,String> attr = new HashMap<String,String>();
				attrName = it.next();
				attr.put("attrName", attrName);
				attrList.add(attr);
			}
			DebugUtil.debug("attrList : "+ attrList);
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			ContextUtil.popContext(context);
		}
	}
	public void setObjectIDS(String[] objIDs) throws FrameworkException{
		// Copies the ids into a new array, so later changes to the caller's array do not alter the
		// compared set.
		objectID = new String[objIDs.length];

		for(int i=0; i< objIDs.length; i++){
			objectID[i] = objIDs[i];
		}
	}

	public String getBaseObjectID() throws FrameworkException{
		return baseObjectID;
	}

	public MapList getAttrList() throws FrameworkException{
		return attrList;
	}

	/**
	 * Example: with three basic attributes, baseAttributesSize is 7. Two extended names and one
	 * library name give ten slots: "7", "2", "1", "id", three basic names, the extended names at 7
	 * and 8, and the library name at 9. Both arrays need at least one element, since index 0 of
	 * each is read.
	 */
	public void setselectedAttributes(matrix.db.Context context, String[] selectedAttrs , String[] displayExtLibAttrs) throws FrameworkException{
		int basicAttributesSize = getBasicAttr().length;
        String[] basicAttrArray = getBasicAttr();
		baseAttributesSize = basicAttributesSize + 4; //three counters and "id"

		int startIndexOfLibAttr = 0;
		int startIndexOfExtAttr = 0;


		int noOfExtAttr = selectedAttrs.length;
		int noOfLibAttr = displayExtLibAttrs.length;

		// An empty first extended name means no extended attributes. Library names are then
		// dropped too, and both counters are stored as -1.
		if(!(selectedAttrs[0]==null || selectedAttrs[0].equals(""))){
			selectedAttributes = new String[baseAttributesSize + selectedAttrs.length];
			if  (!(displayExtLibAttrs[0]==null || displayExtLibAttrs[0].equals(""))){
				selectedAttributes = new String[baseAttributesSize + selectedAttrs.length + displayExtLibAttrs.length];
			}else{
				 // -1 means "no library attributes", both as the text in slot 2 and as a loop
				 // bound that runs zero times.
				 noOfLibAttr = -1;
			}
		}else{
			selectedAttributes = new String[baseAttributesSize];
			 noOfExtAttr  = -1;
			 noOfLibAttr = -1;
		}

		//Created BaseSize Counter
		selectedAttributes[0]=  baseAttributesSize + "";

		//Created Ext Attr Counter
		selectedAttributes[1]=  noOfExtAttr + "";
		//Created Lib Attr Counter
		selectedAttributes[2]=  noOfLibAttr + "";

		//first store "id"
		selectedAttributes[3]=  "id";

		for(int ii=0;ii< basicAttributesSize ; ii++){
			selectedAttributes[ii+4]= basicAttrArray[ii];
		}

		// Extended names begin right after the fixed block; when noOfExtAttr is -1 this loop is
		// skipped.
		startIndexOfExtAttr =  baseAttributesSize ;
		for(int kk=0; kk< noOfExtAttr ; kk++ ){
			selectedAttributes[ startIndexOfExtAttr + kk ] =  selectedAttrs[kk];
		}

		// Library names follow the extended ones. When extended names are absent, this index is
		// baseAttributesSize - 1, but the library count is also -1, so nothing is written.
		startIndexOfLibAttr =  baseAttributesSize + noOfExtAttr;
		for(int ii=0; ii< noOfLibAttr; ii++){
			selectedAttributes[ startIndexOfLibAttr + ii ] =  displayExtLibAttrs[ii];
		}
	}



	public String[] getselectedAttributes() throws FrameworkException{
		return selectedAttributes;
	}



	/**
	 * Each selected entry becomes one column key in busSelect, while the extra unit-of-measure
	 * selects go only into slSelect. Any exception, including a strTimeZone that is not numeric,
	 * is rethrown as a FrameworkException.
	 */
	public MapList getCompareReport(matrix.db.Context context, String strTimeZone, HashMap paramMap, String language) throws FrameworkException{
		try{
			compareReport = new MapList();
			UOMSelectablesMap = new HashMap();
			HashMap attrTypeMap = new HashMap();
			attrTypeMap.put("originated","timestamp");
			attrTypeMap.put("modified","timestamp");
			String strAttrType = null;
			StringList busSelect = new StringList();
			StringList slSelect = new StringList();
			StringList programHTMLattrList = new StringList();
			StringList phAttrIndexList = new StringList();

			if(selectedAttributes != null){
				//Skip indexes 0 to 2 of selectedAttributes, they hold the attribute counters.
				for(int iCtr =3 ; iCtr< selectedAttributes.length ; iCtr++) {
					// Entries below baseAttributesSize are "id" and the basic attributes.
					// ProgramHTML entries are set aside with their index, to be evaluated by
					// program calls instead of a database select.
					if(iCtr < baseAttributesSize ) {
						if(!selectedAttributes[iCtr].contains("ProgramHTML")) {
							DebugUtil.debug("selectedAttributes[iCtr] : "+ selectedAttributes[iCtr]);
							if(!selectedAttributes[iCtr].equals("id")){
								// A basic entry contributes only its second ":"-separated field as
								// the select.
								busSelect.addElement((String)FrameworkUtil.split(selectedAttributes[iCtr], ":").get(1));
							}else{
								busSelect.addElement(selectedAttributes[iCtr]);

							}

						}else {
							phAttrIndexList.add(Integer.toString(iCtr));
							programHTMLattrList.add(selectedAttributes[iCtr]);
						}
					}
					// Extended and library names are wrapped as attribute selects, and their data
					// types are recorded so the row loop can choose date or URL formatting.
					if(iCtr >= baseAttributesSize){
						    ArrayList alUOMSelectable = new ArrayList();
							String attributeSelect = "attribute["+ selectedAttributes[iCtr] +"]";
							busSelect.addElement(attributeSelect);
							//add to uom map to consider them for column info evaluation
							if (UOMUtil.isAssociatedWithDimension(context, selectedAttributes[iCtr])) {
								String strUOM = PersonUtil.getUnitOfMeasure(context);
								String strModInfoSel = "attribute["+ selectedAttributes[iCtr] +"].inputvalue.tostring";
								//get all selectables
								alUOMSelectable.add(strModInfoSel);
								slSelect.addElement(strModInfoSel);
								if(null != strUOM && !"As Entered".equalsIgnoreCase(strUOM) && !"".equals(strUOM)) {
									strModInfoSel = "attribute["+ selectedAttributes[iCtr] +"].inputvalue.systemvalue["+strUOM.toLowerCase().trim()+"].tostring";
									alUOMSelectable.add(strModInfoSel);
									slSelect.addElement(strModInfoSel);
								}
								UOMSelectablesMap.put(attributeSelect,alUOMSelectable);
							}
							AttributeType attrType = new AttributeType(selectedAttributes[iCtr]);
							strAttrType = attrType.getDataType(context);
							attrTypeMap.put("attribute[" + selectedAttributes[iCtr] + "]",strAttrType);



					}

				}
			}


			// "id" and "policy" are appended after the selected columns, so every row also carries
			// them. slSelect then gets all column selects placed ahead of the unit selects.
			busSelect.addElement("id");
			busSelect.addElement("policy");
			slSelect.addAll(0,busSelect);
			DebugUtil.debug(objectID.length +" : "+ busSelect);

			// The compared objects and the base object are fetched with the same selects, so their
			// keys line up when values are compared.
			MapList objectList = DomainObject.getInfo(context, objectID, slSelect);
			DebugUtil.debug("objectMapList : "+ objectList);
			//Fetch the values of the base object
			Map baseObjectMap = (HashMap)DomainObject.getInfo(context, new String[] {getBaseObjectID()}, slSelect).get(0);
			DebugUtil.debug("Base Map : "+ baseObjectMap);

			int startIndexForPHattr = 0;
			// Index of the first ProgramHTML entry. Zero means there are none, because selected
			// entries start at index 3.
			if(phAttrIndexList.size() > 0) {
				startIndexForPHattr = Integer.parseInt((String) phAttrIndexList.get(0));

			}
			DebugUtil.debug("startIndexForPHattr : baseAttributesSize : "+ startIndexForPHattr + " :: "+ baseAttributesSize );

			HashMap mpPHattr = new HashMap();

			DebugUtil.debug("programHTMLattrList : "+ programHTMLattrList);
			if(startIndexForPHattr > 0) {
				// need to call Program JPOs for evaluating the Program HTML attribute results.

					int iCtr4 = 0;

					// Only rows of the caller's ObjectList whose id is among the compared ids are
					// passed to the programs.
					MapList mlObjListInfo = (MapList) paramMap.get("ObjectList");
					MapList selObjListInfo = new MapList();
					StringList slObjIDs = new StringList(objectID);
					for(int iCtr5= 0; iCtr5 < mlObjListInfo.size(); iCtr5++) {
						HashMap objMap = (HashMap) mlObjListInfo.get(iCtr5);
						if(slObjIDs.contains((String) objMap.get("id"))) {
							selObjListInfo.add(objMap);
						}
					}
					// The loop runs baseAttributesSize minus the first ProgramHTML index times and
					// reads programHTMLattrList in order. Each spec is inserted into busSelect so
					// it becomes a row column. Splitting the spec on "|" gives the program at
					// field 1 and the method at field 2.
					for(int iCtr2 = startIndexForPHattr -1; iCtr2< baseAttributesSize -1;iCtr2++,iCtr4++) {

						String phAttrInfo = (String) programHTMLattrList.get(iCtr4);
						DebugUtil.debug("colName : "+ phAttrInfo);

						busSelect.add(iCtr2, phAttrInfo);
						StringList phColNameInfo = FrameworkUtil.split(phAttrInfo, "|");

						String programName = (String)phColNameInfo.get(1);
						String methodName = (String)phColNameInfo.get(2);

						// The request map is passed as "paramList" and the filtered rows as
						// "objectList". The program returns a StringList of values for those
						// objects.
						HashMap paramMap2 = new HashMap();
						paramMap2.put("paramList", (HashMap) paramMap.get("RequestMap"));
						paramMap2.put("objectList", selObjListInfo);
						//evaluate results for all selected objects
						StringList attrList2 = (StringList)JPO.invoke(context, programName, (String[])null,methodName, JPO.packArgs(paramMap2), StringList.class);

						DebugUtil.debug("attrList : "+ attrList2);
						mpPHattr.put(phAttrInfo, attrList2);

					}

					// Results are assigned to objectList rows by position, so the program's output
					// order has to match objectList. The base object's value is also copied into
					// baseObjectMap so the comparison can see it.
					for (Iterator iter = programHTMLattrList.iterator(); iter.hasNext();) {
						String phAttrInfo = (String) iter.next();
						int lPrgRowCtr =0;
						Iterator iterPHattr =((StringList)mpPHattr.get(phAttrInfo)).iterator();
						while(iterPHattr.hasNext() ){
							HashMap objMap1 = (HashMap) objectList.get(lPrgRowCtr);
							if(((String)objMap1.get("id")).equals(getBaseObjectID())){
								String phAttrInfoResults = (String) iterPHattr.next();
								baseObjectMap.put(phAttrInfo, phAttrInfoResults);
								objMap1.put(phAttrInfo,phAttrInfoResults);
							}else{
							objMap1.put(phAttrInfo,(String) iterPHattr.next());
							}
							lPrgRowCtr++;
						}
					}


			}//end of program html attr


			DebugUtil.debug("objectSelects : "+busSelect);
			DebugUtil.debug("objectMapList : "+objectList);


			Iterator iter = objectList.iterator();

			int colNo = 0;

			// Time zone offset used for every timestamp cell; parsed once.
			double dTimeZone = new Double(strTimeZone).doubleValue();
			while(iter.hasNext()){
				Map objectMap = (HashMap)iter.next();
				DebugUtil.debug("objDetails : "+objectMap);
				Map displayRow = new HashMap();
				//rowTDClasschengeMap is to maintain the class of TDs.
				Map rowTDClasschengeMap = new HashMap();
				// colNo restarts for each row. Only cells with colNo above 2 can get the diff
				// class, so the first three columns are never marked as differing.
				colNo = 0;
				Iterator it = busSelect.iterator();

				while(it.hasNext()){
					String chkAttr="";
					String busAttr = (String) it.next();
					String attrValue = (String) objectMap.get(busAttr);
					DebugUtil.debug(attrValue  +" : "+(String) baseObjectMap.get(busAttr));
					// The base object's own row matches itself, so only other rows get "Y".
					if(!(attrValue.equals((String) baseObjectMap.get(busAttr)))){
						chkAttr = "Y";
					}

					String TDClass ="";
					// Only the base object's row matches the base id, so only its id cell is
					// marked as the archetype.
					if(busAttr.equals("id") && attrValue.equals((String) baseObjectMap.get(busAttr))){
						TDClass = "listCellArchetype";
					}
					else if( !(chkAttr.equals("")) && (colNo > 2)){
						TDClass = "listCellDiff";
					}
					else{
						TDClass = "listCell";
					}
					colNo = colNo + 1;

					String type = (String)attrTypeMap.get(busAttr);
					boolean formatURL = false;

					// Description, and string attributes without a choice list, get embedded URL
					// formatting unless the DynamicURLEnabled property is "false". If the type
					// lookup fails, formatting is simply disabled.
					if (type == null && "description".equals(busAttr)) {
						formatURL = true;
					} else if (type != null) {
						try {
							AttributeType attrType = new AttributeType(busAttr);
							if ("string".equals(type)
									&& (attrType.getChoices() == null || attrType.getChoices().isEmpty())) {
								formatURL = true;
							}
						} catch (Exception e) {
							formatURL = false;
						}
					}

					if (formatURL && !"false".equals(FrameworkProperties.getProperty(context, "emxFramework.DynamicURLEnabled"))) {
						attrValue = UINavigatorUtil.formatEmbeddedURL(context, attrValue, false, language);
					}
					//modify the String where attribute is of timestamp data type
					if (type != null && type.equals("timestamp")) {
						if(!attrValue.equals("")){
							if(!(attrValue.equals("originated") || attrValue.equals("modified"))){
								attrValue = eMatrixDateFormat.getFormattedDisplayDateTime(attrValue, dTimeZone, context.getLocale());
							}
						}
					}
					rowTDClasschengeMap.put(busAttr, TDClass);
					// For a dimension attribute, the shown value is replaced by the entered value
					// with its unit name. If a preferred-unit select was added and returned a
					// value, that converted value follows in parentheses, giving "entered
					// (converted)".
					if(UOMUtil.isAssociatedWithDimension(context, UOMUtil.getAttrNameFromSelect(busAttr))) {
						Iterator uomIter = ((ArrayList) UOMSelectablesMap.get(busAttr)).iterator();
						String uomASenteredSel = (String) uomIter.next();
						String uom1 = UOMUtil.convertToI18nUnitName((String) objectMap.get(uomASenteredSel), language);
						String uom2 = "";
						//check for system unit of measure
						if(uomIter.hasNext()) {
							uomASenteredSel = (String) uomIter.next();
							if (uomASenteredSel != null && !"".equals(uomASenteredSel)) {
								String str = (String) objectMap.get(uomASenteredSel);
								if (str != null) {
									uom2 = UOMUtil.convertToI18nUnitName(str, language);
								} else {
									uom2 = "";
								}
							}
						}
						if("".equals(uom2)) {
							attrValue = uom1;
						} else {
							attrValue = uom1 + " (" + uom2 + ")";
						}
					}
					displayRow.put(busAttr, attrValue);
				}

				// Two entries per object: with three compared objects the report has six entries,
				// with values at even indexes and classes at odd ones.
				compareReport.add(displayRow);
				compareReport.add(rowTDClasschengeMap);

			}
		}
		catch(Exception e){
			e.printStackTrace();
			throw new FrameworkException(e.toString());
		}
		DebugUtil.debug("Compare Report : "+ compareReport);
		return compareReport;
	}



	/**
	 * Library attributes come from the classification identified by libID, and are skipped when
	 * libID is null or empty. Extended attributes are all attributes of the base object's type,
	 * taken from an MQL listing split on commas. "Library" is a Set, so duplicates collapse, while
	 * "Extended" is a StringList.
	 */
	public HashMap getExtendedAndLibAttr(matrix.db.Context context, String libID, String baseObjectId) throws Exception {
		HashMap displayAttrMap = new HashMap();
		DomainObject domObj = DomainObject.newInstance(context);
		domObj.setId(baseObjectId);
		Set libattrList = new HashSet();
		String baseType = domObj.getType(context);

		String mqlOutput = "";

		if(!(libID == null || libID.equals(""))){

			String strCmd = "print bus $1 select type dump";

			// The type query only feeds the debug log.
			DebugUtil.debug("libType : "+ MqlUtil.mqlCommand(context, strCmd, new String[]{libID}));


			Classification classification = new Classification(libID);

			StringList libAttrList = classification.getClassificationAttributes(context, true);

			DebugUtil.debug("libAttrList : " + libAttrList);

			libattrList.addAll(libAttrList);

		}



		String strCmd = "list type '$1' select attribute dump";
		mqlOutput = MqlUtil.mqlCommand(context, strCmd,new String[]{baseType});

		StringList extAttrList = FrameworkUtil.split(mqlOutput , ",");


		displayAttrMap.put("Library", libattrList);
		displayAttrMap.put("Extended", extAttrList);
		DebugUtil.debug("attrSet : "+libattrList);
		DebugUtil.debug("extAttrList : "+extAttrList);

		return displayAttrMap;
	}
	/**
	 * Builds the compare data for the given comma separated object ids.
	 * @param context the user context
	 * @param objectIds comma separated object ids
	 * @param selectList selectables to read for each object
	 * @param labelMap labels for the selectables
	 * @return one map per object with its "objectId" and its "Values"
	 * @throws java.lang.Exception
	 */
	public Vector buildCompareData(Context context, String objectIds,StringList selectList, LinkedHashMap labelMap)throws Exception
	{
		Vector compareDataVector = new Vector();

		StringTokenizer stTok = new StringTokenizer(objectIds,",");
		DomainObject domObj = new DomainObject();
		// Copies selectList into a fresh StringList used for each fetch.
		Iterator itr = selectList.iterator();
		StringList sList = new StringList();
		while (itr.hasNext())
		{
			sList.add((String)(itr.next()));
		}//end while
		DebugUtil.debug("SelectList : "+ sList);

		while(stTok.hasMoreTokens())
		{
			LinkedHashMap talbeDataMap = new LinkedHashMap();
			LinkedHashMap mapData = new LinkedHashMap();
			domObj = new DomainObject(stTok.nextToken());
			Map objMap =   domObj.getInfo(context,sList);
			// "id" must be among the selects for objectId to be filled. It is then removed so it
			// does not appear among the labelled values.
			talbeDataMap.put("objectId",(String)objMap.get("id"));
			objMap.remove("id");
			Set set = objMap.keySet();

			for (Iterator iter = set.iterator(); iter.hasNext();)
			{
				String selType = (String) iter.next();
				// Values are keyed by their label. Two selects sharing a label keep only the later
				// value, and a select with no label is stored under null.
				mapData.put(labelMap.get(selType), (String) objMap.get(selType));
			}//end of for
			talbeDataMap.put("Values", mapData);
			compareDataVector.add(talbeDataMap);
		}//end of while
		DebugUtil.debug("compareDataVector : " + compareDataVector);
		return compareDataVector;
	}//end of method
	public static String[] getBasicAttr() {
        return basicAttr;
    }

    /**
     * Static, so this replaces the list for every instance, including ones already configured.
     */
    public static void setBasicAttr(String[] basicAttr) {
        CPCCompare.basicAttr = basicAttr;
    }
}
