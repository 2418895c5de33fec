package com.calnera.apps.requirements;

import com.lanvebex.requirements.ReqSchemaUtil;
import com.lanvebex.requirements.ReqStructureUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code> RequirementsUtil </code> contains internal utility methods that can be used by other program objects.
 */
public class RequirementsUtil extends DomainObject {

    /**
     * Returns a hashtable holding the object ids ("ObjId") and relationship ids ("RelId") for a set of ids.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param relIds a String array of object ids or "connectionId|objectId" entries.
     * @param id. A String which is the Object's ID from which relationships started.
     * @return a hashtable with the object id and relationship id arrays.
     * @throws FrameworkException
     */
    public static Map getObjectIdsRelIds(Context context, String[] relIds, String id)
        throws FrameworkException {
        // Each entry is either a bare object id or "connectionId|objectId". The returned "ObjId"
        // and "RelId" arrays run parallel to relIds, so index i of both describes entry i. A null
        // relIds or a null entry fails inside the try and reaches the caller as a
        // FrameworkException.
        try {
            Hashtable hash = new Hashtable(2);

            int noOfRels = relIds.length;
            String[] objectIds      = new String[noOfRels];
            String[] relationshipIds = new String[noOfRels];
            String[] connectionIds   = new String[noOfRels];
            String   emxMQLCommandRel  = null;
            // This map is created once and shared by all entries. Pairs stored for one connection
            // stay visible when later entries are looked up, and a later put with the same key
            // replaces the earlier value.
            Map map = new HashMap();

            for (int i=0; i < noOfRels; i++ ) {
                int length = new StringBuffer(relIds[i]).length();
                // Only the first "|" splits the entry. Any further "|" stays in the object id
                // part.
                int index  = relIds[i].indexOf("|");

            if (index == -1) {
                // plain object id, no connection given
                relationshipIds[i] = "";
                // Bare ids get an empty relationship id. Connection entries whose lookup misses
                // get null, so callers can see both forms.
                objectIds[i]      = relIds[i];
            } else {
                // "connectionId|objectId" entry
                connectionIds[i]   = relIds[i].substring(0,index);
                // For "c1|o1" the index is 2, which gives connection "c1" and object "o1".
                objectIds[i]      = relIds[i].substring((index+1),length);
                // map the ids of the objects at the other end of the connection to the connection ids
                emxMQLCommandRel = MqlUtil.mqlCommand(context,"print connection $1 select $2 dump $3",connectionIds[i],"frommid.to.id frommid.id","|");
                StringList slRels = FrameworkUtil.split(emxMQLCommandRel,"|");
                // For example, the dump "a|b|r1|r2" splits into 4 items and slSize is 2, giving
                // a->r1 and b->r2. An odd item count drops the last item, and a null split result
                // adds nothing.
                int slSize = (null!=slRels)?slRels.size()/2:0;
                for(int k = 0; k<slSize; k++ ) {
                    map.put(slRels.elementAt(k),slRels.elementAt(slSize+k));
                }
                // The key is the start id passed in, not this entry's object id.
                relationshipIds[i] = (String) map.get(id);
            }
            }
            // Hashtable rejects null values, but only the two arrays are stored here, not their
            // elements, so null slots in relationshipIds are allowed.
            hash.put("ObjId", objectIds);
            hash.put("RelId", relationshipIds);

            return hash;
        } catch (Exception ex) {
            // Every failure, checked or not, is printed and then rewrapped as FrameworkException.
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    /**
     * This method takes a bus id and returns the from rel obj, from rel id, from rel id[connection] and the status attribute of the link.
     *
     * @param context    the eMatrix <code>Context</code> object
     * @param busId      id of the business object.
     * @return           the related parent
     */
    public static MapList getFromRelObject(Context context,String busId) throws FrameworkException {
        // Builds one map per value group with three keys: the "from" object id, the connection id
        // and the link status value. An output that splits to null gives an empty MapList.
        try {
            MapList MapList = new MapList();
            // With dump "|", values come grouped by select rather than by connection: all ids
            // first, then all connection ids, then all status values.
            StringList strList = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", busId, "to.fromrel.from.id to.fromrel.id to.fromrel.attribute[" + getLinkStatusAttrubite(context) + "].value","|"), "|");
    	    if(strList!=null)
    	    {
    		  // For example, "p1|p2|r1|r2|s1|s2" splits into 6 items and size is 2, so row 0 is
    		  // p1/r1/s1 and row 1 is p2/r2/s2. This relies on each select yielding the same
    		  // number of values; otherwise rows mix values from different connections. Items
    		  // beyond a multiple of three are ignored.
    		  int size = strList.size()/3;
    		  for(int i = 0; i<size;i++)	    
    		  {
    			Map fromRelMap = new HashMap();
    			fromRelMap.put("id",strList.elementAt(i));
    			fromRelMap.put("id[connection]",strList.elementAt(size+i));
    			// The key embeds the resolved attribute name, so callers must build the same
    			// "attribute[<name>]" key to read the status.
    			fromRelMap.put("attribute["+getLinkStatusAttrubite(context)+"]",strList.elementAt(size+size+i));			
    			MapList.add(fromRelMap);			  			  
    		  }
    	    }
            return MapList;
        }catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    /**
     * This method takes a Map list and adds new key "hasChildren" to each map indicating whether
     * the object has any child or not.
     *
     * @param mapList    A map list containing at least ID and level as key values.
     * @param idLength   The length of IDs contained in the map list.  For truncated parents, the length of ID stored in the level map is greater than or equal to this.
     */
    public static void markLeafNodes(MapList mapList, int idLength) {
    	ReqStructureUtil.markLeafNodes(mapList, idLength);
    }

    /**
     * This utility method finds all derived types from Schema cache
     * @param context the eMatrix <code>Context</code> object
     * @param rootType the root type name
     * @return List of derived types of all levels
     * @throws MatrixException
     */
    public static StringList getDerivedTypesFromCache(Context context, String rootType) throws MatrixException {
        return ReqSchemaUtil.getDerivedTypesFromCache(context, rootType);
    }
    /**
     * Checks whether the given object is of Requirement type or not
     * @param context the eMatrix <code>Context</code> object
     * @param objectType a requirement object Information
     * @return true if the given object is Requirement else false
     * @throws MatrixException
     */
    public static boolean isRequirement(Context context,String objectType) throws MatrixException{
    	return ReqSchemaUtil.isRequirement(context,objectType);
	}
    /**
     * Checks whether the given object is of Parameter type or not
     * @param context the eMatrix <code>Context</code> object
     * @param objectType a Parameter object Information
     * @return true if the given object is Parameter else false
     * @throws MatrixException
     */
    public static boolean isParameter(Context context,String objectType) throws MatrixException{
    	return ReqSchemaUtil.isParameter(context,objectType);
	}

    /**
     * get schema property
     * @param context
     * @return
     */
    public static String getSchemaProperty(Context context, String propName) {
    	return ReqSchemaUtil.getSchemaProperty(context, propName);
    }

    /**
     * get relationship type name
     * @param context
     * @return
     */
    public static String getExtendedSpecStructureRelationships(Context context) {
        return  ReqSchemaUtil.getExtendedSpecStructureRelationships(context);
    }

    /**
     * get relationship type name
     * @param context
     * @return
     */
    public static String getSpecStructureRelationship(Context context) {
    	return ReqSchemaUtil.getSpecStructureRelationship(context);
    }

    /**
     *get  relationship type name
     * @param context
     * @return
     */
    public static String getSubRequirementRelationship(Context context) {
        return ReqSchemaUtil.getSubRequirementRelationship(context);
    }

    /**
     * get relationship type name
     * @param context
     * @return
     */
    public static String getDerivedRequirementRelationship(Context context) {
        return ReqSchemaUtil.getDerivedRequirementRelationship(context);
    }

    /**
     * get relationship type name
     * @param context
     * @return
     */
    public static String getParameterUsageRelationship(Context context) {
        return ReqSchemaUtil.getParameterUsageRelationship(context);
    }

    /**
     * get relationship type name
     * @param context
     * @return
     */
    public static String getParameterAggregationRelationship(Context context) {
        return ReqSchemaUtil.getParameterAggregationRelationship(context);
    }

    /**
     * get attribute name
     * @param context
     * @return
     */
    public static String getLinkStatusAttrubite(Context context) {
        return ReqSchemaUtil.getLinkStatusAttrubite(context);
    }

    /**
     * get attribute name
     * @param context
     * @return
     */
    public static String getContentDataAttribute(Context context) {
        return ReqSchemaUtil.getContentDataAttribute(context);
    }

    /**
     * get attribute name
     * @param context
     * @return
     */
    public static String getContentTypeAttribute(Context context) {
        return ReqSchemaUtil.getContentTypeAttribute(context);
    }

    /**
     * get attribute name
     * @param context
     * @return
     */
    public static String getContentTextAttribute(Context context) {
        return ReqSchemaUtil.getContentTextAttribute(context);
    }

    /**
     * get attribute name
     * @param context
     * @return
     */
    public static String getCommittedRequirementAttribute(Context context) {
        return  ReqSchemaUtil.getCommittedRequirementAttribute(context);
    }

    /**
     * get the Requirement type name
     * @param context
     * @return
     */
    public static String getRequirementType(Context context) {
        return ReqSchemaUtil.getRequirementType(context);
    }
    /**
     * get the Chapter type name
     * @param context
     * @return
     */
    public static String getChapterType(Context context) {
        return ReqSchemaUtil.getChapterType(context);
    }
    /**
     * get the Comment type name
     * @param context
     * @return
     */
    public static String getCommentType(Context context) {
        return ReqSchemaUtil.getCommentType(context);
    }
    /**
     * get the Requirement Specification type name
     * @param context
     * @return
     */
    public static String getRequirementSpecificationType(Context context) {
        return ReqSchemaUtil.getRequirementSpecificationType(context);
    }
    /**
     * get the Decision type name
     * @param context
     * @return
     */
    public static String getDecisionType(Context context) {
        return ReqSchemaUtil.getDecisionType(context);
    }
    /**
     * get the RequirementGroup type name
     * @param context
     * @return
     */
    public static String getRequirementGroupType(Context context) {
        return ReqSchemaUtil.getRequirementGroupType(context);
    }
    /**
     * get the Products type name
     * @param context
     * @return
     */
    public static String getProductsType(Context context) {
        return ReqSchemaUtil.getProductsType(context);
    }
    /**
     * get the model type name
     * @param context
     * @return
     */
    public static String getModelType(Context context) {
        return ReqSchemaUtil.getModelType(context);
    }
    /**
     * get the Features type name
     * @param context
     * @return
     */
    public static String getFeaturesType(Context context) {
        return ReqSchemaUtil.getFeaturesType(context);
    }
    /**
     * get the Feature type name
     * @param context
     * @return
     */
    public static String getFeatureType(Context context) {
        return ReqSchemaUtil.getFeatureType(context);
    }
    /**
     * get the FeatureList type name
     * @param context
     * @return
     */
    public static String getFeatureListType(Context context) {
        return ReqSchemaUtil.getFeatureListType(context);
    }
    /**
     * get the UseCase type name
     * @param context
     * @return
     */
    public static String getUseCaseType(Context context) {
        return ReqSchemaUtil.getUseCaseType(context);
    }
    /**
     * get the TestCase type name
     * @param context
     * @return
     */
    public static String getTestCaseType(Context context) {
        return ReqSchemaUtil.getTestCaseType(context);
    }
    /**
     * get the Specification type name
     * @param context
     * @return
     */
    public static String getSpecificationType(Context context) {
        return ReqSchemaUtil.getSpecificationType(context);
    }
    /**
     * get the Document type name
     * @param context
     * @return
     */
    public static String getDocumentType(Context context) {
        return ReqSchemaUtil.getDocumentType(context);
    }
    /**
     * get the Documents type name
     * @param context
     * @return
     */
    public static String getDocumentsType(Context context) {
        return ReqSchemaUtil.getDocumentsType(context);
    }
    /**
     * get the Project Space (Projects) type name
     * @param context
     * @return
     */
    public static String getProjectSpaceType(Context context) {
        return ReqSchemaUtil.getProjectSpaceType(context);
    }
    /**
     * get the Workspace Vault type name
     * @param context
     * @return
     */
    public static String getWorkspaceVaultType(Context context) {
        return ReqSchemaUtil.getWorkspaceVaultType(context);
    }
    /**
     * get the Controlled Folder type name
     * @param context
     * @return
     */
    public static String getControlledFolderType(Context context) {
        return ReqSchemaUtil.getControlledFolderType(context);
    }
    /**
     * get the Requirement policy name
     * @param context
     * @return
     */
    public static String getRequirementPolicy(Context context) {
        return ReqSchemaUtil.getRequirementPolicy(context);
    }
    /**
     * get the Chapter policy name
     * @param context
     * @return
     */
    public static String getChapterPolicy(Context context) {
        return ReqSchemaUtil.getChapterPolicy(context);
    }
    /**
     * get the Comment policy name
     * @param context
     * @return
     */
    public static String getCommentPolicy(Context context) {
        return ReqSchemaUtil.getCommentPolicy(context);
    }
    /**
     * get the Specification policy name
     * @param context
     * @return
     */
    public static String getRequirementSpecificationPolicy(Context context) {
        return ReqSchemaUtil.getRequirementSpecificationPolicy(context);
    }
    /**
     * get the RequirementVersion policy name
     * @param context
     * @return
     */
    public static String getRequirementVersionPolicy(Context context) {
        return ReqSchemaUtil.getRequirementVersionPolicy(context);
    }
    /**
     * get the Product policy name
     * @param context
     * @return
     */
    public static String getProductPolicy(Context context) {
        return ReqSchemaUtil.getProductPolicy(context);
    }
    /**
     * get the ProductFeature policy name
     * @param context
     * @return
     */
    public static String getProductFeaturePolicy(Context context) {
        return ReqSchemaUtil.getProductFeaturePolicy(context);
    }
    /**
     * get the version policy name
     * @param context
     * @return
     */
    public static String getVersionPolicy(Context context) {
        return ReqSchemaUtil.getVersionPolicy(context);
    }
    /**
     *get the DerivedRequirementSpecification (Derivation) relationship name
     * @param context
     * @return
     */
    public static String getDerivedRequirementSpecificationRelationship(Context context) {
        return ReqSchemaUtil.getDerivedRequirementSpecificationRelationship(context);
    }

    /**
     *get the RequirementDecision relationship name
     * @param context
     * @return
     */
    public static String getRequirementDecisionRelationship(Context context) {
        // This getter and a few others (RequirementVersion, DesignResponsibility,
        // RequirementSpecification, AssignedRequirement, SequenceOrder) resolve their symbolic
        // name through PropertyUtil instead of ReqSchemaUtil.
        return PropertyUtil.getSchemaProperty(context,"relationship_RequirementDecision");
    }

    /**
     *get the RequirementVersion relationship name
     * @param context
     * @return
     */
    public static String getRequirementVersionRelationship(Context context) {
        return PropertyUtil.getSchemaProperty(context,"relationship_RequirementVersion");
    }

    /**
     *get the RequirementGroupContent relationship name
     * @param context
     * @return
     */
    public static String getRequirementGroupContentRelationship(Context context) {
        return ReqSchemaUtil.getRequirementGroupContentRelationship(context);
    }
    /**
     * get the SubRequirementGroup relationship name
     * @param context
     * @return
     */
    public static String getSubRequirementGroupRelationship(Context context) {
        return ReqSchemaUtil.getSubRequirementGroupRelationship(context);
    }

    /**
     * get the RequirementGroup policy name
     * @param context
     * @return
     */
    public static String getRequirementGroupPolicy(Context context) {
        return ReqSchemaUtil.getRequirementGroupPolicy(context);
    }

    /**
     * get the RequirementUseCase relationship name
     * @param context
     * @return
     */
    public static String getRequirementUseCaseRelationship(Context context) {
        return ReqSchemaUtil.getRequirementUseCaseRelationship(context);
    }
    /**
     * get the SubUseCase relationship name
     * @param context
     * @return
     */
    public static String getSubUseCaseRelationship(Context context) {
        return ReqSchemaUtil.getSubUseCaseRelationship(context);
    }
    /**
     * get the RequirementSatisfiedBy relationship name
     * @param context
     * @return
     */
    public static String getRequirementSatisfiedByRelationship(Context context) {
        return ReqSchemaUtil.getRequirementSatisfiedByRelationship(context);
    }
    /**
     * get the Product to Requirement Relationship name.
     * @param context
     * @return
     */
    public static String getProductRequirementRelationship(Context context) {
        return ReqSchemaUtil.getProductRequirementRelationship(context);
    }

    /**
     * get the DesignResponsibility relationship name
     * @param context
     * @return
     */
    public static String getDesignResponsibilityRelationship(Context context) {
        return PropertyUtil.getSchemaProperty(context,"relationship_DesignResponsibility");
    }

    /**
     * get the SubTestCase relationship name
     * @param context
     * @return
     */
    public static String getSubTestCaseRelationship(Context context) {
        return ReqSchemaUtil.getSubTestCaseRelationship(context);
    }
    /**
     * get the CandidateItem relationship name
     * @param context
     * @return
     */
    public static String getCandidateItemRelationship(Context context) {
        return ReqSchemaUtil.getCandidateItemRelationship(context);
    }
    /**
     * get the FeatureUseCase relationship name
     * @param context
     * @return
     */
    public static String getFeatureUseCaseRelationship(Context context) {
        return ReqSchemaUtil.getFeatureUseCaseRelationship(context);
    }
    /**
     * get the CommittedItem relationship name
     * @param context
     * @return
     */
    public static String getCommittedItemRelationship(Context context) {
        return ReqSchemaUtil.getCommittedItemRelationship(context);
    }

    /**
     * get the ReferenceDocument relationship name
     * @param context
     * @return
     */
    public static String getReferenceDocumentRelationship(Context context) {
        return ReqSchemaUtil.getReferenceDocumentRelationship(context);
    }
    /**
     * get the UseCaseValidation relationship name
     * @param context
     * @return
     */
    public static String getUseCaseValidationRelationship(Context context) {
        return ReqSchemaUtil.getUseCaseValidationRelationship(context);
    }
    /**
     * get the RequirementSpecification relationship name
     * @param context
     * @return
     */
    public static String getRequirementSpecificationRelationship(Context context) {
        return PropertyUtil.getSchemaProperty(context,"relationship_RequirementSpecification");
    }
    /**
     * get the RequirementValidation relationship name
     * @param context
     * @return
     */
    public static String getRequirementValidationRelationship(Context context) {
        return ReqSchemaUtil.getRequirementValidationRelationship(context);
    }
    /**
     * get the AssignedRequirement relationship name
     * @param context
     * @return
     */
    public static String getAssignedRequirementRelationship(Context context) {
        return PropertyUtil.getSchemaProperty(context,"relationship_AssignedRequirement");
    }
    /**
     * get the OriginatingRequirement relationship name
     * @param context
     * @return
     */
    public static String getOriginatingRequirementRelationship(Context context) {
        return ReqSchemaUtil.getOriginatingRequirementRelationship(context);
    }

    /**
     *get the FeatureListChildren relationship name
     * @param context
     * @return
     */
    public static String getFeatureListFromRelationship(Context context) {
        return ReqSchemaUtil.getFeatureListFromRelationship(context);
    }
    /**
     * get the Products relationship name
     * @param context
     * @return
     */
    public static String getProductsRelationship(Context context) {
        return ReqSchemaUtil.getProductsRelationship(context);
    }

    /**
     * get the FeatureChildren relationship name
     * @param context
     * @return
     */
    public static String getFeatureListToRelationship(Context context) {
        return ReqSchemaUtil.getFeatureListToRelationship(context);
    }

    /**
     * get the Decision relationship name
     * @param context
     * @return
     */
    public static String getDecisionRelationship(Context context) {
        return ReqSchemaUtil.getDecisionRelationship(context);
    }

    /**
     * get the Member relationship name
     * @param context
     * @return
     */
    public static String getMemberRelationship(Context context) {
        return ReqSchemaUtil.getMemberRelationship(context);
    }
    /**
     * get the Thread relationship name
     * @param context
     * @return
     */
    public static String getThreadRelationship(Context context) {
        return ReqSchemaUtil.getThreadRelationship(context);
    }
    /**
    * get the PublishSubscribe relationship name
    * @param context
    * @return
	*/
	public static String getPublishSubscribeRelationship(Context context) {
    	return ReqSchemaUtil.getPublishSubscribeRelationship(context);
	}
    /**
    * get the BusinessUnitProject relationship name
    * @param context
    * @return
    */
    public static String getBusinessUnitProjectRelationship(Context context) {
    	return ReqSchemaUtil.getBusinessUnitProjectRelationship(context);
    }

    /**
     * get the CompanyProject relationship name
     * @param context
     * @return
     */
     public static String getCompanyProjectRelationship(Context context) {
         return ReqSchemaUtil.getCompanyProjectRelationship(context);
     }
    /**
    * get the ProgramProject relationship name
    * @param context
    * @return
    */
	public static String getProgramProjectRelationship(Context context) {
	   	return ReqSchemaUtil.getProgramProjectRelationship(context);
    }
    /**
     * get the ProjectVaults relationship name
     * @param context
     * @return
     */
	public static String getProjectVaultsRelationship(Context context) {
	   	return ReqSchemaUtil.getProjectVaultsRelationship(context);
	}
    /**
     * get the SubVaults relationship name
     * @param context
     * @return
     */
     public static String getSubVaultsRelationship(Context context) {
        return ReqSchemaUtil.getSubVaultsRelationship(context);
     }

    /**
    * get the VaultedDocumentsRev2 relationship name
    * @param context
    * @return
    */
     public static String getVaultedDocumentsRev2Relationship(Context context) {
         return ReqSchemaUtil.getVaultedDocumentsRev2Relationship(context);
     }
    /**
     * get the LinkedFolders relationship name
     * @param context
     * @return
     */
     public static String getLinkedFoldersRelationship(Context context) {
     	return ReqSchemaUtil.getLinkedFoldersRelationship(context);
	}

    /**
     * get the LatestVersion relationship name
     * @param context
     * @return
     */
     public static String getLatestVersionRelationship(Context context) {
     	return ReqSchemaUtil.getLatestVersionRelationship(context);
	}

    /**
     * get the ActiveVersion relationship name
     * @param context
     * @return
     */
     public static String getActiveVersionRelationship(Context context) {
     	return ReqSchemaUtil.getActiveVersionRelationship(context);
	}

    /**
     * get the RequirementClassification Attribute name 
     * @param context
     * @return
     */
     public static String getRequirementClassificationAttribute(Context context) {
     	return ReqSchemaUtil.getRequirementClassificationAttribute(context);
	}

    /**
     * get the priority Attribute name 
     * @param context
     * @return
     */
     public static String getPriorityAttribute(Context context) {
     	return ReqSchemaUtil.getPriorityAttribute(context);
	}

    /**
     * get the title Attribute name 
     * @param context
     * @return
     */
     public static String getTitleAttribute(Context context) {
     	return ReqSchemaUtil.getTitleAttribute(context);
 	}

    /**
     * get the difficulty Attribute name 
     * @param context
     * @return
     */
     public static String getDifficultyAttribute(Context context) {
     	return ReqSchemaUtil.getDifficultyAttribute(context);
 	}

    /**
     * get the notes Attribute name 
     * @param context
     * @return
     */
     public static String getNotesAttribute(Context context) {
     	return ReqSchemaUtil.getNotesAttribute(context);
 	}

    /**
     * get the synopsis Attribute name 
     * @param context
     * @return
     */
     public static String getSynopsisAttribute(Context context) {
     	return ReqSchemaUtil.getSynopsisAttribute(context);
 	}

    /**
     * get the RequirementCategory Attribute name 
     * @param context
     * @return
     */
     public static String getRequirementCategoryAttribute(Context context) {
     	return ReqSchemaUtil.getRequirementCategoryAttribute(context);
 	}

    /**
     * get the UseCaseEstimatedDuration Attribute name 
     * @param context
     * @return
     */
    public static String getUseCaseEstimatedDurationAttribute(Context context) {
    	return ReqSchemaUtil.getUseCaseEstimatedDurationAttribute(context);
	}

    /**
     * get the DesignatedUser Attribute name 
     * @param context
     * @return
     */
     public static String getDesignatedUserAttribute(Context context) {
     	return ReqSchemaUtil.getDesignatedUserAttribute(context);
 	}

    /**
     * get the UserReqImportance Attribute name 
     * @param context
     * @return
     */
    public static String getUserRequirementImportanceAttribute(Context context) {
    	return ReqSchemaUtil.getUserRequirementImportanceAttribute(context);
	}

    /**
     * get the EstimatedCost Attribute name 
     * @param context
     * @return
     */
     public static String getEstimatedCostAttribute(Context context) {
     	return ReqSchemaUtil.getEstimatedCostAttribute(context);
 	}

    /**
     * get the SponsoringCustomer Attribute name 
     * @param context
     * @return
     */
    public static String getSponsoringCustomerAttribute(Context context) {
    	return ReqSchemaUtil.getSponsoringCustomerAttribute(context);
	}

    /**
     * get the SequenceOrder Attribute name
     * @param context
     * @return
     */
	public static String getSequenceOrderAttribute(Context context) {
		return PropertyUtil.getSchemaProperty(context,"attribute_SequenceOrder");
	}

    /**
     * get the Status Attribute name 
     * @param context
     * @return
     */
     public static String getStatusAttribute(Context context) {
     	return ReqSchemaUtil.getStatusAttribute(context);
 	}

    /**
     * get the ValidationStatus Attribute name 
     * @param context
     * @return
     */
     public static String getValidationStatusAttribute(Context context) {
     	return ReqSchemaUtil.getValidationStatusAttribute(context);
 	}

    /**
     * get the CheckinReason Attribute name 
     * @param context
     * @return
     */
     public static String getCheckinReasonAttribute(Context context) {
     	return ReqSchemaUtil.getCheckinReasonAttribute(context);
 	}

    /**
     * get the Parameter type name
     * @param context
     * @return
     */
    public static String getParameterType(Context context) {
    	return ReqSchemaUtil.getParameterType(context);
	}

    /**
     * get the Clone relationship name
     * @param context
     * @return
     */
    public static String getCloneRelationship(Context context) {
    	return ReqSchemaUtil.getCloneRelationship(context);
	}
	/**
	 * Checks whether the VPM Team Multi-discipline Collaboration Platform suite is registered.
	 *
	 */
	public static boolean isVPMInstalled(Context context)
                                        throws Exception {
        return FrameworkUtil.isSuiteRegistered(context,"featureVersionENOVIA VPM Team Multi-discipline Collaboration Platform" ,false,null,null);
    }

    /**
     * get the TreeOrder Attribute name 
     * @param context
     * @return
     */
     public static String getTreeOrderAttribute(Context context) {
     	return ReqSchemaUtil.getTreeOrderAttribute(context);
 	}

    /**
     * Check whether SCE client is used or not through customization property 'eServiceSuiteRequirements.SCE.ShowSCE'
     * @param context the eMatrix <code>Context</code> object
     * @param args holds the following input arguments:
     *             0 - not used
     * @return true if SCE client is used; false otherwise.
     * @throws Exception if operation fails
     */
    public static boolean isSCEUsed(Context context, String[] args) throws Exception
    {
        // Defaults to false. Any failure reading the property is swallowed and leaves the result
        // false. The args array is never read.
        boolean isSCEUsed = false;
        try {
            String SCEProperty = "eServiceSuiteRequirements.SCE.ShowSCE";
            String isSCERequested = EnoviaResourceBundle.getProperty(context, SCEProperty);
        	// Only "true", in any case, enables SCE. An empty, missing or other value disables it.
        	isSCEUsed = "true".equalsIgnoreCase(isSCERequested);
            
        } catch (Exception ex) {
        }
        
        return isSCEUsed;
    }

    /**
     * Find if we should try to use the RTF control
     * @param context the eMatrix <code>Context</code> object
     * @param args holds the following input arguments:
     *             0 - not used
     * @return true if if we should try to use the RTF control
     * @throws Exception if operation fails
     */
    public static boolean isRTFControlUsed(Context context,String[] args) throws Exception {
        // Unlike isSCEUsed, a failure reading this property is not caught and reaches the caller.
        // The args array is never read.
        String isRTFRequested = EnoviaResourceBundle.getProperty(context,"emxRequirements.RichTextEditor.UseDotNETControlWhenAvailable");
        return "true".equalsIgnoreCase(isRTFRequested);
    }

    /**
     * Searches a text string for occurrence of characters that are converted to some internal 
     * representation by the browser, and converts these characters to their corresponding HTML
     * character equivalents.
     *
     * @param text start of the string to be converted
     * @return      the text String with special characters converted to their HTML character equivalents
     */

    public static String encodeSpecialCharAsHTML(String text) {
	    try {
	        // Null passes through unchanged.
	        if (text == null)
	            return text;
			else
			{
				// URLEncoder does form encoding. Turning "+" into "%20" and restoring ! ' ( ) ~
				// gives the same output as JavaScript's encodeURIComponent. A literal "+" in the
				// input has already become %2B, so the "+" replacement only touches encoded
				// spaces. For example, "a b(c)" becomes "a+b%28c%29" and then "a%20b(c)". The
				// result is percent-encoded, not HTML entities.
				return URLEncoder.encode(text, "UTF-8").replaceAll("\\+", "%20").
				                             replaceAll("\\%21", "!").replaceAll("\\%27", "'").
				                             replaceAll("\\%28", "(").replaceAll("\\%29", ")").
				                             replaceAll("\\%7E", "~");

			}
        }
	    catch(UnsupportedEncodingException e) {
	        // Every Java runtime must support UTF-8, so this branch is not expected to run; if it
	        // did, the text would be returned unencoded.
	        e.printStackTrace();
	        return text;
	    }
	}
	
    /**
     * Check whether the basic status of the given object is revisionable or not.
	 * 
     * @param context the eMatrix <code>Context</code> object
     * @param objectId Object Id
     * @return true if the basic status of the given object is revisionable; false otherwise.
	 * @throws Exception if operation fails
     */
	public static boolean isObjectRevisionable(Context context, String objectId) throws Exception {

		// Defaults to revisionable. Only the value "false", in any case, makes it false, so an
		// empty or unexpected select result counts as revisionable.
		boolean objIsRevisionable = true;
		DomainObject domObj = DomainObject.newInstance(context, objectId);
		String objectState = domObj.getInfo(context, "current[state].majorrevisionable");
		if("false".equalsIgnoreCase(objectState)) {
			objIsRevisionable = false;
		}
		
		return objIsRevisionable;
	}
	
    /**
     * This method checks whether the propagate access feature is allowed in this installation of Enovia or not.
	 * 
     * @param context the eMatrix <code>Context</code> object
     * @return true if propagate access is allowed; false otherwise.
	 * @throws Exception if operation fails
     */
	public static boolean isPropagateAccessAllowed(Context context) throws Exception {

        // parseBoolean is true only for "true" in any case, so an unset property reads as false.
        // This is the opposite default from the per-user preference getters below. The property
        // lives on the eServiceSystemInformation.tcl program and applies to the whole
        // installation.
        boolean isRMTAllowPropagateAccess = Boolean.parseBoolean(MqlUtil.mqlCommand(context,"print prog $1 select $2 dump","eServiceSystemInformation.tcl","property[RMTAllowPropagateAccess].value"));
		return isRMTAllowPropagateAccess;
	}

    /**
     * This method checks whether the inherit access feature is allowed in this installation of Enovia or not.
	 * 
     * @param context the eMatrix <code>Context</code> object
     * @return true if inherit access is allowed; false otherwise.
	 * @throws Exception if operation fails
     */
	public static boolean isInheritAccessAllowed(Context context) throws Exception {

        // The same rule applies here: an unset property reads as false.
        boolean isRMTAllowInheritAccess = Boolean.parseBoolean(MqlUtil.mqlCommand(context,"print prog $1 select $2 dump","eServiceSystemInformation.tcl","property[RMTAllowInheritAccess].value"));
		return isRMTAllowInheritAccess;
	}

    /**
     * This method allows/disallows the propagate access feature to be used in this installation of Enovia.
	 * 
     * @param context the eMatrix <code>Context</code> object
     * @param allow true - allows propagate access; false - disallows propagate access.
	 * @throws Exception if operation fails
     */
	public static void allowPropagateAccess(Context context, boolean allow) throws Exception {
		
		// Only callers whose current role passes isAdmin may change the setting. Everyone else
		// gets an exception before any transaction starts.
		if (isAdmin(context)) {
			// The change runs in its own update transaction, which is committed only after
			// popContext has restored the caller's context.
			ContextUtil.startTransaction(context, true);
			try {
				// pushContext switches to the super user so the program property can be modified.
				// The finally block pops it even if the MQL command fails.
				ContextUtil.pushContext(context);
                // Writes "true" or "false", the strings that isPropagateAccessAllowed parses back.
                MqlUtil.mqlCommand(context,"modify prog $1 property $2 value $3","eServiceSystemInformation.tcl","RMTAllowPropagateAccess",""+allow);
			} catch (Exception e) {
				ContextUtil.abortTransaction(context);
				throw e;
			} finally {
				ContextUtil.popContext(context);
			}
			ContextUtil.commitTransaction(context);
		} else {
			throw new Exception("You do not have access for this operation.");
		}
	}

    /**
     * This method allows/disallows the inherit access feature to be used in this installation of Enovia.
	 * 
     * @param context the eMatrix <code>Context</code> object
     * @param allow true - allows inherit access; false - disallows inherit access.
	 * @throws Exception if operation fails
     */
	public static void allowInheritAccess(Context context, boolean allow) throws Exception {
		
		// Same steps and order as allowPropagateAccess, applied to the RMTAllowInheritAccess
		// property.
		if (isAdmin(context)) {
			ContextUtil.startTransaction(context, true);
			try {
				ContextUtil.pushContext(context);
                MqlUtil.mqlCommand(context,"modify prog $1 property $2 value $3","eServiceSystemInformation.tcl","RMTAllowInheritAccess",""+allow);
			} catch (Exception e) {
				ContextUtil.abortTransaction(context);
				throw e;
			} finally {
				ContextUtil.popContext(context);
			}
			ContextUtil.commitTransaction(context);
		} else {
			throw new Exception("You do not have access for this operation.");
		}
	}
    
    /**
     * This method returns the preference whether to propagate access or not based on the type name.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param typeName the internal type name
     * @return true if preference is set to propagate access; false otherwise.
     * @throws FrameworkException if operation fails
     */
    public static boolean getPropagateAccessPreference(Context context, String typeName) throws FrameworkException {
        
        // Spaces are removed to build the property key, so "Requirement Specification" gives
        // "pref_PropagateAccess_RequirementSpecification". A null typeName throws
        // NullPointerException.
        typeName = typeName.replaceAll(" ", "");
        // Defaults to true: only a stored "false", in any case, turns it off, so an unset
        // preference means propagate.
        return !"false".equalsIgnoreCase(PropertyUtil.getAdminProperty(context,"person",context.getUser(),"pref_PropagateAccess_" + typeName));
    }

    /**
     * This method returns the preference whether to inherit access or not based on the type name.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param typeName the internal type name
     * @return true if preference is set to inherit access; false otherwise.
     * @throws FrameworkException if operation fails
     */
    public static boolean getInheritAccessPreference(Context context, String typeName) throws FrameworkException {
        
        // Same key rule as the propagate preference. An unset preference means inherit.
        typeName = typeName.replaceAll(" ", "");
        return !"false".equalsIgnoreCase(PropertyUtil.getAdminProperty(context,"person",context.getUser(),"pref_InheritAccess_" + typeName));
    }

    /**
     * This method returns the preference whether to reset propagate access on clone to true.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @return true if preference is set to reset propagate access on clone to true; false otherwise.
     * @throws FrameworkException if operation fails
     */
    public static boolean getResetPropagateAccessOnClonePreference(Context context) throws FrameworkException {
        
        // Unlike the two preferences above, the reset preferences default to false. Only a stored
        // "true", in any case, enables them.
        return "true".equalsIgnoreCase(PropertyUtil.getAdminProperty(context,"person",context.getUser(), "pref_ResetPropagateAccessOnClone"));
    }

    /**
     * This method returns the preference whether to reset inherit access on clone to true.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @return true if preference is set to reset inherit access on clone to true; false otherwise.
     * @throws FrameworkException if operation fails
     */
    public static boolean getResetInheritAccessOnClonePreference(Context context) throws FrameworkException {
        
        return "true".equalsIgnoreCase(PropertyUtil.getAdminProperty(context,"person",context.getUser(), "pref_ResetInheritAccessOnClone"));
    }

    /**
     * This method returns the preference whether to reset propagate access on major revise to true.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @return true if preference is set to reset propagate access on major revise to true; false otherwise.
     * @throws FrameworkException if operation fails
     */
    public static boolean getResetPropagateAccessOnMajorRevisePreference(Context context) throws FrameworkException {
        
        return "true".equalsIgnoreCase(PropertyUtil.getAdminProperty(context,"person",context.getUser(), "pref_ResetPropagateAccessOnMajorRevise"));
    }

    /**
     * This method returns the preference whether to reset inherit access on major revise to true.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @return true if preference is set to reset inherit access on major revise to true; false otherwise.
     * @throws FrameworkException if operation fails
     */
    public static boolean getResetInheritAccessOnMajorRevisePreference(Context context) throws FrameworkException {
        
        return "true".equalsIgnoreCase(PropertyUtil.getAdminProperty(context,"person",context.getUser(), "pref_ResetInheritAccessOnMajorRevise"));
    }

   	/**
   	 * Returns the root type of a given type.
   	 * 
   	 * @param context the eMatrix <code>Context</code> object
   	 * @param type name or symbolic name of the type
   	 * @return the root type name
	 * @throws MatrixException if operation fails
   	 */
	public static String getRootType(Context context, String type) throws MatrixException {
		
		// Accepts symbolic names: a name with the "type_" prefix is resolved to the actual type
		// name first. Other names are used as they stand.
		if (type.startsWith("type_")) {
			type = PropertyUtil.getSchemaProperty(context, type);
		}
		
		String cmd = "print type $1 select $2 dump";
		// The "kindof" select returns the root of the type's derivation chain.
		String rootType = MQLCommand.exec(context, cmd, new String[] { type, "kindof" });
		return rootType;
	}
	
    /**
     * This method is used to check whether the current user is of role "VPLMAdmin" or not.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @return true if current user is of role "VPLMAdmin"; false otherwise.
     */
    public static boolean isAdmin(Context context) {
        String assignment = context.getRole();
        String role = "";
        // Role assignments of the form "ctx::<role>.<part>.<part>" are the only ones inspected. A
        // null role, or one without the prefix, gives false.
        if (assignment != null && assignment.startsWith("ctx::")) {
          assignment = assignment.substring("ctx::".length());
          // split takes a regex, so the dot is escaped. "ctx::VPLMAdmin.A.B" gives ["VPLMAdmin",
          // "A", "B"].
          String[] elements = assignment.split("[\\.]");
          // Exactly three parts are required. Any other count leaves role empty and the result
          // false.
          if( elements.length == 3) {
              role = elements[0];
          }
        }
        // The comparison is case-sensitive.
        return "VPLMAdmin".equals( role);
    }
    
}
