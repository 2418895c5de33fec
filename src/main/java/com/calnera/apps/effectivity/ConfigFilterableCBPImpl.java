package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.exception.CfgExpressionIsInvalidatedException;
import com.lanvebex.plm.config.expression.exception.CfgPartDoesNotAttachChangeModels;
import com.lanvebex.plm.config.expression.exception.CfgWarningProjectedExpressionIsInvalidated;
import com.lanvebex.plm.config.expression.impl.ConfigEffectivityMasterExpressionImpl;
import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IConfigPrivateFilterableExpression;
import com.lanvebex.plm.config.expression.itf.IFilterableExpression;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.exceptions.CfgWarningProjectedExpressionIsInvalid;
import com.calnera.apps.exceptions.ConfigObjectInvalidatedNeedsPhysicalDeleteException;
import com.calnera.apps.factory.ConfigFilterablesFactory;
import com.calnera.apps.modeler_integration.IConfigFilterableCBP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * CBP Filterable Interface Implementation
 */

//***********************************************************************************
//** CBP configured relationship filterable implementation
//***********************************************************************************
public class ConfigFilterableCBPImpl implements IConfigFilterableCBP, IConfigPrivateFilterableCBP
{

		/**
		 * Null until the first add, cut or copy on a filterable built by the blank constructor;
		 * getOperationStack treats null as an empty stack.
		 */
		protected IFilterableExpression  _expression;
		protected String                 _name;
		protected String                 _id;
		/**
		 * False means the relationship lacks the effectivity framework interface; saveExpression
		 * adds it and sets this to true, so it is added at most once per instance.
		 */
		protected boolean                _hasEffFWItf;
		protected String                 _effectivityTypes;
		protected String                 _effCFFFormatExpr; // effectivity expression (serialized form)
		protected String                 _effCFFFormatProposedExpr; // proposed effectivity expression
		protected String                 _effVariableIndexes;
		
		protected String                 _XSDPath;

		protected List<String>         _context_modelIds; // models of the filterable
		// Named effectivity operands of the context, may be null
		protected Map<String,IConfigOperand> _context_chg;

		/**
		 * Resolved once when the class loads, not on each save.
		 */
		private static final String ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION = PropertyUtil.getSchemaProperty("attribute_EffectivityProposedExpression");

		// cache for adding and cutting propositions
		private EffectivityExpression _effExpr;

		/**
		 * Used only to look up the configured effectivity types when the interface is first added.
		 */
		private String _relType ;// Relationship type of the filterable

		/**
		 * This is the CBP implementation for the filterable
		 * In this case, the filterable has no effectivity yet
		 *
		 * @param 	XSDPath		    The XSD File Path
		 * @param 	relType  		The Relationship Type
		 * @param 	name   			The name of the filterable
		 * @param 	id     			The id of the filterable
		 * @param 	context_modelIds 	The models for the part under change
		 */
		public ConfigFilterableCBPImpl(String XSDPath,String relType,String name, String id, List<String> context_modelIds)
	    {
			_relType = relType;
			_XSDPath = XSDPath ;
			_name = name;
			_id = id;
			_context_modelIds = context_modelIds;
			_context_chg = null;

			// This is an empty iTF
			// In this case, the values _hasEffFWItf is set to false.
			// SO, the effectivity interface will be added when saving.
			
			_hasEffFWItf = false;
			_expression = null;
			_effectivityTypes = null;
			_effCFFFormatExpr = null;
			_effVariableIndexes = null;
			_effCFFFormatProposedExpr = null;
	   }

		/**
		 * This is the CBP implementation for the filterable
		 * In this case, the filterable carries the effectivity framework interface
		 *
		 * @param 	context
		 * @param 	XSDPath		    The XSD File Path
		 * @param 	relType  		The Relationship Type
		 * @param 	name   			The name of the filterable
		 * @param 	id     			The id of the filterable
		 * @param 	exprDefinition 		The internal definition of the filterable
		 * @param 	listOfOrderedCriteriaDictionaries The delimited ordered criteria dictionaries
		 * @param 	listOfOrderedImpactingCriteria The delimited ordered impacting criteria
		 * @param 	listOfOrderedCriteriaUUID The delimited ordered criteria UUIDs
		 * @param 	exprCompiledForm The compiled form of the expression
		 * @param 	effCFFFormatExpr	The serialized form for the expression
		 * @param 	effVariableIndexes The variables definition context
		 * @param 	effectivityTypes      The list of configured effectivity types
		 * @param 	context_modelIds 	The models for the part under change
		 * @param 	context_chg  		The list of changes for the context
		 * @throws	Exception
		 */
		public ConfigFilterableCBPImpl(Context context,
				                          String XSDPath, 
				                          String  relType,
				                          String name, 
				                          String id, 
		                                  String exprDefinition,
		                                  String listOfOrderedCriteriaDictionaries, 
		                                  String listOfOrderedImpactingCriteria,
		                                  String listOfOrderedCriteriaUUID,
		                                  String exprCompiledForm,
		                                  String effCFFFormatExpr,
		                                  String effVariableIndexes,
		                                  String effectivityTypes,
		                                  List<String> context_modelIds, 
		                                  Map<String,IConfigOperand> context_chg ) throws Exception
		{
			_XSDPath = XSDPath ;
			_relType = relType;
			_name = name;
			_id = id;
			_context_modelIds = context_modelIds;
			_context_chg = context_chg;

			// This is an effectivity framework iTF
			// In this case, the values _hasEffFWItf is set to true.
				
			_hasEffFWItf = true;
			_effectivityTypes = effectivityTypes;
			_effCFFFormatExpr = effCFFFormatExpr;
			_effCFFFormatProposedExpr = null;
			_effVariableIndexes = effVariableIndexes;

			IConfigExpressionServices.ExpressionCfgData exprData = new IConfigExpressionServices.ExpressionCfgData();
			exprData.exprDefinition = exprDefinition;
			exprData.exprCompiledForm = exprCompiledForm;
			// A null or empty delimited string leaves that list at the ExpressionCfgData default
			// instead of parsing an empty list.
			if( null !=  listOfOrderedCriteriaDictionaries && !listOfOrderedCriteriaDictionaries.isEmpty()  )
			{
				 exprData.listOfOrderedCriteriaDictionaries = ConfiguredEntity.getListFromDelimitedString(context, listOfOrderedCriteriaDictionaries);
			}
			if( null != listOfOrderedImpactingCriteria && !listOfOrderedImpactingCriteria.isEmpty() )
			{
				 exprData.listOfOrderedImpactingCriteria = ConfiguredEntity.getListFromDelimitedString(context, listOfOrderedImpactingCriteria);
			}
			if( null != listOfOrderedCriteriaUUID && !listOfOrderedCriteriaUUID.isEmpty() )
			{
				exprData.listOfOrderedCriteriaUUID = ConfiguredEntity.getListFromDelimitedString(context, listOfOrderedCriteriaUUID);
			}
			// Named effectivity operands from the relationship are handed to the expression here;
			// the blank path in performOperation passes null instead.
			_expression = new ConfigEffectivityMasterExpressionImpl(exprData, _XSDPath, _context_modelIds, _context_chg);
	    }

		/**
		 * Access the expression
		 * 
		 * @param 	context
		 * @return 	The effectivity expression
		 */
		@Override
		public IFilterableExpression getEffectivity(Context context) 
		{
			return _expression;
		}

		/**
		 * Access the operation stack context
		 * 
		 * @param 	context
		 * @return 	The list of operations in chronological order
		 */
		@SuppressWarnings("unchecked")
		@Override
		public List<IConfigOperand> getOperationStack(Context context) throws Exception
		{
			List<IConfigOperand> operands = new ArrayList<IConfigOperand> ();
			// A blank filterable returns an empty list, never null, so callers can validate
			// against it directly.
			if(null == _expression ) {
				// Return an empty array
				return operands;
			}
			// Requires the expression to also implement the private interface; operands keep the
			// stack's order.
			List<IConfigPrivateFilterableExpression.CfgOperation> stLocal = ((IConfigPrivateFilterableExpression)_expression).getOperationsStack(context);
			for (IConfigPrivateFilterableExpression.CfgOperation opl : stLocal) 
			{
				IConfigOperand cfgObj = opl.operand;
				operands.add(cfgObj);
			}
			return operands; 
		}

	   /**
	    * Persist the internal state in the relationship :
	    *    a) Update the relationship
	    *     1) Updating the internal definition
	    *     2) Adding the effectivity framework interface if missing and
	    *        setting the effectivity types
	    *
	    *     b) Update the usage of the configured entity
	    *     c) Update the named effectivity usage if the middleOperand is not null
	    * 
	    * @param context  :technical definition of the user
	    * @param middleOperand : Any change action object. Can be null
	    * 
	    * @throws Exception :if operation failed 
	    */ 
		@SuppressWarnings("unchecked")
		@Override
		public void saveExpression(Context context, IConfigOperand middleOperand) throws Exception {

			// Both wrappers address the same relationship id: one updates usage, the other
			// receives the attributes.
			ConfiguredEntity  cfgObject = new ConfiguredEntity(context, _id, false);
			DomainRelationship rel = DomainRelationship.newInstance(context, _id);
			StringList context_modelNames = null;

			// Only the first save of a filterable that started blank takes this branch; the flag
			// then stops the interface from being added again on later saves.
			if(!_hasEffFWItf)
			{
				// Add the internal Effectivity Framework interface to the relationship.
				// This will make a relationship as an effectivity filterable one.
				String mqlLocalCmd = "modify connection $1 add interface $2"; 
				String substitutedStr[] = new String[]{_id,ConfigFilterablesFactory.INTERFACE_EFFECTIVITY_FRAMEWORK};

				MqlUtil.mqlCommand(context,mqlLocalCmd,substitutedStr);
				_hasEffFWItf = true;

				// Effectivity types are computed only when the interface is added here; otherwise
				// the value read by the constructor is kept.
				_effectivityTypes = ConfiguredEntity.getConfiguredEffectivityTypes(context, _relType, "relationship");
			     
				cfgObject.setEffectivityTypes(context, _effectivityTypes);
			}

			// Now set the attribute for the expression
			Map<String,String> attributeValues = new HashMap<String,String>();

			// _expression must be non-null here; performOperation and copyExpression both set it
			// before they save.
			IConfigExpressionServices.ExpressionCfgData exprData = ((IConfigPrivateFilterableExpression)_expression).getBinaries(context);
			
			attributeValues.put(ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_COMPILED_FORM, exprData.exprCompiledForm);
			attributeValues.put(ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, exprData.exprDefinition);
			// Store the serialized actual and proposed expressions
			
			attributeValues.put(ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_EXPRESSION, _effCFFFormatExpr);
			attributeValues.put(ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION, _effCFFFormatProposedExpr);

			//Construct the attribute list	
			LinkedList<String> listOfOrderedCriteriaDictionaries = new LinkedList<String>(exprData.listOfOrderedCriteriaDictionaries);
			// Dictionaries go into the ORDERED_CRITERIA attribute and UUIDs into
			// ORDERED_CRITERIA_DICTIONARY; the factory reads them back in this same pairing, so
			// changing one side alone scrambles the reload.
			attributeValues.put(ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA, ConfiguredEntity.getDelimitedString(context, listOfOrderedCriteriaDictionaries));

			LinkedList<String> listOfOrderedCriteriaUUID = new LinkedList<String>( exprData.listOfOrderedCriteriaUUID );
			attributeValues.put(ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY, ConfiguredEntity.getDelimitedString(context, listOfOrderedCriteriaUUID));

	       	attributeValues.put(ConfigFilterablesFactory.ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA, ConfiguredEntity.getDelimitedString(context, new LinkedList<String>(exprData.listOfOrderedImpactingCriteria)));

			// Update the relationship
			rel.setAttributeValues(context, attributeValues);        

			// Now update the OBJECT :
			// a) Usage Model impacting Entities
			if( _effExpr == null )
			{
				// Reached only when no add, cut or copy ran on this instance, so the XML is
				// rebuilt from the current expression.
				IConfigPrivateFilterableExpression expr = (IConfigPrivateFilterableExpression)_expression;
				context_modelNames = new StringList();
				IConfigExpressionServices.ExpressionContext exprContext = expr.getExpressionContext(context);
				if( (exprContext != null) && (exprContext.listDictionaries != null) )
				{
					context_modelNames.addAll(exprContext.listDictionaries);
				}
				
				String XMLDefinition = _expression.getExpression(context, EnumTypeExpr.TypeXML);
				_effExpr = new EffectivityExpression(context,XMLDefinition);
			}
			// Usage uses the cached _effExpr, which performOperation and copyExpression refresh
			// before saving.
			cfgObject.updateUsage(context, _effExpr);
			// Named effectivity usage is recorded only when a change operand is given;
			// copyExpression passes null and records usage per source operation itself.
			if (null != middleOperand) {
				ChangeConfiguredEntity changeCfg = new ChangeConfiguredEntity(context, _id, middleOperand.getPhysicalid(context), false);
				changeCfg.updateNEUsage(context, true);
            }
		}

		/**
		 * Add an operation
		 * 
		 * @param 	context  :technical definition of the user
		 * @param 	middleOperand :The operand to be added
		 * @throws 	ConfigObjectInvalidatedNeedsPhysicalDeleteException :When the expression become invalid and not capable to hold the dated propositions. 
		 * Important note : 
		 *    This exception triggers a severe rule : When receiving this exception the persistence layer MUST physically delete the relationship.
		 *    
		 *   This function triggers an exception if the operand models are not attached by the filterable.
		 *   
		 */
		 @Override
		 public void addOperation(Context context, IConfigOperand middleOperand) throws Exception
	     {
			 // The add is saved even when the expression becomes invalidated; the exception
			 // arrives afterwards, and the caller must then physically delete the relationship.
			 performOperation(context,middleOperand, IFilterableExpression.CfgOperationType.Cfg_ADD);
	     }
		 

		 /**
		  * Remove an operation
		  * 
		  * @param 	context  :technical definition of the user
		  * @param 	middleOperand :The operand to be removed
		  * @throws 	ConfigObjectInvalidatedNeedsPhysicalDeleteException :When the expression become invalid and not capable to hold the 
		  *  dated propositions. 
		  * 
			 * Important note : 
			 *    This exception triggers a severe rule : When receiving this exception the persistance layer MUST physically delete the relationship.
		  */
		  @Override
		  public void cutOperation(Context context, IConfigOperand middleOperand) throws Exception
		  {
			 // Same save-then-throw behavior as addOperation.
			 performOperation(context,middleOperand, IFilterableExpression.CfgOperationType.Cfg_CUT);
		  }
		  
		 /**
		  * Applies an Add / Cut operation and saves the expression.
		  * An invalidated projected expression only raises a warning after the save.
		  * 
		  * @param 	middleOperand
		  */
		 private void performOperation(Context context, IConfigOperand middleOperand, IFilterableExpression.CfgOperationType opType) throws Exception
		 {
			 // Invalidation is held back so the save below still runs; at most one of these two is
			 // set, because one call lands in only one catch.
			 CfgExpressionIsInvalidatedException invalidatedDuringInsert = null;
			 CfgWarningProjectedExpressionIsInvalidated invalidatedDuringProjectedInsert = null;
			 // First operation on a blank filterable: start from empty criteria lists and no named
			 // effectivity operands.
			 if(null == _expression ) {
				// Create a blank iF in the context
				IConfigExpressionServices.ExpressionCfgData exprData = new IConfigExpressionServices.ExpressionCfgData();
				exprData.listOfOrderedCriteriaUUID = new ArrayList<String>();// should be empty
				exprData.listOfOrderedImpactingCriteria = new ArrayList<String>();// should be empty
				exprData.listOfOrderedCriteriaDictionaries = new ArrayList<String>();// should be empty

				_expression = new ConfigEffectivityMasterExpressionImpl(exprData, _XSDPath, _context_modelIds, null);
			}

			IConfigPrivateFilterableExpression newExpression = (IConfigPrivateFilterableExpression)_expression;

			StringList context_modelNames = new StringList();
			IConfigExpressionServices.ExpressionContext exprContext = newExpression.getExpressionContext(context);

			// Prevent expression from being built on non supported models
			if (null == _context_modelIds) _context_modelIds = new ArrayList<String>();
			// Every model attached to the operand must be among the filterable's models; a
			// filterable with no models rejects any operand that has attached models. This throws
			// before anything is changed or saved.
			if (!_context_modelIds.containsAll(middleOperand.getExpression(context).getAttachedModels(context))) 
			{
				throw new CfgPartDoesNotAttachChangeModels("Not all models are attached by the Filterable");
			}

			// Only the two invalidation exceptions are caught; any other failure propagates before
			// the save.
			try
			{
			    _expression.applyOperation(context, opType, middleOperand);

			}
			catch(CfgWarningProjectedExpressionIsInvalidated e)
			{
				// This is a simple warning, just report it at the end.
				// The operation is committed.
				invalidatedDuringProjectedInsert = e;
			}
			catch(CfgExpressionIsInvalidatedException e)
			{
				// The effective expression is invalidated; it is still saved, then reported at the end.
				invalidatedDuringInsert = e;
			}
				
			// Save the expression
			// build the symbolic names associated
			if( (exprContext != null) && (exprContext.listDictionaries != null) )
			{
				context_modelNames.addAll(exprContext.listDictionaries);
			}

			// Both the actual and the projected (proposed) forms are recomputed from the updated
			// expression so the two stored attributes stay consistent.
			String XMLDefinition = _expression.getExpression(context, EnumTypeExpr.TypeXML);
			// Cached so saveExpression reuses it instead of rebuilding it from XML.
			_effExpr = new EffectivityExpression(context,XMLDefinition, context_modelNames, null);
			_effCFFFormatExpr = _effExpr.getActualExpr(context);
			//Save the proposed effectivity
			String XMLDefinitionProposed = _expression.getProjectedExpression(context, EnumTypeExpr.TypeXML);
			EffectivityExpression effExpr = new EffectivityExpression(context,XMLDefinitionProposed, context_modelNames, null);
			_effCFFFormatProposedExpr = effExpr.getActualExpr(context);

			// Store the new structure of the iF
			saveExpression(context, middleOperand);

			// Report the invalidation now that the expression is persisted
			if (null != invalidatedDuringInsert)
			{
				// Thrown only after the expression is persisted; the caller must physically delete
				// the relationship.
				throw new ConfigObjectInvalidatedNeedsPhysicalDeleteException(this);
			}
			if (null != invalidatedDuringProjectedInsert)
			{
				// A warning only: the operation and the save are already committed.
				throw new CfgWarningProjectedExpressionIsInvalid(this);
			}
	     }
		
		/**
		 * Stores the given expression instance itself; Replace passes a fresh copy so the two
		 * relationships do not share one object.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void copyExpression(Context context, IFilterableExpression exprToCopy ) throws Exception
		{
			// Simulate what appears when processing an ADD operation
			// Set the expression 
			_expression = exprToCopy;

		    IConfigPrivateFilterableExpression newExpression = (IConfigPrivateFilterableExpression)_expression;

			StringList context_modelNamesLocal = new StringList();
			IConfigExpressionServices.ExpressionContext exprContext = newExpression.getExpressionContext(context);
			if( (exprContext != null) && (exprContext.listDictionaries != null) )
			{
				context_modelNamesLocal.addAll(exprContext.listDictionaries);
			}

			//Save the effectivity
			String XMLDefinition = _expression.getExpression(context, EnumTypeExpr.TypeXML);
			_effExpr = new EffectivityExpression(context,XMLDefinition, context_modelNamesLocal, null );
			_effCFFFormatExpr = _effExpr.getActualExpr(context);

			//Save the proposed effectivity
			String XMLDefinitionProposed = _expression.getProjectedExpression(context, EnumTypeExpr.TypeXML);
			EffectivityExpression effExprProposed = new EffectivityExpression(context,XMLDefinitionProposed, context_modelNamesLocal, null);
			_effCFFFormatProposedExpr = effExprProposed.getActualExpr(context);
			
			// Store the new structure of the iF
			saveExpression(context, null);
			// Source operations are the ones carried over from the copied expression; each gets
			// its named effectivity usage recorded on this relationship.
			List<IConfigPrivateFilterableExpression.CfgOperation> stLocal = newExpression.getSourceOperationsStack(context);
		
			for( IConfigPrivateFilterableExpression.CfgOperation opl : stLocal )
			{
				IConfigOperand middleOperand = opl.operand ;
				ChangeConfiguredEntity changeCfg = new ChangeConfiguredEntity(context, _id, middleOperand.getPhysicalid(context), false );
				changeCfg.updateNEUsage(context, true);
			}
		}
		
		/**
		 * Does nothing; state is only read at construction.
		 */
		public void updateFromDB(Context context) throws Exception
		{
			// Nothing to do
		}
		@Override
		public String getId() 
		{
			return _id;
		}
}
