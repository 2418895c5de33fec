package com.calnera.apps.metrics;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxType;
import com.calnera.jsystem.util.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>MetricsReports</code> class contains implementation code for
 * metrics Reports.
 */

public class MetricsReports
{
	  /**
	   * Builds the chart data for an object-count report from objectCountByPeriodMap, whose keys
	   * are integer strings plus an optional "SummaryResultsList". With a usable constName, each
	   * criteria value maps to its comma-joined counts and the attribute name maps to the x-axis
	   * labels. Without one, "Total Objects" holds the counts instead. In both cases "CellNumber"
	   * maps cell keys to cell numbers, and "SummaryResultsList" is passed through or relabelled.
	   */
	  public Map getObjectCountValuesMap(Context context, String type, String attribute,String constName,Map objectCountByPeriodMap,String periodInterval)throws FrameworkException
	  {
		  String attributeType = getAttributeType(context,attribute);
		  	  
		  StringList typeList = new StringList();
		  Map e = new TreeMap();
		  StringList hidRanges = new StringList();
		  // Ranges are fetched only when the attribute type is known. Otherwise hidRanges stays
		  // empty and every range-label lookup below is skipped.
		  if(attributeType != null && !attributeType.equals(""))
		  {
			  hidRanges = com.calnera.apps.domain.util.FrameworkUtil.getRanges(context,attribute);
		  }
		  StringList currentList = new StringList();
		  StringBuffer sgbf = new StringBuffer("");
		  StringBuffer ObCt = new StringBuffer("");
		  // In the constName-less branch this maps each label to its count. In the constName
		  // branch it is reused later, mapping a sortable key to each label.
		  Map uid = new TreeMap();
		  TreeMap summarymap = new TreeMap();
		  Map cellorMap = new TreeMap();
		  String summary="";	       
		  // One x-axis label per row, followed by that row's missing dates, in the same order as
		  // each criteria's count series. The reorder step below uses a label's position here as
		  // its index into those series.
		  StringList slk = new StringList();
		  ArrayList missPeriodList = new ArrayList();
		  // The raw period ids seen so far, before they are replaced by labels. The last one is
		  // the previous period for gap detection.
		  ArrayList orgPeriodList = new ArrayList();
	      // Number of rows already appended. It decides whether a series needs a separating comma.
	      int fgw = 0;
	      try 
		  {
	    	  
			  // Keep a list of the criteria (whether ranges or constant).
			  StringList listOfCriteria = new StringList();
		    	
			  // Iterate over the incoming map, and extract the constOperand (whether a range key or a constant) from the values in the map.
			  // Save the constOperand in the list (if it does not already exist) as this represents a criteria 
			  Set set11 = objectCountByPeriodMap.keySet();
		      
		      // A copy is taken because removing a key from the live keySet would also remove the
		      // entry from the caller's map.
		      Set tmpSet = new TreeSet(set11);
		      // The summary entry is not a row of data; remove it so it is not treated as one.
		      tmpSet.remove("SummaryResultsList");
             
              // Rows are processed in the numeric order of their keys.
              TreeSet tmpSet2 = new TreeSet();
              Iterator itr = tmpSet.iterator();
              while(itr.hasNext()){
            	  // Every key other than "SummaryResultsList" must parse as an integer, or the
            	  // exception is rethrown as a FrameworkException. Integer ordering puts "10"
            	  // after "9", where string order would put it after "1".
            	  tmpSet2.add(new Integer((String)itr.next()));
              }
              itr = tmpSet2.iterator();
              
			  // The literal string "null" counts as no constName.
			  if(constName != null && !"".equals(constName) && !"null".equalsIgnoreCase(constName))
			  {
				  	while (itr.hasNext()) {
				  		Map innermap = (TreeMap)objectCountByPeriodMap.get(((Integer)itr.next()).toString());
				  		// A row map holds its cells under "1".."n" plus "ObjectCount" and
				  		// "ConstOperand", hence size minus 2. For example, size 5 gives cells "1",
				  		// "2" and "3".
				  		for (int i = 1; i <= innermap.size() -2; i++) {
				  			Map innerrowmap = (TreeMap)innermap.get(""+i);
				  			StringBuffer sb5 = new StringBuffer("");
				  			if(innerrowmap != null) {
				  				String consop = (String)innerrowmap.get("ConstOperand");
				  					if(!listOfCriteria.contains(consop)) {
				  						listOfCriteria.addElement(consop);
				  					}
				  				}
				  			}
				  		}
				  
				  	// Every criteria series starts as "", so the first append at the
				  	// series-building loop needs no separator.
				  	for (int i=0; i<listOfCriteria.size(); i++) {
				  		e.put(listOfCriteria.elementAt(i),"");
				  	}

				  	//the iterator was used up while gathering the criteria
				  	//and needs to be reinitialized
				  	Iterator mitr = tmpSet2.iterator();

				  	while (mitr.hasNext()) {
				  		ArrayList missDateList = new ArrayList();
				  		Map innermap = (TreeMap)objectCountByPeriodMap.get(((Integer)mitr.next()).toString());
				  		String objCount = (String)innermap.get("ObjectCount");
				  		String consOp = (String)innermap.get("ConstOperand");

				  		//do the missing date section
				  		if(periodInterval != null && periodInterval.length() != 0 && !"null".equals(periodInterval)) {
				  			boolean missingValues = false;
				  			if(orgPeriodList.size()>0) {
				  				// The previous period is the last raw id recorded. Both ids must
				  				// parse as longs, which only matters once a previous period
				  				// exists.
				  				long spid = Long.parseLong((String)orgPeriodList.get(orgPeriodList.size()-1));
				  				long consop = Long.parseLong(consOp);
				  				if (periodInterval.equalsIgnoreCase("W")||periodInterval.equalsIgnoreCase("M")||periodInterval.equalsIgnoreCase("Q"))  {
				  					// For W, M and Q, a difference of 1 means consecutive periods.
				  					// Anything larger is filled by computeMissingDates between the
				  					// two ids.
				  					if(consop > spid && (consop - spid)>1) {
				  						missingValues = true;
				  					} 
				  				} else if (periodInterval.equalsIgnoreCase("Y")) {
				  					// For Y the gap threshold is 10001 rather than 1.
				  					if(consop > spid && (consop - spid)>10001) {
				  						missingValues = true;
				  					} 
				  				}
				  				if(missingValues){
				  					missDateList.addAll(missDateList.size(), computeMissingDates(context, new Long(spid).toString(),new Long(consop).toString(),periodInterval));
				  				}
				  			} 

				  			if(consOp != null && !"".equals(consOp)) {
				  				// This must run before the relabel below, because gap detection
				  				// parses the raw id, not the label.
				  				orgPeriodList.add(consOp);
				  			}
				  			consOp = buildXaxisLabel(context, consOp, periodInterval.toLowerCase());
				  			// The trailing comma is dropped because labels are themselves joined
				  			// with commas into sgbf.
				  			if(consOp.endsWith(",")) {
				  				consOp = consOp.substring(0, consOp.length()-1);
				  			}				
				  		}		  
				  		// An empty label becomes "-" so that the comma-joined label list keeps a
				  		// slot for the row.
				  		if(consOp.equals("")) {
				  			consOp="-";
				  		}
					    sgbf.append(consOp);
					    sgbf.append(",");
					    slk.add(consOp);

				  		if(constName.equalsIgnoreCase("")) {
				  			ObCt.append(objCount);
				  			ObCt.append(",");
				  		} else {
				  			String emptyRangeKeys = "";
				  			Map constTree = new TreeMap();
				    		// Every criteria starts at "0", so each row has a count under every criteria value.
				    		for (int i=0; i<listOfCriteria.size(); i++) {
					    		constTree.put(listOfCriteria.elementAt(i),"0");
					    	}

				    		for (int i = 1; i <= innermap.size() -2; i++) {
				    	   	String zeroCount = "0";
				    	    Map cellinnermap = (TreeMap)innermap.get(""+i);
				    	    String consObCt = (String)cellinnermap.get("ObjectCount");
				    	    String consConstOp = (String)cellinnermap.get("ConstOperand");
				    	    String cellValue = (String)cellinnermap.get("CellNumber");			    	    
					    	    
				    	   if(hidRanges!= null && hidRanges.size()>0 && attributeType.trim().equals("string")) {
				    	    	StringBuffer str = new StringBuffer();
				    	    	str.append("emxFramework");	
					            str.append(".");	
					            str.append("Range");
					            str.append(".");	
					            // attribute name with its words joined by underscores
					            if(attribute.indexOf(" ") > 0) {
					            	StringList sl = FrameworkUtil.split(attribute," ");
					            	for(int is=0; is<sl.size(); is++) {
					            		str.append((String)sl.get(is));
					            		if(is < sl.size()-1) {
					            			str.append("_");					            		
					            		}		
					            	}
					            } else {
					            	str.append(attribute);					            
					            }
					            str.append(".");
					            str.append(consOp);		            
					            String emptyRange = i18nNow.getI18nString(str.toString(),"emxFrameworkStringResource", context.getSession().getLanguage()); 
				    	    	// Cell keys in this branch have the form label_criteria_count.
				    	    	cellorMap.put(consOp+"_"+consConstOp+"_"+consObCt, cellValue);  			
				       } else {
				    	   String hidName = "";
				    	   if(attribute.equalsIgnoreCase("type")) {
				    		   typeList.add(consOp);
				    		   hidName = i18nNow.getTypeI18NString(consOp, context.getSession().getLanguage());	   
				    	   } else if (attribute.equalsIgnoreCase("owner")) { 
				    		   typeList.add(consOp);
				    		   hidName = consOp;
				    	   } else if (attribute.equalsIgnoreCase("current")) { 
				    		   String poName = "";
				    		   StringList hidStates = new StringList();
				    		   // The state is looked up in the policies of the type. If no policy
				    		   // lists it, poName is left as the last policy tried, or "" when
				    		   // there are none.
				    		   MapList mllddl = mxType.getPolicies(context, type, false);
				    		   for (int j=0; j<mllddl.size(); j++) {
				    			   poName = (String)((HashMap)mllddl.get(j)).get("name");
				    			   ArrayList slhiden = getStateNames(context, poName);
				    			   if(slhiden.contains(consOp)) {
				    				   hidStates.add(consOp);
				    				   break;
				    			   }
				    		   }
				    		   // For current, typeList and currentList are each deduplicated. The
				    		   // summary relabelling later pairs them by index.
				    		   if(!typeList.contains(consOp)) {
				    			   typeList.add(consOp);
				    		   }
				    		   
				    		   hidName = i18nNow.getStateI18NString(poName, consOp, context.getSession().getLanguage()); 				    		   
				    		   if(!currentList.contains(hidName)) {
				    			   currentList.add(hidName);	
				    		   }
				    					    		   	
				    	   } else if(attribute.equalsIgnoreCase("vault")) {
				    		   typeList.add(consOp);
				    		   hidName = i18nNow.getI18NVaultNames(context, consOp, context.getSession().getLanguage()); 
				    	   } else {
				    		   hidName = consOp;
				    	   }				    	   
			    	   				    	
				    	   	cellorMap.put(consOp+"_"+consConstOp+"_"+consObCt, cellValue);			    	   	
				    	   	
				       	}				    	   	
				    	  // The real count replaces the "0" default for this row's criteria.
				    	  constTree.put(consConstOp,consObCt);
				    	  
				    	}
				    	// Example: the series is "3" after one row; the next row has count 5 and
				    	// two missing dates. The buffer becomes "3,5,0,0," and the trailing comma
				    	// is cut, giving "3,5,0,0".
				    	for (int q=0; q<listOfCriteria.size(); q++) {
				    		StringBuffer sresb = new StringBuffer("");
				    		sresb.append((String)e.get(listOfCriteria.elementAt(q)));
				    		if (fgw > 0) 	{
				    			sresb.append(",");	
				    		}
				    		sresb.append(constTree.get((String)listOfCriteria.elementAt(q)));
				    		sresb.append(",");
				    		//populate the missing dates with 0 values
				    		Iterator missPeriodListItr = missDateList.iterator();
				    		while(missPeriodListItr.hasNext()) {
				    			String missingDate = (String)missPeriodListItr.next();
				    			// Labels for missing dates are added only on the first criteria,
				    			// so sgbf and slk gain them once per row rather than once per
				    			// criteria.
				    			if(q==0) {
				    				sgbf.append(missingDate);
				    				slk.add(missingDate);
				    				sgbf.append(",");
				    			}
				    			sresb.append("0");
				    			sresb.append(",");	
				    		}
				    				
				    		e.put((String)listOfCriteria.elementAt(q),sresb.toString().substring(0, (sresb.toString()).length()-1));
				    	}
				    	// fgw is counted per row, not per criteria, so every series gets its
				    	// separator from the second row on.
				    	fgw++;	  			  			 		   
	 
				   		}		       
			 
			  }
			  		if(constName.equalsIgnoreCase(""))
			  		{
			  			e.put("Total Objects",ObCt.toString());
			  		}
				    // The label list keeps its trailing comma, unlike the criteria series.
				    e.put(attribute,sgbf.toString());
				    e.put("CellNumber",cellorMap);
				  
			  	}
			  	else
			  	{		  		
			  		while (itr.hasNext()) {
			  			
			  			Map innermap = (TreeMap)objectCountByPeriodMap.get(((Integer)itr.next()).toString());
				  	 		String objCount = (String)innermap.get("ObjectCount");
				  	 		String consOp = (String)innermap.get("ConstOperand");
				  	 		
				  	 		if(periodInterval != null && periodInterval.length() != 0 && !"null".equals(periodInterval)) {
				  	 			boolean missingValues = false;
				  	 			if(orgPeriodList.size()>0) {
				  	 				long spid = Long.parseLong((String)orgPeriodList.get(orgPeriodList.size()-1));
				  	 				long consop = Long.parseLong(consOp);
				  	 				if (periodInterval.equalsIgnoreCase("W")||periodInterval.equalsIgnoreCase("M")||periodInterval.equalsIgnoreCase("Q"))  {
				  	 					if(consop > spid && (consop - spid)>1) {
				  	 						missingValues = true;
				  	 					} 
				  	 				} else if (periodInterval.equalsIgnoreCase("Y")) {
				  	 					if(consop > spid && (consop - spid)>10001) {
				  	 						missingValues = true;
				  	 					} 
				  	 				}
				  	 				if(missingValues) {
				  	 					ArrayList missingDates = computeMissingDates(context, new Long(spid).toString(),new Long(consop).toString(),periodInterval);
				  	 					missPeriodList.addAll(missPeriodList.size(), missingDates);
				  	 				}
				  	 			}

				  	 			if(consOp != null && !"".equals(consOp)) {
				  	 				orgPeriodList.add(consOp);
				  	 			}
				  	 			consOp = buildXaxisLabel(context, consOp, periodInterval);
				  	 			if(consOp.endsWith(",")) {
				  	 				consOp = consOp.substring(0, consOp.length()-1);
				  	 			}				
				  	 		}	  	 	    

				  	 	    	if(consOp.equals("")) {
				  	 	    		consOp="-";
				  	 	    	}
				  	 	    	
				  	 	   
				  	 	       	 // Integer and real types key by number, so the TreeMap orders
				  	 	       	 // them numerically. Other types key by the label string. A
				  	 	       	 // repeated label keeps only the last row's count.
				  	 	       	 if(attributeType.trim().equalsIgnoreCase("integer")){
				  	 	    	    	uid.put(new Integer(consOp),objCount);  	    	    	    
				  	 	    	    }else if(attributeType.trim().equalsIgnoreCase("real")){
				  	 	    	    	uid.put(new Float(consOp),objCount);  	    	    	    
				  	 	    	    }else if(attributeType.trim().equalsIgnoreCase("timestamp")){
				  	 	    	    	uid.put(consOp,objCount);  	    	    	    
				  	 	    	    }else {
				  	 	    	    	uid.put(consOp,objCount);
				  	 	    	    }
				  	 	       	 	
				  	 	    String hidName = "";
				  	 	    String cellValue= (String)innermap.get("CellNumber");
				  	 	    
				  	 	    if(attribute.equalsIgnoreCase("type")) {
				  	 	    	typeList.add(consOp);
				  	 	    	hidName = i18nNow.getTypeI18NString(consOp, context.getSession().getLanguage());
				  	 	    } else if(attribute.equalsIgnoreCase("owner")) {
				  	 	    	typeList.add(consOp);
				  	 	    	hidName = consOp;
				  	 	    } else if (attribute.equalsIgnoreCase("current")) { 
				    		   String poName = "";
				    		   StringList hidStates = new StringList();
				    		   MapList mllddl = mxType.getPolicies(context, type, false);
				    		   for (int j=0; j<mllddl.size(); j++) {
				    			   poName = (String)((HashMap)mllddl.get(j)).get("name");
				    			   ArrayList slhiden = getStateNames(context, poName);
				    			   if(slhiden.contains(consOp)) {				    			   
				    				   hidStates.add(consOp);
				    				   break;
				    			   }
				    		   }
				    		   if(!typeList.contains(consOp)) {
				    			   typeList.add(consOp);
				    		   }
				    		   
				    		   hidName = i18nNow.getStateI18NString(poName, consOp, context.getSession().getLanguage()); 				    		   
				    		   if(!currentList.contains(hidName)) {
				    			   currentList.add(hidName);				    			  
				    		   }				    					    		   	
				  	 	    } else if(attribute.equalsIgnoreCase("vault")) {
				  	 	    	typeList.add(consOp);
				    		   hidName = i18nNow.getI18NVaultNames(context, consOp, context.getSession().getLanguage()); 
				    	    } else if(hidRanges!= null && hidRanges.size()>0 && attributeType.trim().equalsIgnoreCase("string")) {	
				    	    	StringBuffer st = new StringBuffer();
				                String emptyStr = "";   
				          	    st.append("emxFramework");	
				          	    st.append(".");	
				          	    st.append("Range");
				          	    st.append(".");	
				          	    // attribute name with its words joined by underscores
				          	    if(attribute.indexOf(" ") > 0) {
				          	    	StringList sl = FrameworkUtil.split(attribute," ");
				          	    	for(int is=0; is<sl.size(); is++) {
				          	    		st.append((String)sl.get(is));
				          	    		if(is < sl.size()-1) {
				          	    			st.append("_");					            		
				          	    		}		
				          	    	}
				          	    } else {
				          	    	st.append(attribute);					            
				          	    }
				          	    st.append(".");
				          	    st.append(consOp);		            
				          	    String targetStr = i18nNow.getI18nString(st.toString(),"emxFrameworkStringResource", context.getSession().getLanguage());
				          	    if(targetStr.indexOf("emxFramework") == -1) {
				          	    	emptyStr = targetStr;	
				          	    } else {
				          	    	emptyStr = consOp;
				          	    }      	    	
				    	    } else {
				    	    	hidName = consOp;
				    	    }	
				  	 	    			    	   	
				  	 	    // Cell keys in this branch repeat the label: label_label.
				  	 	    cellorMap.put(consOp+"_"+consOp, cellValue);
				  	 			    								     			  
				  	 		}					
					  	    
					  	    if(objectCountByPeriodMap.containsKey("SummaryResultsList")) {
					  	    	summarymap = (TreeMap)objectCountByPeriodMap.get("SummaryResultsList"); 
					  	    }		
					  	    
					  	    Iterator missPeriodListItr = missPeriodList.iterator();
				    		while(missPeriodListItr.hasNext()) {
				    			String missingDate = (String)missPeriodListItr.next();
				    			// Missing dates are charted with a count of "0" and sorted in
				    			// among the real labels.
				    			uid.put(missingDate,"0");
				  	 			cellorMap.put(missingDate+"_"+missingDate, "0");
				    		}	
					  	   
					  	    if(attributeType.trim().equalsIgnoreCase("integer")){
					    	 	    	   StringBuffer Inkey=new StringBuffer();
					    	 	    	   StringBuffer Inval=new StringBuffer();
					    	 	   for(Iterator itr2 = uid.keySet().iterator(); itr2.hasNext();)
					    	 	   {
					    	 	    	Integer key =(Integer)itr2.next();
					    	 	    	String value =(String)uid.get(key);
					    	 	    	Inkey.append(key);
					    	 	    	Inkey.append(",");
					    	 	    	Inval.append(value);
					    	 	    	Inval.append(",");
					    	 	   }
					    	 	   
					    	 	  e.put("Total Objects",Inval.toString());
					    	 	  e.put(attribute,Inkey.toString());
					  	 	    	e.put("CellNumber",cellorMap);
					    	 	   
					    	    }else if(attributeType.trim().equalsIgnoreCase("real")){
					    	 	    	  
					    	 	    	   StringBuffer Relkey=new StringBuffer();
					    	 	    	   StringBuffer Relval=new StringBuffer();
					    	 	    	   for(Iterator itr2 = uid.keySet().iterator(); itr2.hasNext();)
						    	 	   {
						    	 	    	Float key =(Float)itr2.next();
						    	 	    	String value =(String)uid.get(key);
						    	 	    	
						    	 	    	Relkey.append(key);
						    	 	    	Relkey.append(",");
						    	 	    	Relval.append(value);
						    	 	    	Relval.append(",");
						    				   }
					    		      e.put("Total Objects",Relval.toString());
					  	 	    	e.put(attribute,Relkey.toString());
					  	 	    	e.put("CellNumber",cellorMap);

					    	}else if(attributeType.trim().equalsIgnoreCase("timestamp")){
					    	 	    	  
					      	 	   StringBuffer timekey=new StringBuffer();
				    	 	    	   StringBuffer timeval=new StringBuffer();
				    	 	    	   for(Iterator itr2 = uid.keySet().iterator(); itr2.hasNext();)
					    	 	   {
									  	 		String key=(String)itr2.next();
									  	 		String value =(String)uid.get(key); 
									  	 		// Labels are joined with commas, so a comma inside a
									  	 		// label becomes "|~|". For example, "a,b" becomes
									  	 		// "a|~|b". Integer and real keys cannot contain
									  	 		// commas, so those branches skip this.
									  	 		key=StringUtils.replace(key,",","|~|");
					    	 	    		timekey.append(key);
					    	 	    		timekey.append(",");
					    	 	    		timeval.append(value);
					    	 	    		timeval.append(",");
					    		    }
							 
					    	 	    	  e.put("Total Objects",timeval.toString());
				    					 e.put(attribute,timekey.toString());
						  	 	    	e.put("CellNumber",cellorMap);

					    	 	   } else {
					    	 	    	 StringBuffer strKey=new StringBuffer();
										  	 	    	 StringBuffer strVal=new StringBuffer();
										  	 	   for(Iterator itr2 = uid.keySet().iterator(); itr2.hasNext();)
										  	 	   {
										  	 		 String key = (String)itr2.next();
										  	 		String value =(String)uid.get(key); 
										  	 		strKey.append(StringUtils.replace(key,",","|~|"));
							 	 	    		strKey.append(",");
										  	 		strVal.append(value);
													strVal.append(",");
										  	 	   }
										  	 	   
										  	 		 e.put("Total Objects",strVal.toString());
									    	 	    	 e.put(attribute,strKey.toString());
										  	 	    	e.put("CellNumber",cellorMap);
					    	 	    }
					    	 	    e.put("SummaryResultsList",summarymap);
			  	}
			  
			
		       // This re-sorts the criteria series so that counts follow the sorted label order.
		       // For example, slk ["10","9"] with counts "4,7" becomes labels "9,10," and counts
		       // "7,4,".
		       if(constName != null && !"".equals(constName) && !"null".equalsIgnoreCase(constName))
	   		  	{
		    	  if(attributeType.trim().equalsIgnoreCase("integer")){    	    
		    	    StringBuffer labelSb = new StringBuffer();
		    	    StringBuffer countSb = new StringBuffer();
		    	    for (int n=0; n<slk.size(); n++) {
		    	    	// In this branch every label in slk must parse as an Integer.
		    	    	uid.put(new Integer((String)slk.get(n)),slk.get(n));
		    	    }
		    	    
		    	    // At this point e holds only the criteria series, the attribute labels and
		    	    // "CellNumber". Replacing an existing key's value is not a structural change,
		    	    // so updating e while iterating its keys is allowed.
		    	    for(Iterator keyItr = e.keySet().iterator(); keyItr.hasNext();)
		    	    {  
		    	    countSb.delete(0,countSb.length());
		    	    
		    	    String keyList = (String)keyItr.next();
		   	 	   if(!keyList.equals(attribute))
		   	 	   {
		   	 		if(!keyList.equals("CellNumber"))
		  	 	   {
		   	 	   String counts = (String)e.get(keyList);
		   	 	   StringList countList = FrameworkUtil.split(counts,",");
		   	 	   for(Iterator labelItr = uid.keySet().iterator(); labelItr.hasNext();)
		  	 	   {  
		   	 		  Integer labelKey = (Integer)labelItr.next();
		   	 		  String label = (String)uid.get(labelKey);
		   	 		  // slk.indexOf returns the first match, so a repeated label reads the count
		   	 		  // at its first position.
		   	 		  countSb.append((String)countList.elementAt(slk.indexOf(label)));
		   	 		  countSb.append(",");
		   	 		  // Each pass stores the partial series, so the last pass leaves the full one,
		   	 		  // with a trailing comma.
		   	 		  e.put(keyList,countSb.toString());
		   	 		  }
		  	 	}
		  	 	 }
		  	 	}
		    	     for(Iterator keyItr = uid.keySet().iterator(); keyItr.hasNext();)
		    	    { 
		    	    		Integer labelKey = (Integer)keyItr.next();
		    	    		String label = (String)uid.get(labelKey);
					labelSb.append(labelKey);
					labelSb.append(",");
		    	    }	
		    	    e.put(attribute,labelSb.toString());
		    	   
		    } else if(attributeType.trim().equalsIgnoreCase("real")){		    	    
		    	    StringBuffer labelSb = new StringBuffer();
		    	    StringBuffer countSb = new StringBuffer();
		    	    for (int n=0; n<slk.size(); n++) {
		    	    	uid.put(new Float((String)slk.get(n)),slk.get(n));
		    	    }
		    	    for(Iterator keyItr = e.keySet().iterator(); keyItr.hasNext();)
		    	    {  
		    	    countSb.delete(0,countSb.length());
		    	    String keyList = (String)keyItr.next();
		   	 	   if(!keyList.equals(attribute))
		   	 	   {
		   	 		if(!keyList.equals("CellNumber"))
		  	 	   {
		   	 	   String counts = (String)e.get(keyList);
		   	 	   StringList countList = FrameworkUtil.split(counts,",");
		   	 	   for(Iterator labelItr = uid.keySet().iterator(); labelItr.hasNext();)
		  	 	   {  
		   	 		  Float labelKey = (Float)labelItr.next();
		   	 		  String label = (String)uid.get(labelKey);
		   	 		  countSb.append((String)countList.elementAt(slk.indexOf(label)));
		   	 		  countSb.append(",");
		   	 		  e.put(keyList,countSb.toString());
		   	 		  }
		  	 	}
		  	 	 }
		  	 	}
		    	     for(Iterator keyItr = uid.keySet().iterator(); keyItr.hasNext();)
		    	    { 
		    	    		Float labelKey = (Float)keyItr.next();
		    	    		String label = (String)uid.get(labelKey);
					labelSb.append(labelKey);
					labelSb.append(",");
		    	    }	
		    	    e.put(attribute,labelSb.toString());
		    	    
		    }else if(attributeType.trim().equalsIgnoreCase("timestamp")){
		    	  StringBuffer labelSb = new StringBuffer();
		    	    StringBuffer countSb = new StringBuffer();
		    	    for (int n=0; n<slk.size(); n++) {
		    	    	uid.put(slk.get(n),slk.get(n));
		    	    }
		    	    for(Iterator keyItr = e.keySet().iterator(); keyItr.hasNext();)
		    	    {  
		    	    countSb.delete(0,countSb.length());
		    	    String keyList = (String)keyItr.next();
		   	 	   if(!keyList.equals(attribute))
		   	 	   {
		   	 		if(!keyList.equals("CellNumber"))
		  	 	   {
		   	 	   String counts = (String)e.get(keyList);
		   	 	   StringList countList = FrameworkUtil.split(counts,",");
		   	 	   for(Iterator labelItr = uid.keySet().iterator(); labelItr.hasNext();)
		  	 	   {  
		   	 		  String labelKey = (String)labelItr.next();
		   	 		  String label = (String)uid.get(labelKey);
		   	 		  countSb.append((String)countList.elementAt(slk.indexOf(label)));
		   	 		  countSb.append(",");
		   	 		  e.put(keyList,countSb.toString());
		   	 		  }
		  	 	}
		  	 	 }
		  	 	}
		     	     for(Iterator keyItr = uid.keySet().iterator(); keyItr.hasNext();)
		    	    { 
		    	    		String labelKey = (String)keyItr.next();
		    	    		String label = (String)uid.get(labelKey);
					labelSb.append(labelKey);
					labelSb.append(",");
		    	    }	
		    	    e.put(attribute,labelSb.toString());

		    } else {
		    	 StringBuffer labelSb = new StringBuffer();
		    	    StringBuffer countSb = new StringBuffer();
		    	    for (int n=0; n<slk.size(); n++) {
		    	    	uid.put((String)slk.get(n),slk.get(n));
		    	    }
		    	    for(Iterator keyItr = e.keySet().iterator(); keyItr.hasNext();)
		    	    {  
		    	    countSb.delete(0,countSb.length());
		    	    String keyList = (String)keyItr.next();
		   	 	   if(!keyList.equals(attribute))
		   	 	   {
		   	 		if(!keyList.equals("CellNumber"))
		  	 	   {
		   	 	   String counts = (String)e.get(keyList);
		   	 	   StringList countList = FrameworkUtil.split(counts,",");
		   	 	   for(Iterator labelItr = uid.keySet().iterator(); labelItr.hasNext();)
		  	 	   {  
		   	 		  String labelKey = (String)labelItr.next();
		   	 		  String label = (String)uid.get(labelKey);
		   	 		  countSb.append((String)countList.elementAt(slk.indexOf(label)));
		   	 		  countSb.append(",");
		   	 		  e.put(keyList,countSb.toString());
		   	 		  }
		  	 	}
		  	 	 }
		  	 	}
		     	     for(Iterator keyItr = uid.keySet().iterator(); keyItr.hasNext();)
		    	    { 
		    	    		String labelKey = (String)keyItr.next();
		    	    		String label = (String)uid.get(labelKey);
					labelSb.append(labelKey);
					labelSb.append(",");
		    	    }	
		    	    e.put(attribute,labelSb.toString());
		    
		    }
	   		  	}
	   			
		       
		       // The data type decides how summary row keys are relabelled.
		       if (objectCountByPeriodMap.containsKey("SummaryResultsList")) {
		    	    String columnSummaryType = "";
		    	    String summaryType;
		    	    try {
		    	    	AttributeType attrType = new AttributeType(attribute);
		        	    attrType.open(context);
		    	    	summaryType =attrType.getDataType();
		    	    }catch(Exception ex) {
		    	    	summaryType = "";		    	    	
		    	    	if("Originated".equalsIgnoreCase(attribute.trim()) || "Modified".equalsIgnoreCase(attribute.trim())) {
		    	    		summaryType = "timestamp";
		    	    	}	
		    	    }
		    	    
		    	    summarymap = (TreeMap)objectCountByPeriodMap.get("SummaryResultsList");	
		    	    // timestamp data type: relabel the rows with their x-axis labels
				        if(summarymap!=null && summarymap.size()>0 && summaryType.equalsIgnoreCase("timestamp")) {
							Map rowSummary = (TreeMap)summarymap.get("Row Summary"); 
							// The new labels are collected first, because adding keys to
							// rowSummary while iterating it would throw
							// ConcurrentModificationException. The original keys stay, and the
							// labelled keys are added alongside them.
							Map tmap = new TreeMap();
							for(Iterator itr2 = rowSummary.keySet().iterator(); itr2.hasNext();) { 
								String labelVal = (String)itr2.next();
								tmap.put(labelVal, buildXaxisLabel(context, labelVal, periodInterval));
							}
							for(Iterator itr2 = tmap.keySet().iterator(); itr2.hasNext();) {
								String labelValKey = (String)itr2.next();
								TreeMap labelValMap = (TreeMap)rowSummary.get(labelValKey);
								rowSummary.put((String)tmap.get(labelValKey), labelValMap);
							}
							summarymap.put("Row Summary", rowSummary);
							e.put("SummaryResultsList",summarymap);
				         } 
						  else if(hidRanges != null && hidRanges.size() == 0 && summaryType.trim().equalsIgnoreCase("string"))
						    {
						    	e.put("SummaryResultsList",summarymap);
						    }
				      else if(summarymap!=null && summarymap.size()>0 && hidRanges != null && hidRanges.size()>0 && summaryType.trim().equals("string"))
				             {
				            	Map rowSummary = (TreeMap)summarymap.get("Row Summary"); 
				            	Map labelMap = new TreeMap();
				            	for(Iterator itr2 = rowSummary.keySet().iterator(); itr2.hasNext();)
				            	{ 
				            		String labelValKey = (String)itr2.next();
				            		StringBuffer propKey = new StringBuffer();
							    	propKey.append("emxFramework");
							    	propKey.append(".");
							    	propKey.append("Range");
							    	propKey.append(".");
							    	// attribute name with its words joined by underscores
							    	if(attribute.indexOf(" ") > 0) {
							    		StringList sl = FrameworkUtil.split(attribute," ");
							    		for(int is=0; is<sl.size(); is++) {
							    			propKey.append((String)sl.get(is));
						    				if(is < sl.size()-1) {
						    					propKey.append("_");					            		
						    				}		
							    		}
							    	} else {
							    		propKey.append(attribute);					            
							    	}
							    	propKey.append(".");
							    	propKey.append(labelValKey);					            
				            		String labelValName = i18nNow.getI18nString(propKey.toString(),"emxFrameworkStringResource", context.getSession().getLanguage());   
						    		labelMap.put(labelValKey, labelValName);
				            	}				        	
							 for(Iterator itr2 = labelMap.keySet().iterator(); itr2.hasNext();){ 
								  	String labelval = (String)itr2.next();
								  	TreeMap labelVal = (TreeMap)rowSummary.get(labelval);
								  	rowSummary.put((String)labelMap.get(labelval), labelVal);
								  }
								  summarymap.put("Row Summary", rowSummary);				            	
				             e.put("SummaryResultsList",summarymap);
				             }
	  	 	    	else {
	  	 	    		// For type, current and vault, a summary row is copied under its localized
	  	 	    		// name when that name is not already a key.
	  	 	    		String colVal = "";
					    	
					    	if(attribute.equalsIgnoreCase("type")){
					      		for (int g = 0; g < typeList.size(); g++) {
					    			String value11 = (String)typeList.get(g);
					    			colVal = i18nNow.getTypeI18NString(value11, context.getSession().getLanguage()); 
					    			
					    			// Only the "Row Summary" map of the summary holds row data.
  					    			Map rowData = (TreeMap)summarymap.get("Row Summary"); 
  					    			
					    			// If the column header is not
					    			// present as one of the keys in the map, then set the new key to
					    			// be the column header and set the value for it to be the
					    			// value pointed to by the key for the english name.
					    			Set dkeys = rowData.keySet();
					    			for(Iterator itr3 = dkeys.iterator(); itr3.hasNext();){
					    				 String keyName = (String)itr3.next();
					    				
					    				// The break right after the put is required, because
					    				// adding a key to rowData while iterating its key set
					    				// would make the next call to next() throw
					    				// ConcurrentModificationException.
					    				if(!dkeys.contains(colVal)) {
					    					if (keyName.equalsIgnoreCase(value11)){
					    				
					    						rowData.put(colVal, (TreeMap)rowData.get(keyName));
					    						 summarymap.put("Row Summary", rowData);
					    						break;
					    					}
					    				}
					    			}
							     }	        			 
					       	}else if(attribute.equalsIgnoreCase("current")){
						      		for (int g = 0; g < typeList.size(); g++) {
						    			String value11 = (String)typeList.get(g);
						    			// This relies on currentList holding the localized name of
						    			// the state at the same index in typeList.
						    			colVal = (String)currentList.get(g); 
					    			
						    			// Only the "Row Summary" map of the summary holds row data.
	  					    			Map rowData = (TreeMap)summarymap.get("Row Summary"); 
	  					    			
						    			// If the column header is not
						    			// present as one of the keys in the map, then set the new key to
						    			// be the column header and set the value for it to be the
						    			// value pointed to by the key for the english name.
						    			Set dkeys = rowData.keySet();
						    			for(Iterator itr3 = dkeys.iterator(); itr3.hasNext();){
						    				 String keyName = (String)itr3.next();						    				
						    				if(!dkeys.contains(colVal)) {
						    					if (keyName.equalsIgnoreCase(value11)){
						    				
						    						rowData.put(colVal, (TreeMap)rowData.get(keyName));
						    						 summarymap.put("Row Summary", rowData);
						    						break;
						    					}
						    					
						    				}
						    			}
								     }	        			 
						       	} else if(attribute.equalsIgnoreCase("vault")){
						      		for (int g = 0; g < typeList.size(); g++) {
					    			String value11 = (String)typeList.get(g);
					    			colVal = i18nNow.getI18NVaultNames(context, value11, context.getSession().getLanguage());
					    			
					    			// Only the "Row Summary" map of the summary holds row data.
  					    			Map rowData = (TreeMap)summarymap.get("Row Summary"); 
  					    			
					    			// If the column header is not
					    			// present as one of the keys in the map, then set the new key to
					    			// be the column header and set the value for it to be the
					    			// value pointed to by the key for the english name.
					    			Set dkeys = rowData.keySet();
					    			for(Iterator itr3 = dkeys.iterator(); itr3.hasNext();){
					    				 String keyName = (String)itr3.next();
					    				 if(!dkeys.contains(colVal)) {
					    					if (keyName.equalsIgnoreCase(value11)){
					    						rowData.put(colVal, (TreeMap)rowData.get(keyName));
					    						 summarymap.put("Row Summary", rowData);
					    						break;
					    					}
					    				 }
					    			}
							     }	        			 
					       }
					    	e.put("SummaryResultsList",summarymap);		
					    	}
		       }
	  	 	 }	
		   catch(Exception e1)
		   {
		   String msg = e1.toString();
		   if(msg != null && msg.trim().length() > 0)
		   {throw new FrameworkException("MetricsReports.java method getObjectCountValuesMap(), exception while reading the notes field:"+e1.toString().trim());

		   }

		   }
		   return e;
	  }
}
