/*
 * Supplies create-content hooks that prefill a blank name, revision and policy on a new object's
 * CreateParameters, using LibraryCentralConstants.POLICY_CLASSIFICATION as both the revision
 * sequence and the default policy. createNew then creates the object in the context's vault, or
 * reuses an existing one, and returns its physical id as JSON. insertNew wraps createNew and also
 * links the new object under each parent listed in the "parentPIDs" option. createNew reads
 * whatever CreateParameters are on the proxy it receives, such as those filled by
 * createProxyForUIinitialization.
 */
package com.calnera.apps.library;

import com.lanvebex.createcontent.ENONewApplicationAdapter;
import com.lanvebex.createcontent.ErrorMngt.ENONewAppException;
import com.lanvebex.createcontent.models.ENONewBOProxy;
import com.lanvebex.createcontent.models.ENONewOptions;
import com.lanvebex.createcontent.models.ENONewType;
import com.lanvebex.enovia.versioning.factory.VersioningFactory;
import com.lanvebex.enovia.versioning.util.ENOVersioningException;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.ConnectParameters;
import matrix.db.Context;
import matrix.db.CreateParameters;
import matrix.db.Relationship;

public class ENONewGeneralClassImpl extends ENONewApplicationAdapter
{
	 private static final Logger _log = Logger.getLogger("com.calnera.apps.library.ENONewGeneralClassImpl");
	 

	  @Override
	  public ENONewBOProxy  createProxyForUIinitialization(ENONewType  type, ENONewOptions  options)  throws  ENONewAppException
	  {
	      _log.entering(this.getClass().getName(), "createProxyForUIinitialization");
	      // The parent builds the proxy. A null proxy or null CreateParameters is turned into an
	      // ENONewAppException below rather than returned.
	      ENONewBOProxy res = super.createProxyForUIinitialization(type, options);
	      Context context = newContext.getContext();

	      if(res != null)
	      {
	          CreateParameters createParams = res.getCreateParameters();
	          if (createParams != null)
	          {
	              String name = createParams.getName();	              
	              // Prefilling happens only for a blank name. When the caller supplied a name, the
	              // name, revision and policy are all left as they are.
	              if (name == null || name.isEmpty()) {
	            	  
	            	  try {
						String aliasName = FrameworkUtil.getAliasForAdmin(context, "type", type.getType(), true);
						String str =  LibraryCentralConstants.POLICY_CLASSIFICATION;
						
						// The alias found for the type is the naming key passed to autoName. The
						// other arguments are forwarded as fixed nulls and flags.
						name = FrameworkUtil.autoName(context, aliasName,null, null, null, null, true, false);
						createParams.setName(name);
						
						String revision = "";
						try {
							// The policy constant serves as the revision sequence, with file and
							// duplicate sequence both zero.
							String revSequence= str;
							int fileSequence = 0;
							int duplicateSequence = 0;
				   			
				   			revision = VersioningFactory.getVersioningServices().computeRevisionNumberAtCreation(context,
				   					type.getType(), revSequence, fileSequence, duplicateSequence);
				   			createParams.setRevision(revision);
						} catch (ENOVersioningException e) {
							e.printStackTrace();
						}
						
						String policy = createParams.getPolicy();
			            // The policy is filled only when empty, so a policy already on the
			            // parameters is kept.
			            if (policy == null || policy.isEmpty()) createParams.setPolicy(str);
						
					} catch (FrameworkException e) {
						e.printStackTrace();
					}
	            } 
	            
	          }
	          else
	          {
	              throw new ENONewAppException(ENONewAppException.ErrorCode.NULL_CREATEPARAMETER, null, null, null);
	          }
	      }
	      else
	      {
	          throw new ENONewAppException(ENONewAppException.ErrorCode.NULL_I3DXBOPROXY, null, null, null);
	      }

	      return res;
	  }

	  /**
	   * Returns {"physicalid": id} for the created or existing object. If get returns null or any
	   * exception occurs, it returns null instead of throwing.
	   */
	  public JsonObject createNew(ENONewType type, ENONewBOProxy bo, ENONewOptions options)
	          throws  ENONewAppException
	  {
	      _log.entering(this.getClass().getName(), "createNew");

	      Context context = newContext.getContext();
	      CreateParameters params = bo.getCreateParameters();
	      // Any interfaces are cleared, and the vault is forced to the context's current vault
	      // before the object is looked up or created.
	      params.setInterfaceList(new BusinessInterfaceList());

	      JsonObject result = null;
	      String vault = context.getVault().getName();
	      params.setVault(vault);
	      try {
	          BusinessObject createdBO = params.get();
	          if (createdBO != null) {
	              // createOrGet runs only for a missing object. An existing object is reused, and
	              // its physical id is returned without a new create.
	              if (!createdBO.exists(context)) {
		              createdBO = params.createOrGet(context);
	              
	              }
	              if(createdBO != null) {
		              String PID = createdBO.getPhysicalId(context);
                      result = Json.createObjectBuilder().add("physicalid", PID).build();
	              }
	          }

	      } catch(Exception e) {
	          e.printStackTrace();
	      }

	      return result;
	  }

	  
	  /**
	   * Creates through createNew. When the options carry a non-empty "parentPIDs" list, it also
	   * connects each parent to the new object and returns an object with "physicalid" plus a
	   * "relations" array. Each relations entry holds fromID, toID, relationshipID and
	   * relationshipname. A null createNew result is returned unchanged, and any exception during
	   * linking becomes INSERTION_FAILED.
	   */
	  public JsonObject insertNew(ENONewType type, ENONewBOProxy bo, ENONewOptions options) throws  ENONewAppException {
		  JsonObject result = null;
	      Context context = newContext.getContext();
	      HashMap<String, Object> opMap = options.getParam();
	      result = createNew(type,bo,options);
	      try {
	          if (result != null) {
	        	  // A transaction is started only when none is active. This method neither commits
	        	  // nor aborts it.
	        	  if (!context.isTransactionActive()) {
	        		  context.start(true);
	        	  }
	              // Inserting and creating within the same operation: connect the new object to its parents.
				  if(opMap!= null) {
					  // The option value is cast unchecked, so it must be a List of strings for
					  // the loop to run.
					  List<String> parentPIDerentPIDs=(List<String>)opMap.get("parentPIDs");
					  if((parentPIDerentPIDs != null) && (parentPIDerentPIDs.size()>0)) {
						  String toPID = result.getString("physicalid");
						  JsonObjectBuilder jsonResultBuilder = Json.createObjectBuilder();
						  jsonResultBuilder.add("physicalid", toPID);
						  JsonArrayBuilder relInfoArrayBuilder = Json.createArrayBuilder();
						  
						  for(String fromPID : parentPIDerentPIDs) {
	                			BusinessObject fromBO = new BusinessObject(fromPID);
	                			ConnectParameters connectParameters = new ConnectParameters();
	                			// setFrom(true) with the new id as target makes each parent the
	                			// from end and the new object the to end of a
	                			// RELATIONSHIP_SUBCLASS link.
	                			connectParameters.setFrom(true);
	                			connectParameters.setTarget(toPID);
	                			connectParameters.setRelType(LibraryCentralConstants.RELATIONSHIP_SUBCLASS);
	                			Relationship rel = fromBO.connect(context, connectParameters);
	                			JsonObjectBuilder jsonRelListBuilder = Json.createObjectBuilder();
	                			jsonRelListBuilder.add("fromID", fromPID);
	                			jsonRelListBuilder.add("toID", toPID);
	                			jsonRelListBuilder.add("relationshipID", rel.getPhysicalId(context));
	                			jsonRelListBuilder.add("relationshipname", rel.getTypeName());
	                			relInfoArrayBuilder.add(jsonRelListBuilder.build());
	                	  }
						  jsonResultBuilder.add("relations", relInfoArrayBuilder.build());
						  // With two parents, the result holds one physicalid and a two-entry
						  // relations array. Without parents, the plain createNew result is
						  // returned.
						  result=jsonResultBuilder.build();
					  }
				  }
	           }   
	      }catch(Exception exception) {
	    	  exception.printStackTrace();
	    	  throw new ENONewAppException(ENONewAppException.ErrorCode.INSERTION_FAILED, null, null, null);
	      }
	      
	      return result;
	  }
}
