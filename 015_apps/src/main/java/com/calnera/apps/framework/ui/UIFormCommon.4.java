package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class UIFormCommon extends UIComponent {

  /* Form data keyed by the form's identifier. Each value is a HashMap whose
   * "fields" entry is a MapList of field maps (name, settings, field values).
   */
  private HashMap _uiFormData = new HashMap(1);
  /**
   * Type name to Vector of attribute names (type and interface attributes), filled by
   * commitFields.
   */
  public HashMap btattrMap = new HashMap();
  /**
   * Relationship type name to Vector of attribute names, filled the same way.
   */
  public HashMap rtattrMap = new HashMap();

  /**
   * This method is used to update the value in the formMap whenever the user
   * changes the values of the fields. If this is not done then the commit will
   * always fail on any field that has a program setting to check for validation
   * and the user changes a field before entering a value in this validated field
   * @param formName the name of the form ot be updated
   * @param fieldName the name of the field that has to be updated in the form
   * @param newValue the new value of the field
   * @throws FrameworkException
   */
   public void updateFormMap(Context context, String formName,String fieldName,String newValue) throws FrameworkException
   {
     HashMap newFormMap;
     // commitFields passes the request timeStamp as formName, so entries here are keyed by it; an
     // unknown name changes nothing.
     newFormMap = (HashMap)this._uiFormData.get(formName);
     if(newFormMap != null)
     {
       MapList mapListfields = (MapList)newFormMap.get("fields");
       for(int j = 0; j < mapListfields.size(); j++) {
           HashMap field = (HashMap)mapListfields.get(j);
           String nName = (String)field.get("name");
           // Names match case-insensitively, and only the first match is considered.
           if( nName != null && nName.equalsIgnoreCase(fieldName))
           {
            HashMap fieldSettingsMap = (HashMap)field.get("settings");
            String dateFormat = (String)fieldSettingsMap.get("format");

              // Only date fields are refreshed; for other fields the stored value is left as is.
              if( dateFormat != null && "date".equalsIgnoreCase(dateFormat) )
              {
                StringList sl1 = new StringList();
                sl1.add(newValue);
                // The value and the display value become the same one-element list.
                field.put("field_value",sl1);
                field.put("field_display_value",sl1);
              }

              break;
           }
       }
     }
   }

  /**
   * This method is used to get the present value that has been changed
   * in the form. This value will be committed to the Business Object
   * @param requestMap the Hash map containing all the request parameters
   *    "timeStamp" : the unique identifier of this forms request
   * @param objectId the id of the business object to update
   * @param relId the id of the relationship to update
   * @param timeZoneStr the timezone from which the request is coming
   * @return the object id
   * @throws FrameworkException
   */

   public String commitFields(Context context, HashMap requestMap,
       String objectId, String relId, String timeZoneStr, MapList fieldMapList, int count)
     throws FrameworkException
   {
     try{
      HashMap paramMap = (HashMap)requestMap.get("RequestValuesMap");
      
      // A time zone already in the request is kept; paramMap is what update programs receive as
      // "requestMap".
      if(!paramMap.containsKey("timeZone")){
      paramMap.put("timeZone", timeZoneStr);
      }

      String languageStr = getValue(requestMap,"languageStr");
      String timeStamp = getValue(requestMap,"timeStamp");
      Locale lc = (Locale)requestMap.get("localeObj");
      // A null or non-numeric time zone throws here and is rethrown as a FrameworkException by the
      // outer catch.
      double dClientTimeZone = new Double(timeZoneStr).doubleValue();
      // Only a non-row call (count < 0) clears the attribute cache first.
      if(count < 0)
      {
        resetAttributeCahe();
      }
      AttributeList saveAttributeList = new AttributeList();
    BusinessObject busObject = null;
    String busType = "";
    Vector busTypeAttr = new Vector();
    AttributeList relSaveAttributeList = new AttributeList();
    Relationship relation = new Relationship();
    Vector relTypeAttr = new Vector();
    String attrName = "";
     // With no fields, nothing is written and objectId is returned unchanged.
     if(fieldMapList != null && fieldMapList.size()>0)
     {
       if(objectId != null && objectId.trim().length()>0)
        {
     // Collect the attribute names of the object's type
           busObject = new BusinessObject(objectId);
           busObject.open(context);
           busType = busObject.getTypeName();
           // A cache miss builds the list from the object's attributes plus the names selected
           // from its interfaces.
           busTypeAttr = (Vector)this.btattrMap.get(busType);
           if(busTypeAttr == null)
           {
             busTypeAttr = new Vector();
             AttributeList busTypeAttrList = busObject.getAttributes(context,true).getAttributes();
             if (busTypeAttrList != null) {
                AttributeItr attrItr = new AttributeItr(busTypeAttrList);
                while(attrItr.next())
                {
                  busTypeAttr.addElement((String)attrItr.obj().getName());
                }
            }
            String busWhere = "'type == " + busType + "'";
            String sAttrOp = "print bus $1 select $2 dump $3";

            String sAttrName = "interface.attribute.name";
            String sDelim = "|";

            // Arguments are bound to $1..$3 rather than joined into the command text.
            String sOp[] =  { objectId , sAttrName, sDelim};

            String sAllAttr = MqlUtil.mqlCommand(context,sAttrOp,sOp);
            // One trailing newline is removed so the last name does not carry it. Example: "A|B\n"
            // gives A and B; empty output adds no names.
            if(sAllAttr != null && sAllAttr.length() > 0 && sAllAttr.charAt(sAllAttr.length() -1) == '\n')
            {
             sAllAttr = sAllAttr.substring(0,sAllAttr.length()-1);
            }
            StringTokenizer attrTokenizer = new StringTokenizer(sAllAttr, "|");
            while(attrTokenizer.hasMoreTokens())
            {
               attrName = attrTokenizer.nextToken();
               busTypeAttr.addElement(attrName);
             }
             // The cache is keyed by type name, so the interface attributes of the first object
             // seen for a type are reused for later objects of that type.
             this.btattrMap.put(busType,busTypeAttr);

          }

        }
        if(relId != null && relId.length() > 0)
        {

          relation = new Relationship(relId);
          relation.open(context);
          String relType = relation.getTypeName();
          // Same per-type cache for relationships, keyed by relationship type name.
          relTypeAttr = (Vector)this.rtattrMap.get(relType);
           if(relTypeAttr == null)
           {
             relTypeAttr = new Vector();
             AttributeList relTypeAttrList = relation.getAttributes(context);
             if (relTypeAttrList != null) {
                AttributeItr attrItr = new AttributeItr(relTypeAttrList);
                while(attrItr.next())
                {
                  relTypeAttr.addElement((String)attrItr.obj().getName());
                }
              }
            String relWhere = "'relationship == " + relType + "'";
            String sAttrOp = "print connection $1 select $2 dump $3";
            String sAttrName = "interface.attribute.name";
            String sDelim = "|";
                String sOp[] =  { relId , sAttrName, sDelim};
            String sAllAttr = MqlUtil.mqlCommand(context,sAttrOp,sOp);
            if(sAllAttr != null && sAllAttr.length() > 0 && sAllAttr.charAt(sAllAttr.length() -1) == '\n')
            {
             sAllAttr = sAllAttr.substring(0,sAllAttr.length()-1);
            }
            StringTokenizer attrTokenizer = new StringTokenizer(sAllAttr, "|");

                 while(attrTokenizer.hasMoreTokens())
                 {
                   attrName = attrTokenizer.nextToken();
                   relTypeAttr.addElement(attrName);
                  }
             this.rtattrMap.put(relType,relTypeAttr);

          }
        }
        Iterator fieldsItr = fieldMapList.iterator();
                  String attributeName = "";
                  String newValue = "";
                  String oldValue = "";
                  String sSelect = "";
                  String newOID = "";
                  String oldOID = "";
                  boolean basicUpdated = false;
                  HashMap basicMap = new HashMap();

                  // Update the Business Object and Relationship Attributes
          while(fieldsItr.hasNext())
            {
              HashMap fieldMap = (HashMap)fieldsItr.next();
              if( this.hasAccessToFiled(fieldMap) && this.isFieldEditable(fieldMap) )
              {
                if(count>=0 || this.hasAccessToFiled(fieldMap) )
                  {

                  attributeName = this.getName(fieldMap);
                  if(count>=0)
                  {
                    // In a table row, the field "Weight" with count 2 reads the parameters
                    // "Weight2", "Weight2OID" and "Weight2fieldValue".
                    attributeName = attributeName + String.valueOf(count);
                  }
                  String suffix = "" ;
                  String unitSuffix = "" ;
                  String dynamicAttrField = this.getValue(fieldMap, "DynamicAttribute");
                  String isMultiValued = this.getValue(fieldMap, "isMultiVal");
                  // For a dynamic attribute named "DA1_Weight", the suffix is "_Weight" and the
                  // units parameter is "DA1_units_Weight".
                  if(attributeName.startsWith("DA") && "true".equalsIgnoreCase(dynamicAttrField)) {
                    suffix = "_" +attributeName.substring(attributeName.indexOf("_") + 1, attributeName.length());
                    unitSuffix = attributeName.substring(0, attributeName.indexOf("_"))+"_units" + suffix;
                    newValue = getValue(requestMap, attributeName);
                    String units = getValue(requestMap, unitSuffix);
                    // Units are appended with a space only when both parts are non-empty and not
                    // the text "null": "10" and "kg" give "10 kg".
                    if( newValue !=null && !"null".equals(newValue) && !"".equals(newValue) && units != null && !"null".equals(units) && !"".equals(units.trim()) ) {
                        newValue += " " + units;
                    }
                  }else {
                    newValue = getValue(requestMap, attributeName);
                    String units = getValue(requestMap, "units_" + attributeName);
                    if( newValue !=null && !"null".equals(newValue) && !"".equals(newValue) && units != null && !"null".equals(units) && !"".equals(units.trim()) ) {
                        newValue += " " + units;
                    }
                  }

                  newOID = getValue(requestMap,attributeName+"OID");
               if( newValue!= null && newValue.length() >0 )
               {
                  newValue = newValue.trim();
                  if(this.isDateField(fieldMap))
                  {
                    // The date is converted from the client's format using its time zone offset
                    // and locale; empty values are neither trimmed nor converted.
                    newValue = eMatrixDateFormat.getFormattedInputDate(context,newValue,dClientTimeZone,lc);
                  }
                }

                oldValue = this.getFieldValue(fieldMap);
                if(count>=0)
                {
                  // A table row's old value comes from the request, not from the field map.
                  oldValue = this.getValue(requestMap, attributeName+"fieldValue");
                }
                if(oldValue != null && oldValue.length() > 0)
                {
                  oldValue = oldValue.trim();
                }

                // Fields with an update program are not written here but left to the second pass;
                // a null old or new value also skips the field.
                if( (oldValue != null && newValue != null) &&
                  ( ! this.isUpdateProgramField(fieldMap) ) )
                  {
                    if (this.isBasicField(fieldMap) )
                    {
                      // basicMap is seeded once from the current object so setBasicAttributes gets
                      // a full set; later fields overwrite single keys. "update basic" marks a
                      // type, name, revision, vault or policy change, while description and owner
                      // have their own flags.
                      if(!basicUpdated && busObject != null)
                      {
                        basicMap.put("type",busObject.getTypeName());
                        basicMap.put("name",busObject.getName());
                        basicMap.put("revision",busObject.getRevision());
                        basicMap.put("vault",busObject.getVault());
                        basicMap.put("policy",busObject.getPolicy(context).getName());

                        // the description is only taken from the object when it has no RTE description attribute
                        if(!busTypeAttr.contains("description_RTE")) {
                            basicMap.put("description",busObject.getDescription(context));
                        }

                        basicMap.put("owner",busObject.getOwner(context));

                      }
                      basicUpdated = true;
                      sSelect = this.getBusinessObjectSelect(fieldMap);
                      String nVal = newValue;
                      if ( sSelect.length() > 0 && nVal != null)
                      {

                           if (sSelect.equals("type")){
                            basicMap.put("type",nVal);
                            basicMap.put("update basic","true");
                          }
                          else if (sSelect.equals("name")) {
                            basicMap.put("name",nVal);
                            basicMap.put("update basic","true");
                          }
                          else if (sSelect.equals("revision")) {
                            basicMap.put("revision",nVal);
                            basicMap.put("update basic","true");
                          }
                          else if (sSelect.equals("type")) {
                            basicMap.put("type",nVal);
                            basicMap.put("update basic","true");
                          }
                          else if (sSelect.equals("vault")) {
                            basicMap.put("vault",nVal);
                            basicMap.put("update basic","true");
                          }
                          else if (sSelect.equals("policy")) {
                            basicMap.put("policy",nVal);
                            basicMap.put("update basic","true");
                          }
                          else if (sSelect.equals("description")) {
                          // with an RTE description attribute, also save the rich text in that attribute
                          if(busTypeAttr.contains("description_RTE")) {
                              AttributeType description = new AttributeType("description_RTE");
                              Attribute changedAttributeValue = new Attribute
                                                  (description,newValue);
                              // The plain-text form goes to the description and the rich text to
                              // the description_RTE attribute.
                              basicMap.put("description",UIRTEUtil.getNonRTEString(context,nVal));
                              basicMap.put("update description","true");
                              saveAttributeList.addElement(changedAttributeValue);
                            } else {
                              basicMap.put("description",nVal);
                            basicMap.put("update description","true");
                            }
                          }
                          else if (sSelect.equals("owner")) {
                            basicMap.put("owner",nVal);
                            basicMap.put("update owner","true");
                          }
                      }
                      updateFormMap(context,timeStamp,attributeName,nVal);

                    } // end of is Basic Field
                    //If this is an Attribute Field
                  else if ( this.isAttributeField(fieldMap) )
                  {
                    // If the field is a boolean field do not accept CheckBox internal values
                    // which are different from the Choices.
                    //So get the value from the Choices and set this.
                    if( this.isCheckBoxField(fieldMap) && this.isBooleanRangeAttribute(fieldMap) )
                    {
                      // only an empty value is mapped to one of the choices
                      if(newValue.equals(""))
                      {
                        StringList choices = this.getFieldChoices(fieldMap);
                        StringList checkboxValues = null;

                        String choice1 = "";
                        String choice2 = "";

                        String booleanVal1 = "";
                        String booleanVal2 = "";

                        if( choices.size() > 0)
                        {
                            checkboxValues = new StringList();
                          checkboxValues.addAll(choices);

                          choice1 = (String)checkboxValues.get(0);
                          choice2 = (String)checkboxValues.get(1);

                          booleanVal1 = choice1 + "/" + choice2;
                          booleanVal2 = choice2 + "/" + choice1;
                        }

                        // get the string value of booleanValues
                        String str = FrameworkProperties.getProperty(context,"emxFramework.UIForm.Checkbox.BooleanValues");
                        StringTokenizer st = new StringTokenizer(str,",");

                        String token = "";
                        StringList booleanVals = new StringList();

                        // put the configured boolean value pairs in upper case into the StringList
                        // and compare them with the choice pairs
                        while (st.hasMoreTokens()) {
                              // Pairs are compared in upper case, so the property's casing does
                              // not matter.
                              booleanVals.add((st.nextToken().toUpperCase()));
                        }

                       if (booleanVals.contains(booleanVal1.toUpperCase()))
                        {
                          newValue = choice2;
                        }
                        else if (booleanVals.contains(booleanVal2.toUpperCase()))
                        {
                          newValue = choice1;
                        }

                        updateFormMap(context,timeStamp,attributeName,newValue);
                      }
                    }

                    sSelect = "";
                    if( this.isBusinessObjectExpressionField(fieldMap) )
                    {
                      // get attribute name
                      String attrName1 ="";
                            //Get the RTEBaseName Expression of the attribute(e.g. kindof[Budget_RTE].attribute[Budget_RTE].interface.value)
                            String sRTEBOExpr = getRTEBOExpression(context, (HashMap)fieldMap,busType);
                            if (sRTEBOExpr != null && !"".equals(sRTEBOExpr))
                            {
                                 //get the attributeName from expression. e.g. kindof[Budget_RTE].attribute[Budget_RTE].interface.value => Budget_RTE
                                 attrName1 = getAttrNameFromSelect(sRTEBOExpr);
                            } else {
                                    //get the attributeName from expression. e.g. attribute[Budget].display => Budget
                                    attrName1 = getAttrNameFromSelect(this.getBusinessObjectSelect(fieldMap));
                        }

                      AttributeType attributeType = new AttributeType(attrName1);
                      Attribute changedAttributeValue = new Attribute(attributeType,newValue);
                    // Multivalued Attribute
                      if ((changedAttributeValue != null) && busTypeAttr.contains(attrName1) && "true".equalsIgnoreCase(isMultiValued))
                        {
                          HashMap orderValuesAttr   = new HashMap();
                          int i                     = 1;
                          String sRequestedOder     = this.getValue(requestMap, attributeName + "_order");

                          // Without an "_order" parameter the first value is the field value
                          // itself at key 1, or no entry if it is empty. Then "<name>_mva_0",
                          // "_mva_1", and so on up to the request map's size are scanned, and each
                          // non-empty one takes the next key. Example: "A", then "B", "", "C"
                          // gives {1:A, 2:B, 3:C}.
                          if (UIUtil.isNullOrEmpty(sRequestedOder))
                          {
                             if (newValue.isEmpty())
                                i--;
                             else
                                orderValuesAttr.put(i, newValue);

                             for (int itr=0;itr<requestMap.size();itr++)
                             {
                               String strVal = this.getValue(requestMap, attributeName + "_mva_" + itr);
                               if(!strVal.isEmpty())
                               {
                                 i++;
                                 orderValuesAttr.put(i, strVal);
                               }
                             }
                          }
                          else
                          {
                              // "_order" is a colon-separated list of request parameter names;
                              // their non-empty values are numbered from 1 in that order, so "X:Y"
                              // gives {1: value of X, 2: value of Y}.
                              StringTokenizer orderList = new StringTokenizer(sRequestedOder, ":");
                              while (orderList.hasMoreTokens())
                              {
                                 String token1 = orderList.nextToken();
                                 String sValue = this.getValue(requestMap, token1);
                                 if(!sValue.isEmpty())
                                 {
                                     orderValuesAttr.put(i, sValue);
                                     i++;
                                 }
                             }                             
                          }
                          StringList slChoices = (StringList)fieldMap.get("field_choices");
                          // An empty field value that is not a choice takes the first ordered
                          // value, so the choice check below tests a real entry; with choices, the
                          // ordered values are written only when that value is one of them, and
                          // without choices they always are.
                          if( "".equals(newValue) && !slChoices.contains(newValue) && orderValuesAttr.size()>0 && !orderValuesAttr.containsValue("")) {
                              newValue = (String)orderValuesAttr.get(Integer.valueOf(1));
                          }
                          if(!slChoices.isEmpty() && slChoices.contains(newValue) || slChoices.isEmpty()) {
                              changedAttributeValue = new Attribute(attributeType,orderValuesAttr);
                              saveAttributeList.addElement(changedAttributeValue);
                          }
                        }
                    else if ((changedAttributeValue != null) && (busTypeAttr.contains(attrName1)) )
                        {
// if the old and new value does not match then add the attribute to be updated
                          // if the new value is "" for an attribute then also this value is to be set on the attribute
                          // The empty "" value for the new value has to be set because when ProductCentral has
                          // product Image attribute as part of the program field values and if we do not commit
                          // this then all the cancels on the form where the image field is present will fail.

                          if( (oldValue.equals(newValue)) &&
                            ( newValue.length() != 0) )
                          {
                            continue;
                          }
                          else
                          {
                              saveAttributeList.addElement(changedAttributeValue);
                            updateFormMap(context,timeStamp,attributeName,newValue);
                          }
                        }
                        else
                        {
                                 // An attribute missing from the object's type stops the whole
                                 // commit; nothing has been written yet, since all writes happen
                                 // after this loop.
                                 throw new FrameworkException("Cannot update the attribute for : " + attributeName);
                        }
              }// end of business object expression field
                    else if( this.isRelationshipExpressionField(fieldMap) )
                    {
                      sSelect = this.getRelationshipSelect(fieldMap);
                      // get attribute name
                      attrName = this.getAttrNameFromSelect(sSelect);

                      AttributeType attributeType = new AttributeType(attrName);
                      Attribute changedAttributeValue = new Attribute(attributeType,newValue);
                      if ((changedAttributeValue != null) && (relTypeAttr.contains(attrName)) )
                        {
                          relSaveAttributeList.addElement(changedAttributeValue);
                          updateFormMap(context,timeStamp,attributeName,newValue);
                        }
                        else
                        {
                          throw new FrameworkException("Cannot update the attribute for : " + attributeName);
                        }
                    } // else does not have business object or attribute expression
                  } // end of is Attribute Field
                } // outer if field is not UpdateProgramField
                } // outer if field is accessible
            } // end of if access to field and editable
          } // end of which fields while loop through

          // Basics are written first, and the object returned by setBasicAttributes replaces the
          // open one, so the attributes below and the returned id refer to it.
          if(basicUpdated)
          {
            busObject = this.setBasicAttributes(context,busObject,basicMap);
            objectId = busObject.getObjectId(context);
          }
          if((saveAttributeList != null) && (busObject != null) )
          {
            busObject.setAttributes(context,saveAttributeList);
          }

          if((relSaveAttributeList != null) )
          {
            relation.setAttributes(context,relSaveAttributeList);
          }

          if( relation != null )
          {

            relation.update(context);
            relation.close(context);
          }

          if( busObject != null )
          {
            busObject.update(context);
            busObject.close(context);
          }

          // Second pass, run only after the object and relationship are updated, so update
          // programs see the committed values; here the raw request value is read, falling back to
          // "<name>Display" when it is empty.
          fieldsItr = fieldMapList.iterator();
          // once all the attributes are committed, invoke the update programs
          // of the changed fields
          while(fieldsItr.hasNext())
          {
            HashMap fieldMap = (HashMap)fieldsItr.next();
            if( (isFieldEditable(fieldMap) ) && (this.hasAccessToFiled(fieldMap)) )
            {
                attributeName = getName(fieldMap);
                if(count>=0)
                {
                attributeName = attributeName + String.valueOf(count);
                }
                newValue = getValue(requestMap,attributeName);
        if(newValue == null || "".equals(newValue))
        {
          newValue = getValue(requestMap,attributeName+"Display");
        }
                newOID = getValue(requestMap,attributeName+"OID");

                // All posted values for the field; when the parameter is absent, a one-element
                // array holding the trimmed new value is passed instead.
                String[] newValuesOID = (String[])(String[])paramMap.get(attributeName);

        if (newValue != null) {
                newValue = newValue.trim();
         	 if (newValuesOID==null) {
         	    newValuesOID =  new String[1];
         	    newValuesOID[0]=newValue;
         	 }
        }
        oldValue = this.getFieldValue(fieldMap);
                oldOID = this.getFieldValueOID(fieldMap);

                if (count>= 0) {
                    oldValue = this.getValue(requestMap, attributeName + "fieldValue");
                    oldOID = this.getValue(requestMap, attributeName + "fieldValueOID");
                }

        boolean valueChanged = false;
        // Checkboxes are compared through their posted values; other fields by the old and new
        // strings.
        if ( isCheckBoxField(fieldMap) ) {
          if ( isCheckBoxUpdated(fieldMap,newValuesOID) ) {
            valueChanged = true;
          }
        } else if ((oldValue != null) && (newValue != null) && (!oldValue.equals(newValue))) {
          valueChanged = true;
        } else if (((oldOID != null) && (newOID != null) && (!oldOID.equals(newOID))) ) {
          // Here we were keeping valueChanged = false; as changing this field value
          // will make a changed transaction for the object. for MULTI Select this was having problem
          // as this was also goign out. To avoid this problem updating this to valueChanged = false
        }

        //If program field then call the setting program if the oldValue is not the same as newValue
        boolean updateRequired = false;
        if(  valueChanged && isUpdateProgramField(fieldMap) ) {
          updateRequired = true;
        }

        boolean updateAppVersionClassificationRequired = false;
        boolean isAppVersionLibraryCentral = FrameworkUtil.isSuiteRegistered(context,"appVersionLibraryCentral",false,null,null);
        if( isClassificationAttributesField(fieldMap) ) {
          updateAppVersionClassificationRequired = true;
        }

        if( valueChanged || updateRequired || updateAppVersionClassificationRequired )
        {
            if ( (isProgramField(fieldMap)) || (isUpdateProgramField(fieldMap)) || ( updateRequired )
            ||  (updateAppVersionClassificationRequired && isAppVersionLibraryCentral ) )
            {

              String updateProg = this.getSetting(fieldMap,"Update Program");
              String updateMeth = this.getSetting(fieldMap,"Update Function");

              // Classification attribute fields always use this fixed program and method, ignoring
              // the field's own settings, and are invoked only when that suite is registered.
              if (updateAppVersionClassificationRequired) {
                updateProg = "emxMultipleClassificationAttributeFormHtml";
                updateMeth = "updateFields";
              }

              // The program receives the request parameters (including timeZone) as "requestMap",
              // the values below as "paramMap", and the field under "columnMap" for table rows or
              // "fieldMap" otherwise.
              HashMap programMap = new HashMap(3);

              HashMap paramMap1 = new HashMap(8);

              paramMap1.put("objectId",objectId);
              paramMap1.put("relId",relId);
              paramMap1.put("languageStr",languageStr);
              paramMap1.put("New Value",newValue);
              paramMap1.put("New OID",newOID);
              paramMap1.put("Old OID",oldOID);
              paramMap1.put("New Values",newValuesOID);
              paramMap1.put("count", String.valueOf(count));
              paramMap1.put("Old value", oldValue);
              programMap.put("requestMap",paramMap);
              programMap.put("paramMap",paramMap1);
          if( count >= 0)
          {
            programMap.put("columnMap",fieldMap);
          }
          else
          {
            programMap.put("fieldMap",fieldMap);
          }

              int iReturnCode = 0;

              // Nothing is invoked unless both the program and the method name are non-empty.
              if( (updateProg != null) && (updateMeth != null) &&
                  ( ! "".equals(updateProg)) && ( ! "".equals(updateMeth)) )
              {
                try
                {
                  iReturnCode = JPO.invoke(context,
                         updateProg,null,updateMeth,
                         JPO.packArgs(programMap));

              // A return code of 1 is turned into a MatrixException with an empty message. Because
              // the invoke-failure text below is added only while the return code is still 0, this
              // case ends in a FrameworkException with an empty message.
              if(iReturnCode == 1)
              {
                throw new MatrixException("");
              }
                }
                catch(MatrixException ex2)
                {
                  StringBuffer messageBuffer = new StringBuffer();
                  if( ex2.getMessage().length() > 0 )
                  {
              messageBuffer.append(ex2.getMessage());
              String currentMessage = messageBuffer.toString();

              // Strips the "System Error:" prefix up to the second colon, so "System Error: code:
              // text" leaves " text"; with only one colon, "System Error: text" also leaves "
              // text".
              if(  currentMessage.indexOf("System Error:") == 0 )
              {
             int firstColon = currentMessage.indexOf(":");

           int secondColon = currentMessage.indexOf(":", firstColon + 1);

         //This is a workaround to take care of MO System Error message
           //For some reason it returns system error message with Single colon in the message
         if ( secondColon < 0 )
         {
            secondColon = firstColon;
         }
                messageBuffer = new StringBuffer();
                messageBuffer.append(currentMessage.substring((secondColon+1)));
              }
                DebugUtil.debug(ex2.getMessage());
                  }
                  else if( ex2.getMessage().length() == 0 )
                  {
                    if(iReturnCode ==0)
                    {
                      messageBuffer.append("Unable to invoke Method : ");
                      messageBuffer.append(updateMeth);
                      messageBuffer.append(" in JPO : ");
                      messageBuffer.append(updateProg);
                      messageBuffer.append("<\\n>");
                    }
                  }
                  DebugUtil.debug(messageBuffer.toString());
                  // A failing update program stops the remaining fields; attributes and basics
                  // written in the first pass are not undone by this method.
                  throw new FrameworkException(messageBuffer.toString());
                }
              }
            }
          }

            }
          } // end of while editable fieldsItr

     } // end if fieldMapList is not Null
      }
     catch (Exception ex)
     {
        // Every exception, FrameworkException included, is rethrown as a new FrameworkException
        // whose message is the exception's toString, so it starts with the class name.
        ex.printStackTrace();
        throw new FrameworkException(ex.toString());
     }
      // This may differ from the id passed in once the basics have been rewritten.
      return objectId;
    }
}
