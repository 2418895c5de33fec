/*
 * Shortens an interval effectivity on one relationship so that it ends just before a cut point
 * taken from another relationship's effectivity, and runs configuration-filtered expands whose
 * filter is first rewritten per model context using composition binaries. The split path reads
 * both expressions and takes the cut value from the cut expression's milestone or series
 * condition. It then finds the matching condition in the expression being modified, checks the cut
 * against the date-ordered milestones or the revisions, formats old and new range JSON into
 * expression text, swaps that text and saves the result. The filtered expand collects a
 * composition binary for the root configuration and each Standard-allocated product under it,
 * feeds them one at a time through prepareFilterForContext, and then expands with the final
 * filter.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.productline.ProductLineConstants;
import com.calnera.apps.program.ProgramCentralConstants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

public class MGS_EffectivityFramework extends EffectivityFramework {
	
	/**
	 * Relationship names resolved from schema symbolic names when the class loads;
	 * getCompositionBinaryRelName picks between these two.
	 */
	public static String RELATIONSHIP_PARENT_COMPOSITION_BINARY = PropertyUtil.getSchemaProperty("relationship_ParentCompositionBinary");
	public static String RELATIONSHIP_CHILD_COMPOSITION_BINARY = PropertyUtil.getSchemaProperty("relationship_ChildCompositionBinary");
	/**
	 * Select clause of the form attribute[<CompositionBinary name>], appended after a relationship
	 * select to read the binary value from that connection.
	 */
	public static final String SELECT_ATTRIBUTE_COMPOSITION_BINARY = new StringBuilder().append("attribute[")
			.append(PropertyUtil.getSchemaProperty("attribute_CompositionBinary")).append("]").toString();
	/**
	 * Attribute name compared against the binary key in the where part of the composition binary
	 * select.
	 */
	public static final String ATTRIBUTE_COMPOSITION_BINARY_KEY = PropertyUtil.getSchemaProperty("attribute_CompositionBinaryKey");
	/**
	 * Select key for the physical id, used both to request it in expands and to read it back from
	 * the result maps.
	 */
	public static String PHYSICAL_ID = "physicalid";
	
	/**
	 * While true, the split method prints usage lists, milestone order, JSON and expressions to
	 * standard output.
	 */
	private static boolean _bDebug = true;
	
	/**
     * This method splits the given interval effectivity expression and updates
     * it according to the modified interval effectivity expression
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relIdExpressionMod String relationship id of Product and
     * 		 configuration context on which Product is Part Of.
     * @param relIdExpressionCut String relationship id of Product and
     * 		 configuration context on which Product is Part Of for split.
     * @param pushContext boolean it will identify need to push the user agent or not
     * @throws FrameworkException if the operation fails
     */
	public boolean updateRelExpressionWithCut(Context context, String relIdExpressionMod, String relIdExpressionCut, boolean pushContext) throws FrameworkException
	{
		// Stays false unless at least one condition of the modified expression matches the cut's
		// category and is rewritten and saved; a matching condition with an invalid cut throws
		// instead.
		boolean returnVal = false;
		boolean pushedContext = false;

		try {
			// Only the first row of each result is used; its actualValue is the stored expression
			// text that is later searched and rewritten.
			MapList preEffectivityExprList = getRelExpression(context, relIdExpressionMod);
			Map relExpressionData = (HashMap) preEffectivityExprList.get(0);
			String preEffectivityExpression = (String) relExpressionData.get("actualValue");
			// The returned sequence is not kept; the expression text is parsed again further down.
			getExpressionSequence(context, preEffectivityExpression);

			preEffectivityExprList = getRelExpression(context, relIdExpressionCut);
			Map relCutExpressionData = (HashMap) preEffectivityExprList.get(0);
			String cutEffectivityExpression = (String) relCutExpressionData.get("actualValue");
			getExpressionSequence(context, cutEffectivityExpression);

			// Pushed only after both reads, so the reads run as the caller; every exit below pops
			// it again: the normal end, each invalid-cut throw and the catch block.
			if (pushContext){
				ContextUtil.pushContext(context, "User Agent", null, null);
				pushedContext = true;
         	}

			String strCut = "";
	    	// Scan the cut expression: each non-operator milestone or series condition with a
	    	// usage list sets strCut to its first usage value and sCutType to its category, so
	    	// when several qualify, the last one wins.
	    	EffectivityExpression effExpr = new EffectivityExpression(context, cutEffectivityExpression);
	        Vector effConds = effExpr.getEffectivityConditions(context);
	        String sCutType = "";
            // Revision index and physical id are read for every revision of the cut object in the
            // series branch.
            String sSelRevindex = "evaluate[revindex]";
            StringList objSelects = new StringList(sSelRevindex);
            objSelects.add("physicalid");
            
	        for(int i=0; i<effConds.size(); i++)
	        {
	            EffectivityCondition effCond = (EffectivityCondition)effConds.elementAt(i);
	            if (!effCond.isOperator(context))
	            {
		    		//get the name of the effectivity condition
	                String effCmdName = effCond.getEffectivityName(context);
	                //get the category type of the effectivity condition
	                String categoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", effCmdName, null);
     			    System.out.println("categoryType : " + categoryType);
	                if ("milestone".equals(categoryType))
	                {
	         		    MilestoneEffectivityCondition mileCond = (MilestoneEffectivityCondition)effCond;
	         		    StringList listUsage = mileCond.getUsageList(context);

	         		    if (_bDebug)
	         		    {
	         		        for (int j = 0; j < listUsage.size(); j++)
	         		        {
	         		            System.out.println("Usage : " + j + " = " + listUsage.get(j));
	         		        }
	         		    }
	         		    if (listUsage.size() > 0)
	         		    {
		         		    strCut = (String) listUsage.get(0);
		         		    sCutType = "milestone";
	         		    }
	                } else if ("series".equals(categoryType))
	                {
		         		SeriesEffectivityCondition prCond = (SeriesEffectivityCondition)effCond;
		         		StringList listUsage = prCond.getUsageList(context);
		         		if (_bDebug)
		         		{
		         		    for (int j = 0; j < listUsage.size(); j++)
		         		    {
		         		        System.out.println("Usage : " + j + " = " + listUsage.get(j));
		         		    }
		         		}
	         		    if (listUsage.size() > 0)
	         		    {
		         		    strCut = (String) listUsage.get(0);
		         		    sCutType = "series";
	         		    }
	                }
	            }
	        }

			// Scan the expression being modified. Only conditions of the same category as the cut
			// are rewritten, and each rewrite is applied to the running preEffectivityExpression
			// and saved at once, so several matches accumulate into one stored expression.
			effExpr = new EffectivityExpression(context, preEffectivityExpression);
            effConds = effExpr.getEffectivityConditions(context);
            for(int i=0; i<effConds.size(); i++)
            {
                EffectivityCondition effCond = (EffectivityCondition)effConds.elementAt(i);
                if (!effCond.isOperator(context))
                {
                	
                	//get the name of the effectivity condition
                    String effCmdName = effCond.getEffectivityName(context);
                    //get the category type of the effectivity condition
                    String categoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", effCmdName, null);
                    if("milestone".equals(categoryType) && "milestone".equals(sCutType))
                    {
                    	
        		        MilestoneEffectivityCondition mileCond = (MilestoneEffectivityCondition)effCond;
        		        StringList listUsage = mileCond.getUsageList(context);
        		        if (_bDebug)
        		        {
        		            for (int j = 0; j < listUsage.size(); j++)
        		            {
        		                System.out.println("Usage : " + j + " = " + listUsage.get(j));
        		            }
        		        }
        		        // Usage index 0 is the range start and index 1 the end; with a single
        		        // value the end defaults to "^", which the checks below treat as an open
        		        // end.
        		        String sOrgStartRange = "";
        		        String sOrgEndRange = "^";
        		        if (listUsage.size() > 0)
        		        {
        		        	sOrgStartRange = (String) listUsage.get(0);
        		        }
        		        if (listUsage.size() > 1)
        		        {
        		        	sOrgEndRange = (String) listUsage.get(1);
        		        }

        		        
        		        
        				// The config context id goes into the JSON as contextId, while the context
        				// object read below is the parent whose milestones give the order.
        				String strContextPhId = mileCond.getConfigContextPhysicalId(context);
        				
        		        String strParentRel = "";

    					String sParent = mileCond.getContextPhysicalId(context);
    					
    					MapList listMiles = null;

						// Without a context id, listMiles stays null, no new end is found and the
						// cut is rejected.
						if (sParent != null && !"".equals(sParent)) {


							StringList busSelects = new StringList(4);
					        busSelects.addElement("id");
					        busSelects.addElement("name");
					        busSelects.addElement(PHYSICAL_ID);
					        busSelects.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_MILESTONE_DATE);
					        StringList relSelects = new StringList(1);
						    relSelects.addElement("id[connection]");

						    DomainObject domParent = new DomainObject(sParent);
			    			// One-level, from-side expand of the parent over the configuration
			    			// item relationship, limited to Milestone objects.
			    			listMiles = domParent.getRelatedObjects(context,
		                            ProductLineConstants.RELATIONSHIP_CONFIGURATION_ITEM,
		                            ProgramCentralConstants.TYPE_MILESTONE,
		                            busSelects,
		                            relSelects,
		                            false,
		                            true,
		                            (short)1,
		                            null,
		                            null);
			    			// relId in the JSON is the connection of the first milestone as the
			    			// expand returned it, taken before the sort reorders the list.
			    			if(listMiles != null && listMiles.size() >0 ){
			    				Map mObj = (Map) listMiles.get(0);
			    				strParentRel = (String) mObj.get("id[connection]");

							}

							// Sorting by milestone date ascending gives the time order in which
							// positions are measured.
							listMiles.sort(ProgramCentralConstants.SELECT_ATTRIBUTE_MILESTONE_DATE, "ascending", "date");


							
					        if(_bDebug){
					        	System.out.println("listOrderedMiles: " + listMiles);
					        }
						}

        		        
        		        
				        // The new end is the milestone just before the cut in date order. Example:
				        // sorted M1, M2, M3, M4 with cut M3 gives new end M2; a cut at M1, or one
				        // not in the list, leaves sNewEndRange empty and the cut invalid.
				        boolean bValidCut = false;
				        String sNewEndRange ="";
				        if(listMiles != null){
				        	//Get Cut Milestone info	
				        	String sPrevious = "";
				    		for (int j=0; j < listMiles.size(); j++) {
				    			Map mObj = (Map) listMiles.get(j);
				    			String sPhId = (String) mObj.get(PHYSICAL_ID);
				    			if(strCut.equals(sPhId)){
				    				if(!"".equals(sPrevious)){
				    					sNewEndRange = sPrevious;
				    				}
				    				break;
				    			}
				    			sPrevious = sPhId;
				    		}
				    		
				        }
	        		    
				        // Positions are checked only once a new end exists; otherwise bValidCut
				        // stays false.
				        if(!"".equals(sNewEndRange)){
				    		//get Original featured Milestone info
				    		int posOrgStart = getMilestonePosition(listMiles, sOrgStartRange);
				    		if(_bDebug){
				    			System.out.println("Start Milestone position: " + posOrgStart);
				    		}
				    		
				    		int posNewEnd = getMilestonePosition(listMiles, sNewEndRange);
				    		if(_bDebug){
				    			System.out.println("End Milestone position: " + posNewEnd);
				    		}
				    		
				    		// The new end must not come before the original start. With start M2
				    		// (index 1) and new end M2 (index 1) the cut is valid and collapses to
				    		// a single value. A start that is not found gives -1, so any found end
				    		// passes.
				    		// With a concrete original end, the new end must also come before that end.
				    		if(posNewEnd >= posOrgStart && ("^".equals(sOrgEndRange) || "".equals(sOrgEndRange)
				    				|| getMilestonePosition(listMiles, sOrgEndRange) > posNewEnd)){
				    			bValidCut = true;
				    		}				    		
				        }
				        
				        //Should throw exception if cut is not valid
				        if(!bValidCut){
							// Popped and the flag cleared before throwing, so the catch block does
							// not pop a second time.
							if (pushedContext) {
								ContextUtil.popContext(context);
								pushedContext = false;
							}

							// Both branches use the same localized message; the catch below
							// rewraps it in a new FrameworkException carrying the same text.
							String errorMessage = i18nNow.getI18nString("Effectivity.Alert.SplitEffectivity.forbidden", "EffectivityStringResource",
									context.getSession().getLanguage());
							throw new FrameworkException(errorMessage);

				        }
        		        
        		        
        		        
        		        
        		        
						// Rebuild the JSON of the original range, with start and end as stored
						// (the end may be "^"); formatting it yields the text to search for in the
						// full expression.
						StringBuilder strBldNewExp = new StringBuilder();
						strBldNewExp.append("{\"insertAsRange\":true,\"contextId\":\"");
						strBldNewExp.append(strContextPhId);
						strBldNewExp.append("\",\"values\":[\"");
						strBldNewExp.append(sOrgStartRange);
						strBldNewExp.append("\",\"");
						strBldNewExp.append(sOrgEndRange);
						strBldNewExp.append("\"]");
						strBldNewExp.append(",\"relId\":\"");
						strBldNewExp.append(strParentRel);
						strBldNewExp.append("\"}");
						
						if (_bDebug) {
							System.out.println("Old JSON: " + strBldNewExp.toString());
						}
						
						//Get old Expression
						Map mapExpr = formatExpression(context, "Milestone", strBldNewExp.toString());						
	
						if (_bDebug) {
							System.out.println("Old Map: " + mapExpr);
						}
						
						String strTempOldActExp = (String) mapExpr.get("actualValue");
						
						//Adjust new expressions
						strBldNewExp = new StringBuilder();
						// The new range runs from the original start to the new end; when they are
						// the same milestone it becomes a single value with insertAsRange false.
						// Example: original M1..^ cut at M3 gives values [M1, M2]; original M2..M4
						// cut at M3 gives [M2].
						if(sOrgStartRange.equals(sNewEndRange)){
							strBldNewExp.append("{\"insertAsRange\":false,\"contextId\":\"");
						} else {
							strBldNewExp.append("{\"insertAsRange\":true,\"contextId\":\"");
						}
						strBldNewExp.append(strContextPhId);
						strBldNewExp.append("\",\"values\":[\"");
						strBldNewExp.append(sOrgStartRange);
						if(!sOrgStartRange.equals(sNewEndRange)){
							strBldNewExp.append("\",\"");
							strBldNewExp.append(sNewEndRange);
						}
						strBldNewExp.append("\"]");
						strBldNewExp.append(",\"relId\":\"");
						strBldNewExp.append(strParentRel);
						strBldNewExp.append("\"}");
						
						if (_bDebug) {
							System.out.println("New JSON: " + strBldNewExp.toString());
						}
						
						//Get new Expression
						mapExpr = formatExpression(context, "Milestone", strBldNewExp.toString());						
	
						if (_bDebug) {
							System.out.println("New Map: " + mapExpr);
						}
						
						String strTempNewActExp = (String) mapExpr.get("actualValue");
						
						if (_bDebug) {
							System.out.println("Old Expression: " + preEffectivityExpression);
						}
						
						// String.replace swaps every occurrence of the old formatted text; if
						// formatting does not reproduce the stored text exactly, the expression is
						// saved unchanged.
						preEffectivityExpression = preEffectivityExpression.replace(strTempOldActExp, strTempNewActExp);
						
						if (_bDebug) {
							System.out.println("New Expression: " + preEffectivityExpression);
						}
						
						setRelExpression( context, relIdExpressionMod, preEffectivityExpression );
						returnVal = true;

			        } else if("series".equals(categoryType) && "series".equals(sCutType))
                    {
			    		SeriesEffectivityCondition prCond = (SeriesEffectivityCondition)effCond;
				        // The returned sequence values are not kept.
				        prCond.getSequenceValues(context);
				        StringList listUsage = prCond.getUsageList(context);

      		        
				        //get original featured series
        		        String sOrgStartRange = "";
        		        // Series usage list layout as read here: with three or more entries, index
        		        // 0 is the start, 1 the end and the last the parent id; with two, only
        		        // start and parent id, and the end stays open as "^"; with one, the parent
        		        // id stays empty.
        		        String sOrgEndRange = "^";
        		        String strContextPhId = "";
        		        
        		        if (listUsage.size() > 0)
        		        {
        		        	sOrgStartRange = (String) listUsage.get(0);
        		        }
        		        if (listUsage.size() > 2)
        		        {
        		        	sOrgEndRange = (String) listUsage.get(1);
        		        }

        		        if (listUsage.size() > 1)
        		        {
	        		        strContextPhId = (String) listUsage.get(listUsage.size() - 1);
        		        }
				        
        		        // strCut is the cut revision's physical id; its revindex minus one is the
        		        // revindex of the last revision kept. Example: a cut at revindex 3 gives
        		        // posNewEnd 2.
        		        DomainObject domObjInst = new DomainObject(strCut);
        		    	MapList prodRevData = domObjInst.getRevisionsInfo(context, objSelects, new StringList());
        		    	System.out.println("prodRevData: " + prodRevData);
        		    	int posNewEnd = Integer.parseInt(domObjInst.getInfo(context, sSelRevindex)) - 1;

        		    	
        		    	// The start position is the revindex of the revision whose physical id is
        		    	// the range start; if none matches it stays 0, which passes the check for
        		    	// any new end of 0 or more.
        		    	int posOrgStart = 0;
				        if(prodRevData != null && (sOrgStartRange != null && !"".equals(sOrgStartRange))){
				        	for (int j=0; j < prodRevData.size(); j++) {
				    			Map mObj = (Map) prodRevData.get(j);
				    			String sPhys = (String) mObj.get("physicalid");
				    			if(sOrgStartRange.equals(sPhys)){
				    				posOrgStart = Integer.parseInt((String) mObj.get(sSelRevindex));
				    				break;
				    			}
				    		}
				        }
				        boolean bValidCut = false;
				        if(posOrgStart <= posNewEnd){
			    			bValidCut = true;
				        }

        		    	// With a concrete end, the original end must lie after the new end.
        		    	// Example: end at revindex 4 with posNewEnd 2 is valid, end at revindex 2
        		    	// is rejected; an end not found leaves 0 and is rejected whenever
        		    	// posNewEnd is 0 or more.
        		    	int posOrgEnd = 0;
				        if(prodRevData != null && (sOrgEndRange != null && !"^".equals(sOrgEndRange) && !"".equals(sOrgEndRange))){
				        	for (int j=0; j < prodRevData.size(); j++) {
				    			Map mObj = (Map) prodRevData.get(j);
				    			String sPhys = (String) mObj.get("physicalid");
				    			if(sOrgEndRange.equals(sPhys)){
				    				posOrgEnd = Integer.parseInt((String) mObj.get(sSelRevindex));
				    				break;
				    			}
				    		}
				    		if(posOrgEnd <= posNewEnd){
				    			bValidCut = false;
				    		}
				        }
				        
				        
				        // Translate posNewEnd back to a physical id; if no revision has that
				        // revindex, the cut is rejected below.
				        String sNewEndRange ="";
				        if(bValidCut && prodRevData != null){
				        	for (int j=0; j < prodRevData.size(); j++) {
				    			Map mObj = (Map) prodRevData.get(j);
				    			String sPos = (String) mObj.get(sSelRevindex);
				    			int iPos = Integer.parseInt(sPos);
				    			if(iPos == posNewEnd){
				    				sNewEndRange = (String) mObj.get("physicalid");
				    				break;
				    			}
				    		}
				        }
        		        
				        if(!bValidCut || "".equals(sNewEndRange)){
							if (pushedContext) {
								ContextUtil.popContext(context);
								pushedContext = false;
							}

							String errorMessage = i18nNow.getI18nString("Effectivity.Alert.SplitEffectivity.forbidden", "EffectivityStringResource",
									context.getSession().getLanguage());
							throw new FrameworkException(errorMessage);

				        }
						
						
						// Same old/new JSON and text swap as the milestone branch, but keyed by
						// parentId and formatted as ProductRevision.
						StringBuilder strBldNewExp = new StringBuilder();
						strBldNewExp.append("{\"insertAsRange\":true,\"parentId\":\"");
						strBldNewExp.append(strContextPhId);
						strBldNewExp.append("\",\"values\":[\"");
						strBldNewExp.append(sOrgStartRange);
						strBldNewExp.append("\",\"");
						strBldNewExp.append(sOrgEndRange);
						strBldNewExp.append("\"]}");
						
						if (_bDebug) {
							System.out.println("Old JSON: " + strBldNewExp.toString());
						}
						
						//Get old Expression
						Map mapExpr = formatExpression(context, "ProductRevision", strBldNewExp.toString());						
	
						if (_bDebug) {
							System.out.println("Old Map: " + mapExpr);
						}
						
						String strTempOldActExp = (String) mapExpr.get("actualValue");
						
						//Adjust new expressions
						strBldNewExp = new StringBuilder();
						if(sOrgStartRange.equals(sNewEndRange)){
							strBldNewExp.append("{\"insertAsRange\":false,\"parentId\":\"");
						} else {
							strBldNewExp.append("{\"insertAsRange\":true,\"parentId\":\"");
						}
						strBldNewExp.append(strContextPhId);
						strBldNewExp.append("\",\"values\":[\"");
						strBldNewExp.append(sOrgStartRange);
						if(!sOrgStartRange.equals(sNewEndRange)){
							strBldNewExp.append("\",\"");
							strBldNewExp.append(sNewEndRange);
						}
						strBldNewExp.append("\"]}");
						
						if (_bDebug) {
							System.out.println("New JSON: " + strBldNewExp.toString());
						}
						
						//Get new Expression
						mapExpr = formatExpression(context, "ProductRevision", strBldNewExp.toString());						
	
						if (_bDebug) {
							System.out.println("New Map: " + mapExpr);
						}
						
						String strTempNewActExp = (String) mapExpr.get("actualValue");
						
						if (_bDebug) {
							System.out.println("Old Expression: " + preEffectivityExpression);
						}
						
						preEffectivityExpression = preEffectivityExpression.replace(strTempOldActExp, strTempNewActExp);
						
						
						if (_bDebug) {
							System.out.println("New Expression: " + preEffectivityExpression);
						}
						
						setRelExpression( context, relIdExpressionMod, preEffectivityExpression );
						returnVal = true;

                    }
                }
            }
			
			
	

			// The normal exit pops the pushed context before returning.
			if (pushedContext) {
				ContextUtil.popContext(context);
				pushedContext = false;
			}

			return returnVal;

		} 
		
		catch (Exception e) {
	        // Any failure, including the invalid-cut exception thrown above, ends here; the
	        // context is popped only if still pushed, and the exception is rethrown as a
	        // FrameworkException carrying only its message.
	        if (pushedContext) {
	          ContextUtil.popContext(context);
	          pushedContext = false;
	        }
			e.printStackTrace();
			throw new FrameworkException(e.getMessage());
		}
	}
	
	/**
	 * Index of the map whose physicalid equals the given id, in list order; -1 for a null list, a
	 * null or empty id, or no match. The split method relies on -1 for a missing start so that any
	 * found end passes its start check.
	 */
	private int getMilestonePosition(MapList listOrderedMiles, String iPhysicalId) {
		int ret = -1;
		
		if(listOrderedMiles != null && iPhysicalId != null && !"".equals(iPhysicalId) ){
    		for (int i=0; i < listOrderedMiles.size(); i++) {
    			Map mObj = (Map) listOrderedMiles.get(i);
    			String sPhId = (String) mObj.get(PHYSICAL_ID);
    			if(iPhysicalId.equals(sPhId)){
    				ret = i;
    				break;
    			}
    		}
			
		}
		return ret;
	}

	/** This is wrapper of getRelatedObjects in DomainObject
	 * Get the related objects based on the context
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param objectId String object
	 * @param relationshipPattern Pattern
	 * @param typePattern Pattern
	 * @param objectSelects StringList
	 * @param relationshipSelects StringList
	 * @param getTo boolean
	 * @param getFrom boolean
	 * @param recurseToLevel short
	 * @param objectWhereClause String
	 * @param relationshipWhereClause String
	 * @param limit short
	 * @param checkHidden boolean
	 * @param preventDuplicates boolean
     * @param pageSize short
     * @param includeType Pattern
     * @param includeRelationship Pattern
     * @param includeMap Map
     * @param relKeyPrefix String
     * @param filterExpression String
     * @param filterFlag short
     * @param rootConfigurationId String
     * @param strBinaryKey String
     *
	 * @return MapList
	 * @throws FrameworkException if the operation fails
     */
	public static MapList getRelatedObjectsApplyCompositionBinary(Context context,
			String objectId,
			String relationshipPattern,
			String typePattern,
			StringList objectSelects,
			StringList relationshipSelects,
			boolean getTo,
			boolean getFrom,
			short recurseToLevel,
			String objectWhereClause,
			String relationshipWhereClause,
			short limit,
			boolean checkHidden,
			boolean preventDuplicates,
			short pageSize,
			Pattern includeType,
			Pattern includeRelationship,
			Map includeMap,
			String relKeyPrefix,
			String filterExpression,
			short filterFlag,
			String rootConfigurationId,
			String strBinaryKey) throws FrameworkException
    {

		try
		{

            //If EffectivityFramework is not installed OR
            //filterExpression is either non-existent, null, or 'null', simply return the unfiltered expand
            if (filterExpression == null || filterExpression.equalsIgnoreCase("null") || filterExpression.equals("") ||
                !FrameworkUtil.isSuiteRegistered(context, "appVersionEffectivityFramework", false, null, null))
            {
            	// filterFlag, rootConfigurationId and strBinaryKey are ignored on this path, so
            	// missing ids are not an error here.
            	DomainObject domObj = DomainObject.newInstance(context, objectId);
                return  domObj.getRelatedObjects(context,
                										relationshipPattern,
                										typePattern,
                										objectSelects,
                										relationshipSelects,
                										getTo,
                										getFrom,
                										recurseToLevel,
                										objectWhereClause,
                										relationshipWhereClause,
                										limit,
                										checkHidden,
                										preventDuplicates,
                										pageSize,
                										includeType, includeRelationship,
                										includeMap, relKeyPrefix);
            }

            // Debug printing is on whenever the environment variable is set to anything other than
            // null or the text "null".
            String debugPrepareFilter = System.getenv("CFF_PREPARE_FILTER_DEBUG");
			boolean debug = false;
	        if (debugPrepareFilter != null && !"null".equalsIgnoreCase(debugPrepareFilter)) {
	        	debug = true;
	        }
            
            // if ids being passed in to the function not valid, throw exception
            if(rootConfigurationId == null || "null".equalsIgnoreCase(rootConfigurationId) || rootConfigurationId.isEmpty() || strBinaryKey == null
				|| "null".equalsIgnoreCase(strBinaryKey) || strBinaryKey.isEmpty()){

	            String errorMessage = i18nNow.getI18nString("Effectivity.Error.InvalidIds","EffectivityStringResource", context.getSession().getLanguage());
	            throw new Exception( errorMessage );

             }			
            
            // Object selects are the key-filtered composition binary selects plus the physical id
            // of the model on the from side of the Products relationship, which is used below as
            // the context id.
            StringList compBinObjSelectables = getCompositionBinaryObjSelectable(context, strBinaryKey, true);
			StringList compBinKeyList = getCompositionBinarySelectableKey(context, strBinaryKey, true);
			String MODEL_CONTEXT_PHYS_ID = new StringBuilder().append("to[").append(PropertyUtil.getSchemaProperty("relationship_Products"))
					.append("].from.physicalid").toString();
			compBinObjSelectables.addElement(MODEL_CONTEXT_PHYS_ID);
			
			// expand root config to get features list
			DomainObject rootConfigObj = DomainObject.newInstance(context, rootConfigurationId);
			
			String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty("type_Products");
			String REL_LOGICAL_FEATURE = PropertyUtil.getSchemaProperty("relationship_LogicalFeature");

			String RELATIONSHIP_PRODUCT_FEATURE_LIST = PropertyUtil.getSchemaProperty(context,
					"relationship_ProductFeatureList");
			String ATTRIBUTE_FEATURE_ALLOCATION_TYPE = PropertyUtil.getSchemaProperty(context,
					"attribute_FeatureAllocationType");
			
			// The relationship where clause keeps only Logical Feature connections whose tomid
			// Product Feature List has Feature Allocation Type Standard.
			StringBuffer whereRelClause = new StringBuffer(100);
			whereRelClause.append("tomid[");
			whereRelClause.append(RELATIONSHIP_PRODUCT_FEATURE_LIST);
			whereRelClause.append("].attribute[");
			whereRelClause.append(ATTRIBUTE_FEATURE_ALLOCATION_TYPE);
			whereRelClause.append("]==");
			whereRelClause.append("Standard");

			// Expands from the root over Logical Feature to Products at all levels (recurse 0, no
			// limit), with page size 1000 and without duplicate prevention.
			MapList compBinaryML = rootConfigObj.getRelatedObjects(context, REL_LOGICAL_FEATURE, TYPE_PRODUCTS,
					compBinObjSelectables, null, false, true, (short) 0, null, whereRelClause.toString(), (short) 0,
					true, false, (short) 1000, null, null, null, null);

		    // The root row goes first, so its binary is available as the fallback for later rows.
		    Map rootBinaryMap = rootConfigObj.getInfo(context, compBinObjSelectables);
		    compBinaryML.add(0, rootBinaryMap);
			
		    StringList slCompBinary = null;
			Map contextDataMap = null;
			Map compBinMap = null;
			String modelContext = "";
			String compBin = "";
			String lastCompBin = "";
			
			if(debug){
				System.out.println("OriginalFilter: " + filterExpression);
			}

			// Each row builds a fresh one-entry map from model context to its single binary, and
			// the filter is rewritten once per row, each call taking the previous result. Example:
			// root with binary B1, then a product with none, then one with B2 gives three calls
			// using B1, B1 and B2.
			for (int i = 0; i < compBinaryML.size(); i++) {
				contextDataMap = new HashMap();
				compBinMap = (Map) compBinaryML.get(i);
				modelContext = (String) compBinMap.get(MODEL_CONTEXT_PHYS_ID);
				// Reads the binary value by index 1 of the key list, the plain
				// from[rel].attribute[...] key, not the filtered select string.
				compBin = (String) compBinMap.get(compBinKeyList.get(1));
				// A row with no binary reuses the last one seen; a row is skipped only while no
				// binary has been seen yet.
				if(compBin == null || "null".equalsIgnoreCase(compBin) || compBin.isEmpty()){
					compBin = lastCompBin;
				}
				if(compBin != null && !"null".equalsIgnoreCase(compBin) && !compBin.isEmpty()){
					if(debug){
						System.out.println("modelContext: " + modelContext);
					}
					if(debug){
						System.out.println("CompBin: " + compBin);
					}
	
					lastCompBin = compBin;
					
					//Prepare contextDataMap
					if (!contextDataMap.containsKey(modelContext)) {
						slCompBinary = new StringList();
					} else {
						slCompBinary = (StringList) contextDataMap.get(modelContext);
					}
					
					slCompBinary.addElement(compBin);
					contextDataMap.put(modelContext,slCompBinary);
					// prepareFilterForContext is an instance method, so this static method makes a
					// new instance for each call.
					MGS_EffectivityFramework effectivityFramework = new MGS_EffectivityFramework();
					filterExpression = effectivityFramework.prepareFilterForContext(context, filterExpression,
							contextDataMap);
					if(debug){
						System.out.println("After Prepare: " + filterExpression);
					}
				}
			}
            
        	// The final expand passes the rewritten filter and filterFlag through.
        	DomainObject domObj = DomainObject.newInstance(context, objectId);
        	return  domObj.getRelatedObjects(context,
        										relationshipPattern,
        										typePattern,
        										objectSelects,
        										relationshipSelects,
        										getTo,
        										getFrom,
        										recurseToLevel,
        										objectWhereClause,
        										relationshipWhereClause,
        										limit,
        										checkHidden,
        										preventDuplicates,
        										pageSize,
        										includeType, includeRelationship,
        										includeMap, relKeyPrefix,
        										filterExpression, filterFlag);

		} catch (Exception e) {
			// Validation failures and expand errors alike come out as a FrameworkException with
			// only the original message.
			throw new FrameworkException(e.getMessage());
		}
		
    }
	
	/**
	 * Method to build filtering expression using root context data
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strFilter
	 *            String to be prepared according to provided context data
	 * @param contextDataMap
	 *            Map to Prepare ConfigContextData and ContextIds
	 * @return Broken expression to feed OOTB expand calls
	 * @throws Exception
	 *             if operation fails
	 */
	public String prepareFilterForContext(Context context, String strFilter, Map contextDataMap) throws Exception {

        // Called before the filtering services are obtained; its return value is not used.
        ConfigEngineServices.getExpressionServicesPath(context);
        IConfigFilteringServices filtering_services = ConfigServicesToolbox.getFilteringServices();
        
        // One DictionaryData per context id, each holding that context's rule strings; the array
        // size comes from the map, and the order follows the map's key set.
        IConfigFilteringServices.DictionaryData[] arr_dictionaryData = new IConfigFilteringServices.DictionaryData[contextDataMap.size()];
        int idx = 0;
        Iterator dataItr = contextDataMap.keySet().iterator();
		while (dataItr.hasNext()) {
			String contextId = (String) dataItr.next();
			StringList ruleList = (StringList) contextDataMap.get(contextId);
			// Arrays.copyOf with String[].class turns the list's Object[] into a String[].
			String rules[] = Arrays.copyOf(ruleList.toArray(), ruleList.size(),String[].class);
            arr_dictionaryData[idx] = new IConfigFilteringServices.DictionaryData(contextId, rules);
            idx++;
		}
        String newFilter = filtering_services.prepareFilterForContext(strFilter, arr_dictionaryData, false);        

		return newFilter;
	}
	
	/**
	 * Builds the object selectables for the CompositionBinary id and value matching the given Binary Key
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strBinaryKey String Binary Key to look for
	 * @param isChildComposition boolean
	 * @return selectables for the CompositionBinary id and value
	 * @throws Exception if operation fails
	 */
	public static StringList getCompositionBinaryObjSelectable(Context context, String strBinaryKey,
			boolean isChildComposition) throws Exception {
		// Example with key K: selects from[<rel>|attribute[<key attr>]=='K'].id and the same
		// prefix with .attribute[<CompositionBinary>]. Index 0 is the id and index 1 the value,
		// matching the order of getCompositionBinarySelectableKey.
		String compRelName = getCompositionBinaryRelName(context, isChildComposition);

		StringList objectSelects = new StringList(2);
		StringBuffer selectKey = new StringBuffer(100);
		selectKey.append("from[");
		selectKey.append(compRelName);
		selectKey.append("|attribute[");
		selectKey.append(ATTRIBUTE_COMPOSITION_BINARY_KEY);
		selectKey.append("]=='");
		selectKey.append(strBinaryKey);
		selectKey.append("']");

		StringBuffer selectId = new StringBuffer(100);
		selectId.append(selectKey);
		selectId.append(".id");

		StringBuffer selectBinary = new StringBuffer(100);
		selectBinary.append(selectKey);
		selectBinary.append(".");
		selectBinary.append(SELECT_ATTRIBUTE_COMPOSITION_BINARY);

		objectSelects.addElement(selectId.toString());
		objectSelects.addElement(selectBinary.toString());

		return objectSelects;
	}
	
	/**
	 * Builds the keys under which the CompositionBinary id and value are returned
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strBinaryKey String Binary Key to look for
	 * @param isChildComposition boolean
	 * @return keys for the CompositionBinary id and value
	 * @throws Exception if operation fails
	 */
	public static StringList getCompositionBinarySelectableKey(Context context, String strBinaryKey,
			boolean isChildComposition) throws Exception {
		// Same order as getCompositionBinaryObjSelectable, index 0 id and index 1 value, but
		// without the where part, so strBinaryKey is not used here; callers read result maps with
		// these keys.
		StringList keyList = new StringList();
		String compRelName = getCompositionBinaryRelName(context, isChildComposition);

		StringBuffer returnedKey = new StringBuffer(100);
		returnedKey.append("from[");
		returnedKey.append(compRelName);
		returnedKey.append("]");
		keyList.addElement(new StringBuilder().append(returnedKey.toString()).append(".id").toString());
		keyList.addElement(new StringBuilder().append(returnedKey.toString()).append(".")
				.append(SELECT_ATTRIBUTE_COMPOSITION_BINARY).toString());

		return keyList;
	}
	
	/**
	 * true gives the child composition relationship and false the parent one; context is not
	 * consulted.
	 */
	private static String getCompositionBinaryRelName(Context context, boolean isChildComposition) throws Exception {
		String relName = "";
		if (isChildComposition) {
			relName = RELATIONSHIP_CHILD_COMPOSITION_BINARY;
		} else {
			relName = RELATIONSHIP_PARENT_COMPOSITION_BINARY;
		}
		return relName;
	}    
	
	
}
