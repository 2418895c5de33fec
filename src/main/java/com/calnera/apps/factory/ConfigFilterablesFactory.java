package com.calnera.apps.factory;

import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.interfaces.IConfigFilterablesFactory;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;

import java.lang.reflect.InvocationTargetException;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Because it extends ConfigNavFilterablesFactory, the static createFilterable overload taking an
 * INavBusConnection can also be reached through this class.
 */
public class ConfigFilterablesFactory extends ConfigNavFilterablesFactory {

	/** The interface flagging an object with configuration settings
	 * "EffectivityFramework" */
	static public final String INTERFACE_EFFECTIVITY_FRAMEWORK =  PropertyUtil.getSchemaProperty ("interface_EffectivityFramework");

	/** The attribute "EffectivityTypes" */
	static public final String ATTRIBUTE_EFFECTIVITY_TYPES = PropertyUtil.getSchemaProperty ("attribute_EffectivityTypes");

	/** The attribute whose value has to e an Effectivity selectable expression, such as "EndItem" or "EndItem && Color" or ""
	 * "EffectivityExpression" */
	static public final String ATTRIBUTE_EFFECTIVITY_EXPRESSION = PropertyUtil.getSchemaProperty ("attribute_EffectivityExpression");
	
	/**
	 * These schema names are resolved once, when the class is initialised. The select strings
	 * below are built from them, so each name must be declared above the select that uses it, or
	 * the code will not compile.
	 */
	static public final String ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = PropertyUtil.getSchemaProperty ("attribute_EffectivityExpressionBinary");
	
	static public final String ATTRIBUTE_EFFECTIVITY_COMPILED_FORM =  PropertyUtil.getSchemaProperty ("attribute_EffectivityCompiledForm");

	/** The attribute "EffectivityVariableIndexes" */
	static public final String ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES =  PropertyUtil.getSchemaProperty ("attribute_EffectivityVariableIndexes");

	/** The attribute "EffectivityUsageIndex" */
	static public final String ATTRIBUTE_EFFECTIVITY_USAGE_INDEX =  PropertyUtil.getSchemaProperty ("attribute_EffectivityUsageIndex");
	
	/** The attribute "EffectivityOrderedCriteria" */
	static public final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA =  PropertyUtil.getSchemaProperty ("attribute_EffectivityOrderedCriteria");

	/** The attribute "EffectivityOrderedImpactingCriteria" */
	static public final String ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA =  PropertyUtil.getSchemaProperty ("attribute_EffectivityOrderedImpactingCriteria");
	
	/** The attribute "EffectivityOrderedCriteriaDictionary" */
	static public final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY =  PropertyUtil.getSchemaProperty ("attribute_EffectivityOrderedCriteriaDictionary");
	
	/** Select of the interface "EffectivityFramework" */
	static public final String SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK =  "interface[" + INTERFACE_EFFECTIVITY_FRAMEWORK + "]";;

	/** Select of the attribute "EffectivityTypes" */
	static public final String SELECT_ATTRIBUTE_EFFECTIVITY_TYPES = "attribute[" + ATTRIBUTE_EFFECTIVITY_TYPES + "]";

	/** The attribute whose value has to e an Effectivity selectable expression, such as "EndItem" or "EndItem && Color" or ""
	 * "EffectivityExpression" */
	static public final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION = "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";

	/**
	 * Each select wraps the schema name as attribute[name]. For example, a name Foo gives
	 * attribute[Foo].
	 */
	static public final String SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES = "attribute[" + ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES + "]";

	static public final String SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = "attribute[" + ATTRIBUTE_EFFECTIVITY_COMPILED_FORM + "]";
	
	static public final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY + "]";
	
	static public final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = "attribute[" + ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA + "]";

	/** Select of the attribute "EffectivityOrderedImpactingCriteria" */
	static public final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA =  "attribute["+ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA+"]";
	
	static public final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY =  "attribute["+ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY+"]";

	/**
	 * This name and its select are not part of getNecessarySelectsForRelationshipToConfigure, so a
	 * caller that needs them must add them itself.
	 */
	static public final String ATTRIBUTE_HAS_CONFIG_EFFECTIVITY =  PropertyUtil.getSchemaProperty ("attribute_HasConfigEffectivity");;

	/** Select of the attribute "HasConfigEffectivity" */
	static public final String SELECT_ATTRIBUTE_HAS_CONFIG_EFFECTIVITY =  "attribute[" + ATTRIBUTE_HAS_CONFIG_EFFECTIVITY + "]";

	/** Relates an object to a Configuration Context */
	static public final String RELATIONSHIP_CONFIGURATION_CONTEXT =  PropertyUtil.getSchemaProperty ("relationship_ConfigurationContext");
	
	/** Select Ids of the Configuration contexts */
	static public final String SELECT_IDS_OF_CONFIGURATION_CONTEXT =  "from.from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid";
	
	/** Relates an object via its named configuration usage to a Named Effectivity */
	static public final String RELATIONSHIP_NAMED_EFFECTIVITY_USAGE =  PropertyUtil.getSchemaProperty ("relationship_NamedEffectivityUsage");

	/** Walks the relationship "frommid[NamedEffectivityUsage]" to the physical ids of the Named Effectivities */
	static public final String SELECT_IDS_OF_NAMED_EFFECTIVITY = "frommid[" + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].to.physicalid";

	
	/**
	 * Used to generate all necessary data used in an Effectivity Occurrence to configure its Cfg Effectivity Container
	 * 
	 * @return list of selects to make on a connection
	 */
	public static StringList getNecessarySelectsForRelationshipToConfigure(){
		// A new list is built on each call, so a caller can append its own selects without
		// affecting other callers.
		StringList selectStmts = new StringList();
		
		// The selects are meant for a connection. An attribute missing from this list is not
		// available to the occurrence built from the result.
		selectStmts.add("name");
		selectStmts.add("id");
		selectStmts.add(SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK);
		selectStmts.add(SELECT_ATTRIBUTE_EFFECTIVITY_TYPES);
		selectStmts.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
		selectStmts.add(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
		selectStmts.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
		selectStmts.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
		selectStmts.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA);
		selectStmts.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY);
		selectStmts.add(SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
		// Both of these selects return physicalid values, not the id selected above.
		selectStmts.add(SELECT_IDS_OF_CONFIGURATION_CONTEXT);
		selectStmts.add(SELECT_IDS_OF_NAMED_EFFECTIVITY);
		selectStmts.add("type[connection]");
	
		return selectStmts;
	}

	/**
	 *  Creates the Effectivity occurrence corresponding to the expansion row
	 *
	 * @param context the Matrix Context
	 * @param rel the connection to create the context for
	 * @return an Effectivity occurrence object corresponding to the given rel
	 * @throws Exception
	 */
	@Deprecated
	public static IConfigNavFilterable createFilterable(Context context, RelationshipWithSelect rel) throws Exception {
		// This loads the same implementation class as getConfigFilterablesFactory and creates a
		// new factory on every call.
		IConfigFilterablesFactory filterablesFactory  = (IConfigFilterablesFactory) Class.forName("com.lanvebex.plm.config.filterable.impl.ConfigFilterablesFactoryImpl").getDeclaredConstructor().newInstance();
		return filterablesFactory.createFilterable(context, rel);
	}

	/**
	 *  Gets Config Filterable Factory
	 *
	 * @param context the Matrix Context
	 * @return the Config filterable Factory
	 */
	static public IConfigFilterablesFactory getConfigFilterablesFactory(Context context) throws ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
			// Each call returns a fresh instance, so a caller creating many filterables can keep
			// this factory and reuse it.
			return (IConfigFilterablesFactory) Class.forName("com.lanvebex.plm.config.filterable.impl.ConfigFilterablesFactoryImpl").getDeclaredConstructor().newInstance();
	}	
}
