package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * The <code>GetRelatedLUCWithChannelTask</code>class represents the Get Related LUC task to get Related Landed Unit Costs 
 * along with Channel.
 * 
 */
public class GetRelatedLUCWithChannelTask implements Task<MapList> {
	
	/**
	 * The SUC object id. It is also the base of the total row's id.
	 */
	private String suc = null;

	/**
     * Creates the Get Related LUC with Channel task with the specified
     * input.
     * 
     * @param suc
     *            the SUC object id.
     */
	public GetRelatedLUCWithChannelTask(final String suc){
		this.suc = suc;
	}
	
	/**
	 * Executes the Get LUC with Channel Task for LUC to Channel.
	 * 
	 * @return the MapList containing the Channel information corresponding
	 * 		   to the LUC based on given criteria.
	 */
	@Override
	public MapList execute() {
		MapList mlLUCToChannels = new MapList();
		
		SurrogateObject sucObject = new SurrogateObject(suc);
		StringList mlObjectSelects = new StringList();
		mlObjectSelects.add(DomainConstants.SELECT_ID);
		mlObjectSelects.add(DomainConstants.SELECT_NAME);
		StringList mlRelationshipSelects = new StringList();
		
		//Get all the "Landed Unit Cost" linked with the SUC
		List mlLUCs = sucObject.getRelatedObjects(LUCConstants.REL_LANDED_UNIT_COST, 
												LUCConstants.TYPE_LANDED_UNIT_COST, 
												true, 
												false, 
												1, 
												mlObjectSelects, 
												mlRelationshipSelects,
												null,
												"",
												"",
												"",
												null);
		
		// With no landed unit costs the result is empty, with no total row.
		if (mlLUCs.size() > 0) {
			List oidsList = new ArrayList<String>();
			for(Iterator itlLUC = mlLUCs.iterator();itlLUC.hasNext();){
				Map mapLUC = (Map)itlLUC.next();
				String lucId = (String)mapLUC.get(DomainConstants.SELECT_ID);
				String lucName = (String)mapLUC.get(DomainConstants.SELECT_NAME);
				//Start - To Get relationship from LUC to Channel 
				SurrogateObject lucObject = new SurrogateObject(lucId);
				List mlChannelSelects = new ArrayList<String>();
				mlChannelSelects.add(DomainConstants.SELECT_ID);
				mlChannelSelects.add(DomainConstants.SELECT_NAME);
				mlChannelSelects.add(DomainConstants.SELECT_TYPE);
				List mlChannelRelationshipSelects = new ArrayList<String>();
				mlChannelRelationshipSelects.add("id[connection]");
				//End - To Get relationship from LUC to Channel
				//Get Channel from each LUC
				List mlLUCChannels = lucObject.getRelatedObjects(LUCConstants.REL_LUC_CHANNEL_PRICE, 
																LUCConstants.TYPE_CHANNEL, 
																false, 
																true, 
																1, 
																mlChannelSelects, 
																mlChannelRelationshipSelects,
																null,
																"",
																"",
																"",
																null);
				// An LUC gives one row per channel, with id "lucId~channelId" and the connection
				// id. An LUC with no channel gives a single row with its plain id and no
				// ChannelName.
				if(mlLUCChannels.size()>0){
					for(Iterator itLUCChannel = mlLUCChannels.iterator();itLUCChannel.hasNext();){
						Map mapLUCChannel = (Map)itLUCChannel.next();
						HashMap mapLUCToChannel = new HashMap(); 
						String channelId = (String)mapLUCChannel.get(DomainConstants.SELECT_ID);
						String channelName = (String)mapLUCChannel.get(DomainConstants.SELECT_NAME);
						String strRelId = (String)mapLUCChannel.get("id[connection]");
						mapLUCToChannel.put("id", lucId + "~" + channelId);
						mapLUCToChannel.put("id[connection]", strRelId);
						mapLUCToChannel.put("name", lucName);
						mapLUCToChannel.put("ChannelName", channelName);
						oidsList.add(mapLUCToChannel);
					}
				}else{
					HashMap mapLUCWithoutChannel = new HashMap();
					mapLUCWithoutChannel.put("id", lucId);
					mapLUCWithoutChannel.put("name", lucName);
					oidsList.add(mapLUCWithoutChannel);
				}
			}
			
			List listOfTranslationInfos = new ArrayList();
			// Create TranslationInfo fields with objectIds
			TranslationFieldInfo translationFieldInfo = new TranslationFieldInfo();
			// Convert List<Map<String,String>> to List<Map<String,TranslatedValue>> format 
			List listOfTranslatedValues = Collections.toTranslatedMapList(oidsList, translationFieldInfo);
			// To sort as per Name and Channel Name values
			Collections.sort(listOfTranslatedValues, true, new String[]{"name","ChannelName"});
			// Convert List<Map<String,TranslatedValue>> to List<Map<String,String>> format 
			List listOfStringValues = Collections.toStringMapList(listOfTranslatedValues);
			
			// Add the total row
			HashMap mapTotal = new HashMap();
			mapTotal.put("id", suc.substring(0,suc.length() - 1) + "-");
			mapTotal.put("name", ApparelSourcingDomainConstants.ATTR_TOTAL);
			listOfStringValues.add(mapTotal);
			
			// To add the ones to main list  
			mlLUCToChannels.addAll(listOfStringValues);
			
	
			
		}
		return mlLUCToChannels;
	}


	
}
