package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.jdom.IllegalDataException;
import com.calnera.jdom.Verifier;
import com.calnera.jsystem.util.MxPattern;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>UITableIndented</code> class represents indented table in the UI MVC
 * type table.
 */
public class UITableIndented extends UITableCustom
{
  /**
   * Get all cell level data based on the Objects in the objectList. For each
   * column, the display value of the cell is put into the object's map under
   * the column name.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param objectList a list of data for the objects
   * @param columnMaps a list of setting Maps for the columns
   * @param requestMap the requestMap object
   * @return A list of data for the objects
   * @throws FrameworkException if the operation fails
   */
  public MapList getCellValues(Context context, MapList objectList, MapList columnMaps, Map requestMap)
      throws FrameworkException
  {
    // Builds every cell inside one transaction. Any exception aborts it and is rethrown as a
    // FrameworkException that carries only the message.
    try
      {
        // start transaction
        ContextUtil.startTransaction(context, true);

        String languageStr = (String)getValue(requestMap, "languageStr");
        String NO_ACCESS = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getSession().getLocale(),
        											"emxFramework.Access.NoAccess");

        RelationshipWithSelectList relwsl = null;
        BusinessObjectWithSelectList bowsl = null;
        Vector programOutputValues[] = null;
        Vector imageOutputValues[] = null;
        Vector checkboxOutputValues[] = null;
        Vector fileOutputValues[] = null;
        MapList allIcons[] = null;
        Vector styleCellValues[] = null;
        Vector sColumnValues[] = null;
        Object rwsl = null;
        Object bwsl = null;

        HashMap objectListMap = null;
        HashMap paramMap = new HashMap();
        paramMap.put("RequestMap", requestMap);
        if (objectList != null && objectList.size() > 0)
          {
            // Column values are fetched in bulk for all rows. With an empty list the row loop does
            // not run and no lookups are made.
            objectListMap = getColumnValuesMap(context, columnMaps, objectList, paramMap, true);
          }
        if (objectListMap != null)
          {
            bowsl = (BusinessObjectWithSelectList)objectListMap.get("Businessobject");
            relwsl = (RelationshipWithSelectList)objectListMap.get("Relationship");
            programOutputValues = (Vector[])objectListMap.get("Program");
            imageOutputValues = (Vector[])objectListMap.get("Image");
            checkboxOutputValues = (Vector[])objectListMap.get("Checkbox");
            styleCellValues = (Vector[])objectListMap.get("StyleCell");
            fileOutputValues = (Vector[])objectListMap.get("File");
            sColumnValues = (Vector[])objectListMap.get("StyleColumn");
            allIcons = (MapList[])objectListMap.get("Icons");
          }

        StringBuffer   sb = new StringBuffer(120);
        StringBuffer   sbActual = new StringBuffer(120);
        HashMap editable = new HashMap();
        HashMap allEditable = new HashMap();
        // Edit access programs run once per column for the whole list, not once per cell.
        for (int ii = 0; ii < columnMaps.size(); ii++)
          {
            HashMap cMap = (HashMap)columnMaps.get(ii);

            String sEditableExpression = getSetting(cMap, "Edit Access Program");
            String sEditableJPO = getSetting(cMap, "Edit Access Function");
            if (sEditableExpression != null && sEditableJPO != null && !"".equals(sEditableExpression) && !"".equals(sEditableJPO))
              {
                // Any exception from the edit access program is ignored, and the column then has
                // no entry in allEditable, so its cells stay editable by default (cEditable TRUE).
                try
                  {
                    HashMap progMap = new HashMap();
                    progMap.put("columnMap", cMap);
                    progMap.put("requestMap", requestMap);
                    progMap.put("objectList", objectList);
                    // The program must return one entry per object in objectList, in list order,
                    // because each cell reads its own entry by row index i. The result is keyed by
                    // the column map itself, so the same map instance must be used when looking it
                    // up per cell.
                    allEditable.put(cMap, (StringList)JPO.invoke(context, sEditableExpression, null, sEditableJPO, JPO.packArgs(progMap), StringList.class));
                  }
                catch (Exception ex)
                  {
                  }
              }
          }

        // iterate thru the object data list to retrieve data for each cell
        Map objectMap = null;
        // nValueIndex indexes the program, checkbox, image and file output vectors, while i
        // indexes the select lists, the icon lists and the edit-access lists. It advances only for
        // rows with read access (see the end of the row loop), so those output vectors hold one
        // entry per readable row. Blocked rows must not advance it, or every later readable row
        // would read another row's value.
        int nValueIndex = 0;
        for (int i=0; i<objectList.size(); i++)
          {
            // get the data for this object
        	boolean allowProcess = true;
            objectMap = (Map)objectList.get(i);
            String level = (String) getValue(objectMap, "level");
            String objId = (String) getValue(objectMap, "id");
            String styleRows = (String) getValue(objectMap, "styleRows");

            String dataStatus = (String) requestMap.get("dataStatus");

            String objectRead = "TRUE";
            objectRead = (String) (objectMap.get("objReadAccess")!= null ? objectMap.get("objReadAccess") : "TRUE");
            // A missing objReadAccess counts as "TRUE". Empty is also readable. Any other value,
            // such as "FALSE", blocks the row's cells except TNR columns.
            allowProcess = "TRUE".equals(objectRead)  || "".equals(objectRead) ? true : false;
            if ("pending".equals(dataStatus))
			{
              String rowSelection = (String) getValue(objectMap, "selection");
              String rowPid = (String) getValue(objectMap, "pid");
              String rowLevel = (String) getValue(objectMap, "id[level]");
			}

            for (int j = 0; j < columnMaps.size(); j++)
              {
                boolean isTNR = false;
        	    boolean isTypeExpr = false;
                boolean skipEmptyValues = false;

                HashMap columnMap = (HashMap)columnMaps.get(j);

                Boolean cEditable = Boolean.TRUE;
                if (allEditable != null)
                  {
                    StringList slEditable = (StringList)allEditable.get(columnMap);
                    if (slEditable != null)
                      {
                        cEditable = parseBoolean(slEditable.get(i));
                      }
                  }

                String columnType = getSetting(columnMap, "Column Type");
                String adminType = getSetting(columnMap, "Admin Type");
                String hRef = getHRef(columnMap);

                sb.setLength(0);
				sbActual.setLength(0);
                String longLat = "";
                StringList valueList = new StringList();
                String editMask = "true";
                StringList rowEditableMap = new StringList();
                String rowEditable = (String) getValue(objectMap, "RowEditable");

                // Only a missing, empty or "show" RowEditable lets the access mask decide. Any
                // other value makes every cell in the row non-editable.
                if (rowEditable == null || "".equals(rowEditable) || "show".equalsIgnoreCase(rowEditable))
                {
	                String editAccessMask = getSetting(columnMap, "Edit Access Mask");
	                if (editAccessMask != null)
	                  {
	                    // Edit Access Mask is a comma-separated list of access names. "modify,
	                    // delete" selects current.access[modify] and current.access[delete], and
	                    // the first one that returns "false" makes the cell non-editable.
	                    StringTokenizer strToken = new StringTokenizer(editAccessMask, ",");
	
	                    while (strToken.hasMoreTokens())
	                      {
	                        StringBuffer typeExpr = new StringBuffer(64);
	                        typeExpr.append("current.access[");
	                        typeExpr.append(strToken.nextToken().trim());
	                        typeExpr.append("]");
	                        StringList mask = (bowsl.getElement(i)).getSelectDataList(typeExpr.toString());
	                        if (mask != null && "false".equalsIgnoreCase((String)mask.get(0)))
	                          {
	                            editMask = "false";
	                            break;
	                          }
	                      }
	                  }
                }
                else
                {
                	editMask = "false";
                }
                
                int levelInt = -1;
                String typeAttrExpr = "";
                StringList typeAttrValue = new StringList();
                String strAttrValue = "";
                String fieldType = getSetting(columnMap, "Field Type");

                String sAltOIDExpression = "";

                if (columnType.equals("businessobject"))
                  {
                    String sExpression = getBusinessObjectSelect(columnMap);
                    isTNR = UIExpression.isTNRExpression(context, sExpression);
                    isTypeExpr = UIExpression.isTypeExpression(context, sExpression);
                  }

                // Type, name and revision columns still show their data without read access. Every
                // other column of a blocked row shows the no-access text.
                if (allowProcess == false && isTNR == false)
                {
                  valueList.add(NO_ACCESS);
                }
                else if (columnType.equals("businessobject"))
                  {
                    BusinessObjectWithSelect bows = null;
                    String sExpression = getBusinessObjectSelect(columnMap);
                    boolean associatedWithUOM = "true".equalsIgnoreCase(getValue(columnMap, "AssociatedWithUOM")) && fieldType.equalsIgnoreCase("attribute") && sExpression.indexOf("attribute[") != -1 && !isAlphanumericField(columnMap)  && !UOMUtil.isUOMAttributeExpression(sExpression);
                    bows = (BusinessObjectWithSelect)bowsl.elementAt(i);
                    if (associatedWithUOM)
                    {
                             String userUOM = "";
                             String selectUOMSystemUnit = "";
                             String selectUOMInputValue = "";
                             String sValueInputUnit = "";
                             String sValueDisplayUnit = "";
                             String sValueInputUnitI18N = "";
                             String inputUnit = "";


                            String userUnitOfMeasure = PersonUtil.getUnitOfMeasure(context);
                            selectUOMSystemUnit = getValue(columnMap,"UOM System Select");
                            selectUOMInputValue = getValue(columnMap,"UOM Input Select");

                            // The user's preferred unit is appended only when a system-unit select
                            // is configured and the user's unit of measure is set to something
                            // other than "As Entered".
                            if(selectUOMSystemUnit.length() > 0  &&  userUnitOfMeasure != null && !"".equals(userUnitOfMeasure) && !"As Entered".equalsIgnoreCase(userUnitOfMeasure))
                            {
                                 userUOM = UOMUtil.convertToI18nUnitName(bows.getSelectData(selectUOMSystemUnit),languageStr);
                            }
                            inputUnit = bows.getSelectData(selectUOMInputValue);
                            if(inputUnit != null && inputUnit.trim().length()>0)
                            {

                             // The input-unit select is split on a space and both parts are read,
                             // so the value needs at least two space-separated tokens. For
                             // example, "10 mm" gives "10" and "mm".
                             StringList attribs = FrameworkUtil.split(inputUnit, " ");
                            sValueInputUnit = (String)attribs.get(0);
                            sValueInputUnitI18N = (String)attribs.get(1);

                            }
                            sValueDisplayUnit = UOMUtil.convertToI18nUnitName(inputUnit,languageStr);
                            if(userUOM!=null && userUOM.length()>0 ){

                                 // Display format is the input unit followed by the user's system
                                 // unit in parentheses, e.g. "mm (in)".
                                 sValueDisplayUnit = sValueDisplayUnit + " (" + userUOM +")";
                            }
                            valueList.add(sValueDisplayUnit);
                         }
                         else
                         {
                            valueList = bows.getSelectDataList(sExpression);
                         }
                         if (fieldType != null && "attribute".equalsIgnoreCase(fieldType))
                          {
                            levelInt = sExpression.indexOf("attribute[");
                            if (levelInt >= 0)
                              {
                                // Builds the select for the attribute's data type from the column
                                // expression. For example, "attribute[Weight].value" yields
                                // "attribute[Weight].type.name". The substring runs up to and
                                // including the first "]" after "attribute[".
                                typeAttrExpr = sExpression.substring(levelInt, sExpression.indexOf("]", levelInt)+1) + ".type.name";
                              }

                            typeAttrValue = (bowsl.getElement(i)).getSelectDataList(typeAttrExpr);
                            if (typeAttrValue != null)
                              {
                                strAttrValue = (String)typeAttrValue.get(0);
                              }
                            // An attribute with no resolvable type name cannot be edited in place.
                            if (strAttrValue == null || "".equals(strAttrValue.trim()))
                              {
                                editMask = "false";
                              }
                          }

                  }
                else if (columnType.equals("relationship"))
                  {
                	Hashtable htRelData = new Hashtable();
                    RelationshipWithSelect rws = null;
                    String sExpression = getRelationshipSelect(columnMap);
                    try
                    {
                        // If the row has no relationship data, htRelData stays empty and the cell
                        // shows no value rather than failing.
                        rws = (RelationshipWithSelect)relwsl.elementAt(i);
                        htRelData = rws.getRelationshipData();
					}
					catch (Exception ex)
					{

					}
      	            try
      	              {
                        boolean isCheckForUOMAttr = ("true".equalsIgnoreCase(getValue(columnMap,"AssociatedWithUOM"))
                          && fieldType.equalsIgnoreCase("attribute")
                          && sExpression.indexOf("attribute[") != -1
                          && !isAlphanumericField(columnMap)
                          && !UOMUtil.isUOMAttributeExpression(sExpression)) ? true : false;
                        if (isCheckForUOMAttr)
                        {			 String userUOM = "";
                        		     String selectUOMSystemUnit = "";
                        		     String selectUOMInputValue = "" ;
                        		     String sValueUMInputUnit = "";
                        		     String sValueUMDisplayUnit = "";
                        		     String sValueUMInputUnitI18N = "";
                        		     String inputUnit = "";

              		                String userUnitOfMeasure = PersonUtil.getUnitOfMeasure(context);
              		                selectUOMSystemUnit = getValue(columnMap,"UOM System Select");
              		                selectUOMInputValue = getValue(columnMap,"UOM Input Select");
              		                if(selectUOMSystemUnit.length() > 0  &&  userUnitOfMeasure != null && !"".equals(userUnitOfMeasure) && !"As Entered".equalsIgnoreCase(userUnitOfMeasure))
              		                {
              		                     userUOM = UOMUtil.convertToI18nUnitName((String)htRelData.get(selectUOMSystemUnit) ,languageStr);
              		                }

                              		inputUnit = (String)htRelData.get(selectUOMInputValue);

                              		if(inputUnit!=null){

                                       StringList attribs = FrameworkUtil.split(inputUnit, " ");
                                       sValueUMInputUnit = (String)attribs.get(0);
                                       sValueUMInputUnitI18N = (String)attribs.get(1);

                                   }
                                   sValueUMDisplayUnit = UOMUtil.convertToI18nUnitName(inputUnit,languageStr);
                                   if(userUOM!=null && userUOM.length()>0 ){

                                        sValueUMDisplayUnit = sValueUMDisplayUnit + " (" + userUOM +")";
                                   }
                                   valueList.add(sValueUMDisplayUnit);
                         	}
                      		else
                            {
                                   valueList.add((String)htRelData.get(sExpression));
                            }
      	              }
      	              catch(Exception ex)
      	              {
      	            	// A ClassCastException above means the relationship data holds a
      	            	// StringList for this select, which is a multi-valued result. It is then
      	            	// used directly as the value list.
      	            	valueList = (StringList) htRelData.get(sExpression);

      	              }
                    if (fieldType != null && "attribute".equalsIgnoreCase(fieldType))
                      {
                        levelInt = sExpression.indexOf("attribute[");
                        if (levelInt >= 0)
                          {
                            typeAttrExpr = sExpression.substring(levelInt, sExpression.indexOf("]", levelInt)+1) + ".type.name";
                          }
                       	try
                        {
                          typeAttrValue.add((String)htRelData.get(typeAttrExpr));
                        }
            	        catch (Exception ex)
					    {
                          // Same multi-value handling as for the cell value: a StringList stored
                          // under the type select replaces the list built above.
                          typeAttrValue = (StringList) htRelData.get(typeAttrExpr);
					    }


                        if (typeAttrValue != null)
                          {
                            strAttrValue = (String)typeAttrValue.get(0);
                          }
                        // In "pending" data status the row is not yet committed, so a missing
                        // attribute type or connection id does not lock the cell.
                        if ((strAttrValue == null || "".equals(strAttrValue.trim())) && !"pending".equalsIgnoreCase(dataStatus))
                          {
                            editMask = "false";
                          }
                        String connectionId = (String)getValue(objectMap, "id[connection]");
                        if ((connectionId == null || "".equals(connectionId)) && !"pending".equalsIgnoreCase(dataStatus))
                          {
                            editMask = "false";
                          }
                      }

                  }
                else if (columnType.equals("program") || columnType.equals("programHTMLOutput"))
                {
                       try 
					   {
                          HashMap programValue = new HashMap();
                          if (programOutputValues[j] != null)
                          {
                          if (columnType.equals("program"))
                          	{
                        	      // For "program" columns each entry is a map whose "ActualValue"
                        	      // is shown. For "programHTMLOutput" the entry is the string
                        	      // itself.
                        	      programValue = (HashMap)programOutputValues[j].get(nValueIndex);
                          		  valueList.add((String)programValue.get("ActualValue"));
                            	}
                          else
                          	valueList.add((String)programOutputValues[j].get(nValueIndex));
                          }
                      }
		              catch(Exception ex)
		              {
		            	  // An output entry that is neither a HashMap nor a String is taken as a
		            	  // StringList of values.
		            	  valueList = (StringList)programOutputValues[j].get(nValueIndex);
		              }
                }
                else if(columnType.equalsIgnoreCase("checkbox")){
                        if(checkboxOutputValues[j] != null){
                                valueList.add((String)checkboxOutputValues[j].get(nValueIndex));
                        }
                        else
                                valueList.add("");
                }
                else if(columnType.equalsIgnoreCase("Image")){
                        if(imageOutputValues[j] != null){
                                valueList.add((String)imageOutputValues[j].get(nValueIndex));
                        }
                        else
                                valueList.add("");
                }
                else if(columnType.equals("File")){
                        if(fileOutputValues[j] != null){
                                valueList.add((String)fileOutputValues[j].get(nValueIndex));
                        }
                        else
                                valueList.add("");
                }
                else
                {
                    // Other column types leave valueList empty, so the cell value comes out blank.
                    sb.setLength(0);
                }

                String altOid = (String)getSetting(columnMap, "Alternate OID expression");
                StringList altobid = new StringList();
                String altOidValue = "";
                // Only the first alternate object id is kept for the cell's altOID.
                if (allowProcess == true && (altOid != null) && (altOid.length() > 0))
                  {
                    altobid = (bowsl.getElement(i)).getSelectDataList(altOid);

                   if (altobid != null)
                     {
                       altOidValue = (String)altobid.firstElement();
                     }
                  }


                String alternateURL = "";
                boolean alternateIcon = false;
                String showTypeIcon = (String)getSetting(columnMap, "Show Type Icon");
                String showAltIcon = (String)getSetting(columnMap, "Show Alternate Icon");
                StringList imagePath = new StringList();
                StringList typeICon = new StringList();
                StringList altTypeList = new StringList();
                String altTypeExpr = "";
                StringBuffer sbType = new StringBuffer(50);
                String typeIconProgram = getSetting(columnMap,"Type Icon Program");
                String typeIconFunction = getSetting(columnMap,"Type Icon Function");

                // A non-empty global override program enables the icon lookup even when the column
                // has no Type Icon Program or Function.
                String strImagePath = EnoviaResourceBundle.getProperty(context, "emxFramework.UIComponents.OverriddenTypeIcon.Program");


                if (showTypeIcon != null && showTypeIcon.equals("true"))
                  {
                    if((typeIconProgram.length() > 0 && typeIconFunction.length() > 0)
        	                || strImagePath.length() > 0)
                      {
                        try
			             {
                          // allIcons[j] holds one map per row, keyed by the row's object id and
                          // giving the icon file name.
                          HashMap hmImagePath = (HashMap)allIcons[j].get(i);

                          if ((hmImagePath != null) && hmImagePath.containsKey(objId))
                            {
                              sbType.append((String)hmImagePath.get(objId));
                              // An empty icon from the program falls back to the type's icon
                              // property, then to the default image. Non-empty names are relative
                              // and get the "images/" prefix.
                              if(sbType ==null || sbType.toString().length() == 0 )
                                {
                                  sbType.setLength(0);
                                  sbType.append(UINavigatorUtil.getTypeIconProperty(context,((BusinessObjectWithSelect)bowsl.getElement(i)).getSelectData("type")));
                                  if(sbType ==null || sbType.toString().length() == 0 )
                                    {
                                      sbType.setLength(0);
                                      sbType.append("images/iconSmallDefault.gif");
                                    }
                                  else
                                      sbType.insert(0,"images/");
                                }
                               else
                                   sbType.insert(0,"images/");
                              imagePath.addElement(sbType.toString());
                              sbType.setLength(0);
                            }
			              } catch(Exception ex) {
			            	  // An icon lookup failure aborts the whole table build instead of
			            	  // dropping only the icon.
			            	  throw new FrameworkException(ex);
			              }
                        alternateIcon = true;
                      }
                    else if (bowsl != null)
                      {
			            typeICon.addElement((bowsl.getElement(i)).getSelectData("type"));
                      }
                    alternateIcon = true;
                  }
                else if(showAltIcon != null && showAltIcon.equals("true"))
		          {
		            altTypeExpr = getSetting(columnMap, "Alternate Type expression");
                    String altOIDExpr = "";
		            if((typeIconProgram.length() > 0 && typeIconFunction.length() > 0)
   	                    || strImagePath.length() > 0)
		              {
                        altOIDExpr = getSetting(columnMap, "Alternate OID expression");
                        StringList altIdList = (bowsl.getElement(i)).getSelectDataList(altOIDExpr);

                        if(altIdList != null && altIdList.size() > 0)
					    {
                          HashMap hmImagePath = (HashMap)allIcons[j].get(i);
                          // For alternate icons, the row's entry is itself a map keyed by
                          // alternate object id, giving one icon per alternate object.
                          HashMap hmImagePathAltObjects = (HashMap)hmImagePath.get(objId);
                          Iterator itrAltObj = altIdList.iterator();
                          while(itrAltObj.hasNext())
                            {
                              String id = (String)itrAltObj.next();
                              if ((hmImagePathAltObjects != null) && hmImagePathAltObjects.containsKey((String)id))
                                {
                                  sbType.append((String)hmImagePathAltObjects.get(id));
                                  if(sbType ==null || sbType.toString().length() == 0)
                                    {
                                      sbType.setLength(0);
                                      sbType.append(UINavigatorUtil.getTypeIconProperty(context,((BusinessObjectWithSelect)bowsl.getElement(i)).getSelectData(altTypeExpr)));
                                      if(sbType ==null || sbType.toString().length() == 0 )
					                    {
                                          sbType.setLength(0);
            				              sbType.append("images/iconSmallDefault.gif");
            				            }
					                  else
                                          sbType.insert(0,"images/");
                                    }
                                  else
                                    {
                                     sbType.insert(0,"images/");
					                }
                                  imagePath.addElement(sbType.toString());
                                  sbType.setLength(0);
                                }
                            }
                          alternateIcon = true;
                        }
		              }
                    else if(altTypeExpr != null)
                      {
                        typeICon = (bowsl.getElement(i)).getSelectDataList(altTypeExpr);
                        alternateIcon = true;
                      }
                  }
                if(alternateIcon && typeICon!=null && typeICon.size() > 0)
                  {
		            StringItr st = new StringItr(typeICon);
		            while(st.next()){
                      // Type names are mapped to icon files. An unknown type gets the default
                      // image.
                      sbType.append(UINavigatorUtil.getTypeIconProperty(context,(String)st.obj()));
                      if(sbType ==null || sbType.toString().length() == 0)
					    {
                          sbType.setLength(0);
                          sbType.append("images/iconSmallDefault.gif");
					    }
                      else
                          sbType.insert(0,"images/");
                      imagePath.addElement(sbType.toString());
                      sbType.setLength(0);
                    }
                  }

                String altPolicy = "";

                if (skipEmptyValues == true)
                  {
                    sb = new StringBuffer(30);
                    sb.append(((String)valueList.firstElement()));
                    sbActual = new StringBuffer(30);
                    sbActual.append(sb.toString());
                  }
                else if (valueList != null && adminType != null && !"".equals(adminType) && valueList.size() > 0)
                  {
                    // if the data is a list of values, retrieve the translated
                    // value for each entry in the list
                    int count = 0;
                    StringItr strItr = new StringItr(valueList);
                    StringList type = new StringList();
                    while (strItr.next())
                      {
                    	if (count > 0)
                          {
                            sb.append(", ");
                            sbActual.append(", ");
                          }
                        count++;
                        String data = (String)strItr.obj();
                        sb.append(data);
                        if ("#DENIED!".equals(data))
                          {
                            sb.append(NO_ACCESS);
                          }
                        else
                          {
                            sb.append(data);
                          }
                    	if (allowProcess == false)
                    	{
                    		if (columnType.equals("businessobject") && isTypeExpr)
                          		sbActual.append(UINavigatorUtil.getAdminI18NString(context, adminType, data, languageStr));
                        	else
                          		sbActual.append(data);
                    	}
                    	else
                    	{
	                        // Get the state admin property
	                        if (adminType.equals("State"))
	                          {
	                            altPolicy = getSetting(columnMap, "Alternate Policy expression");
	                            if (altPolicy != null && altPolicy.length() > 0)
	                              {
	                                type = (bowsl.getElement(i)).getSelectDataList(altPolicy);
	                                sbActual.append(UINavigatorUtil.getStateI18NString((String)type.get(0), data, languageStr));
	                              }
	                            else
	                              {
	                                type = (bowsl.getElement(i)).getSelectDataList("policy");
	                                sbActual.append(UINavigatorUtil.getStateI18NString((String)type.get(0), data, languageStr));
	                              }
	                          }
	                        else if (adminType.startsWith("attribute_"))
	                          {
	                            // Names starting with "attribute_" are symbolic and must be
	                            // resolved to the real attribute name before its range value is
	                            // translated.
	                            sbActual.append(UINavigatorUtil.getMXI18NString(data, PropertyUtil.getSchemaProperty(context, adminType), languageStr, "Range"));
	                          }
	                        else
	                        {
	                          if (columnType.equals("businessobject") && isTypeExpr)
	                            {
	                              sbActual.append(UINavigatorUtil.getAdminI18NString(context, adminType, data, languageStr));
	                            }
	                          else
	                            {
	                              sbActual.append(UINavigatorUtil.getAdminI18NString(context, adminType, data, languageStr));
	                            }
	                        }
                    	}
                      }
                    if (altPolicy != null && !"".equals(altPolicy))
                      {
                        // The translated list is split on commas and every entry links to the
                        // row's own object unless alternate object ids were selected. For example,
                        // "A, B" yields two links to objId.
                        StringList hrefStrList = FrameworkUtil.split(sbActual.toString(), ",");
                        StringList alternateHrefList = new StringList();
						for(int ii=0; ii<hrefStrList.size(); ii++){
                          alternateHrefList.add(objId);
                        }

                        if (altobid == null || altobid.size() <= 0)
                          altobid = alternateHrefList;
                        // sbActual is replaced by HTML from the alternate-column builder, while sb
                        // keeps the raw values.
                        sbActual = getAlternateColumnHTML(context, j,columnMap,hrefStrList,imagePath,altobid,type,languageStr);
                      }
                  }
                else if (valueList != null && valueList.size() > 0)
                  {
                    if ((altOid != null) && (!"".equals(altOid)))
                      {

					    if (allowProcess == false)
					    {
					      sb.append(NO_ACCESS);
                          sbActual.append(NO_ACCESS);
                        }
                        else
                          {
                            int count = 0;
                            StringItr strItr = new StringItr(valueList);
                            while (strItr.next())
					        {
                              if (count > 0)
                                {
                                  sb.append(", ");
						          sbActual.append(", ");
                                }
                              count++;
                              String st = (String)strItr.obj();
                              // "#DENIED!" marks a value the user may not read and is shown as the
                              // no-access text.
                              if ("#DENIED!".equals(st))
						        {
                                  st = NO_ACCESS;
                                }
                            sb.append(st);
						}
					      }
                        // The visible HTML comes from the alternate-column builder using the
                        // selected alternate ids, while sb keeps the plain joined values.
                        sbActual = getAlternateColumnHTML(context, j,columnMap,valueList,imagePath,altobid,null,languageStr);
                      }
                    else
					  {
                        // Plain values are joined with ", ", e.g. ["A", "B"] becomes "A, B", and
                        // the actual and display text are identical.
                        sb = new StringBuffer(30);
                        int count = 0;
                        StringItr st = new StringItr(valueList);
                        while (st.next())
					    {
                          if (count > 0)
                            {
                              sb.append(", ");
                              sbActual.append(", ");
                            }
                          count++;
                          sb.append((String)st.obj());
                        }
                        sbActual = new StringBuffer(30);
                        sbActual.append(sb.toString());
                      }
                  }

                HashMap hm = new HashMap();
                String strFormat = getSetting(columnMap, "format");

                // Blocked rows show the no-access text in both actual and display values
                // regardless of column format.
                if (allowProcess == false && isTNR == false)
                {
                    sbActual.setLength(0);
   					sb.setLength(0);

					sbActual.append(NO_ACCESS);
					sb.append(NO_ACCESS);
       			}
                else
                {
                  if("date".equals(strFormat))
				  {
					hm.put("date", sb.toString());
					try
					{
                	  // Empty values and the literal "null" are left unconverted. A conversion
                	  // failure leaves an empty display value and an empty msValue instead of
                	  // aborting the table.
                	  if (sb != null && !"".equalsIgnoreCase(sb.toString()) && !"null".equalsIgnoreCase(sb.toString())) {
                        String timeZone=(String) requestMap.get("timeZone");
                        HashMap dateMap = (HashMap)getLzDate(context, sb.toString(), columnMap, (HashMap)requestMap,timeZone);
                        sbActual = new StringBuffer(20);
                		sbActual.append((String)dateMap.get("value"));
                		longLat = (String)dateMap.get("msValue");
                	  }
               		}
               		catch (FrameworkException fex){
                   		sbActual.setLength(0);
               			longLat = "";
               		}
                   hm.put("msValue", longLat);
                  }

				  if("user".equals(strFormat))
				  {
                    // the actual value holds the user name, display the full name
                    sbActual = new StringBuffer();
                    // The actual value holds the user name and the display value holds the full
                    // name.
                    sbActual.append(PersonUtil.getFullName(context, sb.toString()));
				  }
                }

                try
                  {
                    hm.put("actual", sb.toString());
                  }
                 catch (IllegalDataException ex)
                {
                 // Characters not allowed in XML are written as numeric character references. For
                 // example, character code 1 becomes "&#1;", and this text is used for both actual
                 // and display values.
                 String tempval =  sb.toString();
                 StringBuffer xmlBuf = new StringBuffer();
                 sbActual.setLength(0);
                 int len = tempval.length();
                 for(int jj=0;jj<len;jj++)
                 {
                   char ch= tempval.charAt(jj);
                   if (!Verifier.isXMLCharacter(ch))
                     {
                       xmlBuf.append("&#").append(Integer.toString((int)ch)).append(";");
                     }
                   else
                   {
                     xmlBuf.append(tempval.charAt(jj));
                   }
                 }
                  sbActual.setLength(0);
                  sbActual.append(xmlBuf);
                  hm.put("actual", xmlBuf.toString());
                }
                // if the editable flag is set to 'false' in the cell map, set
                // the 'editMask' flag to 'false'.
                if ("false".equals(editMask))
                  {
                    hm.put("editMask", editMask);
                  }
                if (cEditable != null && !cEditable.booleanValue())
                  {
                    hm.put("editMask", "false");
                  }
                // check if the icon-related data keys are present before
                // attempting to retrieve them
                if (imagePath != null && imagePath.size() > 0)
                  {
                    // Only the first image path is used for the cell icon.
                    hm.put("i", (String)imagePath.firstElement());
                  }
                if (altOidValue != null && !"".equals(altOidValue))
                  {
                    // The alternate object id is passed on only for columns that have a link.
                    if (hRef != null) {
                      hm.put("altOID", altOidValue);}
                  }

                // Re-read here so the alternate-link decision holds even when the translation
                // branch above did not set altPolicy.
                altPolicy = getSetting(columnMap, "Alternate Policy expression");
                boolean alternateHRef = false;

                if ((altOid != null && !"".equals(altOid)) ||
                    (altPolicy != null && !"".equals(altPolicy)))
                  {
                    alternateHRef = true;
                  }

                // These columns already carry HTML and skip dynamic URL formatting.
                if (columnType.equals("programHTMLOutput") || columnType.equalsIgnoreCase("Image") || columnType.equals("File") || alternateHRef)
                  {
                     try
                      {
                      String  value =  sbActual.toString();
                      if(columnType.equalsIgnoreCase("Image"))
                      {
                       String temp = "&amp;";
                       value = FrameworkUtil.findAndReplace(value,"&",temp);
                      }
                      value = FrameworkUtil.findAndReplace(value, "&amp;amp;","&amp;");
                          hm.put("value", value );
                      }
                    catch (Exception ex)
                    {
                          hm.put("value", sbActual.toString());
                    }
                  }
                else
                  {
                    String visibleType = "";
                    try
                      {
                        visibleType = sbActual.toString();

						// dynamic URLs can be switched off globally or per column
						String enablePropertySetting = EnoviaResourceBundle.getProperty(context, "emxFramework.DynamicURLEnabled");

						String cellEditingPropertySetting = getSetting(columnMap, "Dynamic URL");

						//"disable" value for "Dynamic URL" setting means dynamic url creation is disabled
						if("false".equals(enablePropertySetting)||"disable".equals(cellEditingPropertySetting))
						{
							hm.put("value", visibleType.toString());
						}
						else
						{
                          // calling the UINavigatorUtil to append the link tags.
                          StringBuffer sbValue =new StringBuffer(100);
                          visibleType = UINavigatorUtil.formatEmbeddedURL(context,visibleType,true, languageStr);

						  // replace &quot; by a plain quote
						  visibleType=FrameworkUtil.findAndReplace(visibleType,"&quot;","\"");

						  // flags 66 = CASE_INSENSITIVE | UNICODE_CASE
                          if(MxPattern.compile("(mailTo\\s*:|:openDynamicURLWindow)", 66).matcher(visibleType).find()){
                            sbValue.append("<mxLink>");
                            sbValue.append(visibleType);
                            sbValue.append("</mxLink>");
                            // the mxlinks are wrapped inside a span tag
                            hm.put("value", "<span>"+sbValue.toString()+"</span>");
                          }else{
                            // no link found: the catch block stores the value with &amp; replaced by &
                            visibleType=FrameworkUtil.findAndReplace(visibleType,"&amp;", "&");
                            throw new Exception("no mxlink");
                          }
                        }
                      } catch(Exception ex) {
                        hm.put("value" , visibleType.toString());
                      }
                  }

                String name = getName(columnMap);
                // The cell value is written into the caller's row map under the column name, and
                // the same objectList is returned.
                objectMap.put(name, getValue(hm, "value"));
              }
            // Only readable rows consume an entry from the program, checkbox, image and file
            // output vectors. For example, with rows 0 and 2 readable and row 1 blocked, row 2
            // reads entry 1.
            if (allowProcess == true )
              {
                nValueIndex++;
              }
          }

        // commit the transaction
        ContextUtil.commitTransaction(context);
        return objectList;
      }
    catch(Exception e)
      {
        // abort the transaction
        ContextUtil.abortTransaction(context);
        // Only the message survives, so the cause's stack trace is not part of the thrown
        // exception.
        throw new FrameworkException(e.getMessage());
      }

  }
}
