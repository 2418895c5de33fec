package com.calnera.apps.metrics;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.jsystem.util.StringUtils;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;

public class MetricsReports {
	
	/**
	 * Builds the map from macro names in macroList to localized values for a report heading. Only
	 * the reportView and reportDisplay modes fill it; any other mode returns an empty map.
	 */
	public static HashMap getInternationalizedMacroValues(Context context,HashMap paramMap,StringList macroList) throws FrameworkException {
		HashMap newvalues = new HashMap();
		String mode = "";
		String strBundle ="";
		String strLanguage="";
		String owner="";
		String name="";
		String timeStamp="";
		String containedIn="";
		String dateUnit ="";
		String groupBy = "";
		String strTargetState = "";
		String subGroup = "";
		String macroKey ="";
		String  PolicyActual= "";
		String defaultReport = "";
		String listState="";
		String listPolicy= "";
		try{
			mode		= (String)paramMap.get("Mode");
			strBundle	= (String)paramMap.get("Bundle");
			strLanguage	= (String)paramMap.get("Language");
			owner		= (String)paramMap.get("Owner");
			defaultReport    = (String)paramMap.get("Default Report");
			name        = (String)paramMap.get("Report Name");
			timeStamp	= (String)paramMap.get("Time Stamp");
			containedIn	= (String)paramMap.get("txtActualContainedIn");
			HashMap paramaterMap 		= new HashMap();
			if("reportView".equals(mode)|| "reportDisplay".equals(mode)){
				// reportView reads the saved report settings, while reportDisplay (the else
				// branch) takes the values straight from paramMap.
				if("reportView".equals(mode)){
					StringList fieldList 		= new StringList();
					String strState				= "";
					String strPolicy			= "";
					
					
					if(defaultReport.equalsIgnoreCase("MetricsLifecycleDurationReport")){
						fieldList.add("lstTargetState");
						String attrPolicyActual="txtPolicyActual";
						
						paramaterMap = readNotesXML(context, name,owner,defaultReport,timeStamp,fieldList);
						
						strState					= (String)paramaterMap.get("lstTargetState");
						strPolicy					= getFormFieldValue(context,name,owner,attrPolicyActual,defaultReport,timeStamp);
						String strDurationNotes = getParsedNotes(context,name,owner,defaultReport,timeStamp);
						Object dateUnitObject		= getOptionSelectedFormNotexXML(strDurationNotes,"optDateUnit");
						strTargetState				= getRequiredVal(strState);
						PolicyActual                = strPolicy;
						dateUnit ="";
						if (dateUnitObject!= null){
							dateUnit=(String)dateUnitObject;
						}
					}else if(defaultReport.equalsIgnoreCase("MetricsObjectCountInStateReport")){
						fieldList.add("liststate");
						fieldList.add("listpolicy");
						HashMap listParamMap = readNotesXML(context, name,owner,defaultReport,timeStamp,fieldList);
						listState = (String)listParamMap.get("liststate");
						listPolicy = (String)listParamMap.get("listpolicy");
						listState	= getRequiredVal(listState);
						listPolicy	= getRequiredVal(listPolicy);
						String strDurationNotes		= getParsedNotes(context,name,owner,defaultReport,timeStamp);
						Object dateUnitObject		= getOptionSelectedFormNotexXML(strDurationNotes,"optDateUnit");
						if (dateUnitObject!= null){
							dateUnit=(String)dateUnitObject;
						}
					}else if(defaultReport.equalsIgnoreCase("MetricsObjectCountReport") || defaultReport.equalsIgnoreCase("MetricsObjectCountOverTimeReport")){
						fieldList.add("lstGroupBy");
						fieldList.add("lstSubgroup");
						HashMap objectMap = readNotesXML(context,name,owner, defaultReport,timeStamp,fieldList);
						String strGroupBy				= (String)objectMap.get("lstGroupBy");
						String strSubgroup				= (String)objectMap.get("lstSubgroup");
						groupBy 						= getRequiredVal(strGroupBy);
						subGroup 						= getRequiredVal(strSubgroup);
						// The literal string "null" is treated the same as an absent subgroup.
						if (subGroup == null || "null".equals(subGroup)){
							subGroup = "";
						}
						
						String strNotes			= getParsedNotes(context,name,owner,defaultReport,timeStamp);
						String strAttrType 		= (String)getOptionSelectedFormNotexXML(strNotes,"txtTypeActual");
						// A date unit is read only when the group-by attribute is timestamp-typed;
						// otherwise it stays empty.
						boolean timeStampOn = checkAttributeTypeTimeStamp(context, groupBy, strAttrType);
						if(timeStampOn){
							Object dateUnitObject		= getOptionSelectedFormNotexXML(strNotes,"optDateUnit");
							if (dateUnitObject!= null){
								dateUnit=(String)dateUnitObject;
							}
						}
						if (dateUnit == null || "null".equals(dateUnit)){
							dateUnit = "";
						}
					}
				}else{
					// In reportDisplay mode each value comes straight from paramMap and may be
					// null.
					dateUnit		= (String)paramMap.get("Date Unit");
					strTargetState	= (String)paramMap.get("Target State");
					PolicyActual    = (String)paramMap.get("PolicyActual");
					listPolicy			= (String)paramMap.get("List Policy");
					listState			= (String)paramMap.get("List State");
					subGroup		= (String)paramMap.get("Sub Group");
					groupBy			= (String)paramMap.get("Group By");
				}
				// open() checks the original name against the defined attribute types. When that
				// check fails, the catch uses the basic translation instead of the attribute
				// translation.
				if(!"".equals(groupBy)){
					try{
						AttributeType groupByAttrType = new AttributeType(groupBy);
						groupBy = i18nNow.getAttributeI18NString(groupBy,strLanguage);
						groupByAttrType.open(context);
					}catch(Exception e){
						groupBy = i18nNow.getBasicI18NString(groupBy,strLanguage);
					}
				}
				if(!"".equals(subGroup)){
					try{
						AttributeType subgroupAttrType = new AttributeType(subGroup);
						subGroup = i18nNow.getAttributeI18NString(subGroup,strLanguage);
						subgroupAttrType.open(context);
					}catch(Exception e){
						subGroup = i18nNow.getBasicI18NString(subGroup,strLanguage);
					}
				}
				// Date unit codes Y, M, W and Q are matched case-insensitively, and their label
				// goes into the first macro. Any other value adds no date unit entry.
				if ("Y".equalsIgnoreCase(dateUnit)){
					String DateUnitValue = EnoviaResourceBundle.getProperty(context,strBundle,new Locale(strLanguage),"emxMetrics.label.Yearly");
					newvalues.put( (String)macroList.get(0), DateUnitValue);
				}
				else if ("M".equalsIgnoreCase(dateUnit)){
					String DateUnitValue = EnoviaResourceBundle.getProperty(context,strBundle,new Locale(strLanguage),"emxMetrics.label.Monthly");
					newvalues.put( (String)macroList.get(0), DateUnitValue);
				}
				else if ("W".equalsIgnoreCase(dateUnit)){
					String DateUnitValue = EnoviaResourceBundle.getProperty(context,strBundle,new Locale(strLanguage),"emxMetrics.label.Weekly");
					newvalues.put( (String)macroList.get(0), DateUnitValue);
				}
				else if ("Q".equalsIgnoreCase(dateUnit)){
					String DateUnitValue = EnoviaResourceBundle.getProperty(context,strBundle,new Locale(strLanguage),"emxMetrics.label.Quarterly");
					newvalues.put( (String)macroList.get(0), DateUnitValue);
				}
				// The translated state goes into the second macro. The policy name is also stored
				// under itself as its own key.
				if("MetricsLifecycleDurationReport".equalsIgnoreCase(defaultReport)){
					String StateValue = i18nNow.getStateI18NString(PolicyActual,strTargetState, strLanguage);	
					newvalues.put( (String)macroList.get(1), StateValue);
					newvalues.put( PolicyActual,PolicyActual);
				}
				if("MetricsObjectCountInStateReport".equalsIgnoreCase(defaultReport)){
					String StateValue = i18nNow.getStateI18NString(listPolicy,listState, strLanguage);
					newvalues.put( (String)macroList.get(1), StateValue);
					newvalues.put( listPolicy,listPolicy);
				}
				// Slot layout for the macro list: when a date unit is set, slot 0 already holds
				// its label, so the object, group-by and subgroup values shift one slot to the
				// right. With contained-in, date unit and subgroup all set, slots 0 to 3 hold date
				// unit, object, group by and subgroup.
				if("MetricsObjectCountReport".equalsIgnoreCase(defaultReport) || "MetricsObjectCountOverTimeReport".equalsIgnoreCase(defaultReport)){
					if(containedIn != null && !"".equals(containedIn) && !"null".equals(containedIn)){

						String objectContains = formatTNR(context,containedIn,strLanguage);
						// A two-entry list whose second macro is <subgroupby> receives only the
						// subgroup value.
						if(macroList.size() == 2 && "<subgroupby>".equalsIgnoreCase((String)macroList.get(1))){
							newvalues.put((String)macroList.get(1),subGroup);	
						}
						else if("".equals(dateUnit) && !"".equals(subGroup)){
							newvalues.put((String)macroList.get(0),objectContains);							
							newvalues.put((String)macroList.get(1),groupBy);
							newvalues.put((String)macroList.get(2),subGroup);
						}else if(!"".equals(dateUnit) && !"".equals(subGroup)){
							newvalues.put( (String)macroList.get(1), objectContains);
							newvalues.put( (String)macroList.get(2),groupBy);							
							newvalues.put((String)macroList.get(3),subGroup);
						}else if(!"".equals(dateUnit) && "".equals(subGroup)){
							newvalues.put( (String)macroList.get(1), objectContains);
							newvalues.put((String)macroList.get(2),groupBy);
						}else if("".equals(dateUnit) && "".equals(subGroup)){
							newvalues.put( (String)macroList.get(0), objectContains);
							newvalues.put((String)macroList.get(1),groupBy);
						}
					}else{	
						// Without a contained-in object, a single <subgroupby> macro receives only
						// the subgroup value.
						if(macroList.size() == 1 && "<subgroupby>".equalsIgnoreCase((String)macroList.get(0))){
							newvalues.put((String)macroList.get(0),subGroup);							
						}else if("".equals(dateUnit) && !"".equals(subGroup)){
							newvalues.put((String)macroList.get(0),groupBy);
							newvalues.put((String)macroList.get(1),subGroup);
						}else if(!"".equals(dateUnit) && !"".equals(subGroup)){
							newvalues.put( (String)macroList.get(1),groupBy);
							newvalues.put((String)macroList.get(2),subGroup);
						}else if(!"".equals(dateUnit) && "".equals(subGroup)){
							newvalues.put( (String)macroList.get(1),groupBy);
						}else if("".equals(dateUnit) && "".equals(subGroup)){
							newvalues.put( (String)macroList.get(0),groupBy);
						}
					}

				}
			}
		}catch(Exception e){
			// Any failure, including a macro list shorter than the slots used above, is rethrown
			// as a FrameworkException carrying the original text. A blank message leaves the
			// partly filled map to be returned.
			if(e.toString() != null && e.toString().trim().length()>0) {
				throw new FrameworkException("MetricsReports.java method getInternationalizedMacroValues(), exception while building the title:"+ e.toString().trim());
			}
		}
		return newvalues;
	}
	/**
	 * Returns "Type Name Revision" for the object, with the type localized when a translation
	 * exists. Any failure returns whatever was appended so far, which may be empty.
	 */
	private static String formatTNR(Context context, String objectId,String strLanguage) throws FrameworkException{
		StringBuffer formattedValue = new StringBuffer(50);
		try {
			DomainObject object = new DomainObject(objectId);
			StringList selects = new StringList();
			selects.add("type");
			selects.add("name");
			selects.add("revision");
			Map map = object.getInfo(context, selects);
			String strObjectType   = (String)map.get("type");
			// Spaces become underscores to form the resource key, e.g. "Part Family" gives
			// emxFramework.Type.Part_Family.
			String strResolvedType =  StringUtils.replaceAll(strObjectType," ","_");		
			strObjectType  = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.Type." + strResolvedType.trim(), new Locale(strLanguage));
			// Fall back to the raw type name when no translation exists
			if(strObjectType.startsWith("emxFramework.Type.")){
				strObjectType = (String)map.get("type");
			}
			formattedValue.append(strObjectType);
			formattedValue.append(" ");
			formattedValue.append(map.get("name"));
			formattedValue.append(" ");
			formattedValue.append(map.get("revision"));
		}
		catch(Exception e) {
		}
		return formattedValue.toString();
	}
	
	
	/**
	 * Chooses the heading resource key from the report kind, whether a contained-in object is set,
	 * and whether a date unit and a subgroup are present. Report kinds not listed here return "".
	 */
	public static String getStringResourcePropertyKey(Context context,HashMap paramMap) throws Exception{
		String mode = (String)paramMap.get("Mode");
		String defaultReport = (String)paramMap.get("Default Report");
		String name = (String)paramMap.get("Report Name");
		String owner = (String)paramMap.get("Owner");
		String timeStamp = (String)paramMap.get("Time Stamp");
		String containedIn = (String)paramMap.get("txtActualContainedIn");
		String macroKey ="";
		String dateUnit = "";
		String  PolicyActual= "";
		String subGroup = "";
		if(defaultReport.equalsIgnoreCase("MetricsLifecycleDurationReport")){
			macroKey = "emxMetrics.Heading.LifecycleDurationReport";
		} else if(defaultReport.equalsIgnoreCase("MetricsObjectCountInStateReport")){
			macroKey = "emxMetrics.Heading.ObjectCountInState";				
		} else if(defaultReport.equalsIgnoreCase("MetricsObjectCountReport")){	
			// The group-by value is read here only to decide whether the date unit applies; it
			// does not appear in the returned key.
			if("reportView".equals(mode) ){
				HashMap paramaterMap = new HashMap();
				StringList fieldList 		= new StringList();
				fieldList.add("lstGroupBy");
				fieldList.add("lstSubgroup");
				HashMap objectMap = readNotesXML(context,name,owner, defaultReport,timeStamp,fieldList);
				String strGroupBy				= (String)objectMap.get("lstGroupBy");
				String strSubgroup				= (String)objectMap.get("lstSubgroup");
				String groupBy 						= getRequiredVal(strGroupBy);
				subGroup 						= getRequiredVal(strSubgroup);
				
				String strNotes			= getParsedNotes(context,name,owner,defaultReport,timeStamp);
				Object dateUnitObject		= getOptionSelectedFormNotexXML(strNotes,"optDateUnit");
				dateUnit = (String)dateUnitObject;
				// Absent values and the literal "null" both become empty, so the presence checks
				// below see "".
				if (groupBy == null || "null".equals(groupBy)){
					groupBy = "";
				}
				if (subGroup == null || "null".equals(subGroup)){
					subGroup = "";
				}
				if (dateUnit == null || "null".equals(dateUnit)){
					dateUnit = "";
				}	
				String strAttrType 		= (String)getOptionSelectedFormNotexXML(strNotes,"txtTypeActual");
				boolean timeStampOn = checkAttributeTypeTimeStamp(context, groupBy, strAttrType);
				if(timeStampOn){
					dateUnit		= (String)getOptionSelectedFormNotexXML(strNotes,"optDateUnit");
				}
			}else if("reportDisplay".equals(mode)){
				dateUnit		= (String)paramMap.get("Date Unit");
				subGroup		= (String)paramMap.get("Sub Group");
				String groupBy			= (String)paramMap.get("Group By");
			}
			// The contained-in variants are chosen only when the id is non-empty and not the
			// literal "null".
			if(containedIn != null && !"".equals(containedIn) && !"null".equals(containedIn)){
				if(!"".equals(dateUnit) && !"".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountContainedInWithDateUnitAndSubGroup";
				}else if(!"".equals(dateUnit) && "".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountContainedInWithDateUnit";
				}else if("".equals(dateUnit) && "".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountContainedInWithOutDateUnitAndSubGroup";
				}else if("".equals(dateUnit) && !"".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountContainedInWithOutDateUnit";
				}
			}else{
				if(!"".equals(dateUnit) && !"".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountWithDateUnitAndSubGroup";
				}else if(!"".equals(dateUnit) && "".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountWithDateUnit";
				}else if("".equals(dateUnit) && "".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountWithOutDateUnitAndSubGroup";
				}else if("".equals(dateUnit) && !"".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountWithOutDateUnit";
				}
			}}
			else if(defaultReport.equalsIgnoreCase("MetricsObjectCountOverTimeReport")){	
				if("reportView".equals(mode) ){
					HashMap paramaterMap = new HashMap();
					StringList fieldList 		= new StringList();
					fieldList.add("lstGroupBy");
					fieldList.add("lstSubgroup");
					HashMap objectMap = readNotesXML(context,name,owner, defaultReport,timeStamp,fieldList);
					String strGroupBy				= (String)objectMap.get("lstGroupBy");
					String strSubgroup				= (String)objectMap.get("lstSubgroup");
					String groupBy 						= getRequiredVal(strGroupBy);
					subGroup 						= getRequiredVal(strSubgroup);
					
					String strNotes			= getParsedNotes(context,name,owner,defaultReport,timeStamp);
					Object dateUnitObject		= getOptionSelectedFormNotexXML(strNotes,"optDateUnit");
					dateUnit = (String)dateUnitObject;
					if (groupBy == null || "null".equals(groupBy)){
						groupBy = "";
					}
					if (subGroup == null || "null".equals(subGroup)){
						subGroup = "";
					}
					if (dateUnit == null || "null".equals(dateUnit)){
						dateUnit = "";
					}	
					String strAttrType 		= (String)getOptionSelectedFormNotexXML(strNotes,"txtTypeActual");
					boolean timeStampOn = checkAttributeTypeTimeStamp(context, groupBy, strAttrType);
					if(timeStampOn){
						dateUnit		= (String)getOptionSelectedFormNotexXML(strNotes,"optDateUnit");
					}
				}else if("reportDisplay".equals(mode)){
					dateUnit		= (String)paramMap.get("Date Unit");
					subGroup		= (String)paramMap.get("Sub Group");
					String groupBy			= (String)paramMap.get("Group By");
				}
				// The over-time report has no contained-in variants; only the date unit and
				// subgroup decide the key.
				if(!"".equals(dateUnit) && !"".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountOverTimeWithDateUnitAndSubGroup";
				}else if(!"".equals(dateUnit) && "".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountOverTimeWithDateUnit";
				}else if("".equals(dateUnit) && "".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountOverTimeWithOutDateUnitAndSubGroup";
				}else if("".equals(dateUnit) && !"".equals(subGroup)){
					macroKey ="emxMetrics.Heading.ObjectCountOverTimeWithOutDateUnit";
				}
			}
			return macroKey;
		}

		/**
		 * Returns true only when the modification time is more than the configured number of days
		 * after the creation time. Both arguments are millisecond values given as strings.
		 */
		public static boolean checkReportTimeStampValidity(Context context,String modDate, String crDate) throws FrameworkException {		
			int diff = 0;
			int nTimeStampLimitOnReports = 2;
			try{
				String strTimeStampLimitOnReports = EnoviaResourceBundle.getProperty(context,"emxMetrics.MetricsReports.TimeStampLimitOnReports");
				// The limit stays at 2 days when the property is absent, and also when it cannot
				// be parsed (see the catch below).
				if(strTimeStampLimitOnReports != null){
					nTimeStampLimitOnReports = new Integer(strTimeStampLimitOnReports).intValue();
				}
			}catch(Exception e){
				nTimeStampLimitOnReports = 2;
			}
			// Converts the configured day limit to seconds so it can be compared with the
			// timestamp gap; the default of 2 days gives 2*24*60*60 = 172800.
			int timeStampLimitOnReportsInTime = nTimeStampLimitOnReports*24*60*60;
			try{
				// Both values must be numeric strings; anything else is rethrown as a
				// WebreportException.
				diff = new Long(modDate).intValue() - new Long(crDate).intValue();
			}catch(Exception e){
				throw new WebreportException(e);
			}
			// The timestamps are in milliseconds, so the gap is divided by 1000. For example, a
			// gap of 180000000 ms is 180000 s, which exceeds 172800 and returns true.
			String divTime = new Integer(diff/1000).toString(); //Milliseconds to seconds
			if(new Integer(divTime).intValue() > timeStampLimitOnReportsInTime ){	
				return true;
			}else {
				return false;
			}
		}		
	}
