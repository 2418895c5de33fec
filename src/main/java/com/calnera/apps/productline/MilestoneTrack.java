package com.calnera.apps.productline;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigMilestonesServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigTreeSeriesServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * A milestone business object plus helpers that compute and store its derivation tree indexes. The
 * indexes are computed through the configuration milestone services.
 */
public class MilestoneTrack extends DomainObject
{

	/**
	 * Keys of the map built by convertIndexationDataToMap and read by createDerivedNode and
	 * insertDerivedNode.
	 */
	public static final String INDEXATIONDATA_NODE_INDEX		   	    = "nodeIndex";
	public static final String INDEXATIONDATA_NODE_AVAILABLE_INDEX      = "nodeAvailableIndex";
	public static final String INDEXATIONDATA_PARENT_NODE_AVAILABLE_INDEX = "parentNodeAvailableIndex";

	/**
  	 * 	Public Constructors
	*/

	public MilestoneTrack()
	{
	}

	public MilestoneTrack(String id) throws Exception
	{
		super(id);
	}

	protected MilestoneTrack(BusinessObject milestoneTrackObject)
	{
		super(milestoneTrackObject);
	}




	  /**
	  * Publishes the milestone track from product level to model level and adds the derivation index interface.
	  * @param context the user context
	  * @param productId the product ID
	  * @param interfaceDefName the milestone track
	  * @throws Exception if the operation fails
	  */


	 public void publishMilestoneTrack(Context context, String productId, String interfaceDefName) throws Exception {
		 // The two JPO methods run in this order, so the derivation index interface is added only
		 // after publishing succeeds. Every exception is printed and rethrown, so the caller
		 // sees the failure.
		 try {
			 HashMap arrayParams = new HashMap();
				arrayParams.put("strMilestoneTrack", interfaceDefName);
				arrayParams.put("strProductID", productId);

			 String args[] = JPO.packArgs(arrayParams);

			try {
				JPO.invoke(context, "emxMilestones", args, "publishProductLeveltoModelLevel",
						args,null);
				JPO.invoke(context, "emxPLCMilestones", args, "addInterfaceDerivationIndex",
						args,null);
			} catch (MatrixException e) {
			e.printStackTrace();
			throw e;
		}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}

	 }

	public static final String TREENODETYPE_NAME		   		   = "Name";
	public static final String TREENODETYPE_LEVEL		   		   = "Level";
	public static final String TREENODETYPE_INSTANCES      		= "NbInstancesUnderSuperiorTypeNode";
	public static final String TREENODETYPE_SAME_TYPE      		= "NbChildrenSameType";
	public static final String TREENODETYPE_DEPTH          		= "ChildTreeDepth";
	/**
	 * Schema names are resolved once, when the class loads.
	 */
	public static final String ATTRIBUTE_DERIVATION_LEVEL      =PropertyUtil.getSchemaProperty("attribute_DerivationLevel");
   	public static final String ATTRIBUTE_NODE_INDEX            =PropertyUtil.getSchemaProperty("attribute_NodeIndex");
   	public static final String ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX    =PropertyUtil.getSchemaProperty("attribute_ChildNodeAvailableIndex");

	/**
	 * Select forms used for getInfo. The maps returned below are keyed by the plain attribute
	 * names instead, so they can go straight to setAttributeValues.
	 */
	public static final String SELECT_ATTRIBUTE_DERIVATION_LEVEL      = "attribute["+ MilestoneTrack.ATTRIBUTE_DERIVATION_LEVEL + "]";
	public static final String SELECT_ATTRIBUTE_NODE_INDEX             = "attribute["+ MilestoneTrack.ATTRIBUTE_NODE_INDEX + "]";
	public static final String SELECT_ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX      ="attribute["+MilestoneTrack.ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX+"]";
	public static final String DERIVATION_LEVEL0 ="Level0";


	/**
	 * Computes the derivation attributes of a new milestone.
	 * If "parentNodeID" is given, the index is computed as a child of that node and the
	 * parent's child node available index is updated; otherwise a root index is computed.
	 * @param context - the eMatrix <code>Context</code> object
	 * @param parentNodeID - the parent milestone ID, may be null
	 * @param derivationLevel - the derivation level
	 * @return the Milestone derived node info map for updating purpose
	 * @throws Exception on errors
	 */

	public static HashMap createDerivedNode(Context context, String parentNodeID, String derivationLevel) throws Exception
	{
		/*
		 * data structure initialisation
		 */
		HashMap derivedInfoMap = new HashMap();

		String index = null;
		Map indexationData = null;

		// The text "null" is treated like a missing parent and leads to root creation.
		if (null==parentNodeID || "null".equals(parentNodeID)) {
			// 1- Root Milestone Creation

			indexationData = computeIndexForRootMilestoneCreation(context);

		} else {
			// 2- Child Milestone Creation

			//  1- getting the information of milestones

			StringList _infoSelects = new StringList();
			_infoSelects.add(SELECT_ATTRIBUTE_DERIVATION_LEVEL);
			_infoSelects.add(SELECT_ATTRIBUTE_NODE_INDEX);
			_infoSelects.add(SELECT_ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX);

			DomainObject _parentNodeDO = new DomainObject(parentNodeID);

			Map _infoMap = _parentNodeDO.getInfo(context, _infoSelects);

			// The service returns the new node's index, its own available index, and the parent's
			// next available index.
			indexationData = MilestoneTrack.computeIndexForChildMilestoneCreation(context,
					(String) _infoMap.get(SELECT_ATTRIBUTE_NODE_INDEX),
					(String) _infoMap.get(SELECT_ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX));

			String derivedparentNodeAvailableIndex = (String) indexationData.get(MilestoneTrack.INDEXATIONDATA_PARENT_NODE_AVAILABLE_INDEX);

			// The parent's attribute is written under the user agent context, and the previous
			// context is restored right after.
			ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
			try {
				_parentNodeDO.setAttributeValue(context, ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX, derivedparentNodeAvailableIndex);
			} finally {
				ContextUtil.popContext(context);
			}

		}

		// The returned map is keyed by attribute name: derivation level, node index, and child
		// node available index.
		index = (String) indexationData.get(MilestoneTrack.INDEXATIONDATA_NODE_INDEX);

		String availableIndex = (String) indexationData.get(MilestoneTrack.INDEXATIONDATA_NODE_AVAILABLE_INDEX);

		HashMap derivationMap =  new HashMap();

		derivationMap.put(ATTRIBUTE_DERIVATION_LEVEL, derivationLevel);

		derivationMap.put(ATTRIBUTE_NODE_INDEX, index);

		derivationMap.put(ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX, availableIndex);

		return derivationMap;

	}

	  /**
	  * Compute indexation data for root milestone.
	  * @param context the eMatrix <code>Context</code> object
	  * @return Indexation data map that contains 3 entries (INDEXATIONDATA_XX)
	  * @throws Exception if the operation fails
	  */
	 public static Map computeIndexForRootMilestoneCreation(Context context) throws Exception
	 {
		 // Returns null when the milestone services cannot be obtained.
		 IConfigMilestonesServices iConfigMilestonesServices = getMilestoneServices(context);

		 if (iConfigMilestonesServices == null) {
			  return null;
		  }


		 // convert IndexationData object className into a map data structure

		 return convertIndexationDataToMap(iConfigMilestonesServices.computeIndexForRootMilestoneCreation());


	 }

	 /**
	  * Gets the milestone services.
	  * @param context the eMatrix <code>Context</code> object.
	  * @return the milestone services, or null if they cannot be obtained
	  * @throws FrameworkException if operation fails.
	  */
	 @SuppressWarnings("deprecation")
	 static IConfigMilestonesServices getMilestoneServices(Context context)
	  throws FrameworkException
	 {
		 IConfigMilestonesServices milestonesServices = null;

		 try	{

			 // Any exception while getting the services becomes a null result. Callers return null
			 // in that case.
			 milestonesServices = ConfigServicesToolbox.getMilestonesServices();
		 } catch(Exception e) {

			 return null;
		 }

		 return milestonesServices;
	 }



	  /**
	  * Convert the data of given IndexationData object into a Map data structure.
	  *
	  *
	  * @param indexationData
	  * @return the map version of IndexationData (nodeIndex, nodeAvailableIndex, parentNodeAvailableIndex )
	  * @throws Exception on error
	  */
	 static Map convertIndexationDataToMap(IConfigTreeSeriesServices.IndexationData indexationData) throws Exception {
		 Map indexationDataMap = new HashMap();

		  // A null input gives an empty map, so every lookup on it returns null.
		  if (indexationData != null) {
			indexationDataMap.put(MilestoneTrack.INDEXATIONDATA_NODE_INDEX, indexationData.nodeIndex);
			indexationDataMap.put(MilestoneTrack.INDEXATIONDATA_NODE_AVAILABLE_INDEX, indexationData.nodeAvailableIndex);
			indexationDataMap.put(MilestoneTrack.INDEXATIONDATA_PARENT_NODE_AVAILABLE_INDEX, indexationData.parentNodeAvailableIndex);

		  }

		  return indexationDataMap;
}




	  /**
	  * Compute indexation data for child milestone
	  * @param context the eMatrix <code>Context</code> object
	  * @param parentNode_AffectedNodeAvailableIndex the parent node index
	  * @param parentNodeAvailableIndex the parent node availableIndex
	  * @return Indexation data map that contains 3 entries (INDEXATIONDATA_XX)
	  * @throws Exception if the operation fails
	  */
	 public static Map computeIndexForChildMilestoneCreation(Context context,
			 String parentNode_AffectedNodeAvailableIndex,
			 String parentNodeAvailableIndex) throws Exception {

		 IConfigMilestonesServices iConfigMilestonesServices = getMilestoneServices(context);

		 if (iConfigMilestonesServices == null) {
			  return null;
		  }
			// convert IndexationData object className into map data structure

		 return convertIndexationDataToMap(
			 iConfigMilestonesServices.computeIndexForChildMilestoneCreation(parentNode_AffectedNodeAvailableIndex, parentNodeAvailableIndex));
		}

  /**
   * Adds an interface to a relationship or object and optionally sets attributes.
   * @param context eMatrix <code>Context</code> object.
   * @param id the ID - rel or obj.
   * @param type the type - rel or obj.
   * @param interfaceName the interface name.
   * @param attributeMap the optional attribute Map.
   * @return true if successful, false otherwise
   */
  public static boolean addInterfaceAndSetAttributes(Context context, String id, String type, String interfaceName, Map attributeMap)
  {
      boolean successfullyCompleted = true;

      try {
          // need to add an interface to the milestone first.
          MqlUtil.mqlCommand(context, "modify $1 $2 add interface $3", new String[]{type, id, interfaceName});

          if(attributeMap!=null && attributeMap.size()>0){

            // and now set the mapped attributes
            if (type.equalsIgnoreCase("connection")) {
                DomainRelationship conn = new DomainRelationship(id);
                conn.setAttributeValues(context, attributeMap);
            } else {
                DomainObject part = new DomainObject(id);
                part.setAttributeValues(context,attributeMap);
                }
            }
       } catch (Exception e) {
        successfullyCompleted = false;
      }

      return successfullyCompleted;
  }

  /**
   * Sorts the given list in place, earliest milestone date first, and returns the same list.
   */
  public MapList sortProjectMilestonesWithDate(Context context,MapList mlMilestonelist) throws Exception
	{
		/** Sort The Select List. */
				Collections.sort(mlMilestonelist, new Comparator()
				{
					public int compare(Object arg0,Object arg1)
					{
						// Casting the arguments

						Map m1 = (Map)arg0;
						Map m2 = (Map)arg1;
						Date arg1Date = eMatrixDateFormat.getJavaDate((String)m1.get(ProductLineConstants.SELECT_ATTRIBUTE_MILESTONE_DATE));
						Date arg2Date = eMatrixDateFormat.getJavaDate((String)m2.get(ProductLineConstants.SELECT_ATTRIBUTE_MILESTONE_DATE));
						 return arg1Date.compareTo(arg2Date);
					}
				} );

		return mlMilestonelist;

	}


  /**
   * Removes an interface from a relationship or object.
   * @param context eMatrix <code>Context</code> object.
   * @param id the ID - rel or obj.
   * @param type the type - rel or obj.
   * @param interfaceName the interface name.
   * @return true if successful
   */
  public static boolean removeInterface(Context context, String id, String type, String interfaceName) throws Exception
  {
      // This method never returns false: a failure is rethrown as FrameworkException carrying only
      // the original message.
      boolean successfullyCompleted = true;

      try {
          // remove the interface
          MqlUtil.mqlCommand(context, "modify $1 $2 remove interface $3", new String[]{type, id, interfaceName});
      } catch (Exception e) {
          successfullyCompleted = false;
          throw new FrameworkException(e.getMessage());
      }

      return successfullyCompleted;
  }


	/**
	 * Computes the derivation attributes of a milestone inserted under a parent node before a sibling node,
	 * and updates the parent's child node available index.
	 * @param context - the eMatrix <code>Context</code> object
	 * @param parentNodeID - the parent milestone ID
	 * @param siblingNodeID - the sibling milestone ID
	 * @param derivationLevel - the derivation level
	 * @return the Milestone derived node info map for updating purpose, empty if an ID is missing
	 * @throws Exception on errors
	 */
	public static HashMap insertDerivedNode(Context context, String parentNodeID, String siblingNodeID, String derivationLevel) throws Exception
	{

		/*
		 * data structure initialisation
		 */
		HashMap derivedInfoMap = new HashMap();



		// Both the parent and the sibling node IDs are required
		if (! (ProductLineCommon.isNotNull(parentNodeID) && ProductLineCommon.isNotNull(siblingNodeID)))
		{
			// An empty map means no index was computed and nothing was written.
			return derivedInfoMap;
		} 

		StringList _infoSelects = new StringList();
		_infoSelects.add(SELECT_ATTRIBUTE_DERIVATION_LEVEL);
		_infoSelects.add(SELECT_ATTRIBUTE_NODE_INDEX);
		_infoSelects.add(SELECT_ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX);

		DomainObject _parentNodeDO = new DomainObject(parentNodeID);

		Map _infoMap = _parentNodeDO.getInfo(context, _infoSelects);

		  DomainObject _siblingNodeDO = new DomainObject(siblingNodeID);

		  String _siblingNodeIndex = _siblingNodeDO.getInfo(context, SELECT_ATTRIBUTE_NODE_INDEX);


	   // The sibling's index is passed as the next node index, so the new node is placed before
	   // that sibling.
	   Map indexationData = computeIndexForMilestoneInsertion(context,
				(String) _infoMap.get(SELECT_ATTRIBUTE_NODE_INDEX),
				(String) _infoMap.get(SELECT_ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX),
				_siblingNodeIndex);



		String _derivedparentNodeAvailableIndex = (String) indexationData.get(MilestoneTrack.INDEXATIONDATA_PARENT_NODE_AVAILABLE_INDEX);

		// Unlike createDerivedNode, this write runs in the caller's own context.
		_parentNodeDO.setAttributeValue(context, ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX, _derivedparentNodeAvailableIndex);

		String index = (String) indexationData.get(MilestoneTrack.INDEXATIONDATA_NODE_INDEX);

		String availableIndex = (String) indexationData.get(MilestoneTrack.INDEXATIONDATA_NODE_AVAILABLE_INDEX);

		 derivedInfoMap.put(ATTRIBUTE_DERIVATION_LEVEL, derivationLevel);

		derivedInfoMap.put(ATTRIBUTE_NODE_INDEX, index);

		derivedInfoMap.put(ATTRIBUTE_CHILD_NODE_AVAILABLE_INDEX, availableIndex);


		return derivedInfoMap;
	}

  /**
   * Compute indexation data for milestone insertion
   *
   * @param context the eMatrix <code>Context</code> object
   * @param parentNode_AffectedNodeAvailableIndex the parent node index
   * @param parentNodeAvailableIndex the parent node availableIndex
   * @param nextNodeIndex the index of the next child node
   * @return Indexation data map that contains 3 entries (INDEXATIONDATA_XX)
   * @throws Exception if the operation fails
   */
    public static Map computeIndexForMilestoneInsertion(Context context, String parentNode_AffectedNodeAvailableIndex, String parentNodeAvailableIndex, String nextNodeIndex) throws Exception
    {
        // Returns null when the milestone services cannot be obtained.
        IConfigMilestonesServices iConfigMilestonesServices = getMilestoneServices(context);

        if (iConfigMilestonesServices == null) {
            return null;
        }

        // convert IndexationData object className into map data structure

        return convertIndexationDataToMap(iConfigMilestonesServices.computeIndexForMilestoneInsertion(parentNode_AffectedNodeAvailableIndex, parentNodeAvailableIndex, nextNodeIndex));

    }
}
