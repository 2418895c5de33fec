/*
 * Implements the configuration side of a model business object. It reads the logical,
 * configuration and manufacturing features linked to the model through candidate, mandatory and
 * committed relationships, adds and removes candidate features, and commits candidates to product
 * revisions. It also creates and edits two kinds of rule objects attached to the model, and builds
 * flat row lists for the configuration dictionary view. Most reads go through
 * ConfigurationUtil.getObjectStructure on a ConfigurationUtil built from this model's id, so each
 * query starts from the object this instance points at. Commit and remove operations run their
 * helper steps, in the order shown, inside one transaction on the passed Context and abort it on
 * any failure.
 */
package com.calnera.apps.configuration;

import com.lanvebex.enovia.configuration.modeler.VariabilityGroup;
import com.lanvebex.enovia.configuration.modeler.Variant;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Extends the product-line Model with configuration behaviour and declares no fields of its own,
 * so each method works from the id that getId(context) returns or from ids passed in.
 */
public class Model extends com.calnera.apps.productline.Model 
{

	/**
	 * All four constructors pass their argument straight to the matching superclass constructor
	 * and add no state.
	 */
	public Model(BusinessObject bo) throws Exception
	  {
		  super(bo);
	  }

	public Model(DecoratedOid id) throws Exception {
		super(id);
	}

	public Model(String id) throws Exception {
		super(id);
	}

	public Model() throws Exception {
		super();
	}


	/**
	 * Lists the objects reached from this model over the candidate logical feature relationship.
	 * The expansion direction (outward from the model) and the recursion argument 2 are fixed in
	 * the call. The select lists, where clauses, recurseToLevel and contextId are handed on
	 * unchanged.
	 */
	public MapList getCandidateLogicalFeatures(Context context, String type, String relationship,
			StringList objectSelects, StringList relationshipSelect,
			boolean getTo, boolean getFrom, int recurseToLevel,
			int expandLevel, String objectWhere, String relationshipWhere, short recurseLevel ,String contextId) throws FrameworkException {
		MapList mapList = null;

		// An expandLevel of 0 is treated as no limit and replaced by 32767, the largest short
		// value; any other value, negatives included, is passed on as given.
		if (expandLevel == 0) expandLevel = 32767 ;
		try
		{
			// Each default tests for null before calling equals, so a caller passing "" gets the
			// same default as one passing null.
			if(type == null || type.equals("")){
				type = ConfigurationConstants.TYPE_LOGICAL_FEATURE ;
			}
			if(relationship == null || relationship.equals("")){
				relationship = ConfigurationConstants.RELATIONSHIP_CANDIDTAE_LOGICAL_FEATURES ;
			}
			ConfigurationUtil configurationUtil = new ConfigurationUtil(getId(context));
			// The util is built on this model's id, so the structure is expanded from the model
			// itself rather than from any id among the arguments.
			mapList = configurationUtil.getObjectStructure(context,type,relationship,objectSelects,relationshipSelect,
					false,true,recurseToLevel,expandLevel,objectWhere,relationshipWhere,(short)2,contextId);
		} catch(Exception e){
			// Only the message text of the caught exception goes into the FrameworkException; the
			// configuration feature readers further down pass the exception object instead.
			throw new FrameworkException(e.getMessage());
		}
		return mapList ;
	}	

	/**
	 * Same query as getCandidateLogicalFeatures, but with the committed logical feature
	 * relationship as the default. With no relationship given, it returns the features that were
	 * already committed.
	 */
	public MapList getCommittedLogicalFeatures(Context context, String type, String relationship,
			StringList objectSelects, StringList relationshipSelect,
			boolean getTo, boolean getFrom, int recurseToLevel,
			int expandLevel, String objectWhere, String relationshipWhere, short recurseLevel ,String contextId) throws FrameworkException {
		MapList mapList = null;

		if (expandLevel == 0) expandLevel = 32767 ;
		try
		{
			if(type == null || type.equals("")){
				type = ConfigurationConstants.TYPE_LOGICAL_FEATURE ;
			}
			if(relationship == null || relationship.equals("")){
				relationship = ConfigurationConstants.RELATIONSHIP_COMMITTED_LOGICAL_FEATURES ;
			}
			ConfigurationUtil configurationUtil = new ConfigurationUtil(getId(context));
			mapList = configurationUtil.getObjectStructure(context,type,relationship,objectSelects,relationshipSelect,
					false,true,recurseToLevel,expandLevel,objectWhere,relationshipWhere,(short)2,contextId);
		} catch(Exception e){
			throw new FrameworkException(e.getMessage());
		}
		return mapList ;
	}

	/**
	 * Commits candidate logical features to product revisions. First every feature is connected to
	 * every product. Then each feature's link to the model is turned from candidate into committed
	 * and linked to the products. Both steps share one transaction, so on any exception the abort
	 * rolls back what either step had already written.
	 */
	public void commitCandidateLogicalFeatures(Context ctx, StringList featuresIds, StringList productsIds) throws FrameworkException{
		try{
			// Opens the transaction that both helper calls below run in; the helpers do not start
			// or end one themselves.
			ContextUtil.startTransaction(ctx, true);
			connectLogicalFeaturesToProduct(ctx, productsIds, featuresIds);
			// Runs after the product connections. If this step fails, for example because a
			// feature has no candidate or committed link to the model, the connections made just
			// before are rolled back with it.
			processCandidateLogicalRelationshipsToCommit(ctx,featuresIds, productsIds);
			ContextUtil.commitTransaction(ctx);
		}catch (Exception e) {
			// The abort undoes every connection made before the failure. The exception is then
			// rethrown carrying only its message.
			ContextUtil.abortTransaction(ctx);
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Creates one logical feature relationship from each product to each feature. For example, 2
	 * products and 3 features give 6 connect calls, and an empty list on either side gives none. A
	 * repeated id is passed to connect once per occurrence.
	 */
	private void connectLogicalFeaturesToProduct(Context ctx, StringList productsIds, StringList featuresIds) throws FrameworkException{
		try{
			for(int i = 0 ; i < productsIds.size() ; i++ ){
				for(int j = 0 ; j < featuresIds.size() ; j++ ){
					// Any failure leaves both loops at once and is rethrown. Connections already
					// made stay pending in the caller's transaction.
					DomainRelationship.connect(ctx,productsIds.get(i).toString(), ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES, featuresIds.get(j).toString(), false);
				} 
			}	
		} catch(Exception e){
			throw new FrameworkException(e.getMessage());
		}

	}

	/**
	 * For each feature, finds the relationship that joins this model to it and switches it from
	 * candidate to committed when needed. It then creates a committed context relationship from
	 * that relationship, not from the feature object, to every product.
	 */
	private void processCandidateLogicalRelationshipsToCommit(Context ctx, StringList featuresIds, StringList productsIds) throws FrameworkException{
		try{
			MapList mapList = null ;

			ConfigurationUtil configurationUtil = new ConfigurationUtil(getId(ctx));
			// The pattern names both the candidate and the committed relationship. A feature that
			// was committed earlier is therefore still found and only receives the new product
			// links.
			String relationship = ConfigurationConstants.RELATIONSHIP_CANDIDTAE_LOGICAL_FEATURES+","+
					ConfigurationConstants.RELATIONSHIP_COMMITTED_LOGICAL_FEATURES ;
			String type = ConfigurationConstants.TYPE_LOGICAL_FEATURE ;

			StringList objectSelects = new StringList("id");
			StringList relationshipSelect = new StringList("id[connection]");
			relationshipSelect.add("type[connection]");
			String objectWhere = "";

			for(int i = 0 ; i < featuresIds.size() ; i++ ){
				// One query per feature. The object where clause id==<featureId> narrows the
				// one-level expansion to that feature, and the relationship selects return the
				// connecting relationship's id and type.
				mapList = configurationUtil.getObjectStructure(ctx,type,
						relationship,objectSelects,relationshipSelect,
						false,true,1,0,"id=="+featuresIds.get(i).toString(),"",(short)2,"");

				// Only the first row is read. If the model reaches the feature over neither
				// relationship, the list is empty, get(0) throws, and the calling commit is
				// aborted.
				String connectionId = (String)((Map)mapList.get(0)).get("id[connection]");
				String CONNECTION_TYPE = (String)((Map)mapList.get(0)).get("type[connection]");
				// If it is candidate type then convert it to committed
				if(CONNECTION_TYPE.equals(ConfigurationConstants.RELATIONSHIP_CANDIDTAE_LOGICAL_FEATURES)){
					// The type is changed in place, so the connection id stays the same and the
					// committed context links made below attach to the relationship that now has
					// the committed type.
					DomainRelationship.setType(ctx, connectionId, ConfigurationConstants.RELATIONSHIP_COMMITTED_LOGICAL_FEATURES);
				}

				//connect connection id to all products revisions
				ProductLineCommon plcommon = new ProductLineCommon(connectionId);
				for(int product_index = 0 ; product_index < productsIds.size() ; product_index++){
					// One committed context link goes from the feature connection to each product
					// id. With 3 products, each feature gets 3 such links.
					RelationshipType relType = new RelationshipType(ConfigurationConstants.RELATIONSHIP_COMMITTED_CONTEXT);
					plcommon.connectObject(ctx, relType,productsIds.get(product_index).toString(), false);
				}

			} 
			
		} catch(Exception e){
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Reads configuration features under this model over the candidate configuration feature
	 * relationship. Type and relationship fall back to defaults when null or empty, and an
	 * expandLevel of 0 becomes 32767, the same as in the logical feature readers.
	 */
	public MapList getCandidateConfigurationFeatures(Context context,String type,String relationship,
			StringList objectSelects,StringList relationshipSelect,
			boolean getTo, boolean getFrom, int recurseToLevel,
			int expandLevel, String objectWhere, String relationshipWhere,short recurseLevel, String contextId) throws FrameworkException {
		MapList mapList = null;
		if (expandLevel == 0) expandLevel = 32767 ;
		try {
			if(type == null || type.equals("")){
				type = ConfigurationConstants.TYPE_CONFIGURATION_FEATURE ;
			}
			if(relationship == null || relationship.equals("")){
				relationship = ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES ;
			}			
			ConfigurationUtil configurationUtil = new ConfigurationUtil(getId(context));
			mapList = configurationUtil.getObjectStructure(context,type,relationship,objectSelects,relationshipSelect,
					false,true,recurseToLevel,expandLevel,objectWhere,relationshipWhere,(short)2,contextId);
		} catch (Exception e) {
			// The caught exception object itself is passed to the FrameworkException, not just its
			// message.
			throw new FrameworkException(e);
		}
		return mapList ;	
	}

	/**
	 * The default relationship here is the mandatory configuration feature relationship; the rest
	 * of the call matches getCandidateConfigurationFeatures.
	 */
	public MapList getMandatoryConfigurationFeatures(Context context,String type,String relationship,
			StringList objectSelects,StringList relationshipSelect,
			boolean getTo, boolean getFrom, int recurseToLevel,
			int expandLevel, String objectWhere, String relationshipWhere,short recurseLevel, String contextId) throws FrameworkException {
		MapList mapList = null;
		if (expandLevel == 0) expandLevel = 32767 ;
		try {
			if(type == null || type.equals("")){
				type = ConfigurationConstants.TYPE_CONFIGURATION_FEATURE ;
			}
			if(relationship == null || relationship.equals("")){
				relationship = ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES ;
			}			
			ConfigurationUtil configurationUtil = new ConfigurationUtil(getId(context));
			mapList = configurationUtil.getObjectStructure(context,type,relationship,objectSelects,relationshipSelect,
					false,true,recurseToLevel,expandLevel,objectWhere,relationshipWhere,(short)2,contextId);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return mapList ;	
	}
	
	
	/**
	 * With no relationship given, this reads committed configuration features. A caller may
	 * instead pass a comma-separated relationship pattern, which replaces the default entirely.
	 */
	public MapList getCommittedConfigurationFeatures(Context context,String type,String relationship,
			StringList objectSelects,StringList relationshipSelect,
			boolean getTo, boolean getFrom, int recurseToLevel,
			int expandLevel, String objectWhere, String relationshipWhere,short recurseLevel, String contextId) throws FrameworkException {
		MapList mapList = null;
		if (expandLevel == 0) expandLevel = 32767 ;
		try {
			if(type == null || type.equals("")){
				type = ConfigurationConstants.TYPE_CONFIGURATION_FEATURE ;
			}
			if(relationship == null || relationship.equals("")){
				relationship = ConfigurationConstants.RELATIONSHIP_COMMITTED_CONFIGURATION_FEATURES ;
			}			
			ConfigurationUtil configurationUtil = new ConfigurationUtil(getId(context));
			mapList = configurationUtil.getObjectStructure(context,type,relationship,objectSelects,relationshipSelect,
					false,true,recurseToLevel,expandLevel,objectWhere,relationshipWhere,(short)2,contextId);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return mapList ;	
	}

	/**
	 * Same two-step commit as commitCandidateLogicalFeatures, with two differences: the product
	 * step refuses frozen products and marks variability groups, and a failure is rethrown as the
	 * whole exception rather than its message.
	 */
	public void commitCandidateConfigurationFeatures(Context ctx, StringList featuresIds, StringList productsIds) throws FrameworkException{
		try{
			ContextUtil.startTransaction(ctx, true);
			connectConfigurationFeaturesToProduct(ctx, productsIds, featuresIds);
			processCandidateConfigurationRelationshipsToCommit(ctx,featuresIds, productsIds);
			ContextUtil.commitTransaction(ctx);
		}catch (Exception e) {
			ContextUtil.abortTransaction(ctx);
			throw new FrameworkException(e);
		}
	}

	/**
	 * Connects every feature to every product with the configuration feature relationship, one
	 * product at a time, checking isFrozenState on each product before connecting its features.
	 * The first frozen product stops the loop and makes the method throw a localized message.
	 * Products listed before it are already connected and depend on the caller's transaction to
	 * roll back. Example: P1 (not frozen) and P2 (frozen) with features F1 and F2 give two
	 * connections for P1, then the throw.
	 */
	private void connectConfigurationFeaturesToProduct(Context ctx, StringList productsIds, StringList featuresIds) throws FrameworkException{
		// Value written into the selection criteria attribute of each new connection whose feature
		// is a kind of variability group.
		String sSelectionCriteria = "May" ;
		DomainRelationship domRel = null ;
		boolean frozenStateTransitoryCF=false;
		// Two DomainObject instances are reused for every product and feature pair; setId repoints
		// them before each connect.
		DomainObject domProduct = new DomainObject(); 
		DomainObject domCfeature = new DomainObject(); 
		try{
		
			for(int i = 0 ; i < productsIds.size() ; i++ ){
				// The flag holds the result for the last product checked, which after a break is
				// the frozen one. With no frozen product, or an empty product list, it ends false
				// and no error is raised.
				frozenStateTransitoryCF = ConfigurationUtil.isFrozenState(ctx,productsIds.get(i).toString());
			      if(frozenStateTransitoryCF)
			    	  break;
					for(int j = 0 ; j < featuresIds.size() ; j++ ){
					
						domProduct.setId(productsIds.get(i).toString()); 
						domCfeature.setId(featuresIds.get(j).toString()); 

			            // This overload returns the new relationship, so its attribute can be set
			            // right after connecting.
			            domRel =  DomainRelationship.connect(ctx, domProduct, ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES, domCfeature);
			            StringBuilder sbTypeKindOf=new StringBuilder(50);
			            sbTypeKindOf.append("type.kindof[");
			            sbTypeKindOf.append(ConfigurationConstants.TYPE_VARIABILITYGROUP);
			            sbTypeKindOf.append("]");
					    // The select type.kindof[<variability group type>] yields "true" when the
					    // feature's type is that type or derives from it. The case-insensitive
					    // comparison treats any other answer, null included, as not a variability
					    // group.
					    if ("true".equalsIgnoreCase(domCfeature.getInfo(ctx, sbTypeKindOf.toString()))) {			    	 			    	
					    	domRel.setAttributeValue(ctx, ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA, sSelectionCriteria);
						}					
					} 			
			}
			// Reached with true only after a break on a frozen product. The message key is read
			// from the Configuration resource bundle in the session's language.
			if(frozenStateTransitoryCF){
				String message = "";
				String language = ctx.getSession().getLanguage();
				message = EnoviaResourceBundle.getProperty(ctx, "Configuration","emxProduct.Alert.FeatureAddOptionNotAllowed", language);
               throw new FrameworkException(message);
			}
		} catch(Exception e){
			// The frozen-product exception thrown just above is caught here too and wrapped a
			// second time before it leaves the method.
			throw new FrameworkException(e);
		}
	}

	/**
	 * Mirrors processCandidateLogicalRelationshipsToCommit for configuration features. For each
	 * feature it finds the candidate or committed configuration feature relationship from this
	 * model, turns a candidate into committed, and links it to every product with a committed
	 * context relationship.
	 */
	private void processCandidateConfigurationRelationshipsToCommit(Context ctx, StringList featuresIds, StringList productsIds) throws FrameworkException{
		try{
			MapList mapList = null ;

			ConfigurationUtil configurationUtil = new ConfigurationUtil(getId(ctx));
			String relationship = ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES+","+
					ConfigurationConstants.RELATIONSHIP_COMMITTED_CONFIGURATION_FEATURES ;
			String type = ConfigurationConstants.TYPE_CONFIGURATION_FEATURE ;

			StringList objectSelects = new StringList("id");
			StringList relationshipSelect = new StringList("id[connection]");
			relationshipSelect.add("type[connection]");
			String objectWhere = "";

			for(int i = 0 ; i < featuresIds.size() ; i++ ){

				mapList = configurationUtil.getObjectStructure(ctx,type,
						relationship,objectSelects,relationshipSelect,
						false,true,1,0,"id=="+featuresIds.get(i).toString(),"",(short)2,"");

				// As in the logical version, a feature that the model does not reach over either
				// relationship gives an empty list, so get(0) throws and the commit is aborted.
				String connectionId = (String)((Map)mapList.get(0)).get("id[connection]");
				String CONNECTION_TYPE = (String)((Map)mapList.get(0)).get("type[connection]");
				// If it is candidate type then convert it to committed
				if(CONNECTION_TYPE.equals(ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES)){
					DomainRelationship.setType(ctx, connectionId, ConfigurationConstants.RELATIONSHIP_COMMITTED_CONFIGURATION_FEATURES);
				}
				//connect connection id to all products revisions
				ProductLineCommon plcommon = new ProductLineCommon(connectionId);
				for(int product_index = 0 ; product_index < productsIds.size() ; product_index++){
					RelationshipType relType = new RelationshipType(ConfigurationConstants.RELATIONSHIP_COMMITTED_CONTEXT);
					plcommon.connectObject(ctx, relType,productsIds.get(product_index).toString(), false);
				}

			}

		} catch(Exception e){
			throw new FrameworkException(e);
		}
	}
	/**
	 * Adds a candidate logical feature relationship from this model to the given object. Unlike
	 * the configuration and manufacturing variants, no frozen-state check is made on the model
	 * first.
	 */
	public void connectCandidateLogicalFeature(Context context,String objectId) throws FrameworkException{
		try{
			DomainRelationship.connect(context,  getId(context), ConfigurationConstants.RELATIONSHIP_CANDIDTAE_LOGICAL_FEATURES, objectId, false);		
		} catch(Exception e){
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Adds a candidate configuration feature relationship from this model to objectId only when
	 * the model is not frozen; otherwise it throws a localized message. That throw happens inside
	 * the try, so the catch wraps it once more before the caller sees it.
	 */
	public void connectCandidateConfigurationFeature(Context context,String objectId) throws FrameworkException{
		try{
			String modelId = getId(context);
			boolean frozenState = ConfigurationUtil.isFrozenState(context,modelId);
		    if(frozenState)
		    {
		    	String message = "";
				String language = context.getSession().getLanguage();
				message = EnoviaResourceBundle.getProperty(context, "Configuration","emxProduct.Alert.FeatureCreateOptionNotAllowed", language);
               throw new FrameworkException(message);
		    }
		    else
		    {
				DomainRelationship.connect(context,  modelId, ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES, objectId, false);
		    }
			
		} catch(Exception e){
			throw new FrameworkException(e);
		}
	}

	/**
	 * Returns the ids of the products reached from this model over the products relationship, one
	 * level deep, in query order. A model with no products gives an empty StringList, not null.
	 */
	public StringList getAllProductRevisionUnderModel(Context ctx) throws FrameworkException{

		StringList productRevisions = new StringList();
		MapList mapList = null ;
		String relationship = ConfigurationConstants.RELATIONSHIP_PRODUCTS;
		String type = ConfigurationConstants.TYPE_PRODUCTS ;

		try{
			ConfigurationUtil configurationUtil = new ConfigurationUtil(getId(ctx));
			mapList = configurationUtil.getObjectStructure(ctx,type,relationship,
					new StringList("id"),null,
					false,true,1,0,"","",(short)2,"");

			for (int i = 0; i < mapList.size(); i++) {
				// Each row is read as a Hashtable and only its id select is used; relationship
				// selects are passed as null because none are needed.
				Hashtable productInfo = (Hashtable) mapList.get(i);
				productRevisions.add((String)productInfo.get("id"));
			}		
		} catch(Exception e){
			throw new FrameworkException(e);
		}

		return productRevisions;

	}

	/**
	 * Returns the product revisions under this model that are not frozen and whose incoming
	 * committed context links do not start at featureId. Example: a revision with links from r1
	 * and r2 is left out for featureId r2; a revision with a single link from r3 is kept; a
	 * revision with no links is kept; a frozen revision is always left out.
	 */
	public StringList getNonCommittedProductRevisions(Context ctx, String featureId) throws FrameworkException{

		StringList allRevisions = new StringList();
		MapList mapList = null ;
		String relationship = ConfigurationConstants.RELATIONSHIP_PRODUCTS;
		String type = ConfigurationConstants.TYPE_PRODUCTS ;
		StringList relationshipSelect = new StringList("id");
		// The select walks from the product over incoming Committed Context relationships to the
		// relationship each one starts from, returning that relationship's id.
		relationshipSelect.add("to[Committed Context].fromrel.id");
		try{
			ConfigurationUtil configurationUtil = new ConfigurationUtil(getId(ctx));
			// The list named relationshipSelect goes into the object select position, so id and
			// the committed context select are both read on each product object.
			mapList = configurationUtil.getObjectStructure(ctx,type,relationship,
					relationshipSelect,null,
					false,true,1,0,null,"",(short)2,"");

			for (int i = 0; i < mapList.size(); i++) {
				Hashtable revisionInfo = (Hashtable) mapList.get(i);

				// Null or empty rows are skipped instead of failing on the id lookup.
				if(revisionInfo == null || revisionInfo.size() == 0)
					continue;
				String revisionId = (String)revisionInfo.get("id");

				// Frozen revisions are never returned, whatever committed links they have.
				if(!ConfigurationUtil.isFrozenState(ctx,revisionId)){
					Object connectionStatus = revisionInfo.get("to[Committed Context].fromrel.id");

					//add if not commit
					if(connectionStatus!= null && connectionStatus instanceof StringList){
						// The select gives a StringList when a product has several such links and
						// a String when it has one, so both shapes are checked. A revision is left
						// out only when featureId equals one of the returned ids.
						if(!((StringList)connectionStatus).contains(featureId))
							allRevisions.add(revisionId);
					}
					else if (connectionStatus!= null && connectionStatus instanceof String){
						if(!connectionStatus.equals(featureId))
							allRevisions.add(revisionId);	
					}
					else if (connectionStatus == null || "null".equals(connectionStatus)){
						// A product with no committed context links at all is always included.
						allRevisions.add(revisionId);
					}
				}
			}		
		} catch(Exception e){
			throw new FrameworkException(e);
		}

		return allRevisions;
	}	

	/**
	 * Removes the candidate relationships that join this model to the given features in one
	 * transaction. Each feature's connection id is looked up first, then all of them are
	 * disconnected in a single call. An empty list still opens and commits a transaction and
	 * returns true. The flag is true whenever the method returns normally.
	 */
	public boolean removeCandidateLogicalFeatures(Context ctx, StringList candidateLogicalFeatureIDs) throws FrameworkException {
		try {
			boolean hasPermissions = true;
			ContextUtil.startTransaction(ctx, true);
			// The array is sized to the input, so slot i holds the connection of the i-th feature
			// id.
			String [] arrConnectionIDs = new String[candidateLogicalFeatureIDs.size()];
			for ( int i=0; i<candidateLogicalFeatureIDs.size(); i++ ) {
				Map detailsMap = getCandidateFeatureRelDetails(ctx,candidateLogicalFeatureIDs.get(i).toString());
				// A feature not reached over a candidate relationship makes the lookup throw,
				// which aborts before any disconnect happens.
				arrConnectionIDs[i] = detailsMap.get("id[connection]").toString();
			}
			if (arrConnectionIDs.length > 0){
				DomainRelationship.disconnect(ctx, arrConnectionIDs);
			}
			ContextUtil.commitTransaction(ctx);
			return hasPermissions;
		} catch (Exception ex) {
			ContextUtil.abortTransaction(ctx);
			// Any failure aborts the transaction, so no relationship is disconnected. The cause's
			// message is appended to a fixed English prefix.
			throw new FrameworkException("Cannot Remove Candidate Logical Feature due to: "+ex.getMessage());
		}
	}

	// This function would return the Map containing the details of the candidate relationship
	// connecting the given feature to this Model.
	private Map getCandidateFeatureRelDetails(Context ctx, String iCandidateFeatureObjectID) throws Exception {
		// Finds the row for one feature by expanding this model one level over the three candidate
		// relationships (logical, configuration, manufacturing) to the logical structure,
		// configuration feature and manufacturing feature types, filtered with id==<feature id>.
		// Because the patterns cover all three kinds, any of the three remove methods can remove a
		// candidate of another kind. Committed relationships are not in the pattern, so for a
		// committed feature the list is empty and get(0) throws.
		String modelObjectId = this.getId(ctx);
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("id").append("==").append(iCandidateFeatureObjectID);
		StringBuffer strbType = new StringBuffer();
		strbType.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
		strbType.append(",");
		strbType.append(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
		strbType.append(",");
		strbType.append(ConfigurationConstants.TYPE_MANUFACTURING_FEATURE);

		StringBuffer strbRel = new StringBuffer();
		strbRel.append(ConfigurationConstants.RELATIONSHIP_CANDIDTAE_LOGICAL_FEATURES);
		strbRel.append(",");
		strbRel.append(ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES);
		strbRel.append(",");
		strbRel.append(ConfigurationConstants.RELATIONSHIP_CANDIDTAE_MANUFACTURING_FEATURES);
		ConfigurationUtil configurationUtil = new ConfigurationUtil(modelObjectId);
		// Passes (short)0 as the recursion argument, where the feature readers pass 2, and returns
		// only the first row of the result.
		return (Map)configurationUtil.getObjectStructure(ctx,  strbType.toString(), strbRel.toString(),  new StringList(),
				new StringList(), false, true, 1, 0, whereClause.toString(), "", (short)0, "").get(0);
	}

	// This function would be used to disconnect the connected Logical features from the Model 
	public boolean removeCandidateLogicalFeature(Context _ctx, String iCandidateLogicalFeatureID) throws FrameworkException {
		try {
			// Wraps the single id in a StringList so it goes through the same lookup, transaction
			// and disconnect as the list form. Errors arrive with the list form's prefixed message
			// and are wrapped again.
			return removeCandidateLogicalFeatures(_ctx, new StringList(iCandidateLogicalFeatureID));
		} catch (Exception ex) {
			throw new FrameworkException(ex.getMessage());
		}
	}

	//To create and connect BooleanCompatibilityRule to Model
	public String createAndConnectBooleanCompatibilityRule(Context context, String type, String name, String description, String modelId, String alias, String revision, String policy, Map statements, Map changeCtrlFields, Map relationshipAttirbutes) throws FrameworkException {

		// The type argument is replaced by the Boolean compatibility rule type before createBCR is
		// called. Creation, connection to the model, attribute setting and rule inheritance then
		// run in that order; this method opens no transaction of its own.
		String newObjectId = "";
		try{
			//create BooleanCompatibilityRule object.
			type = ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE;
			String relationship  = ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE;
			BooleanCompatibilityRule boolCompatRule = new BooleanCompatibilityRule();
			newObjectId = boolCompatRule.createBCR(context, type, name, description, modelId, alias, revision, policy, statements, changeCtrlFields,relationshipAttirbutes);

			//connect BusinessConstraint modelId
			DomainObject domModelObj = new DomainObject();
			domModelObj.setId(getId(context));
			// The rule is connected from the object this Model points at (getId), while the
			// modelId argument only goes to createBCR. The same relationship attribute map is then
			// written onto the new connection.
			DomainRelationship domRelObjs = domModelObj.addToObject(context, new RelationshipType(relationship), newObjectId);
			domRelObjs.setAttributeValues(context, relationshipAttirbutes);

			// Read from the same attribute map; it is null when the map has no such key and is
			// passed on as is.
			String mandatoryValue = (String)relationshipAttirbutes.get(ConfigurationConstants.ATTRIBUTE_MANDATORYRULE);
			String [] m_Array = new String[4];
			m_Array[0] = getId(context);
			m_Array[1] = newObjectId;
			m_Array[2] = ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE;
			m_Array[3] = mandatoryValue;
			// The four slots hold, in order: model id, new rule id, relationship name, mandatory
			// value.
			ConfigurableRulesUtil.commonRuleInheritance(context, m_Array);

		}catch(Exception e){
			throw new FrameworkException(e.getMessage());
		}
		return newObjectId;

	}

	/**
	 * Updates a Boolean compatibility rule. The mandatory value and the design responsibility on
	 * the model connection are updated first through ConfigurationUtil, then editBCR edits the
	 * rule and its result is returned. No transaction is opened here, and failures are rethrown
	 * with their message only.
	 */
	public String editBooleanCompatibilityRule(Context context, String boolCmpRuleId, String MdlBusConstrRelId, String name, String description, String alias, String revision, String policy, String modelId, Map statements, Map changeCtrlFields, Map relationshipAttirbutes) throws FrameworkException{

		String newObjectId = "";
		try{
			String mandatoryValue = (String)relationshipAttirbutes.get(ConfigurationConstants.ATTRIBUTE_MANDATORYRULE);
			String strModelId = getId(context);
			ConfigurationUtil configuration = new ConfigurationUtil(strModelId);
			// A missing or empty mandatory value leaves the stored one unchanged.
			if (mandatoryValue != null && !mandatoryValue.equalsIgnoreCase("")){
				configuration.updateMandatoryValue(context, MdlBusConstrRelId, boolCmpRuleId,mandatoryValue);
			}	
			String designRespId = (String)changeCtrlFields.get("Design Responsibility ID");
			String designRespName = (String)changeCtrlFields.get("Design Responsibility");
			// The update runs in two cases: the ID has non-blank text, or both ID and name are
			// present but blank, which passes a blank ID on. Example: ID "" and name "" updates;
			// ID "" and name "Team A" skips; a null ID always skips.
			if((designRespId != null && !designRespId.trim().isEmpty()) || (designRespId != null && designRespId.trim().isEmpty() && (designRespName != null && designRespName.trim().isEmpty()))){
				configuration.updateDesignResponsibility(context, MdlBusConstrRelId, boolCmpRuleId, designRespId);
			}

			BooleanCompatibilityRule boolCompatRule = new BooleanCompatibilityRule();
			newObjectId = boolCompatRule.editBCR(context, boolCmpRuleId, MdlBusConstrRelId, name, description, alias, revision, policy, modelId, statements, changeCtrlFields,relationshipAttirbutes);

		}catch(Exception e){
			throw new FrameworkException(e.getMessage());
		}
		return newObjectId;

	}	
	//To create and connect MarketingPreferenceRule to Model
	public String createAndConnectMarketingPreferenceRule(Context context,String type, String name, String description, String modelId, String alias, String revision, String policy, Map statements, Map changeCtrlFields, Map relationshipAttirbutes) throws FrameworkException {

		// Same steps as createAndConnectBooleanCompatibilityRule, using the marketing preference
		// type and relationship. The type argument is replaced, createMPR creates the rule, the
		// rule is connected from this model with the attribute map, and commonRuleInheritance
		// receives the same four-slot array.
		String newObjectId = "";

		try{
			//create MarketingPreferenceRule object.
			type = ConfigurationConstants.TYPE_MARKETING_PREFERENCE ;
			String relationship  = ConfigurationConstants.RELATIONSHIP_MARKETING_PREFERENCE;
			MarketingPreference marketingPrefRule = new MarketingPreference();
			newObjectId = marketingPrefRule.createMPR(context, type, name, description, modelId, alias, revision, policy,statements, changeCtrlFields,relationshipAttirbutes);

			//connect MarketingPreferenceRule modelId
			DomainObject domModelObj = new DomainObject();
			domModelObj.setId(getId(context));
			DomainRelationship domRelObjs = domModelObj.addToObject(context, new RelationshipType(relationship), newObjectId);
			domRelObjs.setAttributeValues(context, relationshipAttirbutes);
			String mandatoryValue = (String)relationshipAttirbutes.get(ConfigurationConstants.ATTRIBUTE_MANDATORYRULE);
			String [] m_Array = new String[4];
			m_Array[0] = getId(context);
			m_Array[1] = newObjectId;
			m_Array[2] = ConfigurationConstants.RELATIONSHIP_MARKETING_PREFERENCE;
			m_Array[3] = mandatoryValue;
			// Slot 2 names the marketing preference relationship, the same one used just above to
			// connect the rule.
			ConfigurableRulesUtil.commonRuleInheritance(context, m_Array);

		}catch(Exception e){	
			throw new FrameworkException(e.getMessage());
		}
		return newObjectId;
	}

	/**
	 * Same update order as editBooleanCompatibilityRule: mandatory value and design responsibility
	 * on the connection first, then editMPR, whose result is returned.
	 */
	public String editMarketingPreferenceRule(Context context,String preferRuleId, String MdlBusConstrRelId, String name, String description, String alias, String revision, String policy, String modelId, Map statements, Map changeCtrlFields, Map relationshipAttirbutes) throws FrameworkException{

		String newObjectId = "";
		try{
			String mandatoryValue = (String)relationshipAttirbutes.get(ConfigurationConstants.ATTRIBUTE_MANDATORYRULE);
			String strModelId = getId(context);
			ConfigurationUtil configuration = new ConfigurationUtil(strModelId);
			if (mandatoryValue != null && !mandatoryValue.equalsIgnoreCase("")){
				configuration.updateMandatoryValue(context, MdlBusConstrRelId, preferRuleId,mandatoryValue);
			}	
			String designRespId = (String)changeCtrlFields.get("Design Responsibility ID");
			String designRespName = (String)changeCtrlFields.get("Design Responsibility");
			// Same two-case test as in editBooleanCompatibilityRule: a non-blank ID, or a
			// present-but-blank ID together with a present-but-blank name.
			if((designRespId != null && !designRespId.trim().isEmpty()) || (designRespId != null && designRespId.trim().isEmpty() && (designRespName != null && designRespName.trim().isEmpty()))){
				configuration.updateDesignResponsibility(context, MdlBusConstrRelId, preferRuleId, designRespId);
			}
			MarketingPreference prefRule = new MarketingPreference();
			newObjectId = prefRule.editMPR(context, preferRuleId, MdlBusConstrRelId, name, description, alias, revision, policy, modelId, statements, changeCtrlFields,relationshipAttirbutes);

		}catch(Exception e){
			throw new FrameworkException(e.getMessage());
		}
		return newObjectId;

	}

	/* This function would be used to disconnect the connected Configuration features from the Model 
	 * */
	public boolean removeCandidateConfigurationFeatures(Context ctx, StringList candidateConfigurationFeatureIDs) throws FrameworkException {
		// Removes candidate configuration features the same way as removeCandidateLogicalFeatures,
		// but the error prefix comes from the Configuration resource bundle in the session's
		// language.
		boolean hasPermissions = true;
		 String language = ctx.getSession().getLanguage();
    	 String message = "";
		try {
	        // Looked up before the transaction starts, so it is ready to prefix any later error.
	        // The session language is read outside the try, so a failure there is not caught by
	        // this method.
	        message = EnoviaResourceBundle.getProperty(ctx, "Configuration","emxConfiguration.Feature.Remove.CandidateFeature", language);
			ContextUtil.startTransaction(ctx, true);
			String [] arrConnectionIDs = new String[candidateConfigurationFeatureIDs.size()];
			for ( int i=0; i<candidateConfigurationFeatureIDs.size(); i++ ) {
				Map detailsMap = getCandidateFeatureRelDetails(ctx,candidateConfigurationFeatureIDs.get(i).toString());
				arrConnectionIDs[i] = detailsMap.get("id[connection]").toString();
			}
			if (arrConnectionIDs.length > 0){
				DomainRelationship.disconnect(ctx, arrConnectionIDs);
			}
			ContextUtil.commitTransaction(ctx);
			return hasPermissions;
		} catch (Exception ex) {
			ContextUtil.abortTransaction(ctx);
			// The localized prefix and the cause message are joined with no separator between
			// them.
			throw new FrameworkException(message+ex.getMessage());
		}
	}


	/* This function would be used to disconnect the connected Configuration feature from the Model 
	 * */
	public boolean removeCandidateConfigurationFeature(Context _ctx, String iCandidateCofigurationFeatureID) throws FrameworkException {
		try {
			// The single-id form goes through the list method, so errors arrive with the localized
			// prefix and are wrapped once more using that message.
			return removeCandidateConfigurationFeatures(_ctx, new StringList(iCandidateCofigurationFeatureID));
		} catch (Exception ex) {
			throw new FrameworkException(ex.getMessage());
		}
	}

	// To connect a Candidate ManufacturingFeature to Model
	public void connectCandidateManufacturingFeature(Context context,String objectId) throws FrameworkException{
		// Adds a candidate manufacturing feature relationship from this model, with the same
		// frozen-state check and localized refusal as connectCandidateConfigurationFeature. Here
		// the catch keeps only the message when rethrowing.
		try{
			String modelId = getId(context);
			boolean frozenState = ConfigurationUtil.isFrozenState(context,modelId);
		    if(frozenState)
		    {
		    	String message = "";
				String language = context.getSession().getLanguage();
				message = EnoviaResourceBundle.getProperty(context, "Configuration","emxProduct.Alert.FeatureCreateOptionNotAllowed", language);
               throw new FrameworkException(message);
		    }
		    else
		    {
				DomainRelationship.connect(context,  modelId, ConfigurationConstants.RELATIONSHIP_CANDIDTAE_MANUFACTURING_FEATURES, objectId, false);
		    }
		} catch(Exception e){
			throw new FrameworkException(e.getMessage());
		}
	}

	//To Remove connected Manufacturing Features from Model
	public boolean removeCandidateManufacturingFeatures(Context ctx, StringList candidateManufacturingIDs) throws FrameworkException {
		// Removes candidate manufacturing features with the same lookup, single disconnect and
		// transaction as the other remove methods, and the same localized prefix as the
		// configuration variant.
		boolean hasPermissions = true;
		 String language = ctx.getSession().getLanguage();
    	 String message = "";
		try {
			 message = EnoviaResourceBundle.getProperty(ctx, "Configuration","emxConfiguration.Feature.Remove.CandidateFeature", language);
			ContextUtil.startTransaction(ctx, true);
			String [] arrConnectionIDs = new String[candidateManufacturingIDs.size()];
			for ( int i=0; i<candidateManufacturingIDs.size(); i++ ) {
				Map detailsMap = getCandidateFeatureRelDetails(ctx,candidateManufacturingIDs.get(i).toString());
				arrConnectionIDs[i] = detailsMap.get("id[connection]").toString();
			}
			if (arrConnectionIDs.length > 0){
				DomainRelationship.disconnect(ctx, arrConnectionIDs);
			}
			ContextUtil.commitTransaction(ctx);
			return hasPermissions;
		} catch (Exception ex) {
			ContextUtil.abortTransaction(ctx);
			throw new FrameworkException(message+ex.getMessage());
		}
	}
	
	/**
	 * Manufacturing counterpart of the feature readers. It defaults to the manufacturing feature
	 * type and the candidate manufacturing relationship, replaces an expandLevel of 0 with 32767,
	 * and wraps failures as the whole exception.
	 */
	public MapList getCandidateManufacturingFeatures(Context context, String type, String relationship,
			StringList objectSelects, StringList relationshipSelect,
			boolean getTo, boolean getFrom, int recurseToLevel,
			int expandLevel, String objectWhere, String relationshipWhere, short recurseLevel ,String contextId) throws FrameworkException {
		MapList mapList = null;

		if (expandLevel == 0) expandLevel = 32767 ;
		try
		{
			if(type == null || type.equals("")){
				type = ConfigurationConstants.TYPE_MANUFACTURING_FEATURE ;
			}
			if(relationship == null || relationship.equals("")){
				relationship = ConfigurationConstants.RELATIONSHIP_CANDIDTAE_MANUFACTURING_FEATURES ;
			}
			ConfigurationUtil configurationUtil = new ConfigurationUtil(getId(context));
			mapList= configurationUtil.getObjectStructure(context,type,relationship,objectSelects,relationshipSelect,
					false,true,recurseToLevel,expandLevel,objectWhere,relationshipWhere,(short)2,contextId);
		} catch(Exception e){
			throw new FrameworkException(e);
		}
		return mapList ;
	}	

	/**
	 * Only the default relationship, committed manufacturing features, differs from
	 * getCandidateManufacturingFeatures.
	 */
	public MapList getCommittedManufacturingFeatures(Context context, String type, String relationship,
			StringList objectSelects, StringList relationshipSelect,
			boolean getTo, boolean getFrom, int recurseToLevel,
			int expandLevel, String objectWhere, String relationshipWhere, short recurseLevel ,String contextId) throws FrameworkException {
		MapList mapList = null;

		if (expandLevel == 0) expandLevel = 32767 ;
		try
		{
			if(type == null || type.equals("")){
				type = ConfigurationConstants.TYPE_MANUFACTURING_FEATURE ;
			}
			if(relationship == null || relationship.equals("")){
				relationship = ConfigurationConstants.RELATIONSHIP_COMMITTED_MANUFACTURING_FEATURES ;
			}
			ConfigurationUtil configurationUtil = new ConfigurationUtil(getId(context));
			mapList= configurationUtil.getObjectStructure(context,type,relationship,objectSelects,relationshipSelect,
					false,true,recurseToLevel,expandLevel,objectWhere,relationshipWhere,(short)2,contextId);
		} catch(Exception e){
			throw new FrameworkException(e);
		}
		return mapList ;
	}
	
	/**
	 * Two-step commit for manufacturing features in one transaction: product connections first,
	 * then candidate-to-committed conversion with committed context links. No frozen-state check
	 * is made on the products here.
	 */
	public void commitCandidateManufacturingFeatures(Context ctx, StringList featuresIds, StringList productsIds) throws FrameworkException{
		try{
			ContextUtil.startTransaction(ctx, true);
			connectManufacturingFeaturesToProduct(ctx, productsIds, featuresIds);
			processCandidateManufacturingRelationshipsToCommit(ctx,featuresIds, productsIds);
			ContextUtil.commitTransaction(ctx);
		}catch (Exception e) {
			ContextUtil.abortTransaction(ctx);
			throw new FrameworkException(e);
		}
	}
	
	/**
	 * Each product gets one manufacturing feature relationship to each feature, so 2 products and
	 * 2 features make 4 connect calls.
	 */
	private void connectManufacturingFeaturesToProduct(Context ctx, StringList productsIds, StringList featuresIds) throws FrameworkException{
		try{
			for(int i = 0 ; i < productsIds.size() ; i++ ){
				for(int j = 0 ; j < featuresIds.size() ; j++ ){
					DomainRelationship.connect(ctx,productsIds.get(i).toString(), ConfigurationConstants.RELATIONSHIP_MANUFACTURING_FEATURES, featuresIds.get(j).toString(), false);
				}
			}	
			
		} catch(Exception e){
			throw new FrameworkException(e);
		}
	}
	
	/**
	 * Same per-feature steps as the logical and configuration versions, using the manufacturing
	 * relationships. The empty-list case again makes get(0) throw and aborts the commit.
	 */
	private void processCandidateManufacturingRelationshipsToCommit(Context ctx, StringList featuresIds, StringList productsIds) throws FrameworkException{
		try{
			MapList mapList = null ;
			ConfigurationUtil configurationUtil = new ConfigurationUtil(getId(ctx));
			String relationship = ConfigurationConstants.RELATIONSHIP_CANDIDTAE_MANUFACTURING_FEATURES+","+
					ConfigurationConstants.RELATIONSHIP_COMMITTED_MANUFACTURING_FEATURES ;
			String type = ConfigurationConstants.TYPE_MANUFACTURING_FEATURE ;

			StringList objectSelects = new StringList("id");
			StringList relationshipSelect = new StringList("id[connection]");
			relationshipSelect.add("type[connection]");
			String objectWhere = "";

			for(int i = 0 ; i < featuresIds.size() ; i++ ){
				mapList = configurationUtil.getObjectStructure(ctx,type,
						relationship,objectSelects,relationshipSelect,
						false,true,1,0,"id=="+featuresIds.get(i).toString(),"",(short)2,"");

				String connectionId = (String)((Map)mapList.get(0)).get("id[connection]");
				String CONNECTION_TYPE = (String)((Map)mapList.get(0)).get("type[connection]");
				// If it is candidate type then convert it to committed
				if(CONNECTION_TYPE.equals(ConfigurationConstants.RELATIONSHIP_CANDIDTAE_MANUFACTURING_FEATURES)){
					DomainRelationship.setType(ctx, connectionId, ConfigurationConstants.RELATIONSHIP_COMMITTED_MANUFACTURING_FEATURES);
				}

				//connect connection id to all products revisions
				RelationshipType relType = new RelationshipType(ConfigurationConstants.RELATIONSHIP_COMMITTED_CONTEXT);
				// The committed context relationship type is built once per feature here and
				// reused for every product link.
				ProductLineCommon plcommon = new ProductLineCommon(connectionId);
				for(int product_index = 0 ; product_index < productsIds.size() ; product_index++){
					plcommon.connectObject(ctx, relType,productsIds.get(product_index).toString(), false);
				}

			}

		} catch(Exception e){
			throw new FrameworkException(e);
		}
	}
	
	//Disconnects the given relationships as the user agent
	public boolean disconnectObjects(Context context, String []  connectionIDs) throws FrameworkException {
		// Disconnects the given relationships inside a transaction while the context runs as the
		// user agent person. A null array skips both the switch and the disconnect but still
		// commits and returns true. The method returns only true; failures abort and throw.
		try {
			ContextUtil.startTransaction(context, true);
			if (connectionIDs != null) {
				// The person name comes from the schema property person_UserAgent, and the two
				// empty strings fill the remaining pushContext arguments.
				ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
				try {
					DomainRelationship.disconnect(context, connectionIDs);
				} finally {
					// Placed in finally, so the original user is restored even when disconnect
					// throws, before the outer catch aborts the transaction.
					ContextUtil.popContext(context);
				}
			}
			ContextUtil.commitTransaction(context);
			return true;
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}
	
	/**
	 * 	Function to provide Model's Configuration Dictionary data.
	 * @param context the ENOVIA <code>Context</code> object
	 * @param modelId - ObjectId of Model Object
	 * @param level- A String representing the level of expansion ("0" - All levels)
	 * @param recurseToRight - boolean parameter indicating reursion
	 * @return MapList - A MapList of Maps each representing a child object of the node
	 * @throws Exception if operation fails
	 */
	public MapList getModelConfigurationDictionary(Context context, String modelId, String level,
			boolean recurseToRight) throws Exception{
		// Short.parseShort throws NumberFormatException for a null or non-numeric level before any
		// query runs.
		short nLevel = Short.parseShort(level);
		DomainObject modelObject = DomainObject.newInstance(context,modelId);   

		StringBuffer relPattern = new StringBuffer();
		relPattern.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);
		relPattern.append(",");
		relPattern.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);

		StringBuffer typePattern = new StringBuffer();
		typePattern.append(ConfigurationConstants.TYPE_PRODUCTS);
		typePattern.append(",");
		typePattern.append(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);

		StringList objectSelectList = new StringList();
		objectSelectList.addElement("type");
		objectSelectList.addElement("id");
		objectSelectList.addElement("level");
		objectSelectList.addElement("id[parent]");
		StringList relSelectsList = new StringList();
		relSelectsList.addElement("id[connection]");
		relSelectsList.addElement("from.physicalid");
		relSelectsList.addElement("id[parent]");

		// Expands from modelId, not from this instance's id, outward over the products and
		// configuration structures relationships, limited to product and configuration feature
		// types, with no where clauses.
		MapList objectList = modelObject.getRelatedObjects(context,
				relPattern.toString(), //relationship pattern
				typePattern.toString(),  // object pattern
				objectSelectList, // object selects
				relSelectsList, // relationship selects
				false,          // to direction
				true,           // from direction
				nLevel,          // recursion level
				null,           // object where clause
				null,
				0);

		MapList configurationDictionaryList = new MapList();

		// Without recurseToRight, level 1 rows are dropped and each level 2 subtree is moved up
		// one level. With it, every row stays at its own level.
		if(!recurseToRight){

			StringList addedObjectList = new StringList();
			
			// Every row, whether or not it is copied, first gets id[parent] set to the physical id
			// of the relationship's from side, plus disableSelection when either end is a kind of
			// product.
			for(int i = 0;i<objectList.size();i++){
				Map info = (Map)objectList.get(i);
				String objectLevel = (String)info.get("level");
				String fromId = (String)info.get("from.physicalid");
				info.put("id[parent]",fromId);
				DomainObject objTo = DomainObject.newInstance(context, (String)info.get("id"));
				DomainObject objFrom = DomainObject.newInstance(context, fromId);
				if(objTo.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS) || objFrom.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS)){
					info.put("disableSelection", "true");
				}
				
				// each level 2 object is moved up one level together with the objects below it
				if (objectLevel.equals("2")){
					// Example: levels 1(A), 2(B), 3(C), 3(D), 2(E), 1(F), 2(B) give B at 1, C and
					// D at 2, and E at 1. The second B is skipped because its id is already
					// recorded, and level 3 rows under it are skipped because only the inner loop
					// copies them.
					String objectId = (String)info.get("id");
					if(!addedObjectList.contains(objectId)){
						addedObjectList.addElement(objectId);
						int relationShipLevel = Integer.parseInt(objectLevel);
						relationShipLevel = relationShipLevel-1;
						info.put("level",""+relationShipLevel);
						configurationDictionaryList.add(info);

						// Scans forward from the row after the level 2 row and stops at the next
						// row of level 1 or 2, so only that row's descendants are moved.
						for(int j = i+1;j<objectList.size();j++){
							Map childInfo = (Map)objectList.get(j);
							String childLevel = (String)childInfo.get("level");
							if(childLevel.equals("1") || childLevel.equals("2")){
								break;
							}
							int childRelationShipLevel = Integer.parseInt(childLevel);
							childRelationShipLevel = childRelationShipLevel-1;
							childInfo.put("level",""+childRelationShipLevel);
							configurationDictionaryList.add(childInfo);
							// Setting i to the last copied child keeps the outer loop from
							// visiting those rows again; its increment lands on the row that ended
							// the scan.
							i = j;
						}
					}
				}
				
			}
			
				// The list was created above, so this test always passes and a map holding only
				// expandMultiLevelsJPO=true is always the last element returned.
				if (configurationDictionaryList != null) {
	             HashMap  configurationDictionaryMap =  new HashMap();
	             configurationDictionaryMap.put("expandMultiLevelsJPO", "true"); //marks the list for multi-level expansion
	             configurationDictionaryList.add(configurationDictionaryMap);   
	         }

			return configurationDictionaryList;

		}
		else { 
		
			// With recurseToRight, level 1 rows stay in the result and levels are unchanged; only
			// id[parent] and disableSelection are set on each row.
			int objSize = objectList.size();

			for(int i = 0;i<objSize;i++){
				Map info = (Map)objectList.get(i);

				String fromId = (String)info.get("from.physicalid");

				info.put("id[parent]",fromId); 

				DomainObject objTo = DomainObject.newInstance(context, (String)info.get("id"));
				DomainObject objFrom = DomainObject.newInstance(context, fromId);

				//for disabling the checkbox of instance if the structure is collapsed 
				if(objTo.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS) || objFrom.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS)){
					info.put("disableSelection", "true");//this key will disable the check box on column even if it will come in new expansion.
				}

			}

			// The marker map is appended to the fetched list itself, which is then returned as the
			// result.
			if (objectList != null ) {
	             HashMap  configurationDictionaryMap =  new HashMap();
	             configurationDictionaryMap.put("expandMultiLevelsJPO", "true"); //marks the list for multi-level expansion
	             objectList.add(configurationDictionaryMap);   
	         }

			return objectList;
		}
	}

	/**
	 * 	Returns an empty list.
	 * @param context the ENOVIA <code>Context</code> object
	 * @param modelId - ObjectId of Model Object
	 * @param level - A String representing the level of expansion ("0" - All levels)
	 * @param recurseToRight - boolean parameter indicating reursion
	 * @return MapList - an empty MapList
	 * @throws Exception if operation fails
	 */
	
	public MapList getModelConfigurationDictionaryForFO(Context context, String modelId, String level,boolean recurseToRight) throws Exception{
		// A new empty list is built on every call, so callers may add to it without affecting
		// other calls.
		MapList configurationDictionaryList = new MapList();
		 
		
		
		return configurationDictionaryList;
		}	
	
	/**
	 * 	Function to provide the Configuration Dictionary data of a Model, Product, Variant,
	 * 	Variability Group or Configuration Feature.
	 * @param context the ENOVIA <code>Context</code> object
	 * @param modelId - ObjectId of the object to expand
	 * @param level - A String representing the level of expansion ("0" - All levels)
	 * @param recurseToRight - boolean parameter indicating reursion
	 * @param contextID - ObjectId of the context Product used for filtering
	 * @return MapList - A MapList of Maps each representing a child object of the node
	 * @throws Exception if operation fails
	 */

    public MapList getModelConfigurationDictionaryForFO(Context context, String modelId, String level,boolean recurseToRight,String contextID) throws Exception{
        // Builds dictionary rows for the object modelId names, choosing how to fetch them by its
        // kind, checked in this order. A variant returns its values; a variability group returns
        // its options; a configuration feature returns its configuration options one level down. A
        // model at level 0 returns its non-obsolete products, each followed by that product's
        // feature structure. Anything else gets a plain expansion. The rows are then
        // post-processed like getModelConfigurationDictionary, but with InsertIntoExp=false
        // instead of disableSelection, and the marker map only at level 0.
        short sLevel = Short.parseShort(level);
        DomainObject modelObject = DomainObject.newInstance(context,modelId);  
        StringBuffer relPattern = new StringBuffer();
        relPattern.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);

        StringBuffer typePattern = new StringBuffer();
 		typePattern.append(ConfigurationConstants.TYPE_PRODUCTS);

 		StringList objectSelectList = new StringList();
        objectSelectList.addElement("type");
        objectSelectList.addElement("id");
        objectSelectList.addElement("level");
        objectSelectList.addElement("id[parent]");
        StringList relSelectsList = new StringList();
        relSelectsList.addElement("id[connection]");
        relSelectsList.addElement("from.physicalid");
        relSelectsList.addElement("id[parent]");

        MapList objectList = new MapList();
        
        // A product gets the configuration structures relationship and the configuration feature
        // type added to its patterns. These patterns are used only by the final else branch, so
        // this matters only when no earlier kind matches.
        if (modelObject.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS)){
        	relPattern.append(",").append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
        	
            typePattern.append(",").append(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
        }
        if(modelObject.isKindOf(context, ConfigurationConstants.TYPE_VARIANT)){
        	String sFilter= "";
        	DomainObject object = new DomainObject(contextID);
        	// The compiled filter is used only when ProductLineCommon.isNotNull accepts contextID
        	// and that object is a kind of product; otherwise the empty filter is passed on.
        	if(ProductLineCommon.isNotNull(contextID) )
        	{
            	if(object.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS))
            	{
            		sFilter = ConfigurationUtil.getCompiledFilterBinary(context, contextID);
            	}
        	}
        	
        	// Built on modelId; its values are read with the same object and relationship selects
        	// as the other branches.
        	Variant variant = new Variant(modelId);
        	objectList = variant.getVariantValues(context,objectSelectList,relSelectsList,sFilter);
           	
        }
        else if(modelObject.isKindOf(context, ConfigurationConstants.TYPE_VARIABILITYGROUP)){
        	String sFilter= "";
        	DomainObject object = new DomainObject(contextID);
        	if(ProductLineCommon.isNotNull(contextID) )
        	{
            	if(object.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS))
            	{
            		sFilter = ConfigurationUtil.getCompiledFilterBinary(context, contextID);
            	}
        	}
        	
        	VariabilityGroup variabilityGroup = new VariabilityGroup(modelId);
        	objectList = variabilityGroup.getVariabilityOptions(context,objectSelectList,relSelectsList,sFilter);
        }
        else if(modelObject.isKindOf(context, ConfigurationConstants.TYPE_CONFIGURATION_FEATURE)){
        	//get the Options of the feature
        	String sWhereClause = null;
        	String nextContext ="";
        	int recurseToLevelInt = 1;
        	int expandLevelInt = 0;
        	ConfigurationUtil cUtil = new ConfigurationUtil(modelId);
        	// Expands one level from the feature over the configuration options relationship to
        	// configuration option objects, with no where clause and a null context id.
        	objectList = cUtil.getObjectStructure(context,ConfigurationConstants.TYPE_CONFIGURATION_OPTION,ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS,
        		objectSelectList,relSelectsList,false,true,
        		recurseToLevelInt,expandLevelInt,sWhereClause,nextContext,(short)0,null);
        	
        }
        else if (0 == sLevel && modelObject.isKindOf(context, ConfigurationConstants.TYPE_MODEL)){
        	// Taken only at level 0 for a model kind. Products are read with the where clause
        	// "current != Obsolete", and each product row is followed by that product's
        	// configuration feature structure.
        	MapList productList = modelObject.getRelatedObjects(context,
               ConfigurationConstants.RELATIONSHIP_PRODUCTS, //relationship pattern
               ConfigurationConstants.TYPE_PRODUCTS,  // object pattern
               objectSelectList, // object selects
               relSelectsList, // relationship selects
               false,          // to direction
               true,           // from direction
               sLevel,          // recursion level
               "current != Obsolete",           // object where clause
               null,0);
        	
			Iterator itr = productList.iterator();
			Map map = null;
			String productId = "";
			DomainObject dObj = null;
			MapList variMapList=null;
			String filter = "";
				
			while(itr.hasNext()) {

				map = (Map) itr.next();
				productId = (String) map.get("id");
				
				dObj = new DomainObject(productId);

				// For a product, its compiled filter binary is passed to getCfgFeatureStructure
				// together with the same selects and the non-obsolete clause. Rows whose id fails
				// isNotNull or is not a product kind are added on their own.
				if (ProductLineCommon.isNotNull(productId) && dObj.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS)) {
					filter = ConfigurationUtil.getCompiledFilterBinary(context, productId);
					com.lanvebex.enovia.configuration.modeler.Model ckFfe = new com.lanvebex.enovia.configuration.modeler.Model(productId);
					variMapList = ckFfe.getCfgFeatureStructure(context,
						objectSelectList, relSelectsList, "current != Obsolete",
						 null, filter,sLevel, false);
					
						// The product row goes in first, so the feature rows that follow sit under
						// it.
						objectList.add(map);
				        Iterator iter = variMapList.iterator();
				        while( iter.hasNext() ){
				            Map vmap = (Map)iter.next();
				            // Levels from the feature structure are counted from the product, so
				            // each is raised by one to sit below the product row: a row at level 1
				            // becomes 2, and one at level 2 becomes 3.
				            int vlevel=Integer.parseInt((String)vmap.get("level"));
				            vlevel=vlevel+1;
				            vmap.put("level", String.valueOf(vlevel));
						    objectList.add(vmap);
				        }
				}
				else{
						objectList.add(map);
				}
			}
		}
        else {
            objectList = modelObject.getRelatedObjects(context,
                    relPattern.toString(), //relationship pattern
                    typePattern.toString(),  // object pattern
                    objectSelectList, // object selects
                    relSelectsList, // relationship selects
                    false,          // to direction
                    true,           // from direction
                    sLevel,          // recursion level
                    "current != Obsolete",           // object where clause
                    null,0);

           
        }
          // Rows from whichever branch ran are post-processed from here on. objSize is read once,
          // so a marker map appended after the loop is never visited.
          int objSize = objectList.size();
          MapList configurationDictionaryList = new MapList();
		  if(!recurseToRight)
		  {
			 StringList addedObjectList = new StringList();
			 // Same flattening as getModelConfigurationDictionary: level 1 rows are dropped, and
			 // each level 2 subtree, once per id, is moved up one level with every copied row
			 // marked InsertIntoExp=false.
			 for(int i = 0;i<objSize;i++){

				Map map = (Map)objectList.get(i);
				String mapLevel = (String)map.get("level");
				String fromLevelMap = (String)map.get("from.physicalid");
				map.put("id[parent]",fromLevelMap);

			      DomainObject objTo   = DomainObject.newInstance(context, (String)map.get("id"));
			      DomainObject objFrom = DomainObject.newInstance(context, fromLevelMap);

			      //for disabling the checkbox of instance if the structure is collapsed 
			      if(objTo.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS) || objFrom.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS))
			      {
			        // This method marks product-connected rows with InsertIntoExp, where
			        // getModelConfigurationDictionary uses disableSelection.
			        map.put("InsertIntoExp", "false");//this key will disable the check box on column even if it will come in new expansion.
			      }

			      // each level 2 object is moved up one level together with the objects below it
                  if (mapLevel.equals("2"))
                  {
                	  // Example after the model branch: product P at level 1, feature F raised to
                	  // 2 and its child raised to 3 give F at level 1 and the child at 2, with P
                	  // dropped. A later row with F's id is skipped.
                	  String relId = (String)map.get("id");
                	  if(!addedObjectList.contains(relId))
                	  {
                		  addedObjectList.addElement(relId);
                		  int newLevel = Integer.parseInt(mapLevel);
                		  newLevel = newLevel-1;
                		  map.put("level",""+newLevel);
                		  map.put("InsertIntoExp", "false");
                		  configurationDictionaryList.add(map);

                		  for(int j = i+1;j<objSize;j++)
                		  {
                			  Map childMap = (Map)objectList.get(j);
                			  String childLevel = (String)childMap.get("level");
                			  if(childLevel.equals("1") || childLevel.equals("2"))
                			  {
                				  break;
                			  }
                			  int newChildLevel = Integer.parseInt(childLevel);
                			  newChildLevel = newChildLevel-1;
                			  childMap.put("level",""+newChildLevel);
                			  childMap.put("InsertIntoExp", "false");
                			  configurationDictionaryList.add(childMap);
                			  i = j;
                		  }
                	  }
                  }
		}
		
        // The marker map is added only for a level 0 request; at any other level the list ends
        // with the last data row.
        if (configurationDictionaryList != null && sLevel == 0 ) {
           HashMap  configurationDictionaryMap =  new HashMap();
           configurationDictionaryMap.put("expandMultiLevelsJPO", "true"); //marks the list for multi-level expansion
           configurationDictionaryList.add(configurationDictionaryMap);   
      } 
      
        return configurationDictionaryList;
        
   }	 else {
	   
		// With recurseToRight, every fetched row is returned in place, level 1 rows included, with
		// only id[parent] and InsertIntoExp updated.
		for(int i = 0;i<objSize;i++){

			Map map = (Map)objectList.get(i);

			String fromIdLevel = (String)map.get("from.physicalid");

			map.put("id[parent]",fromIdLevel);

			DomainObject objTo = DomainObject.newInstance(context, (String)map.get("id"));
			DomainObject objFrom = DomainObject.newInstance(context, fromIdLevel);


		      //for disabling the checkbox of instance if the structure is collapsed 
		      if(objTo.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS) || objFrom.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS))
		      {
		        map.put("InsertIntoExp", "false");//this key will disable the check box on column even if it will come in new expansion.
		      }
		}
          
        // As in the other branch, the marker map goes on only for level 0 and after the loop,
        // outside the rows it processed.
        if (objectList != null && sLevel == 0 ) {
           HashMap  objectMap =  new HashMap();
           objectMap.put("expandMultiLevelsJPO", "true"); //marks the list for multi-level expansion
           objectList.add(objectMap);   
      } 
        return objectList;
        
	   
   
   }
    }	 
	
}
