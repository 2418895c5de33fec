/*
 * Supplies create-content hooks that prefill a blank name, revision and empty policy on a new
 * object's CreateParameters, using LibraryCentralConstants.POLICY_LIBRARIES as both the revision
 * sequence and the default policy. createNew then creates the object in the context's vault, or
 * reuses an existing one, and returns its physical id as JSON. There is no step that links the
 * object to parents.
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
import jakarta.json.JsonObject;

import java.util.logging.Logger;

import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.CreateParameters;

public class ENONewGeneralLibraryImpl extends ENONewApplicationAdapter
{
	 private static final Logger _log = Logger.getLogger("com.calnera.apps.library.ENONewGeneralLibraryImpl");
	 

	  @Override
	  public ENONewBOProxy  createProxyForUIinitialization(ENONewType  type, ENONewOptions  options)  throws  ENONewAppException
	  {
	      _log.entering(this.getClass().getName(), "createProxyForUIinitialization");
	      ENONewBOProxy res = super.createProxyForUIinitialization(type, options);
	      Context context = newContext.getContext();

	      if(res != null)
	      {
	          CreateParameters createParams = res.getCreateParameters();
	          if (createParams != null)
	          {
	              String name = createParams.getName();	              
	              // Only a blank name triggers prefilling. A supplied name leaves the name,
	              // revision and policy untouched.
	              if (name == null || name.isEmpty()) {
	            	  
	            	  try {
						String aliasName = FrameworkUtil.getAliasForAdmin(context, "type", type.getType(), true);
						String str =  LibraryCentralConstants.POLICY_LIBRARIES;
						
						name = FrameworkUtil.autoName(context, aliasName,null, null, null, null, true, false);
						createParams.setName(name);
						
						String revision = "";
						try {
							// The libraries policy constant serves as the revision sequence, with
							// file and duplicate sequence zero.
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
			            // A policy already on the parameters is kept, and only an empty one is
			            // replaced.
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
	   * Returns {"physicalid": id}. It returns null, rather than throwing, when get yields null or
	   * any exception occurs.
	   */
	  public JsonObject createNew(ENONewType type, ENONewBOProxy bo, ENONewOptions options)
	          throws  ENONewAppException
	  {
	      _log.entering(this.getClass().getName(), "createNew");

	      Context context = newContext.getContext();
	      CreateParameters params = bo.getCreateParameters();
	      params.setInterfaceList(new BusinessInterfaceList());

	      JsonObject result = null;
	      String vault = context.getVault().getName();
	      params.setVault(vault);
	      try {
	          BusinessObject createdBO = params.get();
	          if (createdBO != null) {
	              // An existing object is reused. createOrGet runs only when the object is
	              // missing.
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
}
