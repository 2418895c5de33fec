package com.calnera.apps.requirements;

import com.lanvebex.i3dx.PLM_ID;
import com.lanvebex.i3dx.changelog.Userfact;
import com.lanvebex.requirements.ReqSchemaUtil;
import com.lanvebex.requirements.UnifiedAutonamingServices;
import com.lanvebex.requirements.reconciliation.ILReconciliationServices;
import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.TreeOrderUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jsystem.util.Base64Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

 /**
  * Most members are static. Only the import methods use instance state, the ConnectionMapList
  * field, so two imports run on the same instance share that map.
  */
 public class SpecificationStructure extends DomainObject{
	    private static final int NAME_FIELD_LIMIT = 128;
		/**
		 * Select key read on the parent in updateRevisions; a non-empty value other than the
		 * current user blocks the relationship update.
		 */
		protected static final String SELECT_RESERVED_BY = "reservedby";
		public static final String INTERFACE_VC_DOCUMENT =  "VC Document";
		/**
		 * Select expression built from INTERFACE_VC_DOCUMENT, giving interface.kindof[VC
		 * Document].
		 */
		public static final String SELECT_IS_KIND_OF_VC_DOCUMENT =  "interface.kindof[" + INTERFACE_VC_DOCUMENT + "]";
		
		/**
		 * Schema names resolved once when the class loads; cloneVersions reads documents over
		 * Active Version and links each copy with both of these relationships.
		 */
		public static final String RELATIONSHIP_ACTIVE_VERSION = PropertyUtil.getSchemaProperty("relationship_ActiveVersion");
		public static final String RELATIONSHIP_LATEST_VERSION    = PropertyUtil.getSchemaProperty("relationship_LatestVersion");
		
		/**
		 * Maps an original object id to "operation|newId" during an import, where operation is
		 * Copy or Reference and newId is the clone or, for a reference, the same id. Rows at
		 * deeper levels look up their parent here, so level N must be processed before level N+1.
		 * ImportStructure clears it only when it fails, so entries stay on the instance after a
		 * successful import.
		 */
		private Map ConnectionMapList = new HashMap();

		public static final String PARAM_DIRECTION = "direction";	
		public static final String PARAM_RELATIONSHIP = "relationship";
		public static final String PARAM_SELECTED_RELATIONSHIP = "selectedRelationship";
		public static final String PARAM_TYPE = "type";
		public static final String PARAM_SELECTED_TYPE = "selectedType";	

	    public SpecificationStructure() throws Exception {
	 	}

/**
 * This function connects two given objects
 * @param context the ENOVIA <code>Context</code> object.
 * @param refInfo, String which is | separated. Contains the following info:
 * relId = The relationship id from sequence order mover
 * sourceId = Source Id which is first selected from Specification Structure.
 * parentId = The id of sourceId parent.
 * 
 * @param targetId The targetId.
 * @param orderInfo order information.
 * @param move, paramater to indicate whether into or above
 * @return String return Status string.
 * @throws Exception if operation fails.
 */
		public static String insertNodeAtSelected(Context context, String refInfo, String targetId, String orderInfo, boolean move) throws Exception
		{
			// Passes a null pasteAboveFlag; in the full overload that means refInfo must carry a
			// fourth field, which is taken as pasteAboveToRow when the parent path is chosen.
			return insertNodeAtSelected(context, refInfo, targetId, orderInfo, move, null);
		}
		
		public static String insertNodeAtSelected(Context context, String refInfo, String targetId, String orderInfo, boolean move, String pasteAboveFlag) throws Exception
		{
			// Defaults the relationship to the Specification Structure relationship that
			// ReqSchemaUtil resolves.
			return insertNodeAtSelected(context, refInfo, targetId, orderInfo, move, pasteAboveFlag, ReqSchemaUtil.getSpecStructureRelationship(context));					
		}
		
		public static String insertNodeAtSelected(Context context, String refInfo, String targetId, String orderInfo, boolean move, String pasteAboveFlag, String relName) throws Exception
		{
			// Defaults copyOrReference to false, so the source is connected without first
			// disconnecting relId.
			return insertNodeAtSelected(context, refInfo, targetId, orderInfo, move, pasteAboveFlag, relName, false);					
		}
		
		/**
		 * Maps the requested relationship to the one that fits the two object kinds; any branch
		 * that leaves the result null falls back to relationshipName. Example: Specification
		 * Structure from a Requirement to a Requirement becomes Sub Requirement, while from a
		 * Comment it stays Specification Structure. Both ids must be non-null; when either is
		 * empty, only the Parameter Aggregation to Parameter Usage rewrite applies.
		 */
		public static String getCorrectRelType(Context context, String fromId, String toId, String relationshipName) throws Exception{
			String toRelType = null;		
			if(relationshipName.equalsIgnoreCase(ReqSchemaUtil.getParameterAggregationRelationship(context)))	{
				toRelType = ReqSchemaUtil.getParameterUsageRelationship(context);
			}
			else if(!fromId.isEmpty() && !toId.isEmpty()){
				DomainObject fromDO = DomainObject.newInstance(context, fromId);
				DomainObject toDO = DomainObject.newInstance(context, toId);
				if(relationshipName.equalsIgnoreCase(ReqSchemaUtil.getSpecStructureRelationship(context))){					
					if(fromDO.isKindOf(context, ReqSchemaUtil.getRequirementType(context)) && toDO.isKindOf(context, ReqSchemaUtil.getRequirementType(context)))
						toRelType = ReqSchemaUtil.getSubRequirementRelationship(context);
					else if(fromDO.isKindOf(context, ReqSchemaUtil.getCommentType(context)))
						toRelType = null;
					else if(fromDO.isKindOf(context, ReqSchemaUtil.getRequirementType(context)) && (toDO.isKindOf(context, ReqSchemaUtil.getChapterType(context)) || toDO.isKindOf(context, ReqSchemaUtil.getCommentType(context))))
						toRelType = null;
					else
						toRelType = relationshipName;
				}
				else if (relationshipName.equalsIgnoreCase(ReqSchemaUtil.getSubRequirementRelationship(context)) || relationshipName.equalsIgnoreCase(ReqSchemaUtil.getDerivedRequirementRelationship(context))){
					// A Sub or Derived Requirement request under a Specification or Chapter
					// becomes Specification Structure.
					if(fromDO.isKindOf(context, ReqSchemaUtil.getSpecificationType(context)) || fromDO.isKindOf(context, ReqSchemaUtil.getChapterType(context))){
						toRelType = ReqSchemaUtil.getSpecStructureRelationship(context);
					}
					else if(fromDO.isKindOf(context, ReqSchemaUtil.getCommentType(context)))
						toRelType = null;
					else
						toRelType = relationshipName;
				}		
				else if (relationshipName.equalsIgnoreCase(ReqSchemaUtil.getRequirementValidationRelationship(context))){
					// Validation between two Test Cases becomes Sub Test Case; any other pair
					// leaves the result null, which falls back to the requested name.
					if(fromDO.isKindOf(context, ReqSchemaUtil.getTestCaseType(context)) && toDO.isKindOf(context, ReqSchemaUtil.getTestCaseType(context))){
						toRelType = ReqSchemaUtil.getSubTestCaseRelationship(context);
					}
				}
				else if (relationshipName.equalsIgnoreCase(ReqSchemaUtil.getSubTestCaseRelationship(context))){
					if(fromDO.isKindOf(context, ReqSchemaUtil.getTestCaseType(context)) && toDO.isKindOf(context, ReqSchemaUtil.getTestCaseType(context))){
						toRelType = relationshipName;
					}
					else if(fromDO.isKindOf(context, ReqSchemaUtil.getRequirementType(context)) && toDO.isKindOf(context, ReqSchemaUtil.getTestCaseType(context))){
						toRelType = ReqSchemaUtil.getRequirementValidationRelationship(context);
					}
				}
			}

			if(toRelType == null)
				toRelType = relationshipName;
			
			return toRelType;
		}

		/**
		 * Connects or re-sequences targetId under a from object and returns one XML item
		 * describing the new row, or an empty string when sourceId or targetId is null. The from
		 * object is the parent when the source is a plain node under Specification Structure, and
		 * the source itself otherwise. When a non-zero reference tree order is known, the
		 * neighbouring sibling's TreeOrder is looked up so the new value falls between the two.
		 */
		public static String insertNodeAtSelected(Context context, String refInfo, String targetId, String orderInfo, boolean move, String pasteAboveFlag, String relName, boolean copyOrReference ) throws Exception
		{
			// Runs the license check before any input is read or any object is touched.
			ComponentsUtil.checkLicenseReserved(context, "ENO_RMF_TP"); 
			String orderSequence = "";
			String xmlMsg = "";
			// The -1 limit keeps trailing empty fields: "r1|o2||" yields r1, o2 and two empty
			// strings, so parentId and the paste field are empty, not missing.
			String[] refInfoArray = refInfo.split("[|]", -1);
			
			String relId = refInfoArray[0];
			String sourceId = refInfoArray[1];
			String parentId = refInfoArray[2];
			String pasteAboveToRow = null;
			String pasteAboveFrom = "";
			// Default when no relationship tree order is read; it parses to 0.0, which later means
			// the row is appended with the next tree order value.
			String treeOrder = "0.0";
			// A single space never equals AddBelow, so insertion goes above unless orderInfo
			// supplies that marker.
			String curSeqOrder = " ";
	
			double curTreeOrder = 0.0;
	
			// Only a real paste-above flag, neither null nor the text "null", reads the fourth
			// field as the row to paste from.
			if (pasteAboveFlag != null && !"null".equalsIgnoreCase(pasteAboveFlag)){
				pasteAboveFrom = refInfoArray[3];
			}
			
			// Connect the source and target objects
			if(sourceId != null && targetId != null) {
	
				DomainObject s = DomainObject.newInstance(context, sourceId);
				// The source type decides below whether the target goes inside the source or
				// beside it.
				String sourceType = s.getInfo(context,DomainConstants.SELECT_TYPE);
	
				// Collects the Requirement Specification type, its child types and the Chapter
				// child types; a source of any of these gets the target appended as a child
				// instead of placed beside a sibling.
				List <String>RequirementSpecTypes = ProductLineUtil.getChildrenTypes(context, ReqSchemaUtil.getRequirementSpecificationType(context));
				RequirementSpecTypes.add(ReqSchemaUtil.getRequirementSpecificationType(context)) ;
				List <String>ChapterTypes = ProductLineUtil.getChildrenTypes(context, ReqSchemaUtil.getChapterType(context));
				List<String> requirementAndChapterTypes = null;
				for(int i =0;i<ChapterTypes.size();i++)
				{
					RequirementSpecTypes.add(ChapterTypes.get(i));
				}
	
								
				// Now find the sequence number for the relationship
				if (  ! "".equals(parentId)
										&& ! ReqSchemaUtil.getChapterType(context).equals(sourceType)
										&& ! RequirementSpecTypes.contains(sourceType)
										&& ReqSchemaUtil.getSpecStructureRelationship(context).equalsIgnoreCase(relName) ) {
					// A plain node under Specification Structure: the new row goes beside the
					// source, so its parent becomes the from object and the XML location is
					// insertBefore.
					s = DomainObject.newInstance(context, parentId); // change to parent
					// Without a paste-above source, the reference position is the TreeOrder stored
					// on relId; the use-case and test-case relationships keep the default 0.0.
					if ( pasteAboveFlag == null || pasteAboveFlag.equalsIgnoreCase("null") || (pasteAboveFrom == null || pasteAboveFrom.equals(""))) 
					{
						// get the tree order of the relId
						if ( relId != null && !relId.equals("")
							&& !relName.equals(ReqSchemaUtil.getRequirementUseCaseRelationship(context))
							&& !relName.equals(ReqSchemaUtil.getRequirementValidationRelationship(context))
							&& !relName.equals(ReqSchemaUtil.getSubUseCaseRelationship(context))
							&& !relName.equals(ReqSchemaUtil.getSubTestCaseRelationship(context)) ) {
							DomainRelationship r = DomainRelationship.newInstance(context, relId);
							treeOrder = r.getAttributeValue(context, ReqSchemaUtil.getTreeOrderAttribute(context));
						}	
					}
					
					// An unparsable or empty TreeOrder becomes 0.0, which later means the row is
					// appended with the next tree order value.
					try {
						curTreeOrder = Double.parseDouble(treeOrder);
					} catch (Exception ex) {
						curTreeOrder = 0.0;
					}				
					// Only a null flag, not the text "null", takes the fourth refInfo field as
					// pasteAboveToRow; that field must then exist or the index throws.
					if(pasteAboveFlag == null)
						pasteAboveToRow = refInfoArray[3];
					xmlMsg = "insertBefore";
				} else {
					// orderInfo is "treeOrder|sequence": "3.5|AddBelow" gives 3.5 and the below
					// marker. A null or malformed value leaves curTreeOrder at 0.0 and curSeqOrder
					// at a single space.
					try {
						String[] orderArray = orderInfo.split("[|]", -1);
						curTreeOrder = Double.parseDouble(orderArray[0]);
						curSeqOrder = orderArray[1];
					} catch (Exception ex) {
						curTreeOrder = 0.0;
					}
					xmlMsg = "appendChild";
				}	

                //check if current user has from connect access
                if(!(((String)(s.getInfo(context, "current.access[fromconnect]"))).equalsIgnoreCase("TRUE")) ) {
                   	context.getSession().getLanguage();
                    	// The from object, parent or source, must grant fromconnect to the current
                    	// user; otherwise a localized message is thrown as a MatrixException
                    	// before anything is connected.
                    	String sAlertMsg = EnoviaResourceBundle.getProperty(context,
		                                "emxRequirementsStringResource", context.getLocale(),"emxRequirements.Alert.ConnectAccessRestricted");
		
                    	 throw new MatrixException( sAlertMsg);
                 }
	
				// The target becomes the to side of the new or moved relationship.
				DomainObject t = DomainObject.newInstance(context, targetId);
				DomainRelationship r = null;
				
				// -1.0 means no neighbour was found; it makes the tree order step below fall back
				// to the next value.
				double treeOrderC = -1.0;
	
				// insert below the node with the same tree order when requested
				boolean bInsertBelow = false;
				// compareTo returns 0 only when curSeqOrder is exactly AddBelow.
				if(0 == curSeqOrder.compareTo("AddBelow")){
					bInsertBelow = true;
				}
	
				try {
					String strReorderObject =  pasteAboveFlag ;
					String relType;
	
					// Resequence reuses the existing relationship relId without reconnecting, and
					// only its TreeOrder is recomputed below. Its type is read by opening the
					// relationship and then returning it to its previous open state.
					if("resequence".equalsIgnoreCase(strReorderObject)){
						r = DomainRelationship.newInstance(context, relId);
						boolean active = r.openRelationship(context);		
						relType = r.getTypeName();
						r.closeRelationship(context, active);
						if( curTreeOrder != 0.0 ) {
								treeOrderC = normalizeTreeOrder(context, s, relType, curTreeOrder, bInsertBelow);
						}
					} else if( copyOrReference ) {
						// remove source from current parent
						DomainRelationship.disconnect(context, relId);
						// now add to new dest.
						relType = getCorrectRelType(context, sourceId, targetId, relName);
						// For a move, the old connection relId is removed first, and the type is
						// chosen from sourceId, not from the parent that s may hold.
						if( curTreeOrder != 0.0 )
							treeOrderC = normalizeTreeOrder(context, s, relType, curTreeOrder, bInsertBelow);
						r = DomainRelationship.connect(context, s, relType, t);
					} else {
						// Otherwise the type is chosen from the actual from object, so under a
						// Requirement parent a Specification Structure request can become Sub
						// Requirement.
						relType = getCorrectRelType(context, s.getId(context), targetId, relName);
	
						if( curTreeOrder != 0.0 ) {
								treeOrderC = normalizeTreeOrder(context, s, relType, curTreeOrder, bInsertBelow);
						}
						r = DomainRelationship.connect(context, s, relType, t);
					}
					// TreeOrder is written only for structure-type relationships; use-case,
					// test-case and parameter relationships get none. A negative curTreeOrder also
					// skips this step.
					if( null != r && curTreeOrder >= 0.0 && 
										!relType.equals(ReqSchemaUtil.getRequirementUseCaseRelationship(context)) &&
									    !relType.equals(ReqSchemaUtil.getRequirementValidationRelationship(context)) &&
										!relType.equals(ReqSchemaUtil.getSubUseCaseRelationship(context)) &&
										!relType.equals(ReqSchemaUtil.getSubTestCaseRelationship(context)) &&
										!relType.equals(ReqSchemaUtil.getParameterAggregationRelationship(context)) &&
										!relType.equals(ReqSchemaUtil.getParameterUsageRelationship(context)) ) 
					{
						// With no reference position or no node below, the row gets the next tree
						// order value. Example: reference 2.0 with neighbour 1.0 instead stores a
						// value between 1.0 and 2.0, and a neighbour of 0.0 at the first position
						// gives a value between 0.0 and 2.0.
						if( curTreeOrder == 0.0 || treeOrderC < 0){
							r.setAttributeValue(context, ReqSchemaUtil.getTreeOrderAttribute(context), "" + TreeOrderUtil.getNextTreeOrderValue() );
						} else {
							r.setAttributeValue(context, ReqSchemaUtil.getTreeOrderAttribute(context), "" + TreeOrderUtil.getTreeOrderValueBetween(treeOrderC, curTreeOrder) );
						}
					}
	
					// Reads the relationship id back so the client can place the row. Example
					// result: <item location="appendChild" oid="t1" relId="n1" pid="s1"
					// refRel="r1"/>, where pid is the from object and refRel the relId that came
					// in.
					if(r != null) {
						boolean active = r.openRelationship(context);				    
						StringList selectRelStmts = new StringList(SELECT_ID);
						Map relData = r.getRelationshipData(context, selectRelStmts);
					   
						r.closeRelationship(context, active);
						
						// The select returns a list even for a single relationship, so its first
						// element is the id.
						StringList idList = (StringList) relData.get(SELECT_ID);
						
						orderSequence +=   "<item location=\"" + xmlMsg + "\" oid=\"" + targetId + "\" relId=\""
						+ idList.elementAt(0) + "\" pid=\"" + s.getId() +
						( pasteAboveToRow == null? "" : "\" direction=\"\" pasteAboveToRow=\"" + pasteAboveToRow ) +
						"\" refRel=\"" + relId +  "\"/>";
					}
				} catch(Exception e) {
					// The message is printed and the same exception rethrown, so the caller sees
					// the original failure.
					System.err.println(e.getMessage());
					throw e;
				}
			}
			return orderSequence;
		}


	/**
	* Does nothing.
	*
	* @param context the ENOVIA <code>Context</code> object.
	* @param orderid, the object whose connected objects would be sorted by TreeOrder.
	*/

	public static void normalizeTreeOrder(Context context, DomainObject orderid) throws FrameworkException, MatrixException {

	}

	/**
	* Does nothing.
	*
	* @param context the ENOVIA <code>Context</code> object.
	* @param orderid, the object whose connected objects would be sorted.
	*/

	public static void normalizeSequenceOrder(Context context, DomainObject orderid) throws FrameworkException, MatrixException {

	}

	/**
	* Finds the node having the given tree order among the children of the object and returns the
	* tree order of its neighbour (below or above), -1 when there is no node below, else 0.
	*/
	public static double normalizeTreeOrder(Context context, DomainObject orderid, String relNames, double treeOrderCurValue, boolean bInsertBelow) throws FrameworkException, MatrixException {
		// form the selects
		String sFilter = ReqSchemaUtil.getRequirementType(context) + "," + ReqSchemaUtil.getChapterType(context) + "," + ReqSchemaUtil.getCommentType(context);
		// Each child row carries its connection id, which the search below uses to read the
		// TreeOrder from the relationship itself. Only Requirement, Chapter and Comment children
		// over relNames are included, one level deep in the from direction.
		StringList sl = new StringList(SELECT_ID);
		StringList relStmts = new StringList("id[connection]");
		relStmts.addElement("attribute[" + ReqSchemaUtil.getTreeOrderAttribute(context) + "]");

		// Run expand
		MapList ml = orderid.getRelatedObjects(context,
					relNames, // relationshipPattern
					sFilter,                  // objectPattern
					sl,                     // objectSelects
					relStmts,               // relationshipSelects
					false,                  // getTo
					true,                   // getFrom
					(short) 1,              // recurseToLevel
					"",                     // objectWhere
					"" );                   // relationshipWhere

		// perform natural tree order sort
		ml.sortStructure(context, "relationship,attribute[TreeOrder]" , ",", "string,real", ",");

		// Binary search over the children sorted by relationship name, then TreeOrder. Example
		// with orders 1.0, 2.0 and 3.0: searching 2.0 returns 3.0 when bInsertBelow is true and
		// 1.0 otherwise. Searching 3.0 with below returns -1.0, searching 1.0 with above returns
		// 0.0, and a value not in the list returns 0.0.
		int listSize = ml.size();
		int index = 0;
		int high;
		int mid;
		int low;
		double treeOrderTemp = 0.0;

		// binary search of the tree order value
		high = listSize - 1;
		low = 0;
		mid = (low + high) / 2;
		while(low <= high) {
			Map objInfo =  (Map) ml.get(mid);
			String relID = (String) objInfo.get("id[connection]");
	
			Relationship dr = DomainRelationship.newInstance(context, relID);
			// The value is re-read from the relationship on every probe rather than taken from the
			// selected map value.
			String strCurrSeq = dr.getAttributeValues(context, ReqSchemaUtil.getTreeOrderAttribute(context)).getValue();

			int compVal = Double.compare(Double.parseDouble(strCurrSeq), treeOrderCurValue);
			if (compVal < 0) {
				low = mid + 1;
			} else if (compVal == 0) {
				index = 0;
				if(true == bInsertBelow) {
					index = mid + 1;
				}
				else{
					index = mid - 1;
				}
				if (index >= 0 && index < listSize) {
					objInfo =  (Map) ml.get(index);
					relID = (String) objInfo.get("id[connection]");
					dr = DomainRelationship.newInstance(context, relID);
					strCurrSeq = dr.getAttributeValues(context, ReqSchemaUtil.getTreeOrderAttribute(context)).getValue();
					treeOrderTemp = Double.parseDouble(strCurrSeq);
				}
				// -1.0 signals that no sibling lies below; the caller turns it into the next tree
				// order value at the end.
				if ( index >= listSize ) {
					treeOrderTemp = -1.0;
				}
				return treeOrderTemp;
			} else {
				high = mid - 1;
			}

			mid = (low+high)/2;
		}
		// Reached when no child has exactly the requested value, including an empty list; the
		// result is 0.0.
		return treeOrderTemp;
	}

	/**
	* Does nothing.
	* @param context the ENOVIA <code>Context</code> object.
	* @param orderid, the object whose connected objects would be sorted.
	*/
	public static void normalizeSequenceOrder(Context context, DomainObject orderid, String relNames, boolean isInsertBefore) throws FrameworkException, MatrixException {

	}

	/**
	* Does nothing.
	* @param context the ENOVIA <code>Context</code> object.
	* @param orderid, the object whose connected objects would be sorted.
	*/
	public static void normalizeSequenceOrderMultiRelationship(Context context, DomainObject orderid, String relNames)throws Exception {
		
	}
	/**
	* Does nothing.
	*
	* @param context the ENOVIA <code>Context</code> object.
	* @param orderid, Maplist containing the hierarchy.
	*/
	private static void normalizeSequenceOrderMultiLevel (Context context, MapList orderid, boolean isAfter) throws Exception {

	}
	/**
	* Converts specified List to an indented String for unit tracing
	* @param listObj the List object
	* @return the List object as a String 
	*/		
	public static String toIndentedString(List listObj) {
	    // Captures the printIndentedList output in memory and returns it as text; 4096 is only the
	    // initial buffer size. If UTF-8 decoding is unsupported, the exception message is returned
	    // instead.
	    ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
	    printIndentedList(listObj, new PrintStream(baos));
	    String content = "";
		try {
			content = baos.toString("UTF-8");
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace(System.err);
			content = uee.getMessage();
		}
		return content;
    }
    
	/**
	* Prints specified List of Maps to standard out as an indented format
	* @param listObj the List object
	*/	
	public static void printIndentedList(List listObj) {
		// A null heading prints just a blank line before the dump.
		printIndentedList(null, listObj);
    }

	/**
	* Prints specified List of Maps to standard out as an indented format
	* @param s  a String which appears before the List dump
	* @param listObj the List object
	*/	
	public static void printIndentedList(String s, List listObj) {
		System.out.println(s == null ? "" : ("\n" + s));
		printIndentedList(listObj, System.out);
    }
    
    /**
     * Prints specified List of Maps to the specified output stream as an indented format
     * @param listObj the List object to dump
     * @param os the output steam to receive the list dump
     *
     */    	
	public static void printIndentedList(List listObj, PrintStream os){
	    // A null list is dumped as an empty one, printing only "objCount = 0" and no brackets.
	    if (null == listObj) {
	    	listObj = new java.util.ArrayList(0);
	    }
	    int lstSize = listObj.size();
		os.println("\nobjCount = " + lstSize);
		if (lstSize > 0) {
			os.println("[");
		}
	    for (int i = 0; i < lstSize; i++) {
			// Each entry is framed by its index and braces, and printIndentedMap prints its keys.
			os.println("  " + i + ":\t{");
			printIndentedMap((Object)listObj.get(i), os);
			os.println("\t}");
		}
		if (lstSize > 0) {
			os.println("]");
		}
    }
    
	/**
	* Converts specified HashMap to an indented String for unit tracing
	* @param mapObj the HashMap object
	* @return the HashMap object as a String 
	*/	    
    public static String toIndentedString(HashMap mapObj) {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
	    printIndentedMap(mapObj, new PrintStream(baos));
		String content = "";
		try {
			content = baos.toString("UTF-8");
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace(System.err);
			content = uee.getMessage();
		}
		return content;
    }
    
	/**
	* Prints specified HashMap to standard out as an indented format
	* @param val  the HashMap object
	*/    
	public static void printIndentedMap(Object val){
		printIndentedMap(val, System.out);
    }
    
    /**
     * Prints specified Map to the specified output stream as an indented format
     * @param val the Map to dump
     * @param os the output steam to receive the map dump
     */    	
	@SuppressWarnings("rawtypes")
	public static void printIndentedMap (Object val, PrintStream os) {
	    Iterator Keys = null;
		String keyName = null;
	    // Strings and null are printed as they are. Any other value must be a Map or Hashtable
	    // with String keys, or a cast throws.
	    if (val instanceof String || null == val) {
	    	os.println(val);
	    } else {
	    	Keys = (val instanceof Map) ? ((Map)val).keySet().iterator() : ((Hashtable)val).keySet().iterator();
		    while (Keys.hasNext()) {
		        keyName = (String)Keys.next();
		        // Right-aligns keys to 24 characters: a key of length 4 gets 20 spaces of padding
		        // after the fixed 14-space indent, and keys longer than 24 get none.
		        String padding = (keyName.length() > 24) ? "" : "                        ".substring(0, 24-keyName.length());
		        Object entry = (val instanceof Map) ? ((Map)val).get(keyName) : ((Hashtable)val).get(keyName);
		        // Nested maps recurse and print their keys at the same indent; int and object
		        // arrays are expanded through Arrays.toString.
		        if (entry instanceof Map) {
		        	os.println("              " + padding + " " + keyName + " = ");
		        	printIndentedMap(entry, os);
		        } else if (entry instanceof List) {
		        	os.println("              " + padding + " " + keyName + " = " + ((List)entry).toArray());
		        } else if (entry instanceof int[]) {
		        	os.println("              " + padding + " " + keyName + " = " + Arrays.toString((int[])entry));
		        } else if (entry instanceof Object[]) {
		        	os.println("              " + padding + " " + keyName + " = " + Arrays.toString((Object[])entry));
		        } else {
		        	os.println("              " + padding + " " + keyName + " = " + entry);
		        }
		    }
		}
    }

	/**
	 * Runs the MQL print-type command to list the types derived from the given type as a
	 * comma-joined dump. It returns that list with a trailing comma, or an empty string when there
	 * are none, so the result can be appended to a comma list directly.
	 */
	private static String getDerivativeTypes(Context context, String types) throws FrameworkException{
		String typeExpand = "print type $1 select $2 dump $3";
		String derivedTypes = "";
		String derivedType = MqlUtil.mqlCommand(context, typeExpand, new String[] {types, "derivative", ","});
		if(derivedType != null && derivedType.length() > 0){
			derivedTypes = derivedType + ",";
		}
		return derivedTypes;
	}
	
	/**
	 * Builds the comma-terminated object pattern for the expand: each copy type and each reference
	 * type, each followed by its derived types. Example: copy type Requirement with no derivatives
	 * and no reference types yields "Requirement,".
	 */
	private static String getObjectTypeList(Context context, List copyTypes, List referenceTypes) throws FrameworkException{
		String objectTypeList = "";
		for(int i = 0; i < copyTypes.size(); i++){
			objectTypeList += (copyTypes.get(i).toString() + ",");
			objectTypeList += getDerivativeTypes(context, copyTypes.get(i).toString());
		}
		for(int i = 0; i < referenceTypes.size(); i++){
			objectTypeList += (referenceTypes.get(i).toString() + ",");
			objectTypeList += getDerivativeTypes(context, referenceTypes.get(i).toString());
		}
		return objectTypeList;
	}
	
	/**
	 * Starts with Specification Structure and adds relationships as chosen. Derived and Sub
	 * Requirement are added only when their option in map is exactly Copy or Reference, Parameter
	 * Usage when the type list mentions PlmParameter, Parameter Aggregation always, and the
	 * use-case and test-case pairs when those type names occur. Both map options must be present,
	 * since equals is called on them, and type matching is a substring test.
	 */
	private static String getRelationshipList(Context context, String objectTypeList , Map map){
		String breakdownCopyTypes = (String)map.get("relationship_RequirementBreakdown");
		String derivedCopyTypes = (String)map.get("relationship_DerivedRequirement");
		String sRelationshipList = ReqSchemaUtil.getSpecStructureRelationship(context) + ",";
		if(derivedCopyTypes.equals("Copy") || derivedCopyTypes.equals("Reference"))
			sRelationshipList += ReqSchemaUtil.getDerivedRequirementRelationship(context) + ",";
		if(breakdownCopyTypes.equals("Copy") || breakdownCopyTypes.equals("Reference"))
			sRelationshipList += ReqSchemaUtil.getSubRequirementRelationship(context) + ",";

		if(objectTypeList.contains("PlmParameter"))
			sRelationshipList += ReqSchemaUtil.getParameterUsageRelationship(context) + ",";
		
		sRelationshipList += ReqSchemaUtil.getParameterAggregationRelationship(context) + ",";
		
		if(objectTypeList.contains("Use Case"))
			sRelationshipList += ReqSchemaUtil.getSubUseCaseRelationship(context) + "," + ReqSchemaUtil.getRequirementUseCaseRelationship(context) + ",";
		if(objectTypeList.contains("Test Case"))
			sRelationshipList += ReqSchemaUtil.getSubTestCaseRelationship(context) + "," + ReqSchemaUtil.getRequirementValidationRelationship(context);
		
		return sRelationshipList;		
	}
	
	/**
	 * Expands objectId into a flat list of rows carrying level, type and relationship. It uses the
	 * JPO named in dataMap selectedProgram as "program:method", or, when none is set, an unbounded
	 * from-direction expand over relationshipList and objectTypeList. A trailing marker row
	 * carrying expandMultiLevelsJPO is dropped. Rows whose type or relationship is not in the
	 * lists are removed together with every row below them.
	 */
	@SuppressWarnings("unchecked")
	private static MapList getObjectList(Context context, Map dataMap, String objectId, String relationshipList, String objectTypeList) throws Exception{
		
		String methodName = (String)dataMap.get("selectedProgram");
		MapList mlExpandProps = new MapList();
		if( methodName != null && methodName.length() > 0)
		{	
			// The value must contain a colon; a program name alone leaves no second token, and
			// nextToken throws.
			StringTokenizer st = new StringTokenizer(methodName, ":");
			String sPgmName = st.nextToken(); // Program
			String sMethodName = st.nextToken(); // Program Method

			HashMap programMap = new HashMap();
			programMap.put("objectId", objectId);	
			programMap.put("expandLevel", "0");	
			// The JPO receives both comma lists joined into one RefCopyObjects string, with
			// expandLevel 0.
			programMap.put("RefCopyObjects", objectTypeList + relationshipList);	
			
			mlExpandProps = (MapList)JPO.invoke(context, sPgmName, new String[]{},
													sMethodName, JPO.packArgs(programMap),
													MapList.class);
		}
		else{
			StringList objectSelects = new StringList(4);
			objectSelects.addElement("id");
			objectSelects.addElement("type");
			objectSelects.addElement("name");
			objectSelects.addElement("to.id");
	
			StringList relSelects = new StringList();
			relSelects.add("from.id[connection]");
			relSelects.add("attribute["+ReqSchemaUtil.getTreeOrderAttribute(context)+"]");
	
			DomainObject reqObj = DomainObject.newInstance(context, objectId);
			mlExpandProps = reqObj.getRelatedObjects(context,
									relationshipList, // relationship pattern
									objectTypeList, //object pattern
									objectSelects, //object selects
									relSelects, //relationship selects
									false, //to direction
									true, //from direction
									(short) 0, //recursion level
									"", //object where clause
									"", 0);
		}
		if(mlExpandProps.size() > 0 && ((Map)mlExpandProps.get(mlExpandProps.size()-1)).containsKey("expandMultiLevelsJPO")){
			mlExpandProps.remove(mlExpandProps.size() -1);
		}
		for(int i =0; i< mlExpandProps.size(); i++){
			Map m = (Map)mlExpandProps.get(i);
			String type = (String)m.get("type");
			String relName =  (String)m.get("relationship");
			// Kept rows are matched by substring against the comma lists and left in place.
			if(objectTypeList.contains(type) && relationshipList.contains(relName) ){
				continue;
			}else{
				// Removes the row and every following row deeper than it, stopping at the first
				// row at the same or a shallower level. Example: for levels 1,2,3,2,1 with the
				// first row rejected, the rows at 1, 2, 3 and 2 are removed and the loop stops
				// before the next 1.
				String currLevel = (String)m.get("level");
				int currentLevel = Integer.parseInt(currLevel);
				int levelInFocus = currentLevel + 1;
				do{
					// Delete node and all children under it.
					mlExpandProps.remove(i);
					if(i < mlExpandProps.size()){
						Map map = (Map)mlExpandProps.get(i);
						String level = (String)map.get("level");
						levelInFocus = Integer.parseInt(level);
					}else{
						levelInFocus = currentLevel; // we have reached last node - so get out of do loop
					}
					// stop once the next node is no longer a child of the removed node
					if(Integer.parseInt(currLevel) < levelInFocus)
						continue;
					else
						break;
				}while(true);
				// Steps back so the loop examines the row that now occupies the removed position.
				i--; // back up to re-examine the node since we deleted the entry a few lines ago.			
			}
		}
		return mlExpandProps;
	}
	
	/**
	 * Returns the largest level in the list, 0 when the list is empty; ImportCompleteStructure
	 * uses it as the last level to process. Every row must hold a numeric level string.
	 */
	private static int getStructureLevelMax(MapList structureList){
		int maxLevel = 0;
		for(int i = 0; i< structureList.size(); i++){
			Map idMap = (Map)structureList.get(i);
			String level = (String)idMap.get("level");
			int relLevel = Integer.parseInt(level);
			if(relLevel > maxLevel)
				maxLevel = relLevel;
		}
		return maxLevel;
	}
	
	private static int getSequenceOrderMax(Context context,String objectId, String relationshipList, String objectTypeList) throws FrameworkException{
		return 0;
	}
	
	/**
	 * Connects fromId to toId and records expandedOrder as the Sequence Order attribute, but only
	 * on structure, breakdown, derived and parameter relationship types.
	 */
	private static void ConnectObject(Context context,String fromId, String toId, String sRelationshipList, int expandedOrder) throws Exception{
		DomainObject obj = new DomainObject(fromId);
		DomainRelationship rel = DomainRelationship.connect(context, obj, sRelationshipList, new DomainObject(toId));
			if(rel.getTypeName().equals(ReqSchemaUtil.getSpecStructureRelationship(context))
					|| rel.getTypeName().equals(ReqSchemaUtil.getSubRequirementRelationship(context))
							|| rel.getTypeName().equals(ReqSchemaUtil.getDerivedRequirementRelationship(context))
									|| rel.getTypeName().equals(ReqSchemaUtil.getParameterUsageRelationship(context))
										|| rel.getTypeName().equals(ReqSchemaUtil.getParameterAggregationRelationship(context))
							)
			rel.setAttributeValue(context, RequirementsUtil.getSequenceOrderAttribute(context),Integer.toString(expandedOrder));
	}
	
	/**
	 * Connects fromId to toId over the named relationship and stores treeOrder only when the
	 * created type is Specification Structure, Sub Requirement or Derived Requirement. The return
	 * value tells the caller whether that happened, so it advances its insertion point only for
	 * ordered links.
	 */
	private static boolean ConnectObjectWithTreeOrder(Context context,String fromId, String toId, String sRelationshipList, double treeOrder) throws Exception{
		DomainObject obj = new DomainObject(fromId);
		DomainRelationship rel = DomainRelationship.connect(context, obj, sRelationshipList, new DomainObject(toId));
		boolean bWasTreeOrderSet = false;

		if(rel.getTypeName().equals(ReqSchemaUtil.getSpecStructureRelationship(context))
					|| rel.getTypeName().equals(ReqSchemaUtil.getSubRequirementRelationship(context))
							|| rel.getTypeName().equals(ReqSchemaUtil.getDerivedRequirementRelationship(context))
							) {
			rel.setAttributeValue(context, ReqSchemaUtil.getTreeOrderAttribute(context), Double.toString(treeOrder));
			bWasTreeOrderSet = true;
		}
		return bWasTreeOrderSet;
	}
	
	
	/**
	 * Imports in passes from level 1 up to structureMaxLevel, so every parent is created and
	 * recorded in ConnectionMapList before its children are read. treeOrder is shared across the
	 * passes as {current, previous} bounds of the insertion slot.
	 */
	private void ImportCompleteStructure(Context context, Map dataMap, String targetFocusId, MapList mlIdMap, int structureMaxLevel, int maxSequence, Map copiedIds, Double[] treeOrder) throws Exception {
		for(int level = 1; level <= structureMaxLevel; level++){
			ImportCompleteStructureByLevel(context, dataMap, targetFocusId, mlIdMap, level, maxSequence, copiedIds, treeOrder);
		}
	}
	
	/**
	 * Returns false only for a reused clone (isCopy true) that already has fromId among its
	 * from-side objects over relName, filtered to fromId's type; the caller then skips the
	 * connection so the link is not made twice. When isCopy is false it returns true without any
	 * query.
	 */
	private boolean checkObjectsAreNotConnected(Context context, String fromId, String toId, String relName, boolean isCopy) throws FrameworkException{
		boolean bIsCopy = true;
		if(isCopy){
			DomainObject toObject = DomainObject.newInstance(context, toId);
			DomainObject fromObject = DomainObject.newInstance(context, fromId);
			String type = fromObject.getType(context);
			StringList strList = new StringList(1);
			strList.addElement("id");
			MapList strList1 = toObject.getRelatedObjects(context, relName, type, strList, null, true, false, (short)1, "", "");
			
			for(int i = 0; i < strList1.size(); i++){
				String fromId1 = (String)((Map)strList1.get(i)).get("id");
				if(fromId1.equalsIgnoreCase(fromId))
					bIsCopy = false;
			}
		}
		return bIsCopy;
	}
	
	
	/**
	 * Fills treeOrder2[0] with a value between treeOrder1[0] and treeOrder1[1] and returns false.
	 * If that throws, including when the entries are null after an End target, it takes the next
	 * tree order value and returns true. Example: {2.0, 1.0} gives a value between 1.0 and 2.0.
	 */
	private boolean GetTreeOrderValue(Double[] treeOrder1, Double[] treeOrder2) {
		
		
		boolean bTreeOrderGarbled = false;
		
		try { 
		treeOrder2[0] = TreeOrderUtil.getTreeOrderValueBetween(treeOrder1[0], treeOrder1[1]);
		}catch(Exception ex) {
			treeOrder2[0] = TreeOrderUtil.getNextTreeOrderValue();
			bTreeOrderGarbled = true;
		}

		return bTreeOrderGarbled;
	}
	
	
	/**
	 * Handles only the rows at importLevel, after sorting the whole list by TreeOrder so siblings
	 * are placed in their source order. Each row's operation decides whether its object is cloned
	 * (Copy) or linked as it is (Reference).
	 */
	private void ImportCompleteStructureByLevel(Context context, Map dataMap, String targetFocusId, MapList mlIdMap, int importLevel, int maxSequence, Map copiedIds, Double []treeOrder) throws Exception {

		// Now sort this maplist
		mlIdMap.sortStructure(context, "attribute[TreeOrder]", "", "double", "");
			
		for(int i = 0; i < mlIdMap.size(); i++){
			Map idList = (Map)mlIdMap.get(i);
			Map currentMap = new HashMap();
			String currentLevel = (String)idList.get("level");
			int levelInt = Integer.parseInt(currentLevel);
			String fromId ="";
			String toId = "";
			boolean isCopy = false;
			
			if(!(levelInt == importLevel)){
				continue; // Iterate the next entry..
			}
			String objectId = (String)idList.get("id");
			String objectType = (String)idList.get("type");
			String relationship = (String)idList.get("relationship");
			// A Copy row over Parameter Aggregation, or an operation such as None, matches neither
			// branch, so the row is left out.
			String operation = getImportOperation(context, dataMap, objectType, objectId, relationship);

			if (operation.equals("Copy") && !relationship.equalsIgnoreCase(ReqSchemaUtil.getParameterAggregationRelationship(context)))	{
				currentMap = new HashMap();
				
				if(levelInt == 1){	
					// Add all first level nodes under the selected node
					if(!copiedIds.containsKey(objectId)){
						fromId = CloneObject(context, dataMap, objectId);
						copiedIds.put(objectId, fromId);
					} else {
						fromId = (String)copiedIds.get(objectId);
					}
					toId = targetFocusId;

					// Records the clone so that rows one level down under this original connect to
					// it.
					ConnectionMapList.put(objectId, operation + "|" + fromId);
					Double[] localTreeOrder = new Double[1];
					// The row takes a value between the slot's two bounds. When that value was
					// stored and came from the between calculation, it becomes the new lower
					// bound. Example: bounds {2.0, 1.0} give some v between 1.0 and 2.0, and the
					// next row then lies between v and 2.0.
					boolean bTreeOrderGarbled = GetTreeOrderValue(treeOrder, localTreeOrder);
					boolean bTreeOrderSetOk = ConnectObjectWithTreeOrder(context, toId, fromId, relationship, localTreeOrder[0]);
					if(true == bTreeOrderSetOk && false == bTreeOrderGarbled)
						treeOrder[1] = localTreeOrder[0];
				}
				else{		
					//Find the copied object from the "From" parent
					fromId = (String)idList.get("from.id[connection]");
					String operationKey = (String)ConnectionMapList.get(fromId);
					String operationCompare = operationKey.split("[|]")[0];
					isCopy = false;
					// Under a copied parent the child is connected to the parent's clone, whose id
					// is the second field of the parent's map entry.
					if(operationCompare.equals("Copy")){
						// From id has already been copied. So this level connections will be "Copy" always.
						if(!copiedIds.containsKey(objectId)){
							toId = CloneObject(context, dataMap, objectId);
							copiedIds.put(objectId, toId);
						}
						else{
							toId = (String)copiedIds.get(objectId);
							isCopy = true;
						}
						fromId = (String)operationKey.split("[|]")[1];
						
						// Map <copied objectId, newly copied objectId> for the next level
						ConnectionMapList.put(objectId, operation + "|" + toId);
						// Same slot advance as for first-level rows, applied only when the link
						// was actually made and ordered.
						Double[] localTreeOrder = new Double[1];
						boolean bTreeOrderGarbled = GetTreeOrderValue(treeOrder, localTreeOrder);

						boolean bTreeOrderSetOk = false;
						if(checkObjectsAreNotConnected(context, fromId, toId, relationship, isCopy) ){							
							bTreeOrderSetOk = ConnectObjectWithTreeOrder(context, fromId, toId, relationship, localTreeOrder[0]);
						}
						if(true == bTreeOrderSetOk && false == bTreeOrderGarbled)
							treeOrder[1] = localTreeOrder[0];
						
					} else if (operationCompare.equals("Reference")){
						// From id has already been copied. So this level connections will be "Reference" always.
						toId = objectId;
						// Under a referenced parent nothing is connected: the row came from that
						// existing link, and the child is only recorded as itself so its own
						// children can still resolve a parent.
						ConnectionMapList.put(objectId, operationCompare + "|" + objectId);
					}
				}

			} else if(operation.equals("Reference")){
				currentMap = new HashMap();
				if(levelInt == 1){
					// Add all first level nodes under the selected node
					Double[] localTreeOrder = new Double[1];
					boolean bTreeOrderGarbled = GetTreeOrderValue(treeOrder, localTreeOrder);
					ConnectionMapList.put(objectId, operation + "|" + objectId);

					boolean bTreeOrderSetOk = ConnectObjectWithTreeOrder(context, targetFocusId, objectId, relationship, localTreeOrder[0]);
					if(true == bTreeOrderSetOk && false == bTreeOrderGarbled)
						treeOrder[1] = localTreeOrder[0];
				} else{
					// A referenced child is linked to whatever its parent became. When the parent
					// was itself referenced, the two ids are equal and no link is made.
					fromId = (String)idList.get("from.id[connection]");
					String operationKey = (String)ConnectionMapList.get(fromId);
					String fromObjectId = fromId;
					toId = operationKey.split("[|]")[1];
						ConnectionMapList.put(objectId, operation + "|" + objectId);
					
					if(!fromObjectId.equals(toId)){
						// Links at the next tree order value rather than inside the insertion
						// slot.
						ConnectObjectWithTreeOrder(context, toId, objectId, relationship, TreeOrderUtil.getNextTreeOrderValue());
					}
				}
			} 			
		}		
	}
	
	/**
	 * Builds the flat row list from the XML row element. Each child "r" whose "o" attribute occurs
	 * in selectedObjectIds becomes a map with parent id p, relationship rel, relationship id r,
	 * level and type, and is then searched recursively. An element with no "r" children is
	 * expanded from the database through getObjectList, with each returned level shifted by the
	 * element's own level.
	 */
	@SuppressWarnings("unchecked")
	private static void createObjectList(Context context, Map dataMap, MapList resultList, Element rows, String relationshipList, String objectTypeList) throws Exception{
		
		List rowList = new ArrayList();
		rowList = rows.getChildren("r");
		MapList childRows = new MapList();
		String selected = (dataMap.get("selectedObjectIds")!=null)? (String)dataMap.get("selectedObjectIds"):"";
		
		int count =0;
		if(rowList.size()>0){
			for(int k=0;k<rowList.size();k++){
				Element child = (Element)rowList.get(k);
				String idString = child.getAttributeValue("o");
				
				String type = child.getAttributeValue("type");

				String relationship = child.getAttributeValue("rel");

				String parentId = child.getAttributeValue("p");
				String relId = child.getAttributeValue("r");
				
				String treeOrder = child.getAttributeValue("level");
				String objectType = child.getAttributeValue("type");
				// Filter objects based on the selection.
				if(selected.contains(idString)){
					Map map = new HashMap();
					map.put("from.id[connection]", parentId);
					map.put("id", idString);
					map.put("relationship", relationship);					
					map.put("to[" + relationship + "].id", relId);	
					map.put("id[connection]", relId);
					map.put("level", treeOrder);
					map.put("type", objectType);					
					resultList.add(map);
					//Iterate recursively to function
					createObjectList(context, dataMap, resultList, child, relationshipList, objectTypeList);				
				}
			}
		}
		else{ // select the complete structure because this is the case of a RMT page structure.
			String idString = rows.getAttributeValue("o");
			String structureLevelMax = rows.getAttributeValue("level");
			childRows = getObjectList(context, dataMap, idString, relationshipList, objectTypeList);
			if(!childRows.isEmpty()){
				for(int i = 0; i < childRows.size(); i++ ){
					int level = Integer.parseInt((String)((Map)childRows.get(i)).get("level"));
					// Example: for a row element at level 2 whose expand returns a child at level
					// 1, that child is recorded at level 3.
					level += Integer.parseInt(structureLevelMax);
					((Map)childRows.get(i)).put("level", Integer.toString(level));
					resultList.add((Map)childRows.get(i));
				}
			}			
		}
	}
	
	
	/**
	 * Turns the target row id "connectionId|objectId|parentId|a,b" into "container|position". A
	 * Requirement Specification or Chapter target, or an id with fewer than four fields, gives
	 * "objectId|End", so items are appended under it. Any other target gives the parent and the
	 * second comma field of the fourth part: "c1|o1|p1|0,3" yields "p1|3".
	 */
	private String getTargetedObject(Context ctx, String targetObjectRowId) throws FrameworkException{
		String targetObjectId = "";
		String [] assembleString = targetObjectRowId.split("[|]");
		String targetId = assembleString[1];
		DomainObject obj = DomainObject.newInstance(ctx, targetId);
		String type = obj.getType(ctx);
		if(!obj.isKindOf(ctx, ReqSchemaUtil.getRequirementSpecificationType(ctx)) && !obj.isKindOf(ctx, ReqSchemaUtil.getChapterType(ctx)) && assembleString.length >= 4){
			String connectionId = assembleString[0];
			String parentId = assembleString[2];
			Relationship rel = DomainRelationship.newInstance(ctx, connectionId);
			String temp = assembleString[3];
			String [] temp2 = temp.split(",");
			String sequenceId = temp2[1];
			targetObjectId = parentId + "|" + sequenceId;
		}
		else{
			targetObjectId = targetId + "|" + "End";
		}
		return targetObjectId;
	}
	
	/**
	 * For a numeric position, reads the target's Requirement, Chapter and Comment children over
	 * Specification Structure and sorts them by relationship, then TreeOrder. It fills
	 * currPrevTreeOrder with the TreeOrder of the child at that index and of the child before it,
	 * or 0.0 before the first. Example: children at 1.0, 2.0 and 3.0 with position 1 give {2.0,
	 * 1.0}. With End the array stays null and the method returns false.
	 */
	private boolean prepareTreeOrderStructureForImport(Context ctx, String sId, MapList mlIdMap, String sSequence, Double[] currPrevTreeOrder)  throws Exception {
    	boolean filterCurrentTree = true;
    	String strSequence = sSequence;
		if("End".equalsIgnoreCase(strSequence)) {

			filterCurrentTree = false;
			
		} else {
			int iSequence = 0;			
			String relTypeFilterName = ReqSchemaUtil.getSpecStructureRelationship(ctx);			
			String sTypeFilterName = ReqSchemaUtil.getRequirementType(ctx) + "," +
										ReqSchemaUtil.getChapterType(ctx) + "," + ReqSchemaUtil.getCommentType(ctx) ;
			StringList sl3 = new StringList(SELECT_ID);
			sl3.addElement("to.id");

				StringList sl4 = new StringList("id[connection]");
			sl4.addElement("attribute[" + ReqSchemaUtil.getTreeOrderAttribute(ctx) + "]");

			DomainObject dOld = DomainObject.newInstance(ctx, sId);
			MapList mlTreeOrder = dOld.getRelatedObjects(ctx, relTypeFilterName, sTypeFilterName, sl3, sl4, false, true, (short) 1, "", "");
			mlTreeOrder.sortStructure(ctx, "relationship,attribute[TreeOrder]", ",", "string,real", ",");
			// The position must be a valid index into the sorted children, or get throws.
			iSequence = Integer.parseInt(strSequence);
			currPrevTreeOrder[0] = Double.parseDouble((String) ((Map) mlTreeOrder.get(iSequence)).get("attribute[" + ReqSchemaUtil.getTreeOrderAttribute(ctx) + "]"));
			if( iSequence > 0 )
				currPrevTreeOrder[1] = Double.parseDouble((String) ((Map) mlTreeOrder.get(iSequence - 1)).get("attribute[" + ReqSchemaUtil.getTreeOrderAttribute(ctx) + "]"));
			else
				currPrevTreeOrder[1] = 0.0;
		}
		return filterCurrentTree;
	}		

/**
 * Imports a structure under the target row named in dataMap. It resolves the target and position,
 * then sorts each configured clone type and PlmParameter into copy or reference lists by the
 * option stored in dataMap under the type's symbolic name. It stores those lists back in dataMap
 * for getImportOperation. Any failure clears ConnectionMapList and is rethrown as a plain
 * Exception that carries only the message.
 */
@SuppressWarnings("unchecked")
public void ImportStructure(Context context, Map dataMap) throws Exception {
	
	try{
		//global map <original Obj, new copied Obj>
		HashMap copiedIds = new HashMap();
		String sCallerFunction = "";
		String typesList[] = EnoviaResourceBundle.getProperty(context, "emxRequirements.CloneTypes.type_RequirementSpecificationWithParameters").split("[,]");
		List copyTypes = new ArrayList();
		List referenceTypes = new ArrayList();
		String sRelationshipList = ReqSchemaUtil.getSpecStructureRelationship(context) + "," + ReqSchemaUtil.getSubRequirementRelationship(context) + "," + ReqSchemaUtil.getDerivedRequirementRelationship(context);
		String targetTableRowId= (String)dataMap.get("targetTableRowId");
		String targetObjectRowId =  getTargetedObject(context, targetTableRowId);
		String [] targetTokens = targetObjectRowId.split("[|]");
		String targetFocusId = targetTokens[0];
		String sequenceOrderStart = targetTokens[1];
		for(int i = 0; i < typesList.length; i++){
			String SymbolicTypeName = typesList[i].trim();
			String typeName = PropertyUtil.getSchemaProperty(context, SymbolicTypeName);
			String objectTypeOption = (String)dataMap.get(SymbolicTypeName);
			if("Copy".equalsIgnoreCase(objectTypeOption)){
				copyTypes.add(typeName);
			}
			else if("Reference".equalsIgnoreCase(objectTypeOption)){
				referenceTypes.add(typeName);
			}
		}
		// type_PlmParameter must be present, since equals is called on it directly, and unlike the
		// other types it is matched case-sensitively.
		String typePlmParamObjectTypeOption = (String)dataMap.get("type_PlmParameter");
		if(typePlmParamObjectTypeOption.equals("Copy")){
			copyTypes.add("PlmParameter");
		} else if(typePlmParamObjectTypeOption.equals("Reference")){
			referenceTypes.add("PlmParameter");
		}
		
		String objectTypeList = getObjectTypeList(context, copyTypes, referenceTypes);
		String sRelationshipListAll = getRelationshipList(context, objectTypeList, dataMap);
		// getImportOperation reads these two lists from dataMap, so they must be stored before any
		// row is imported.
		dataMap.put("copyTypeList", copyTypes);
		dataMap.put("referenceTypeList", referenceTypes);
		
		String completeStructure = (String)dataMap.get("isComplete");
		Stack<String> toExpandIds = new Stack<String>();
		MapList resultStructure;
		
		if("true".equalsIgnoreCase(completeStructure)) {

			String expandProgram = (String)dataMap.get("completeExpandProgram");
			String expandFunction = (String)dataMap.get("completeExpandFunction");
			dataMap.put("selectedProgram", expandProgram + ":" + expandFunction);
			String objectId = (String)dataMap.get("emxTableRowId");
			// A table row id "relId|objectId|..." is reduced to its object id; a plain id is used
			// as it is.
			if(objectId != null && objectId.indexOf("|") >= 0) {
				objectId = (objectId.split("[|]"))[1];
			}
			toExpandIds.push(objectId);
			// With isComplete the whole source is expanded through the configured expand JPO,
			// which the earlier selectedProgram entry selects.
			resultStructure = getObjectList(context, dataMap, objectId, sRelationshipListAll, objectTypeList);
			int structureLevelMax  = getStructureLevelMax(resultStructure);
			int maxSequence = 0;

			Double[] prevCurrNodeSeq = new Double[2];
			// Fills the insertion slot from the target position before any row is placed.
			prepareTreeOrderStructureForImport(context, targetFocusId, resultStructure, sequenceOrderStart, prevCurrNodeSeq);			
			ImportCompleteStructure(context, dataMap, targetFocusId,resultStructure,structureLevelMax, maxSequence, copiedIds, prevCurrNodeSeq);
		}
		else {
			
			// Fill the reference Maplist with selected Object Ids
			resultStructure = new MapList();
			String xmlMsg = (String)dataMap.get("xmlmsg");
			// Decode the base64 data into XML
			String xml = new String(Base64Utils.decode(xmlMsg));
			SAXBuilder saxBuilder = new SAXBuilder();
			// Doctype declarations are refused and external entities are not resolved while
			// parsing.
			saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    // The decoded bytes become text in the platform default charset; the root must hold
		    // rows/r, and that first row element is where createObjectList starts.
		    Element rows = (Element)saxBuilder.build(new StringReader(xml)).getRootElement().getChild("rows").getChild("r");

			createObjectList(context, dataMap, resultStructure, rows, sRelationshipListAll, objectTypeList);

			
			Double[] prevCurrNodeSeq = new Double[2];
			prepareTreeOrderStructureForImport(context, targetFocusId, resultStructure, sequenceOrderStart, prevCurrNodeSeq);	
			
			// The level maximum is taken after filtering, so only levels that survived selection
			// are processed.
			int structureLevelMax  = getStructureLevelMax(resultStructure);
			int maxSequence = 0;
			ImportCompleteStructure(context, dataMap, targetFocusId,resultStructure,structureLevelMax, maxSequence, copiedIds, prevCurrNodeSeq);
		}
		resultStructure.clear();
	}
	catch(Exception e){
		ConnectionMapList.clear();
		throw new Exception( e.getMessage());
	}
}

/**
 * Copies or references the structure below objectTobeCloned and appends it under targetFocusId.
 * The object pattern is fixed to Parameter, Requirement, Test Case and Use Case types, while the
 * relationship choices and per-object options still come from dataMap. dataMap must already hold
 * copyTypeList and referenceTypeList. copiedIds is the caller's map, so clones made in earlier
 * calls are reused.
 */
public void CloneRequirement(Context context, String objectTobeCloned, String targetFocusId, Map dataMap, Map copiedIds) throws Exception{		
	String typesList = ReqSchemaUtil.getParameterType(context) + "," + ReqSchemaUtil.getRequirementType(context) + "," + ReqSchemaUtil.getTestCaseType(context) + "," + ReqSchemaUtil.getUseCaseType(context);
	MapList resultStructure;
	String objectTypeList = typesList;
	String sRelationshipListAll = getRelationshipList(context, objectTypeList, dataMap);
	resultStructure = getObjectList(context, dataMap, objectTobeCloned, sRelationshipListAll, objectTypeList);
	int structureLevelMax  = getStructureLevelMax(resultStructure);
	int maxSequence = 0;
	Double [] currPrevNodeSeq = new Double[2];
	// SequenceOrder to be appended  to  tail end
		String strSequence =  "End" ;

		prepareTreeOrderStructureForImport(context, targetFocusId, resultStructure, strSequence, currPrevNodeSeq);
		ImportCompleteStructure(context, dataMap, targetFocusId,resultStructure,structureLevelMax, maxSequence, copiedIds, currPrevNodeSeq);
}


/**
 * Chooses Copy, Reference or None for one row; for relationship-driven cases it returns the raw
 * option string from dataMap. Checks run in order: relationship-specific options (breakdown,
 * derived, parameter, test case, use case), then copy types by exact name or parent type, then the
 * literal Sub Requirement and Derived Requirement names, then reference types, and otherwise None.
 * Example: a Requirement over Specification Structure, with Requirement in copyTypeList, returns
 * Copy.
 */
public static String getImportOperation(Context context, Map dataMap, String objectType, String objectId, String relationshipName) throws Exception{
	String requirementBreakdownType = (String)dataMap.get("relationship_RequirementBreakdown");
	String derivedRequirementType = (String)dataMap.get("relationship_DerivedRequirement");
	String objectTypeOption = (String)dataMap.get("type_PlmParameter");
	String testCaseObjectTypeOption = (String)dataMap.get("type_TestCase");
	String useCaseObjectTypeOption = (String)dataMap.get("type_UseCase");

	
	// The type is read from the database only when the row did not carry one.
	if(objectType == null){
		DomainObject object = DomainObject.newInstance(context, objectId);
		objectType = object.getInfo(context, SELECT_TYPE);
	}	
	
	List copyTypes = (List)dataMap.get("copyTypeList");
	if(ReqSchemaUtil.getSubRequirementRelationship(context).equalsIgnoreCase(relationshipName)){
		return requirementBreakdownType;
	}
	if(ReqSchemaUtil.getDerivedRequirementRelationship(context).equalsIgnoreCase(relationshipName)){
		return derivedRequirementType;
	}
	if (ReqSchemaUtil.getParameterUsageRelationship(context).equalsIgnoreCase(relationshipName)){
		return objectTypeOption;
	}	
	if (ReqSchemaUtil.getParameterAggregationRelationship(context).equalsIgnoreCase(relationshipName)){
		return objectTypeOption;
	}
	if(ReqSchemaUtil.getRequirementValidationRelationship(context).equalsIgnoreCase(relationshipName)){
		return testCaseObjectTypeOption;
	}
	if(ReqSchemaUtil.getSubTestCaseRelationship(context).equalsIgnoreCase(relationshipName)){
		return testCaseObjectTypeOption;
	}
	if(ReqSchemaUtil.getRequirementUseCaseRelationship(context).equalsIgnoreCase(relationshipName)){
		return useCaseObjectTypeOption;
	}
	if(ReqSchemaUtil.getSubUseCaseRelationship(context).equalsIgnoreCase(relationshipName)){
		return useCaseObjectTypeOption;
	}

	if(copyTypes.contains(objectType))
		return "Copy";
	for(int i = 0; i < copyTypes.size(); i++){
		if(mxType.isOfParentType(context, objectType, (String)copyTypes.get(i)))
			return "Copy";
	}
	List referenceTypes = (List)dataMap.get("referenceTypeList");
	if("Sub Requirement".equalsIgnoreCase(relationshipName)){
		return requirementBreakdownType;
	}
	if("Derived Requirement".equalsIgnoreCase(relationshipName)){
		return derivedRequirementType;
	}
	if(referenceTypes.contains(objectType))
		return "Reference";
	for(int i = 0; i < referenceTypes.size(); i++){
		if(mxType.isOfParentType(context, objectType, (String)referenceTypes.get(i)))
			return "Reference";
	}
	return "None";
}

 /**
  * Packs the target and the source ids with their relationship ids, in reversed order, into the
  * argument map the connect JPO expects; the JPO is named by dataMap connectProgram and
  * connectFunction, and its String result is returned. The caller's list is reversed in place, so
  * sources [A, B] are sent as [B, A]. Each entry must be a map with ObjectId and Relationship
  * keys.
  */
 public static String insertObjectsAt (Context context, Map dataMap , String sTargetObjectId ,List lSourceObjectIds )throws Exception {
		Map inputMap = new HashMap();
		Map reqMap = new HashMap();
		reqMap.put("emxTableRowId",new String[]{sTargetObjectId});
		inputMap.put("reqTableMap", reqMap);		
		Collections.reverse(lSourceObjectIds);
		
		String[] emxTableRowIds = new String[lSourceObjectIds.size()];
		String[] relationshipIds = new String[lSourceObjectIds.size()];
		
		int i = 0;
		for(Iterator iter = lSourceObjectIds.iterator(); iter.hasNext();) {
			Map objMap = (Map)iter.next();
			String objId = (String)objMap.get("ObjectId");
			String relId = (String)objMap.get("Relationship");
			emxTableRowIds[i] = objId;
			relationshipIds[i] = relId;
			i++;
		}
		reqMap = new HashMap();
		
		reqMap.put("emxTableRowId", emxTableRowIds);
		reqMap.put("Relationships", relationshipIds);		

		
		inputMap.put("reqMap", reqMap);
	
		String[] args = JPO.packArgs(inputMap);
		String name = (String)JPO.invoke(context,(String) dataMap.get("connectProgram"),null,(String) dataMap.get("connectFunction"),args,String.class);

	    return name;
}

@SuppressWarnings("deprecation")
public static String CloneObject(Context context, Map inputMap, String objectId) throws Exception {	
	
	boolean autoName = "true".equalsIgnoreCase((String)inputMap.get("autoName"));
	String prefix = (String)inputMap.get("prefix");
	String name;
	BusinessObject newBo = null;
	DomainObject originalDo = DomainObject.newInstance(context, objectId);	
    name = originalDo.getInfo(context, SELECT_NAME);
    String sTitle = originalDo.getAttributeValue(context, "Title");
	
    String sType = originalDo.getTypeName();
	if (!autoName){
	
		String sLookupName = UnifiedAutonamingServices.autoname(context,sType); 
		String clonedTitle = prefix + sTitle;
		int nameLength;
		nameLength = getStringLength(sLookupName);
		try {
		    while (nameLength <= NAME_FIELD_LIMIT ){
		    	try {
				newBo = cloneObjectFrom(context, originalDo, sLookupName);
					if (null == newBo){
		    			sLookupName = prefix + sLookupName;
		    				clonedTitle = prefix + clonedTitle;
			    			nameLength = getStringLength(sLookupName);
			    			// With an empty prefix the name would never change, so the length is
			    			// pushed past the limit to leave the loop.
			    			if ("".equals(prefix)) nameLength = NAME_FIELD_LIMIT + 1;
		    		} else {
			    			newBo.setAttributeValue(context,"Title", clonedTitle );
			    		break;
			    	}
		    	} catch (FrameworkException fx) {
		    		String fxMsg = fx.getMessage();
		    		if (null != fxMsg && (fxMsg.indexOf("ORA-01401") > -1 || fxMsg.indexOf("ORA-12899") > -1)) {
		    			nameLength = NAME_FIELD_LIMIT + 1;
		    		} else {
		    			throw fx;
		    		}
		    		break; // no looping if Oracle gives us an error.
				}
		    }
		    // If the name exceeded the data limit, clone with an autogenerated name.
			if (nameLength > NAME_FIELD_LIMIT) {
				newBo = cloneWithAutoName(context, originalDo);				
	    }
		} catch (FrameworkException fx) {
			throw fx;
	    }


	} else {
		newBo = cloneWithAutoName(context, originalDo);
	}
	
	return newBo.getObjectId();
}

/**
 * Length in UTF-8 bytes, 0 for null; "Réq" counts 4 because é takes two bytes.
 */
private static int getStringLength(String strIn) throws Exception {
	int retVal = 0;
	if (null != strIn)
		retVal = strIn.getBytes("UTF-8").length; 
	
    return retVal;
}

private static BusinessObject cloneWithAutoName(Context context, DomainObject originalDomainObject) throws Exception {
	BusinessObject newBusinessObject = null;
	String revision = null;
	String vault = null;
	boolean cloneFrom = true;
	Map newObjChartMap = null;
	boolean bWasOpen = originalDomainObject.openObject(context);
	if(null == revision){
		revision = RequirementsCommon.getDefaultRevision(context, originalDomainObject, revision);
	}
	if(null == vault){
		vault = originalDomainObject.getVault();
	}
	try{
		String type = originalDomainObject.getInfo(context, SELECT_TYPE);
		String sLookupName = UnifiedAutonamingServices.autoname(context,type); 
		newBusinessObject = originalDomainObject.cloneObject(context, sLookupName, revision, vault, cloneFrom);
		boolean isInstanceof = originalDomainObject.isKindOf(context, ReqSchemaUtil.getSpecificationType(context));
		if(isInstanceof)
			cloneVersions(context, originalDomainObject, newBusinessObject.getObjectId(), vault);
	}catch(Exception Ex){
		throw new FrameworkException(Ex);
	}finally{
		originalDomainObject.closeObject(context, bWasOpen);
	}
	return newBusinessObject;
}

/**
 * Clones under the trimmed given name, or under a unique name when that name is null or blank. It
 * returns null instead of cloning when an object with that type, name, default revision and vault
 * already exists; CloneObject reads that null as a name clash.
 */
private static BusinessObject cloneObjectFrom(Context context, DomainObject originalDomainObject,String format) throws Exception {	
	BusinessObject newBusinessObject = null;
	String name = null;
	String revision = null;
	String vault = null;
	boolean cloneFrom = true;
	int objectCreationRetry =1;
	Map newObjChartMap = null;
	
	boolean bWasOpen = originalDomainObject.openObject(context);
	
	if(format != null){
		format = format.trim();
	}
	
	if(format == null || "".equals(format)){
		name = originalDomainObject.getUniqueName(context);
	} else {
		name = format;
	}
	
	if(null == revision){
		revision = RequirementsCommon.getDefaultRevision(context, originalDomainObject, revision);
	}
	if(null == vault){
		vault = originalDomainObject.getVault();
	}
	try{
		String objType = originalDomainObject.getInfo(context, SELECT_TYPE);
		BusinessObject bo = new BusinessObject(objType,name, revision, vault);
		if(bo.exists(context)){
			newBusinessObject = null;
		} else {
			
			newBusinessObject = originalDomainObject.cloneObject(context, name, revision, vault, cloneFrom);
			boolean isInstanceof = originalDomainObject.isKindOf(context, ReqSchemaUtil.getSpecificationType(context));
			if(isInstanceof)
				cloneVersions(context, originalDomainObject, newBusinessObject.getObjectId(), vault);
		}
	}catch(Exception Ex){
		throw new FrameworkException(Ex);
	}finally{
		originalDomainObject.closeObject(context, bWasOpen);
	}
	return newBusinessObject;
}


/**
 * For each relationship ridList[i] pointing at idList[i], moves its to end onto the latest
 * revision of that object; the three arrays are read by the same index. The update is blocked when
 * the parent parentIds[i] is in a configured state or is reserved by another user. The returned
 * map holds the old-to-new id mapping, the failure lists, the failed relationship ids, the counts
 * and checkFailed as "true" or "false".
 */
@SuppressWarnings("unchecked")
public static Map updateRevisions(Context context, String[] idList, String[] ridList, String[] parentIds) throws Exception{
	Map returnMap = new HashMap();
	Map objectMapping = new HashMap();
	Vector reserveCheck = new Vector();
	Vector exceptionCheck = new Vector();
	Vector stateCheck = new Vector();
	Set failedRidList = new HashSet();

	DomainObject obj = new DomainObject();
	DomainObject currentRevObj = new DomainObject();
    Map copiedIds = null;
    String presentRev="";
    int failedCount=0;
    int successCount=0;
	
	for(int i=0; i<idList.length; i++) {
		boolean checkFailed = false;
		DomainObject DO = new DomainObject(idList[i]);
		BusinessObject lastRevision = RequirementsCommon.getLastRevision(context, DO);
		String lastRevisionId = lastRevision.getObjectId();
		currentRevObj =new DomainObject(lastRevisionId);
		// An object that already is its last revision is skipped and counted in neither tally,
		// though totalObjects still includes it.
		if(lastRevisionId.equals(idList[i])){
			continue;
		}else{
			DomainObject doParent = new DomainObject(parentIds[i]);
			String parentCurrentState = doParent.getInfo(context,DomainObject.SELECT_CURRENT);  
			boolean bParentInState = false;
			String sParentToBeReleased = EnoviaResourceBundle.getProperty(context, "emxRequirements.Requirement.UpdateRevision.ParentStateCheck");
			// The configured states are comma separated, trimmed and compared ignoring case, so a
			// value "A, B" matches a parent in state a or B.
			String[] saParentStateCheckForUpdateRevision = sParentToBeReleased.split("[,]", -1);
			for (int j = 0; j < saParentStateCheckForUpdateRevision.length; j++) {
				if (parentCurrentState.equalsIgnoreCase(saParentStateCheckForUpdateRevision[j].trim())) {
					bParentInState = true;
					break;
				}
			}
			if (bParentInState) {
				Map parentInfo = new HashMap(4);
				parentInfo.put("id",parentIds[i]);
				parentInfo.put("name",doParent.getInfo(context,DomainConstants.SELECT_NAME));
				parentInfo.put("revision",doParent.getInfo(context,DomainConstants.SELECT_REVISION));
				parentInfo.put("current",parentCurrentState);
				Map childObjInfo = new HashMap(4);
				childObjInfo.put("id",idList[i]);
				childObjInfo.put("name",DO.getInfo(context,DomainConstants.SELECT_NAME));
				childObjInfo.put("revision",DO.getInfo(context,DomainConstants.SELECT_REVISION));
				childObjInfo.put("$parent",parentInfo);
		
				stateCheck.add(childObjInfo);
				failedRidList.add(ridList[i]);
				checkFailed = true;
			}

			String sReservedBy = doParent.getInfo(context, SELECT_RESERVED_BY);
			// An empty reservedby means not reserved; a reservation held by the current user does
			// not block.
			if (!"".equals(sReservedBy) && ! sReservedBy.equals(context.getUser())) {
				Map parentInfo = new HashMap(4);
				parentInfo.put("id",parentIds[i]);
				parentInfo.put("name",doParent.getInfo(context,DomainConstants.SELECT_NAME));
				parentInfo.put("revision",doParent.getInfo(context,DomainConstants.SELECT_REVISION));
				parentInfo.put(SELECT_RESERVED_BY,sReservedBy);
				Map childObjInfo = new HashMap(4);
				childObjInfo.put("id",idList[i]);
				childObjInfo.put("name",DO.getInfo(context,DomainConstants.SELECT_NAME));
				childObjInfo.put("revision",DO.getInfo(context,DomainConstants.SELECT_REVISION));
				childObjInfo.put("$parent",parentInfo);

				reserveCheck.add(childObjInfo);
				failedRidList.add(ridList[i]);
				checkFailed = true;
			}
			
			
			// A row that failed both checks appears in both lists but counts once in failedCount.
			if (checkFailed) { // i.e. one of the checks failed
				failedCount++;
			} else {
				try {
					ContextUtil.startTransaction(context, true);
					// Repoints the existing relationship at the latest revision in its own
					// transaction. An error aborts only this row's transaction and is recorded
					// with the object's name and revision when those can still be read.
					DomainRelationship.setToObject(context, ridList[i], currentRevObj);
					ContextUtil.commitTransaction(context);
					objectMapping.put(idList[i], lastRevisionId);
					successCount++;
				} catch (Exception ex) {
					ContextUtil.abortTransaction(context);
					failedCount++;
					Map childObjInfo = new HashMap(4);
					childObjInfo.put("id",idList[i]);
					try {
						String childName = DO.getInfo(context,DomainConstants.SELECT_NAME);
						String childRevision = DO.getInfo(context, DomainConstants.SELECT_REVISION);
						childObjInfo.put("name", childName);
						childObjInfo.put("revision", childRevision);
					} catch (Exception ex1) {
						// name and revision stay unset
					}
					childObjInfo.put("errorMsg",ex.getMessage());
					exceptionCheck.add(childObjInfo);
					failedRidList.add(ridList[i]);
				}
			}
		}
	}

	returnMap.put("ObjectMapping", objectMapping);
	returnMap.put("reserveCheck", reserveCheck);
	returnMap.put("stateCheck", stateCheck);
	returnMap.put("exceptionCheck", exceptionCheck);
	returnMap.put("failedRels", failedRidList);
	returnMap.put("failedObjects", new Integer(failedCount));
	returnMap.put("successObjects", new Integer(successCount));
	returnMap.put("totalObjects", new Integer(idList.length));
	String checkFailed = failedCount>0 ? "true": "false";
	returnMap.put("checkFailed", checkFailed);
	return returnMap;
}

/**
 * Sorts objects array by tree order.
 * 
 * @param ids objects array to sort
 */
public static void sortSelectedObjects(String[] ids) {
    Arrays.sort(ids, new HierarchyOrderer());
}

/**
 * Orders row ids "a|b|c|path" by the comma path in field 3, compared number by number; when one
 * path is a prefix of the other, the shorter comes first. Example: "1,2" sorts before "1,2,1" (2 -
 * 3 = -1), and "1,3" after "1,2,5" (3 - 2 = 1). Every id needs four fields and numeric segments,
 * or the split index or parseInt throws.
 */
protected final static class HierarchyOrderer implements Comparator {
    // Tree order Comparator
    public int compare (Object o1, Object o2) {
		String order1 = ((String)o1).split("[|]", -1)[3];
		int[] ta1 = box(order1);
		String order2 = ((String)o2).split("[|]", -1)[3];
		int[] ta2 = box(order2);
		
		// find the smaller array
		int len = ta1.length < ta2.length ? ta1.length : ta2.length;
        int j = 0;
        // validate tree order path segments until find a non-match
		while(j < len && ta1[j] == ta2[j]) j++;
        // check for total match
		if (j == len) return (ta1.length - ta2.length);
		return ta1[j] - ta2[j];
    }

    // helper method to parse comma separated list of digits
	public int[] box(String s) {
        // The -1 limit keeps empty segments, so "1,,2" reaches parseInt with an empty string and
        // throws.
        String[] list = s.split("[,]", -1);
        int[] ta = new int[list.length];
        for (int i=0; i < list.length; i++) {
        	ta[i] = Integer.parseInt(list[i]);
        }
        return ta;
    }
}

/**
 * Orders maps by an int[] path stored under sortkey (default "order"), shorter prefix first;
 * differing segments are compared by compareAbs, so zero and negative segments follow its rules.
 */
public static final class StructureOrderer implements Comparator {

    private String sortkey;

    /**
     * Constructs a StructureOrderer comparator object.
     * 
     * @param key how list will be sorted.
     */
    public StructureOrderer(String key) {
        this.sortkey = (  key == null ) ? "order" // defaults to "order"
                : key ;  // key for this comparator
    }

    public int compare (Object o1, Object o2) {
    	int[] ta1 = (int[])((Map)o1).get(this.sortkey);
    	int[] ta2 = (int[])((Map)o2).get(this.sortkey);
    	
        // find the smaller array
		int len = ta1.length < ta2.length ? ta1.length : ta2.length;
        int j = 0;
        // check common segments until find a non-match
		while(j < len && ta1[j] == ta2[j]) j++;
        // if match is total, then shortest is less
		if (j == len) return (ta1.length - ta2.length);
		return compareAbs(ta1[j], ta2[j]);
    }
}

/**
 * Orders maps by an integer attribute value, by default the Sequence Order attribute select key. A
 * missing or non-numeric value is printed to standard error and treated as 0, which compareAbs
 * places last.
 */
public static final class SequenceOrderer implements Comparator {

    private String sortatt;

    /**
     * Constructs a SequenceOrderer comparator object.
     * 
     * @param context matrix context.
     * @param key how list will be sorted.
     */
    public SequenceOrderer(Context context, String key) {
        this.sortatt = (  key == null ) ? "attribute["+(RequirementsUtil.getSequenceOrderAttribute(context))+"]" // defaults to Sequence Order attribute
                : key ;  // key for this comparator
    }

	public int compare (Object o1, Object o2) {
	    int ta1 = 0;
    	try {
    		ta1 = Integer.parseInt((String)((Map)o1).get(this.sortatt));
    	} catch(Exception e) {
    		System.err.println("arg0: " + e);
    		System.err.println(o1);
    	}
	    int ta2 = 0;
    	try {
    		ta2 = Integer.parseInt((String)((Map)o2).get(this.sortatt));
    	} catch(Exception e) {
    		System.err.println("arg1: " + e);
    		System.err.println(o2);
    	}
        // if void value then set to 0
        return compareAbs(ta1, ta2);
    }
}

/**
 * private method intended for tree or sequence order compare
 * Return positive absolute value is less then negative absolute value.
 * preference given to positve sequence order.
 */
static int compareAbs(int val1, int val2) {
	// Compares by absolute value with zero last. Traced: (2, -5) gives -1 since 2 < 5; (0, 5)
	// gives 1, so zero sorts after; (3, -3) gives 1, because equal magnitudes fall to val1 < val2,
	// which puts -3 ahead of 3. Equal values give 0.
	int cmpit = 0; 
	
	if (val1 != val2) {
		// compare absolute values since negative values are intended only for rendering 
	    if ( Math.abs(val1) == Math.abs(val2) ) {
	    	// negative sequence orders sort after all positive orders
	    	if ( val1 < val2 ) {	// property of absolute
		        cmpit = -1;
		    } else {
		        cmpit = 1;
		    }
		}
	    // check for non-matching zero values 
		else if (val1 == 0) {
		    cmpit = 1; // move void 0 value to bottom of list 
		}
		else if (val2 == 0) {
		    cmpit = -1; // move void 0 value to bottom of list 
		}
		// compare following property of absolute
		else if (Math.abs(val1) < Math.abs(val2) ) {
	        cmpit = -1;
	    } else {
	        cmpit = 1;
	    }
	}
	return cmpit;
}

    /**
     * Checks for multiple requirements having same ids and validates the desired relationships before drag and drop.
     *  
     * 
     * @param context matrix context.
     * @param sourceObjectIds source object ids.
     * @param targetObjectIds all selected objects' target object ids for source objects.
     * @param relationshipSymName selected relationship.
     * @return int displays message if all the operations cannot be performed.
     * @exception MatrixException if operation fails.
     */
    public int checkSourceAndTargetReqValidatyForLinking(Context context, StringList sourceObjectIds, StringList sourceParentIds, StringList targetObjectIds, 
    													StringList targetParentIds, String relationshipSymName, String operation, String subOperation) throws MatrixException {
        // Hands the check to the emxSpecificationStructure JPO method of the same name, with all
        // lists and operations packed into one map, and returns its int result. Any failure,
        // including one from the JPO, is rethrown as a MatrixException.
        int success = 0;

        try {
            // pack parameter for program
            HashMap<String,Object> paramMap = new HashMap<>();
            paramMap.put("SourceIds", sourceObjectIds);
            paramMap.put("TargetIds", targetObjectIds);
            paramMap.put("SourceParentIds", sourceParentIds);
            paramMap.put("TargetParentIds", targetParentIds);
            paramMap.put("RelationshipSymName", relationshipSymName);           
            paramMap.put("Operation", operation); 
            paramMap.put("SubOperation", subOperation);
            String[] arguments = JPO.packArgs(paramMap);

            success = JPO.invoke(context, "emxSpecificationStructure", new String[]{}, "checkSourceAndTargetReqValidatyForLinking", arguments);
        } catch (Exception e) {
            throw new MatrixException(e);
        }
        return success;
    }
    
    /**
     * Checks for multiple requirements having same derived requirement before Derived Requirement relationship is formed.
     *  
     * 
     * @param context matrix context.
     * @param sourceList.
     * @param targetList.
     * @param relationshipSymName selected relationship.
     * @return int displays message if all the operations cannot be performed.
     * @exception MatrixException if operation fails.
     */
    public int checkSourceAndTargetReqValidatyForLinking(Context context, String sourceList, String targetList, 
    													String relationshipSymName) throws MatrixException {
        // Same pattern for the derived-requirement check, passing the source and target lists as
        // strings to validateAlreadyDerivedRequirement.
        int success = 0;

        try {
            // pack parameter for program
            HashMap<String,Object> paramMap = new HashMap<>();
            paramMap.put("SourceIds", sourceList);
            paramMap.put("TargetIds", targetList);
            paramMap.put("RelationshipSymName", relationshipSymName);           

            String[] arguments = JPO.packArgs(paramMap);

            success = JPO.invoke(context, "emxSpecificationStructure", new String[]{}, "validateAlreadyDerivedRequirement", arguments);
        } catch (Exception e) {
            throw new MatrixException(e);
        }
        return success;
    }

    /**
     * Create a new Revision of the selected object.
     * 
     * @param Context
     *            the eMatrix Context object.
     * @param objects
     *            the comma separated Object Ids
     * @param description
     *            the description set on the new revisions
     * @returns Map A map object contains object information.
     * @throws Exception
     *             if operation fails.
     */
	public static Map modifyRevision(Context context, String objects, String description) throws Exception {
		// Revises each comma-separated object through RequirementsCommon.revise and sets
		// description on the new revision. A failing object is counted and recorded with its id,
		// name, revision and one message, chosen by whether it is still the last revision.
		// checkFailed comes from failedCount alone, and the failure count is stored under
		// failedObject.
		ComponentsUtil.checkLicenseReserved(context, "ENO_RMF_TP"); 
		Vector reserveCheck = new Vector();
	    DomainObject current = null;
	    String objId = null;
	    int failedCount=0;
	    int successCount=0;
		Map returnMap = new HashMap();
	    boolean checkFailed = false;
	    int errorFlag = 0;
	    StringList objList = FrameworkUtil.split(objects, ",");
	  
	    try{
			for (int i = 0; i < objList.size(); i++) {
				errorFlag = 0;
				try{
					objId = (String)objList.get(i);
					current = DomainObject.newInstance(context, objId);
					// Do the revision using the Requirements revise
					BusinessObject revisedObject = RequirementsCommon.revise(context, current,true);
					// update the object description --
			        revisedObject.open(context); 
			        revisedObject.setDescription(context, description);
			        revisedObject.update(context);
					successCount++;
				}catch(Exception ex){
					failedCount++;
					errorFlag = 1;
				}
				if(errorFlag != 0) {
					String name = current.getInfo(context, DomainConstants.SELECT_NAME);
					String rev = current.getInfo(context, DomainConstants.SELECT_REVISION);
					Map map = new HashMap(4);
					map.put("id",objId);
					map.put("name",name);
					map.put("revision",rev);
					// isLastRevision selects the message key: errorMsg1 when a higher revision
					// exists, errorMsg2 otherwise.
					if(!RequirementsCommon.isLastRevision(context, current)){
						map.put("errorMsg1","Higher Revision Exists and is not in Release State");
					}else{
						map.put("errorMsg2","The object was not in release state and can not be revised");
					}
					reserveCheck.add(map);
					checkFailed = true;
				}
			}
	       } catch (Exception ex) {
				    }
	    	returnMap.put("reserveCheck", reserveCheck);
	    	returnMap.put("failedObject", new Integer(failedCount));
	    	returnMap.put("successObjects", new Integer(successCount));
	    	returnMap.put("totalObjects", new Integer(objList.size()));
	    	checkFailed = failedCount>0 ? true: false;
	    	String strcheckFailed = checkFailed  ? "true": "false";
	    	returnMap.put("checkFailed", strcheckFailed);
	    	return returnMap;
	}
	
	/**
	 * Asks the emxCommonDocument JPO checkVersionable about mid and returns its Boolean, wrapping
	 * any failure in a FrameworkException.
	 */
	@SuppressWarnings("unused")
	private static boolean allowFileVersioning(Context context, String mid) throws FrameworkException {
        try {
			String []args = new String[1];
			args[0] = mid;
			return (Boolean)JPO.invoke(context, "emxCommonDocument", null, "checkVersionable", args, Boolean.class);
        } catch (Exception exp) {
        	exp.printStackTrace();
            throw new FrameworkException(exp);
        }
    } 
	
	/**
	 * Copies every document attached to document over Active Version, all in one transaction. Each
	 * copy gets a unique name from document, the vault newVault and the current user as
	 * Originator, and is linked with newDocument over both Active Version and Latest Version. Any
	 * failure aborts the whole transaction and is rethrown as a FrameworkException.
	 */
	private static void cloneVersions(Context context, DomainObject document, String newDocument, String newVault) throws FrameworkException {
		ContextUtil.startTransaction(context, true);
		CommonDocument commonDocument = null;
		StringList sl = new StringList(2);
		sl.add(DomainConstants.SELECT_ID);
		String sRelPattern = RELATIONSHIP_ACTIVE_VERSION;
		String sObjType = ReqSchemaUtil.getDocumentsType(context);
		boolean getTo = false;
		boolean getFrom = true;
		short recurseToLevel = 1;
		try {
			MapList mlDocs = document.getRelatedObjects(context, sRelPattern, sObjType, sl, null, getTo, getFrom, recurseToLevel, null, null, 0);
			for(Iterator iterator = mlDocs.iterator(); iterator.hasNext();){
				Map objectMap = (Map) iterator.next();
				String oldId = (String) objectMap.get(SELECT_ID);
				CommonDocument oldObject = (CommonDocument) DomainObject.newInstance(context, oldId);	
				String copyName = document.getUniqueName("");
				CommonDocument newDoc = (CommonDocument) DomainObject.newInstance(context, oldObject.cloneObject(context, copyName, null, newVault,true,false));
				Map newAttributeMap = new HashMap(3);
				newAttributeMap.put (ATTRIBUTE_ORIGINATOR, context.getUser());
				newDoc.setAttributeValues(context, newAttributeMap);
				newDoc.setRelatedObject(context, RELATIONSHIP_ACTIVE_VERSION, false, newDocument);
				newDoc.setRelatedObject(context, RELATIONSHIP_LATEST_VERSION, false, newDocument);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception exp) {
			exp.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(exp);
		}
	}
	
	
	/**
	 * These reconciliation methods only forward to the ILReconciliationServices method of the same
	 * name, with the same arguments and result.
	 */
	private static int getNumberofPaths(Context context, MapList reqChart){
		return ILReconciliationServices.getNumberofPaths(context, reqChart);
	}

	private static List<Stack> filterUselessPaths(Context ctx, List<Stack> lPaths, boolean bForward, String strPlatFormIdA) throws Exception {
		return ILReconciliationServices.filterUselessPaths(ctx, lPaths, bForward, strPlatFormIdA);
	}

	public static List<Stack> getPathToRoot(Context ctx, String sOID, String strPlatFormIdA, boolean bForward) throws Exception {
		return ILReconciliationServices.getPathToRoot(ctx, sOID, strPlatFormIdA, bForward);
	}

	public static boolean compareStacks(Stack l1, Stack l2) {
		return ILReconciliationServices.compareStacks(l1, l2);
	}
	
	public static void cleanStacks(Context ctx, List<Stack> gauche, List<Stack> droite) {
		ILReconciliationServices.cleanStacks(ctx, gauche, droite);
	}

	private static List<String> getAttribute(List<String[]> lPath, String sAttribute) {
		return ILReconciliationServices.getAttribute(lPath, sAttribute);
	}

	private static Userfact logModification(String name, PLM_ID value, Userfact.UserFactType type) {
		return ILReconciliationServices.logModification(name, value, type);
	}
	
	private static List<PLM_ID> getPLMIDList(List<String> ltypes, List<String> lnames, List<String> lrevisions, List<String> lVaults) {
		return ILReconciliationServices.getPLMIDList(ltypes, lnames, lrevisions, lVaults);
	}

	private static List<String[]> getPath(Context ctx, Stack sAlpha) {
		return ILReconciliationServices.getPath(ctx, sAlpha);
	}

	public static void getUserFacts(Context context, Stack reqPPathStack, Stack masterPathStack, String id, List<Userfact> mfFactList, Userfact.UserFactType userFactType) throws Throwable {
		ILReconciliationServices.getUserFacts(context, reqPPathStack, masterPathStack, id, mfFactList, userFactType);
	}

 }
