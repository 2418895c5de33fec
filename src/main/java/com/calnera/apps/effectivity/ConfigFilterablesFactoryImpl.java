/*
 * Builds CBP filterables from relationships by choosing between the two ConfigFilterableCBPImpl
 * constructors. A relationship id is wrapped as a DomainRelationship and handled by the
 * attribute-map path, while a RelationshipWithSelect is read through its select data. When the
 * effectivity framework interface is present, the stored expression attributes feed the full
 * constructor; on the select path, named effectivity operands are passed as well. Otherwise the
 * filterable starts with no expression, and its interface is added on its first save. The XSD path
 * is read once when the factory is built and is shared by every filterable it creates.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.enovia.changeaction.interfaces.IChangeAction;
import com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.factory.ConfigFilterablesFactory;
import com.calnera.apps.interfaces.IConfigFilterablesFactory;
import com.calnera.apps.modeler_integration.IConfigFilterableCBP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * CBP Filterables Factory implementation
 * Builds the filterables from relationships
 */

public class ConfigFilterablesFactoryImpl implements IConfigFilterablesFactory
{
	
	/**
	 * Fetched once per factory instance and handed to each filterable, so create calls do not
	 * repeat the lookup.
	 */
	private String XSDPath;
	
	public ConfigFilterablesFactoryImpl(Context context) throws Exception
	{
		XSDPath = ConfigExpressionXMLServices.getXSDPath(context);
	}

	public IConfigFilterableCBP createFilterable(Context context, String relationshipId) throws Exception 
	{
				// Overload resolution sends this to the DomainRelationship variant, so filterables
				// built from an id never receive model ids or named effectivity operands.
				DomainRelationship relationshipCFORelOrViewRel = DomainRelationship.newInstance(context,relationshipId) ;
				return createFilterable(context, relationshipCFORelOrViewRel);
	}
		
	@SuppressWarnings("unchecked")
	public IConfigFilterableCBP createFilterable(Context context, RelationshipWithSelect relationshipCFORelOrViewRel) throws Exception 
	{
		List<String> context_modelIds = null;
		// If the select returns null, context_modelIds stays null. The filterable later turns that
		// into an empty list, so any operand that attaches at least one model fails its model
		// check.
		StringList modelIds = relationshipCFORelOrViewRel.getSelectDataList(ConfigFilterablesFactory.SELECT_IDS_OF_CONFIGURATION_CONTEXT) ;
		if( null != modelIds )
		{
			context_modelIds = modelIds.toList();
		}
		
		// Read the CFO interfaces.
		String interfaceWithEffFrameWorkStr = relationshipCFORelOrViewRel.getSelectData(ConfigFilterablesFactory.SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK) ;
		boolean bHasEffectivityFrameWork =  false;
		// Only the value "TRUE", in any letter case, selects the framework path; any other value
		// falls through to the constructor without an expression.
		if( interfaceWithEffFrameWorkStr.equalsIgnoreCase("TRUE")) bHasEffectivityFrameWork = true;
		
		// Stays null when there is no named effectivity
		Map<String,IConfigOperand> context_chg = null;
		
		if (bHasEffectivityFrameWork)
		{
			// The effectivity framework interface is declared: initialize from the stored attributes.
		    StringList NEIds = relationshipCFORelOrViewRel.getSelectDataList(ConfigFilterablesFactory.SELECT_IDS_OF_NAMED_EFFECTIVITY) ;
			// One change action is retrieved for each named effectivity id. An id that resolves to
			// nothing is still stored, with a null value, so the map's keys match every id read.
			// The cast requires each retrieved change action to implement IConfigOperand.
			if( NEIds != null && !NEIds.isEmpty() )
			{
				IChangeActionServices cfg = ChangeActionFactory.CreateChangeActionFactory();
				context_chg = new HashMap<String, IConfigOperand>();
				for( String sIds : (List<String>)NEIds.toList() )
				{
					IChangeAction op = cfg.retrieveChangeActionFromDatabase(context, sIds);
					if( op != null) {
						context_chg.put(sIds, (IConfigOperand) op);
					} else {
						context_chg.put(sIds, null);
					}
				}
			}
			// Argument order must match the constructor. The ORDERED_CRITERIA value feeds the
			// dictionaries parameter and the ORDERED_CRITERIA_DICTIONARY value feeds the UUID
			// parameter, mirroring saveExpression, which writes UUIDs to the _DICTIONARY
			// attribute.
			return new ConfigFilterableCBPImpl(context, 
					                    		XSDPath,
					                    		relationshipCFORelOrViewRel.getSelectData("type[connection]"),
					                                relationshipCFORelOrViewRel.getName() ,
					                                relationshipCFORelOrViewRel.getSelectData("id") , 
					                                relationshipCFORelOrViewRel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY), 
					                                relationshipCFORelOrViewRel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA),  
					                                relationshipCFORelOrViewRel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA),
					                                relationshipCFORelOrViewRel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY),
					                                relationshipCFORelOrViewRel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM), 
					                                relationshipCFORelOrViewRel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION),  
					                                relationshipCFORelOrViewRel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES), 
					                                relationshipCFORelOrViewRel.getSelectData(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_TYPES), 
					                                context_modelIds , 
					                                context_chg);
		}
		// With no expression, the first add or cut creates a blank one, and saveExpression then
		// adds the framework interface and sets the configured effectivity types.
		return new ConfigFilterableCBPImpl(XSDPath, relationshipCFORelOrViewRel.getSelectData("type[connection]"), relationshipCFORelOrViewRel.getName() , relationshipCFORelOrViewRel.getSelectData("id") , context_modelIds);
    }
	
	@SuppressWarnings("unchecked")
	public IConfigFilterableCBP createFilterable(Context context, DomainRelationship domainRelationship) throws Exception 
	{
		List<String> context_modelIds = null;

		// On this path, the interface is detected by a non-null entry in the attribute map rather
		// than by a "TRUE" value.
		Map<String, String> attribMap = domainRelationship.getAttributeMap(context) ;
		
		// Neither named effectivity operands nor model ids are read here, so both reach the
		// constructor as null.
		Map<String,IConfigOperand> context_chg = null;
		
		// Read the CFO interfaces.
		String interfaceWithEffFrameWork = attribMap.get(ConfigFilterablesFactory.SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK);

		StringList context_modelIdsList = new StringList();
		context_modelIdsList.add("id");
		// The id comes from a relationship data query on the "id" selectable, and the map returned
		// is indexed by that same key.
		String Id = (String) domainRelationship.getRelationshipData(context, context_modelIdsList).get("id");

		if (interfaceWithEffFrameWork!= null)
		{
			// The effectivity framework interface is declared: initialize from the stored attributes.
			
			return new ConfigFilterableCBPImpl(context, 
					                                XSDPath,
					                                domainRelationship.getTypeName(), 
					                                domainRelationship.getName() ,
					                                Id, 
					                                attribMap.get(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY), 
					                                attribMap.get(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA), 
					                                attribMap.get(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA), 
					                                attribMap.get(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY),
					                                attribMap.get(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM),
					                                attribMap.get(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION),  
					                                attribMap.get(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES), 
					                                attribMap.get(ConfigFilterablesFactory.SELECT_ATTRIBUTE_EFFECTIVITY_TYPES), 
					                                context_modelIds , 
					                                context_chg);
		}
		// Same fallback as the select path: a filterable with no expression, whose interface is
		// added on its first save.
		return new ConfigFilterableCBPImpl(XSDPath, domainRelationship.getTypeName(), domainRelationship.getName() , Id , context_modelIds);
	}
}
