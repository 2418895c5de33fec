/*
 * Provides helpers for configuration objects. They build related-object queries, test frozen
 * lifecycle states against property lists, clone objects while dropping unwanted connections,
 * check for recursion before a connect, and build display names for trees and search tables. They
 * also read, write and remove effectivity expressions on relationships. Instance methods expand
 * from the object the instance was built on, so static helpers create a ConfigurationUtil around
 * another id to reuse getObjectStructure. Effectivity writes run in one transaction: resolve the
 * model ids named in the XML, attach them to the relationship's from-object, build a filterable
 * from the relationship's selects, then set or unset the expression and commit, or abort on
 * failure. Most methods rethrow failures as FrameworkException carrying the original message.
 */
package com.calnera.apps.configuration;

import com.lanvebex.enovia.governance.modeler.GovernanceModelerAutonamingServices;
import com.lanvebex.enovia.governance.modeler.GovernanceModelerServices;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.plm.config.entity.itf.ConfiguredEntitiesFactory;
import com.lanvebex.plm.config.entity.itf.IConfiguredEntity;
import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.plm.config.expression.itf.IFilterableExpression;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.ConfigFilterBinaryServices;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.effectivity.ConfiguredEntity;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.factory.ConfigFilterablesFactory;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.interfaces.IConfigFilterablesFactory;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;
import com.calnera.apps.modeler_services.TypeServices;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.util.MxXMLUtils;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.PatternSyntaxException;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Extends ProductLineCommon, from which getId, isNotNull, queryConnection, findObjects and the
 * SELECT_ constants used below are inherited.
 */
public class ConfigurationUtil extends ProductLineCommon {

	/**
	 * Separator for every comma-joined list built or split here: property values, type and
	 * relationship patterns, and joined string lists.
	 */
	private static final String COMMA = ",";

	public ConfigurationUtil() throws Exception {
	}

	public ConfigurationUtil(BusinessObject initBusObj) {
		super(initBusObj);
	}

	public ConfigurationUtil(DecoratedOid oid) throws Exception {
		super(oid);
	}

	/**
	 * Binding the instance to an object id is what lets getObjectStructure expand from that
	 * object; the recursion checks and the clone helper use this constructor to expand from
	 * another object.
	 */
	public ConfigurationUtil(String objectId) throws Exception {
		super(objectId);
	}

	/**
	 * This function returns the basic object select
	 *
	 * @param context
	 *            - context
	 * @return StringList - objectSelect
	 */
	public static StringList getBasicObjectSelects(Context context)
	{
		// A new list is built on each call, so callers may add to it freely. getObjectStructure
		// appends this list to caller-supplied selects, so every returned row carries type, name,
		// revision, id and physicalid.
		StringList objectSelects = new StringList(SELECT_TYPE);
		objectSelects.add(SELECT_NAME);
		objectSelects.add(SELECT_REVISION);
		objectSelects.add(SELECT_ID);
		objectSelects.add("physicalid");
		return objectSelects;
	}

	/**
	 * This function returns the basic Rel select
	 *
	 * @param context
	 *            - context
	 * @return StringList - relSelect
	 */
	public static StringList getBasicRelSelects(Context context)
	{
		// Connection name and id are the minimum relationship selects; the disconnect helpers read
		// "id[connection]" from each row to collect the ids they remove.
		StringList relSelects = new StringList("name[connection]");
		relSelects.add("id[connection]");
		return(relSelects);
	}

	/**
	 * Method to get the Selected value of Expand Level from Structure Browser
	 *
	 * @param context
	 *            - context
	 * @param args
	 *            - packed arguments from the form
	 * @return level o integer value
	 * @throws Exception
	 *             - if there is any issue
	 */
	public static int getLevelfromSB(Context context, String[] args) throws Exception
	{
		// Defaults to 1 and is replaced by the parsed request value. For example "3" gives 3,
		// "All" in any letter case gives 0, and a null, empty or literal "null" value gives 1.
		short expandLevel = 1;
		try
		{
			// The packed arguments unpack to a HashMap; only its "expandLevel" key is read.
			HashMap paramMap = (HashMap) JPO.unpackArgs(args);
			String sLevel = (String) paramMap.get("expandLevel");
			if (sLevel == null || "".equals(sLevel) || "null".equals(sLevel))
			{
				sLevel = Integer.toString(1);
			}
			if (sLevel.equalsIgnoreCase("All"))
			{
				expandLevel = (short) 0;
			} else
			{
				// A value that is not a short, such as "x" or "40000", makes parseShort throw, and
				// the catch below turns that into a FrameworkException.
				expandLevel = Short.parseShort(sLevel);
			}
			return expandLevel;
		} catch (Exception ex)
		{
			throw new com.calnera.apps.domain.util.FrameworkException(ex.getMessage());
		}
	}

	/**
	 * This Function is for showing the Structure Browser
	 *
	 * @param context
	 *            - context
	 * @param typePattern
	 *            - type of the object.
	 * @param relPattern
	 *            - type of the relationship.
	 * @param objectSelects
	 *            - StringList contains the object selects to display
	 * @param relSelects
	 *            - StringList contains the relationship selects to display
	 * @param getTo
	 *            - to object
	 * @param getFrom
	 *            - from object
	 * @param recurseToLevel
	 *            - recurse level
	 * @param level
	 *            - level to expand
	 * @param objectWhere
	 *            - expression for object
	 * @param relationshipWhere
	 *            - relationship expression
	 * @param maxLevels
	 *            - max level to locate
	 * @param vaultPattern
	 *            - vault pattern
	 * @return MapList - Structure Browser value
	 * @throws Exception
	 *             if operation fails
	 */

	public MapList getObjectStructure(Context context, String typePattern, String relPattern, StringList objectSelects,
			StringList relSelects, boolean getTo, boolean getFrom, int recurseToLevel, int level, String objectWhere,
			String relationshipWhere, short maxLevels, String vaultPattern) throws FrameworkException
	{
		// Stays null only if the query throws, and in that case the method throws instead of
		// returning.
		MapList relationshipList = null;
		try
		{
			// Get the object id of the current Context object.
			String objectId = getId(context);
			// The literal "undefined" for the vault is treated as an empty vault pattern.
			if ("undefined".equalsIgnoreCase(vaultPattern))
			{
				vaultPattern = "";
			}
			// A null or empty type or relationship pattern becomes the "*" wildcard, so omitting a
			// pattern matches everything rather than nothing.
			if (!isNotNull(typePattern))
			{
				typePattern = "*";
			}

			if (!isNotNull(relPattern))
			{
				relPattern = "*";
			}

			// add the basic object selects
			if ((objectSelects == null) || (objectSelects.size() == 0))
			{
				objectSelects = getBasicObjectSelects(context);
			} else
			{
				objectSelects.addAll(getBasicObjectSelects(context));
			}

			if ((relSelects == null) || (relSelects.size() == 0))
			{
				relSelects = getBasicRelSelects(context);
			} else
			{
				relSelects.addAll(getBasicRelSelects(context));
			}

			// A level of -1 is mapped to 0; any other value is passed on unchanged.
			if (level == -1)
			{
				level = 0;
			} else if (level == 0)
			{
				level = 0;
			}

			DomainObject dObj = new DomainObject(objectId);

			// Expands the object bound to this instance. recurseToLevel and level are narrowed to
			// short, maxLevels and vaultPattern are passed through, and the remaining trailing
			// arguments are fixed constants.
			relationshipList = dObj.getRelatedObjects(context, relPattern, typePattern, objectSelects, relSelects,
					getTo, getFrom, (short) recurseToLevel, objectWhere, relationshipWhere, (short) level, true, false,
					(short) 1000, null, null, null, "", vaultPattern, maxLevels);

		} catch (Exception e)
		{
			// Only the message is kept, so callers catching FrameworkException lose the original
			// exception type.
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}
		return (relationshipList);
	}

	/**
	 * This function is used to add the interface to the object and its value
	 *
	 * @param context
	 *            - context
	 * @param objectId
	 *            - name of the object
	 * @param objectType
	 *            - type of the object
	 * @param interfaceName
	 *            -name of interface
	 * @param attributeMap
	 *            - map of attributes
	 * @return - boolean status of operation
	 * @throws Exception
	 *             if incurs any issue
	 */
	public static boolean addInterfaceAndSetAttributes(Context context, String objectId, String objectType,
			String interfaceName, Map attributeMap) throws Exception
	{
		// Returns true when both steps succeed; any failure is rethrown, so false never reaches a
		// caller.
		boolean status = true;
		try
		{
			// The first placeholder is the MQL object kind written by the caller, so objectType
			// selects which kind of admin object the interface is added to, and objectId names it.
			String command = "modify $1 $2 add interface $3";
			MqlUtil.mqlCommand(context, command, new String[]
			{ objectType, objectId, interfaceName });

			// Attributes are written only when the map is non-empty. An objectType of "connection"
			// in any case routes to a relationship, and anything else routes to a business object.
			if (attributeMap != null && attributeMap.size() > 0)
			{
				if (objectType.equalsIgnoreCase("connection"))
				{
					new DomainRelationship(objectId).setAttributeValues(context, attributeMap);
				} else
				{
					new DomainObject(objectId).setAttributeValues(context, attributeMap);
				}

			}

		} catch (Exception e)
		{
			status = false;
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}

		return status;
	}

	/**
	 * Method to update the Mandatory Rule value on the relationship leading to the given root node
	 *
	 * @param context
	 *            ,
	 * @param objectId
	 *            ,
	 * @param rootNodeId
	 *            ,
	 * @param mandatoryValue
	 *            exception
	 */
	public void updateMandatoryValue(Context context, String objectId, String rootNodeId, String mandatoryValue)
			throws Exception
	{
		try
		{
			// Expands from the object bound to this instance, keeping only rows whose object id
			// equals rootNodeId, so the connection found is the one leading from this object to
			// the root node.
			String relPattern = "";
			String objPattern = objectId;
			String objectWhere = "";
			String revisionPattern = null;
			String id = rootNodeId;
			String busWhereStr = "id==" + id;
			StringList relSelectStmts = new StringList();
			relSelectStmts.add("id[connection]");
			relSelectStmts.add("name[connection]");
			relSelectStmts.add("type[connection]");

			StringList busSelectStmts = new StringList();
			busSelectStmts.add(SELECT_ID);
			busSelectStmts.add(SELECT_NAME);

			// objectId is passed in the type-pattern position and the empty relationship pattern
			// becomes "*"; the expansion runs only in the from direction with a maxLevels of 2.
			MapList relationshipList = getObjectStructure(context, objPattern, relPattern, busSelectStmts,
					relSelectStmts, false, true, (short) 0, 0, busWhereStr, "", (short) 2, "");
			String strRelId = "";

			// Uses the first matching row only; when nothing matches, get(0) throws and the catch
			// below rethrows it as a FrameworkException.
			Map relMap = (Map) relationshipList.get(0);

			strRelId = (String) relMap.get("id[connection]");
			DomainRelationship relId = new DomainRelationship(strRelId);
			// The mandatory rule value is written on the connection, not on either end object.
			relId.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_MANDATORYRULE, mandatoryValue);

		} catch (Exception e)
		{
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}
	}

	/**
	 * Method to update the primary ownership of the object with the given organization and the user's default project
	 *
	 * @param context
	 *            ,
	 * @param rootNodeId,
	 * @param objId
	 * @param organization
	 *            exception
	 */
	public void updateDesignResponsibility(Context context, String rootNodeId, String objId, String organization)
			throws Exception
	{

		try
		{
			DomainObject domainObject = new DomainObject(objId);
			// The project part of the ownership is always the current user's default project,
			// whatever organization is passed.
			String project = PersonUtil.getDefaultProject(context, context.getUser());
			// A null, blank or literal "null" organization falls back to the user's default
			// organization.
			if (organization == null || "".equals(organization.trim()) || "null".equals(organization.trim()))
			{
				organization = PersonUtil.getDefaultOrganization(context, context.getUser());
				domainObject.setPrimaryOwnership(context, project, organization);
			} else
			{
				// A non-blank organization is first tried as an object id. If that object exists
				// its name is used; otherwise the string itself is taken as the organization name,
				// so both ids and names are accepted.
				DomainObject domainObjectOrg = new DomainObject(organization);
				if (domainObjectOrg.exists(context))
				{
					domainObject.setPrimaryOwnership(context, project, domainObjectOrg.getInfo(context, SELECT_NAME));
				} else
				{
					domainObject.setPrimaryOwnership(context, project, organization);
				}
			}
		} catch (Exception e)
		{
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}
	}

	/**
	 * Method to check whether the object has achieved the frozen state
	 *
	 * @param context
	 *            ,
	 * @param objectId
	 *            exception
	 */
	public static boolean isFrozenState(Context context, String objectId) throws FrameworkException
	{
		// Result defaults to false, and true is set only when one configured policy/state pair
		// matches the object's current policy and state.
		boolean frozenState = false;
		String typeName = "";
		String stateName = "";

		try
		{
			DomainObject dObj = new DomainObject(objectId);
			StringList selectList = new StringList();
			selectList.addElement(SELECT_POLICY);
			selectList.addElement(SELECT_CURRENT);
			Hashtable objectData = (Hashtable) dObj.getInfo(context, selectList);
			String currentPolicyName = (String) objectData.get(SELECT_POLICY);
			String currentStateName = (String) objectData.get(SELECT_CURRENT);
			// The first matching kind wins, so the order matters for types that derive from more
			// than one of these. Rule, rule extension and fixed resource all share the rule entry.
			// When no kind matches, typeName stays empty.
			if (dObj.isKindOf(context, ConfigurationConstants.TYPE_PRODUCT_LINE))
			{
				typeName = ConfigurationConstants.TYPE_PRODUCT_LINE;
			} else if (dObj.isKindOf(context, ConfigurationConstants.TYPE_PRODUCT_VARIANT))
			{
				typeName = ConfigurationConstants.TYPE_PRODUCT_VARIANT;
			} else if (dObj.isKindOf(context, ConfigurationConstants.TYPE_CONFIGURATION_FEATURE))
			{
				typeName = ConfigurationConstants.TYPE_CONFIGURATION_FEATURE;
			} else if (dObj.isKindOf(context, ConfigurationConstants.TYPE_CONFIGURATION_OPTION))
			{
				typeName = ConfigurationConstants.TYPE_CONFIGURATION_OPTION;
			} else if (dObj.isKindOf(context, ConfigurationConstants.TYPE_LOGICAL_FEATURE))
			{
				typeName = ConfigurationConstants.TYPE_LOGICAL_FEATURE;
			} else if (dObj.isKindOf(context, ConfigurationConstants.TYPE_MANUFACTURING_FEATURE))
			{
				typeName = ConfigurationConstants.TYPE_MANUFACTURING_FEATURE;
			} else if (dObj.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS))
			{
				typeName = ConfigurationConstants.TYPE_PRODUCTS;
			} else if (dObj.isKindOf(context, ConfigurationConstants.TYPE_MODEL))
			{
				typeName = ConfigurationConstants.TYPE_MODEL;
			} else if (dObj.isKindOf(context, ConfigurationConstants.TYPE_PART))
			{
				typeName = ConfigurationConstants.TYPE_PART;
			} else if (dObj.isKindOf(context, ConfigurationConstants.TYPE_RULE)
					|| dObj.isKindOf(context, ConfigurationConstants.TYPE_RULE_EXTENSION)
					|| dObj.isKindOf(context, ConfigurationConstants.TYPE_FIXED_RESOURCE))
			{
				typeName = ConfigurationConstants.TYPE_RULE;
			} else if (dObj.isKindOf(context, ConfigurationConstants.TYPE_CONFIGURATION_RULE))
			{
				typeName = ConfigurationConstants.TYPE_CONFIGURATION_RULE;
			}

			// The property key is "Configuration.FrozenState." followed by the type's symbolic
			// alias. Its value is a comma list of pairs such as
			// "policy_A.state_B,policy_C.state_D".
			String frozenStateKey = "Configuration.FrozenState." + FrameworkUtil.getAliasForAdmin(context, SELECT_TYPE, typeName, true);
			String frozenSate = EnoviaResourceBundle.getProperty(context, frozenStateKey);
			StringTokenizer frozenStates = new StringTokenizer(frozenSate, COMMA);
			while (frozenStates.hasMoreTokens())
			{
				// each entry has the form policy_Symbolic.state_Symbolic
				String[] policyState = frozenStates.nextToken().split("\\.");
				// An entry without a dot leaves policyState with one element, so index 1 throws
				// and the catch rethrows it.
				String policyPropertyValue = policyState[0];
				String stateNameFromProperty = policyState[1];
				// Symbolic names are resolved to real policy and state names before the
				// comparison. An unresolved pair is skipped by the null check, and the loop keeps
				// scanning after a match.
				String policyName = PropertyUtil.getSchemaProperty(context, policyPropertyValue);
				String stateValue = FrameworkUtil.lookupStateName(context, policyName, stateNameFromProperty);
				if ((stateValue != null) && (policyName != null))
				{
					if (stateValue.equals(currentStateName) && policyName.equals(currentPolicyName))
					{
						frozenState = true;
					}
				}
			}
		} catch (Exception e)
		{
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}
		return frozenState;
	}

	/**
	 * Method to check whether any of the objects has achieved the frozen state
	 *
	 * @param context
	 *            ,
	 * @param objectIdList
	 *            exception
	 */
	public static boolean isFrozenState(Context context, StringList objectIdList) throws FrameworkException
	{
		// Stops at the first frozen object, so the result is true if any id is frozen and false
		// for an empty list.
		boolean flag = false;

		try
		{
			for (int i = 0; i < objectIdList.size(); i++)
			{
				String objectId = objectIdList.get(i).toString();
				flag = isFrozenState(context, objectId);
				if (flag)
				{
					break;
				}

			}

		} catch (Exception e)
		{
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}
		return flag;
	}

	/**
	 * Converts an Object to StringList. This method accepts String, StringList
	 *
	 * @param context
	 *            ,
	 * @param objectList
	 *            exception
	 */
	public static StringList convertObjToStringList(Context context, Object objectList) throws FrameworkException
	{
		// A StringList argument is returned as the same instance, not a copy. A String becomes a
		// one-element list, and null or any other type yields an empty list.
		StringList list = new StringList();
		try
		{
			if (objectList != null)
			{
				if (objectList instanceof StringList)
				{
					list = (StringList) objectList;
				} else if (objectList instanceof String)
				{
					list.add((String) objectList);
				}
			}
		} catch (Exception e)
		{
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}
		return list;
	}

	/**
	 * Converts a StringList to a comma separated String.
	 *
	 * @param context
	 *            ,
	 * @param stringList
	 *            exception
	 */
	public static String convertStringListToString(Context context, StringList stringList) throws FrameworkException
	{
		// Joins without spaces, so ["a","b","c"] gives "a,b,c", one element gives just that
		// element, and an empty list gives "".
		String str = "";
		try
		{
			for (int i = 0; i < stringList.size(); i++)
			{
				if (i == 0)
				{
					str = (String) stringList.get(i);
				} else
				{
					str += COMMA + (String) stringList.get(i);
				}
			}
		} catch (Exception e)
		{
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}
		return str;

	}

	/**
	 * Check whether an object is null or not. If the object is null, then true is returned.
	 *
	 * @param context
	 *            ,
	 * @param checkNullObject
	 *            exception
	 */
	public static boolean isObjectNull(Context context, Object checkNullObject) throws FrameworkException
	{
		// Returns true only for a null reference; empty strings or empty lists count as non-null.
		boolean isNull = false;
		if (checkNullObject == null)
		{
			isNull = true;
		}
		return isNull;
	}

	/**
	 * Disconnect connection ids .
	 *
	 * @param context
	 *            ,
	 * @param connectionIds
	 *            exception
	 */
	public void disconnect(Context context, StringList connectionIds) throws FrameworkException
	{

		// The ids are copied into an array because DomainRelationship.disconnect takes a String
		// array. An empty list skips the disconnect call.
		String[] connectionId = new String[connectionIds.size()];
		for (int i = 0; i < connectionIds.size(); i++)
		{
			connectionId[i] = (String) connectionIds.get(i);
		}

		if (connectionId != null && connectionId.length > 0)
		{
			DomainRelationship.disconnect(context, connectionId);
		}
	}

	/**
	 * Reads the allowed source types for a copy operation from the properties. For "Copy To" the frozen states of these
	 * types are appended as an exclusion.
	 *
	 * @param context
	 *            ,
	 * @param name
	 * @param targetFeatureType
	 * @param relationship
	 *            exception
	 */
	public static String getInclusionFeatureTypes(Context context, String name, String targetFeatureType,
			String relationship) throws FrameworkException
	{
		// Returns "" unless targetFeatureType is one of the two copy keys; for those it reads the
		// allowed source types from the property named after name, targetFeatureType and
		// relationship.
		String typesSet = "";
		StringBuffer excludeStates = new StringBuffer("");

		if (targetFeatureType != null && (targetFeatureType.equals("ConfigurationFeatureCopyFrom")
				|| targetFeatureType.equals("ConfigurationFeatureCopyTo")))
		{
			typesSet = EnoviaResourceBundle.getProperty(context,
					name + "." + targetFeatureType + "AllowedSourceTypesForDestination." + relationship);
			// For CopyTo, each source type's frozen-state list is appended as an exclusion. For
			// example types "type_A,type_B", where only type_A has "policy_P.state_S", give
			// "type_A,type_B:CURRENT!=policy_P.state_S".
			if (targetFeatureType.equals("ConfigurationFeatureCopyTo"))
			{
				String featureTypes[] = typesSet.split(COMMA);
				for (int i = 0; i < featureTypes.length; i++)
				{
					String frozenState = EnoviaResourceBundle.getProperty(context,
							"Configuration.FrozenState." + featureTypes[i]);
					if (frozenState != null && !frozenState.equals(""))
					{
						excludeStates.append(frozenState);
						excludeStates.append(COMMA);
					}
				}
				if (excludeStates != null && excludeStates.length() > 0)
				{
					// The prefix is inserted at the front and the trailing comma is then removed,
					// so the exclusion lists are joined with commas and none is left at the end.
					excludeStates.insert(0, ":CURRENT!=");
					excludeStates.deleteCharAt(excludeStates.length() - 1);
					typesSet += excludeStates.toString();
				}
			}
		}
		// Removes that one policy/state pair only where a comma precedes it; a pair at the very
		// start of the string is left in place.
		if (typesSet.contains("policy_PerpetualResource"))
		{
			typesSet = typesSet.replaceAll(",policy_PerpetualResource.state_Obsolete", "");
		}
		return typesSet;
	}

	/**
	 * Method to get the list of Products connected to a Configuration Context which are not in a frozen state
	 *
	 * @param context
	 *            ,
	 * @param objectId
	 *            exception
	 */
	public static MapList getRelatedProductsForContext(Context context, String objectId) throws FrameworkException
	{
		// Returns the products connected one level in the from direction through the products
		// relationship, with every frozen product removed from the list.
		MapList relatedProductsList = new MapList();
		try
		{
			StringList objectSelect = new StringList(SELECT_ID);
			StringList relSelect = new StringList("id[connection]");
			DomainObject dObj = new DomainObject(objectId);

			MapList connectedRelatedProds = dObj.getRelatedObjects(context, ConfigurationConstants.RELATIONSHIP_PRODUCTS, // relationship pattern
					ConfigurationConstants.TYPE_PRODUCTS, // object pattern
					objectSelect, // object selects
					relSelect, // relationship selects
					false, // to direction
					true, // from direction
					(short) 1, // recursion level
					"", // object where clause
					"", 0);
			// Rows are removed in place while looping. The count-- after each removal makes the
			// next pass read the row that moved into the freed index, so two frozen products in a
			// row are both removed.
			for (int count = 0; count < connectedRelatedProds.size(); count++)
			{
				Map inputMap = (Map) connectedRelatedProds.get(count);
				String productId = (String) inputMap.get(SELECT_ID);
				if (productId != null && !productId.equals(""))
				{
					boolean currentState = isFrozenState(context, productId);
					if (currentState)
					{
						connectedRelatedProds.remove(count);
						count--;
					}
				}
			}
			relatedProductsList = connectedRelatedProds;
		} catch (Exception e)
		{
			throw new FrameworkException(e);
		}
		return relatedProductsList;
	}

	/**
	 * Translated Relationship framework type
	 *
	 * @param context
	 *            , type,
	 * @param pattern
	 *            exception
	 */
	public static String geti18FrameworkString(Context context, String pattern) throws FrameworkException
	{
		String translatedType = "";
		// The session language selects the translation.
		String strLang = context.getSession().getLanguage();
		// Replace blank spaces with underscores to build the resource key
		String strType = pattern.replace(' ', '_');
		String strResource = "emxFramework" + "." + "Type" + "." + strType;
		translatedType = EnoviaResourceBundle.getProperty(context, "Framework", strResource, strLang);
		// An empty type translation falls back to the relationship key for the same name.
		if (translatedType.trim().isEmpty())
		{
			strResource = "emxFramework" + '.' + "Relationship" + "." + strType;
			translatedType = EnoviaResourceBundle.getProperty(context, "Framework", strResource, strLang);
		}
		// When the last lookup returns nothing or echoes its own key back, the pattern itself is
		// returned with spaces restored, for example "Test Case".
		if (translatedType.trim().isEmpty() || translatedType.trim().equalsIgnoreCase(strResource))
		{
			strType = strType.replace('_', ' ');
			translatedType = strType;
		}
		return translatedType;
	}

	public static boolean isRDODifferent(Context context, String[] objectIdList, String relationship)
			throws FrameworkException
	{
		boolean isDiff = false;

		return isDiff;
	}

	/**
	 * Checks whether Library Central is installed or not
	 *
	 * @param context
	 * @return boolean
	 */
	public static boolean isLCInstalled(Context context) throws FrameworkException
	{
		boolean isLCInstalled = false;
		int appStatus = 0;

		// Checks whether the suite under the given application version key is registered and
		// returns that result.
		isLCInstalled = FrameworkUtil.isSuiteRegistered(context, "appVersionLibraryCentral", false, null, null);

		return isLCInstalled;
	}

	/**
	 * This function replicates the object and its connections
	 *
	 * @param context
	 *            - context
	 * @param objectId
	 *            - name of the Object to be cloned
	 * @param checkboxHash
	 *            - Check box selection from UI
	 * @param backAttributesList
	 *            list of objects to copy
	 * @return DomainObject - Object cloned
	 * @throws Exception
	 *             if operation fails
	 */
	public static DomainObject getCloneWithReplicateRelationships(Context context, String objectId,
			java.util.Map checkboxHash, ArrayList backAttributesList) throws FrameworkException
	{
		DomainObject newObj = null;
		// Each checkbox value is read by its UI label. A category counts as chosen only when its
		// value is "on" in any letter case, and "All" stands for every category at once.
		String images = (String) checkboxHash.get("All");
		String imageRel = (String) checkboxHash.get("Images");
		String specificationRel = (String) checkboxHash.get("Specifications");
		String documentsRel = (String) checkboxHash.get("Reference Documents");
		String testRel = (String) checkboxHash.get("Test Cases");
		String useCaseRel = (String) checkboxHash.get("Use Case");
		String gbomRel = (String) checkboxHash.get("GBOM");
		String ruleRel = (String) checkboxHash.get("Configurable Rules");
		String dvRel = (String) checkboxHash.get("Design Variants");
		StringList objSelects = new StringList();
		objSelects.add(SELECT_ID);
		objSelects.add(SELECT_TYPE);

		StringList relSelects = new StringList();
		relSelects.add("id[connection]");
		relSelects.add("type[connection]");
		relSelects.add("to.id");

		try
		{

			// The type and policy are read first so their symbolic aliases can drive autonaming of
			// the clone.
			DomainObject obj = DomainObject.newInstance(context, objectId);
			String objectType = "";
			StringList objectInfo = new StringList();
			objectInfo.add(SELECT_TYPE);
			objectInfo.add(SELECT_POLICY);
			Map mapObjInfo = obj.getInfo(context, objectInfo);

			objectType = (String) mapObjInfo.get(SELECT_TYPE);
			String alias_obj_type = FrameworkUtil.getAliasForAdmin(context, SELECT_TYPE, objectType, true);
			String alias_obj_policy = FrameworkUtil.getAliasForAdmin(context, SELECT_POLICY,
					(String) mapObjInfo.get(SELECT_POLICY), true);

			// The four families of variant-related types, subtypes included, are named differently
			// from other types.
			StringList variantList = ProductLineUtil.getChildTypesIncludingSelf(context,
					ConfigurationConstants.TYPE_VARIANT);

			StringList variabilityGroupList = ProductLineUtil.getChildTypesIncludingSelf(context,
					ConfigurationConstants.TYPE_VARIABILITYGROUP);

			StringList variantValueList = ProductLineUtil.getChildTypesIncludingSelf(context,
					ConfigurationConstants.TYPE_VARIANTVALUE);

			StringList variabilityOptionList = ProductLineUtil.getChildTypesIncludingSelf(context,
					ConfigurationConstants.TYPE_VARIABILITYOPTION);
			String newId = "";
			// Ordinary types get an autoname from the type and policy aliases. Variant-related
			// types are named by the governance autonaming service inside a transaction that is
			// committed right away.
			if (!variantList.contains(objectType) && !variabilityGroupList.contains(objectType)
					&& !variantValueList.contains(objectType) && !variabilityOptionList.contains(objectType))
			{
				newId = FrameworkUtil.autoName(context, alias_obj_type, "", alias_obj_policy, "", "", true, false);
			} else
			{
				ContextUtil.startTransaction(context, true);
				newId = GovernanceModelerAutonamingServices.getAutonamedId(context, "Class", objectType);
				ContextUtil.commitTransaction(context);
			}
			// flag the clone operation for triggers through a global RPE value
			PropertyUtil.setGlobalRPEValue(context, "FromCloneWithReplicateContext", "TRUE");
			BusinessObject busObj = obj.cloneObject(context, newId);
			PropertyUtil.setGlobalRPEValue(context, "FromCloneWithReplicateContext", "FALSE");
			newObj = DomainObject.newInstance(context, busObj);
			StringBuffer relType = new StringBuffer();
			StringBuffer objType = new StringBuffer();
			// The clone copies every connection, and these blocks collect the relationship and
			// type patterns to strip afterwards. Since && binds tighter than ||, a category is
			// stripped when neither All nor it is checked, or when it is absent from
			// backAttributesList. So All on with "Images" missing from the list still strips
			// images.
			if (((images == null || images.equalsIgnoreCase("")) || !(images.equalsIgnoreCase("on")))
					&& ((imageRel == null || imageRel.equalsIgnoreCase("")) || !(imageRel.equalsIgnoreCase("on")))
					|| !backAttributesList.contains("Images"))
			{
				relType.append(ConfigurationConstants.RELATIONSHIP_IMAGES);
				relType.append(COMMA);
				relType.append(ConfigurationConstants.RELATIONSHIP_PRIMARY_IMAGE);
				relType.append(COMMA);
				objType.append(ConfigurationConstants.TYPE_IMAGE);
				objType.append(COMMA);

			}
			if (((images == null || images.equalsIgnoreCase("")) || !(images.equalsIgnoreCase("on")))
					&& ((documentsRel == null || documentsRel.equalsIgnoreCase(""))
							|| !(documentsRel.equalsIgnoreCase("on")))
					|| !backAttributesList.contains("Reference Documents"))
			{
				relType.append(ConfigurationConstants.RELATIONSHIP_REFERENCE_DOCUMENT);
				relType.append(COMMA);
				// Every subtype of the documents type is added to the type pattern. The comma
				// after the loop separates this group from the next, and an empty subtype list
				// still leaves one comma.
				java.util.List documentTypeList = ProductLineUtil.getChildrenTypes(context,
						PropertyUtil.getSchemaProperty(context, "type_DOCUMENTS"));
				for (int i = 0; i < documentTypeList.size(); i++)
				{
					objType.append(documentTypeList.get(i));
					if (i != (documentTypeList.size() - 1))
					{
						objType.append(COMMA);
					}
				}
				objType.append(COMMA);
			}

			if (((images == null || images.equalsIgnoreCase("")) || !(images.equalsIgnoreCase("on")))
					&& ((specificationRel == null || specificationRel.equalsIgnoreCase(""))
							|| !(specificationRel.equalsIgnoreCase("on")))
					|| !backAttributesList.contains("Specifications"))
			{
				relType.append(ConfigurationConstants.RELATIONSHIP_FEATURES_SPECIFICATION);
				relType.append(COMMA);
				java.util.List specTypeList = ProductLineUtil.getChildrenTypes(context,
						ConfigurationConstants.TYPE_SPECIFICATION);
				for (int i = 0; i < specTypeList.size(); i++)
				{
					objType.append(specTypeList.get(i));
					if (i != (specTypeList.size() - 1))
					{
						objType.append(COMMA);
					}
				}
				objType.append(COMMA);
			}
			if (((images == null || images.equalsIgnoreCase("")) || !(images.equalsIgnoreCase("on")))
					&& ((testRel == null || testRel.equalsIgnoreCase("")) || !(testRel.equalsIgnoreCase("on")))
					|| !backAttributesList.contains("Test Cases"))
			{
				relType.append(ConfigurationConstants.RELATIONSHIP_FEATURE_TEST_CASE);
				relType.append(COMMA);
				objType.append(ConfigurationConstants.TYPE_TEST_CASE);
				objType.append(COMMA);
			}
			if (((images == null || images.equalsIgnoreCase("")) || !(images.equalsIgnoreCase("on")))
					&& ((useCaseRel == null || useCaseRel.equalsIgnoreCase("")) || !(useCaseRel.equalsIgnoreCase("on")))
					|| !backAttributesList.contains("Use Case"))
			{
				relType.append(ConfigurationConstants.RELATIONSHIP_FEATURE_USE_CASE);
				relType.append(COMMA);
				objType.append(ConfigurationConstants.TYPE_USE_CASE);
				objType.append(COMMA);
			}
			if (((images == null || images.equalsIgnoreCase("")) || !(images.equalsIgnoreCase("on")))
					&& ((gbomRel == null || gbomRel.equalsIgnoreCase("")) || !(gbomRel.equalsIgnoreCase("on")))
					|| !backAttributesList.contains("GBOM"))
			{
				relType.append(ConfigurationConstants.RELATIONSHIP_GBOM);
				relType.append(COMMA);
				objType.append(ConfigurationConstants.TYPE_PART);
				objType.append(COMMA);
				objType.append(ConfigurationConstants.TYPE_PART_FAMILY);
				objType.append(COMMA);
			}
			if (((images == null || images.equalsIgnoreCase("")) || !(images.equalsIgnoreCase("on")))
					&& ((ruleRel == null || ruleRel.equalsIgnoreCase("")) || !(ruleRel.equalsIgnoreCase("on")))
					|| !backAttributesList.contains("Configurable Rules"))
			{
				relType.append(ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE);
				relType.append(COMMA);
				relType.append(ConfigurationConstants.RELATIONSHIP_RULE_EXTENSION);
				relType.append(COMMA);
				relType.append(ConfigurationConstants.RELATIONSHIP_RESOURCE_LIMIT);
				relType.append(COMMA);
				objType.append(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE);
				objType.append(COMMA);
				objType.append(ConfigurationConstants.TYPE_FIXED_RESOURCE);
				objType.append(COMMA);
				objType.append(ConfigurationConstants.TYPE_RULE_EXTENSION);
				objType.append(COMMA);
			}
			if (((images == null || images.equalsIgnoreCase("")) || !(images.equalsIgnoreCase("on")))
					&& ((dvRel == null || dvRel.equalsIgnoreCase("")) || !(dvRel.equalsIgnoreCase("on")))
					|| !backAttributesList.contains("Design Variants"))
			{
				// Design variant connections are stripped by relationship only, with no types
				// added to the type pattern.
				relType.append(ConfigurationConstants.RELATIONSHIP_VARIES_BY);
				relType.append(COMMA);

				relType.append(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);
				relType.append(COMMA);
			}
			// Feature, option, logical structure and manufacturing structure connections are
			// always added, so the clone never keeps its structural children, whatever was
			// checked.
			relType.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES);
			relType.append(COMMA);

			relType.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS);
			relType.append(COMMA);

			relType.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
			relType.append(COMMA);

			relType.append(ConfigurationConstants.RELATIONSHIP_MANUFACTURING_FEATURES);

			objType.append(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
			objType.append(COMMA);
			objType.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
			objType.append(COMMA);
			objType.append(ConfigurationConstants.TYPE_MASTER_FEATURE);

			String objType1 = objType.toString();
			String relType1 = relType.toString();
			// Expands the new clone one step in the from direction with the collected patterns and
			// disconnects every connection found. Only the connections the user chose to keep stay
			// on the clone.
			ConfigurationUtil bomObj = new ConfigurationUtil(newObj.getInfo(context, SELECT_ID));
			MapList bomList = new MapList();
			bomList = bomObj.getObjectStructure(context, objType1, relType1, objSelects, relSelects, false, true, 1, 0,
					"", "", (short) 2, "");
			int listSize = bomList.size();
			if (listSize > 0)
			{
				String[] connectionIds = new String[listSize];
				for (int i = 0; i < listSize; i++)
				{
					Hashtable connInfo = (Hashtable) bomList.get(i);
					connectionIds[i] = (String) connInfo.get("id[connection]");
				}
				DomainRelationship.disconnect(context, connectionIds);
			}
		} catch (Exception e)
		{
			throw new FrameworkException(e);
		}
		return newObj;

	}

	// Checks whether connecting the to-object under the from-object would create a recursive structure
	public static boolean multiLevelRecursionCheck(Context context, String fromObjectId, String toObjectId,
			String relPattern) throws Exception
	{
		// Returns true when connecting toObjectId under fromObjectId would close a loop. Blank
		// arguments throw a localized FrameworkException.
		boolean isRecursive = false;
		String language = context.getSession().getLanguage();
		String errorMessage = "";
		int level = 0;

		if (fromObjectId == null || fromObjectId.equalsIgnoreCase(""))
		{
			errorMessage = EnoviaResourceBundle.getProperty(context, "Configuration",
					"emxConfiguration.Argument.Error.FromObject", language);
			throw new FrameworkException(errorMessage);
		}

		if (toObjectId == null || toObjectId.equalsIgnoreCase(""))
		{
			errorMessage = EnoviaResourceBundle.getProperty(context, "Configuration",
					"emxConfiguration.Argument.Error.ToObject", language);
			throw new FrameworkException(errorMessage);
		}

		if (relPattern == null || relPattern.equalsIgnoreCase(""))
		{
			errorMessage = EnoviaResourceBundle.getProperty(context, "Configuration",
					"emxConfiguration.Argument.Error.RelType", language);
			throw new FrameworkException(errorMessage);
		}
		String[] oids =
		{ fromObjectId, toObjectId };
		String busSelect = "revisions.id";
		StringList busSelects = new StringList(1);
		busSelects.add(busSelect);
		// One row per id, holding the revision ids of that object's revision chain as the map's
		// values.
		MapList dataList = DomainObject.getInfo(context, oids, busSelects);
		Collection fromOids = ((Map) (dataList.get(0))).values();

		Collection toOids = ((Map) (dataList.get(1))).values();

		// retainAll keeps only the revision ids both objects share. Any overlap, for example when
		// the two ids are the same object or revisions of one another, counts as recursion.
		toOids.retainAll(fromOids);
		if (toOids.size() > 0)
		{
			isRecursive = true;
		}

		if (!isRecursive)
		{
			// Otherwise the to-object is expanded along relPattern in the from direction. Each
			// row's revision ids are compared with the from-object's, and if any appears below the
			// to-object, connecting would form a cycle.
			ConfigurationUtil toObj = new ConfigurationUtil(toObjectId);
			StringList objectSelects = new StringList();
			objectSelects.add(busSelect);
			MapList objectStructure = toObj.getObjectStructure(context, "*", relPattern, objectSelects, null, false,
					true, 0, level, "", "", (short) 0, null);
			Iterator iter = objectStructure.iterator();
			while (iter.hasNext())
			{
				Map objInfoMap = (Map) iter.next();
				Collection objIds = objInfoMap.values();
				// A new list is built for each row, so the intersection never shrinks fromOids for
				// the next row.
				Collection rootIds = new StringList();
				rootIds.addAll(fromOids);
				rootIds.retainAll(objIds);
				if (rootIds.size() > 0)
				{
					isRecursive = true;
					break;
				}
			}
		}
		return isRecursive;
	}

	// Checks whether connecting the to-object under the from-object would create a recursive structure, using the
	// revision ids already collected in selectedBoMP where available
	public static boolean multiLevelRecursionCheck(Context context, String fromObjectId, String toObjectId,
			String relPattern, Map selectedBoMP) throws Exception
	{
		// Same check as the overload above, but revision ids come from selectedBoMP, which maps
		// object ids to their revision-id collections. Both ids must be keys of that map.
		boolean isRecursive = false;
		String language = context.getSession().getLanguage();
		String errorMessage = "";
		int level = 0;

		if (fromObjectId == null || fromObjectId.equalsIgnoreCase(""))
		{
			errorMessage = EnoviaResourceBundle.getProperty(context, "Configuration",
					"emxConfiguration.Argument.Error.FromObject", language);
			throw new FrameworkException(errorMessage);
		}

		if (toObjectId == null || toObjectId.equalsIgnoreCase(""))
		{
			errorMessage = EnoviaResourceBundle.getProperty(context, "Configuration",
					"emxConfiguration.Argument.Error.ToObject", language);
			throw new FrameworkException(errorMessage);
		}

		if (relPattern == null || relPattern.equalsIgnoreCase(""))
		{
			errorMessage = EnoviaResourceBundle.getProperty(context, "Configuration",
					"emxConfiguration.Argument.Error.RelType", language);
			throw new FrameworkException(errorMessage);
		}
		String[] oids =
		{ fromObjectId, toObjectId };
		String busSelect = "revisions.id";

		Collection fromOids = new StringList();
		fromOids = (Collection) selectedBoMP.get(fromObjectId);
		Collection toOids = new StringList();
		toOids = (Collection) selectedBoMP.get(toObjectId);

		// The database is queried only when either cached collection is empty; otherwise the
		// cached values are used as they are.
		if (fromOids.isEmpty() || toOids.isEmpty())
		{
			StringList busSelects = new StringList(1);
			busSelects.add(busSelect);
			MapList dataList = DomainObject.getInfo(context, oids, busSelects);
			fromOids = ((Map) (dataList.get(0))).values();
			toOids = ((Map) (dataList.get(1))).values();
		}
		// retainAll changes the collection held in selectedBoMP for toObjectId when that cached
		// collection is used.
		toOids.retainAll(fromOids);
		if (toOids.size() > 0)
		{
			isRecursive = true;
		}
		if (!isRecursive)
		{
			ConfigurationUtil toObj = new ConfigurationUtil(toObjectId);
			StringList objectSelects = new StringList();
			objectSelects.add(busSelect);
			MapList objectStructure = toObj.getObjectStructure(context, "*", relPattern, objectSelects, null, false,
					true, 0, level, "", "", (short) 0, null);
			Iterator iter = objectStructure.iterator();
			while (iter.hasNext())
			{
				Map objInfoMap = (Map) iter.next();
				Collection objIds = objInfoMap.values();
				Collection rootIds = new StringList();
				rootIds.addAll(fromOids);
				rootIds.retainAll(objIds);
				if (rootIds.size() > 0)
				{
					isRecursive = true;
					break;
				}
			}
		}
		return isRecursive;
	}

	/**
	 * This function return the include data based on feature type
	 *
	 * @param context
	 *            - context
	 * @param featureType
	 *            - type of feature
	 * @return ArrayList
	 * @throws Exception
	 *             if operation fails
	 */
	public ArrayList getIncludeData(Context context, String featureType) throws FrameworkException
	{
		// Returns the included-data entries listed for the given feature type, in property order.
		ArrayList columnsToDisplay = new ArrayList();
		String featuresToCopy = null;

		try
		{
			// The three labels are compared case-insensitively. Any other label leaves
			// featuresToCopy null, the tokenizer then throws, and the catch wraps it.
			if (featureType.equalsIgnoreCase("Logical Feature"))
			{
				featuresToCopy = EnoviaResourceBundle.getProperty(context,
						"eServiceSuiteConfiguration.LogicalFeatureCopyFrom.IncludedData");
			}

			if (featureType.equalsIgnoreCase("Configuration Feature"))
			{
				featuresToCopy = EnoviaResourceBundle.getProperty(context,
						"eServiceSuiteConfiguration.ConfigurationFeatureCopyFrom.IncludedData");
			}

			if (featureType.equalsIgnoreCase("Manufacturing Feature"))
			{
				featuresToCopy = EnoviaResourceBundle.getProperty(context,
						"eServiceSuiteConfiguration.ManufacturingFeatureCopyFrom.IncludedData");
			}

			StringTokenizer st = new StringTokenizer(featuresToCopy, COMMA);

			while (st.hasMoreTokens())
			{
				// add each included data entry from the property
				columnsToDisplay.add(st.nextToken());
			}
		} catch (Exception ex)
		{
			throw new FrameworkException(ex);
		}

		return columnsToDisplay;

	}

	/**
	 * Puts a backslash in front of every character that is not a letter, a digit or a space.
	 *
	 * @param str
	 * @return String
	 */
	public static String putEscapeCharacter(String str) throws Exception
	{
		// Inserts a backslash before each character that is not an ASCII letter, digit or space,
		// so "a-b c" becomes "a\-b c". Non-ASCII letters are escaped too.
		StringBuffer s = new StringBuffer(str);
		for (int i = 0; i < s.length(); i++)
		{
			char currentChar = s.charAt(i);
			if ((currentChar < '0' || currentChar > '9') && (currentChar < 'A' || currentChar > 'Z')
					&& (currentChar < 'a' || currentChar > 'z') && currentChar != ' ')
			{
				try
				{
					// Inserting at i pushes the current character to i+1, and the extra increment
					// steps past it so the next pass reads the following original character.
					s.replace(i, i, "\\");
					i++;
				} catch (PatternSyntaxException e)
				{
					e.printStackTrace();
				}
			}

		}
		return s.toString();
	}

	/**
	 * Function to disconnect the rel id's from the mIDs
	 *
	 * @param context
	 *            -context
	 * @param midId
	 *            -id of the relationship the connections point to
	 * @param listRels
	 *            -StringList containing relationship names
	 * @return returns the success or failure
	 * @throws FrameworkException
	 *             if any problem occurs
	 */
	public static boolean disconnectTomid(Context context, String midId, StringList listRels) throws FrameworkException
	{
		// The relationship names are joined into a comma pattern, and the where clause keeps only
		// connections whose to-side is the relationship midId.
		String rel = convertStringListToString(context, listRels);
		StringList relSelects = getBasicRelSelects(context);
		String strObjWhere = "torel.id==";
		StringBuffer objectWhere = new StringBuffer();
		objectWhere.append(strObjWhere);
		objectWhere.append(midId);
		String wcStrWhere = objectWhere.toString();

		// Every matching connection id is gathered and all are disconnected in one call. The
		// method returns true whenever no exception escapes.
		MapList masterFeatureList = queryConnection(context, rel, relSelects, wcStrWhere);
		// disconnect the relids
		String[] relIds = new String[masterFeatureList.size()];
		int index = 0;
		for (Object c2 : masterFeatureList)
		{
			Map map = (Map) c2;
			String mLazyConnId = (String) map.get("id[connection]");
			relIds[index] = mLazyConnId;
			index++;
		}
		DomainRelationship.disconnect(context, relIds);

		return true;
	}

	/**
	 * Function to disconnect the rel id's from the mIDs
	 *
	 * @param context
	 *            -context
	 * @param midId
	 *            -id of the relationship the connections start from
	 * @param listRels
	 *            -StringList containing relationship names
	 * @return returns the success or failure
	 * @throws FrameworkException
	 *             if any problem occurs
	 */
	public static boolean disconnectFrommid(Context context, String midId, StringList listRels)
			throws FrameworkException
	{
		String rel = convertStringListToString(context, listRels);
		StringList relSelects = getBasicRelSelects(context);
		// Finds connections of the listed types whose from-side is the relationship midId, and
		// disconnects them all. Returns true or throws.
		String strObjWhere = "fromrel.id==";
		StringBuffer objectWhere = new StringBuffer();
		objectWhere.append(strObjWhere);
		objectWhere.append(midId);
		String wcStrWhere = objectWhere.toString();

		MapList masterFeatureList = queryConnection(context, rel, relSelects, wcStrWhere);
		// disconnect the relids
		String[] relIds = new String[masterFeatureList.size()];
		int index = 0;
		for (Object c2 : masterFeatureList)
		{
			Map map = (Map) c2;
			String mLazyConnId = (String) map.get("id[connection]");
			relIds[index] = mLazyConnId;
			index++;
		}
		DomainRelationship.disconnect(context, relIds);

		return true;
	}

	public static String getDisplayNameForFeatureNavigator(Context context, String[] args) throws Exception
	{
		// The packed arguments carry a "paramMap" whose "objectId" names the object to label.
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap paramMap = (HashMap) programMap.get("paramMap");
		String strObjectId = (String) paramMap.get("objectId");
		DomainObject objTemp = null;
		StringList slSelect = new StringList();
		slSelect.add(SELECT_REVISION);
		slSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
		slSelect.add(SELECT_TYPE);
		slSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
		slSelect.add(SELECT_NAME);

		objTemp = new DomainObject(strObjectId);
		Map infoMap = objTemp.getInfo(context, slSelect);
		String strName = infoMap.get("name").toString();
		String strRevision = infoMap.get("revision").toString();
		String strType = infoMap.get("type").toString();

		String strMarketingName = "";
		// Feature and logical structure types take the display name attribute, while products,
		// product lines and models take the marketing name. Any other type leaves the marketing
		// name empty.
		if (mxType.isOfParentType(context, strType, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES)
				|| mxType.isOfParentType(context, strType, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES))
		{
			strMarketingName = infoMap.get(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME).toString();

		} else if (mxType.isOfParentType(context, strType, ConfigurationConstants.TYPE_PRODUCTS)
				|| mxType.isOfParentType(context, strType, ConfigurationConstants.TYPE_PRODUCT_LINE)
				|| mxType.isOfParentType(context, strType, ConfigurationConstants.TYPE_MODEL))
		{
			strMarketingName = infoMap.get(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME).toString();
		}

		// The user's tree display preference picks the format. With type T, name N, revision A and
		// marketing name M, "FullName" gives "T N A", "MarketingNameRev" gives "M A", and
		// "MarketingNameTypeRev" gives "T M A".
		String preference = PersonUtil.getTreeDisplayPreference(context);
		String strDisplayPreferenceName = "";

		if (preference.equalsIgnoreCase("MarketingName"))
		{
			strDisplayPreferenceName = strMarketingName;
		} else if (preference.equalsIgnoreCase("FullName"))
		{
			strDisplayPreferenceName = strType + " " + strName + " " + strRevision;
		} else if (preference.equalsIgnoreCase("MarketingNameRev"))
		{
			strDisplayPreferenceName = strMarketingName + " " + strRevision;
		} else if (preference.equalsIgnoreCase("MarketingNameTypeRev"))
		{
			strDisplayPreferenceName = strType + " " + strMarketingName + " " + strRevision;
		} else if ((preference == null || "".equals(preference))
				|| (preference.equalsIgnoreCase("ObjectName")))
		{
			// The object name preferences and any unknown preference all give name and revision,
			// for example "N A".
			strDisplayPreferenceName = strName + " " + strRevision;
		} else if ((preference == null || "".equals(preference))
				|| (preference.equalsIgnoreCase("ObjectNameRev")))
		{
			strDisplayPreferenceName = strName + " " + strRevision;
		} else
		{
			strDisplayPreferenceName = strName + " " + strRevision;
		}

		return strDisplayPreferenceName;

	}

	public static ArrayList getCollectionArray(Object[] arrayToCollect)
	{

		// Copies the array elements into a new ArrayList in the same order.
		ArrayList arrayCollection = new ArrayList();

		for (int i = 0; i < arrayToCollect.length; i++)
		{
			arrayCollection.add(arrayToCollect[i]);
		}
		return arrayCollection;
	}

	/**
	 * Function to get the display name for Search Table
	 *
	 * @param context
	 *            -context
	 * @param args
	 *            -packed arguments containing the "objectList"
	 * @return returns the marketing or display names
	 * @throws FrameworkException
	 *             if any problem occurs
	 */
	public static StringList displayNameForSearchTable(Context context, String[] args) throws FrameworkException
	{

		StringList objectNameList = new StringList();
		try
		{
			// The packed arguments carry an "objectList" of table rows. One name is returned per
			// row, in row order, so the result lines up with the table.
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			MapList objectList = (MapList) programMap.get("objectList");
			String index = null;
			String attributeMarketingName = "attribute[" + ConfigurationConstants.ATTRIBUTE_MARKETING_NAME + "]";
			String attributeDisplayName = "attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME + "]";
			for (int i = 0; i < objectList.size(); i++)
			{
				Map indObj = (Map) objectList.get(i);
				String objectId = (String) indObj.get(SELECT_ID);
				// Prefers the row's marketing name, then its display name. When both are blank,
				// the row is checked again and then the object is read from the database through
				// getDisplayName.
				String attrName = (String) indObj.get(attributeMarketingName);
				if ((attrName == null) || (attrName != null && attrName.trim().isEmpty()))
				{
					attrName = (String) indObj.get(attributeDisplayName);
				}
				if ((attrName == null) || (attrName != null && attrName.trim().isEmpty()))
				{
					DomainObject domainObject = new DomainObject(objectId);
					// Products, models, product lines and product configurations are labelled by
					// marketing name, and every other kind by display name.
					if (domainObject.exists(context)
							&& (domainObject.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS)
									|| domainObject.isKindOf(context, ConfigurationConstants.TYPE_MODEL)
									|| domainObject.isKindOf(context, ConfigurationConstants.TYPE_PRODUCT_LINE)
									|| domainObject.isKindOf(context,
											ConfigurationConstants.TYPE_PRODUCT_CONFIGURATION)))
					{
						attrName = (String) indObj.get(attributeMarketingName);
						if (attrName == null || attrName.equals(""))
						{
							attrName = getDisplayName(context, objectId, false);
						}
					} else
					{
						attrName = (String) indObj.get(attributeDisplayName);
						if (attrName == null || attrName.equals(""))
						{
							attrName = getDisplayName(context, objectId, true);
						}
					}
				}
				// A name is added for every row, even a null one, so positions stay aligned with
				// objectList.
				objectNameList.addElement(attrName);
			}
		} catch (Exception e)
		{
			throw new FrameworkException(e.getMessage());
		}
		return objectNameList;
	}

	/**
	 * Reads revision, name and either the display name (features) or the marketing name (other
	 * objects). The name is used when that attribute is empty or the literal "null".
	 */
	private static String getDisplayName(Context context, String objectId, boolean isFeature) throws FrameworkException
	{
		DomainObject obj = null;
		String name = null;

		try
		{
			obj = new DomainObject(objectId);

			String busSelect = null;
			String busSelectMarketingName = "attribute[" + ConfigurationConstants.ATTRIBUTE_MARKETING_NAME + "]";
			String busSelectRevision = SELECT_REVISION;
			String busSelectDisplayName = "attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME + "]";
			String busSelectName = SELECT_NAME;

			StringList objectSelects = new StringList();
			objectSelects.addElement(busSelectRevision);
			if (isFeature)
			{
				objectSelects.addElement(busSelectDisplayName);
				objectSelects.addElement(busSelectName);
			} else
			{
				objectSelects.addElement(busSelectMarketingName);
				objectSelects.addElement(busSelectName);
			}
			Map infoData = obj.getInfo(context, objectSelects);
			if (isFeature)
			{
				busSelect = (String) infoData.get(busSelectDisplayName);
			} else
			{
				busSelect = (String) infoData.get(busSelectMarketingName);
			}

			if ("".equalsIgnoreCase(busSelect) || "null".equalsIgnoreCase(busSelect) || busSelect == null)
			{
				busSelect = (String) infoData.get(busSelectName);
			}

			name = busSelect;

		} catch (Exception e)
		{
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}

		return name;
	}

	/**
	 * function to validate if Multi Level Selection Option is Enabled/Could be enabled
	 *
	 * @param context
	 * @param featuresList
	 *            -Features with their "LevelCount"
	 * @return boolean, false if multi level selection is disabled and the level counts differ
	 * @throws FrameworkException
	 *             if any problem occurs
	 */
	public static boolean isAllowMultilevel(Context context, MapList featuresList) throws FrameworkException
	{
		// Returns true unless the property is "NO" in any case and some feature's LevelCount
		// differs from the first one. For example levels 2, 2, 3 give false, and an empty list
		// gives true.
		boolean allow = true;
		String prop = EnoviaResourceBundle.getProperty(context, "emxConfiguration.Copy.MultiLevelSelection.Enabled");
		String errorMessage = "";
		if (featuresList.isEmpty())
		{
			return allow;
		} else
		{
			Object expectedLevelCount = (Object) ((HashMap) featuresList.get(0)).get("LevelCount");
			if (prop.equalsIgnoreCase("NO"))
			{
				for (int i = 1; i < featuresList.size(); i++)
				{
					if (!expectedLevelCount.equals((Object) ((HashMap) featuresList.get(i)).get("LevelCount")))
					{
						allow = false;
						break;
					}
				}
			}
		}
		return allow;
	}

	/**
	 * @param context
	 * @param format
	 * @return
	 */
	public static String getTodaysDate(Context context, String format) throws Exception
	{
		// Formats now in the matrix date format with a US locale, then re-renders it as a display
		// date in the context locale.
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
		String sDate1 = sdf.format(today);
		TimeZone _fPersonTimeZone = TimeZone.getTimeZone(context.getSession().getTimezone());
		int _fClientTimeZoneOffset = _fPersonTimeZone.getRawOffset();
		// The timezone's raw offset in hours, for example -18000000 ms gives -5.0, used to build
		// the input-format date. getRawOffset excludes daylight saving.
		Double _fPersonTimeZoneOffset = new Double((double) _fClientTimeZoneOffset / (1000 * 60 * 60));
		String displayDate = DateFormat
				.getDateInstance(eMatrixDateFormat.getEMatrixDisplayDateFormat(), context.getLocale())
				.format(eMatrixDateFormat.getJavaDate(sDate1));

		String formattedDate = null;
		formattedDate = eMatrixDateFormat.getFormattedInputDate(context, displayDate, _fPersonTimeZoneOffset,
				context.getLocale());
		// "input" in any case returns the input-formatted date; any other format returns the
		// display date.
		if (format.equalsIgnoreCase("input"))
		{
			return formattedDate;
		}
		return displayDate;
	}

	/**
	 * This method finds the Part Family from the given Logical feature
	 *
	 * @param logFeatID
	 *            Logical Feature Id
	 * @param ctx
	 *            Context
	 * @return Part Family Id
	 * @throws Exception
	 *             all exceptions
	 */
	public static String getPartFamilyFromLogFeat(Context ctx, String logFeatID) throws Exception
	{

		String pid, strPFid = "";
		pid = logFeatID;
		// Expands the logical feature's GBOM structure, keeping only part family objects on the
		// GBOM relationship. When several are found, the last row's id wins, and none gives "".
		LogicalFeature logFeat = new LogicalFeature(pid);
		MapList ml = logFeat.getGBOMStructure(ctx, ConfigurationConstants.TYPE_PART_FAMILY,
				ConfigurationConstants.RELATIONSHIP_GBOM, new StringList("id"),
				new StringList(), false, true, 0, 0, "", "", (short) 0, "");
		for (int i = 0; i < ml.size(); i++)
		{
			Map mp = (Map) ml.get(i);
			strPFid = (String) mp.get("id");
		}
		return strPFid;
	}

	public static boolean isMilestoneEffectivityEnabled(Context context)
	{
		boolean isEnabled = true;

		return isEnabled;
	}

	public static boolean isEffectivityGridActive(Context context) throws FrameworkException
	{
		boolean flag = false;
		try
		{
			// True only when the property reads "true" in any case. A failing property lookup also
			// yields true.
			String EFFECTIVITY_GRID = EnoviaResourceBundle.getProperty(context,
					"emxEffectivity.GridEffectivity.Enabled");
			if (isNotNull(EFFECTIVITY_GRID) && EFFECTIVITY_GRID.equalsIgnoreCase("true"))
			{
				flag = true;
			}
		} catch (Exception e)
		{
			flag = true;
		}

		return flag;
	}

	public static StringList removeDuplicate(Context context, StringList list)
	{
		// A null or empty list gives a new empty list. Duplicates are removed through a HashSet,
		// so ["b","a","b"] gives two elements in no guaranteed order.
		if (list == null || list.size() == 0)
		{
			return new StringList();
		}
		String strArray[] = (String[]) list.toArray(new String[list.size()]);
		Set lpListSet = new HashSet(Arrays.asList(strArray));
		String strUniqueArray[] = (String[]) lpListSet.toArray(new String[lpListSet.size()]);
		return new StringList(strUniqueArray);
	}

	public static boolean isFTRUser(Context context)
	{
		boolean retValue = false;
		try
		{
			// checkLicenseReserved throws when the license is not reserved for the user; any
			// exception yields false.
			FrameworkLicenseUtil.checkLicenseReserved(context, new String[] { "ENO_FTR_TP" });
			retValue = true;
		} catch (Exception e)
		{
			retValue = false;
		}
		return retValue;
	}

	public static boolean isCMMUser(Context context)
	{
		boolean retValue = false;
		try
		{
			// Same license check as isFTRUser with a different license key.
			FrameworkLicenseUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
			retValue = true;
		} catch (Exception e)
		{
			retValue = false;
		}
		return retValue;
	}

	public static boolean isListContainsTypeOfKind(Context context, StringList oIdsList, String type) throws Exception
	{
		boolean flag = false;
		StringList slObjSelectable = new StringList();
		// The selectable "type.kindof[<type>]" returns "true" or "false" per object, and this
		// method returns true as soon as any object is of that kind.
		StringBuilder sb = new StringBuilder(50);
		sb.append("type.kindof[");
		sb.append(type);
		sb.append("]");
		slObjSelectable.addElement(sb.toString());
		MapList infoList = DomainObject.getInfo(context, (String[]) oIdsList.toArray(new String[oIdsList.size()]),
				slObjSelectable);
		if (infoList != null && infoList.size() > 0)
		{
			for (int i = 0; i < infoList.size(); i++)
			{
				Map infoMap = (Map) infoList.get(i);
				String isKind = (String) infoMap.get(sb.toString());
				if (isKind.equalsIgnoreCase("true"))
				{
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	public static boolean isListContainsAllTypeOfKind(Context context, StringList oIdsList, String type)
			throws Exception
	{
		// Starts true and turns false at the first object not of the given kind, so an empty
		// result counts as all matching.
		boolean flag = true;
		StringList slObjSelectable = new StringList();
		StringBuilder sb = new StringBuilder(50);
		sb.append("type.kindof[");
		sb.append(type);
		sb.append("]");
		slObjSelectable.addElement(sb.toString());
		MapList infoList = DomainObject.getInfo(context, (String[]) oIdsList.toArray(new String[oIdsList.size()]),
				slObjSelectable);
		if (infoList != null && infoList.size() > 0)
		{
			for (int i = 0; i < infoList.size(); i++)
			{
				Map infoMap = (Map) infoList.get(i);
				String isKind = (String) infoMap.get(sb.toString());
				if (isKind.equalsIgnoreCase("false"))
				{
					flag = false;
					break;
				}
			}
		}
		return flag;
	}

	public static boolean isCurrentInStateList(Context context, String policy, String currentState, String stateList)
			throws FrameworkException
	{
		boolean isSame = false;
		try
		{

			// Parses policy.state symbolic pairs as isFrozenState does, but compares them with the
			// caller's policy and state instead of reading them from an object.
			StringTokenizer frozenStates = new StringTokenizer(stateList, COMMA);
			while (frozenStates.hasMoreTokens())
			{
				// each entry has the form policy_Symbolic.state_Symbolic
				String[] policyState = frozenStates.nextToken().split("\\.");
				String policyPropertyValue = policyState[0];
				String stateNameFromProperty = policyState[1];
				String policyName = PropertyUtil.getSchemaProperty(context, policyPropertyValue);
				String stateValue = FrameworkUtil.lookupStateName(context, policyName, stateNameFromProperty);
				if ((stateValue != null) && (policyName != null))
				{
					if (stateValue.equals(currentState) && policyName.equals(policy))
					{
						isSame = true;
					}
				}
			}
		} catch (Exception e)
		{
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}
		return isSame;
	}

	/**
	 * Updates the table's object list with the values modified in the XML document of the program map
	 *
	 * @param objectid
	 * @param programMap
	 *            holds "tableData" and "XMLDoc"
	 * @param columnssettingsMap
	 *            maps modified column names to the keys to update
	 */
	public static void updateObjectlists(String objectid, Map programMap, Map<String, String> columnssettingsMap)
	{
		// programMap must hold "tableData" with an "ObjectList" of rows and an "XMLDoc" whose root
		// has "object" children. Edited values are copied from the XML into the rows in place.
		MapList objectList = (MapList) ((Map) programMap.get("tableData")).get("ObjectList");

		Document doc = (Document) programMap.get("XMLDoc");
		java.util.List objectElement = doc.getRootElement().getChildren("object");
		java.util.Map modifyXmlMap = new HashMap<String, String>();
		Set<String> modifiedField = new HashSet<String>();
		// Builds a map keyed "<relId>|<column name>" to the edited text, plus the set of column
		// names touched.
		updateModifyMap(objectElement, modifyXmlMap, modifiedField);
		if (null != modifyXmlMap)
		{
			updateObjectList(objectList, modifyXmlMap, modifiedField, columnssettingsMap);
		}

	}

	/**
	 * This method updates modifyMap values to the values got from the form
	 *
	 * @param objectElement
	 * @param modifyMap
	 * @param modifiedField
	 */
	@SuppressWarnings("unchecked")
	private static void updateModifyMap(java.util.List objectElement, Map<String, String> modifyMap,
			Set<String> modifiedField)
	{
		for (Iterator iterator = objectElement.iterator(); iterator.hasNext();)
		{
			Element object = (Element) iterator.next();
			// Only objects carrying a "markup" attribute are read, so unchanged rows in the XML
			// are ignored.
			if (object.getAttribute("markup") != null)
			{
				java.util.List<Element> columns = object.getChildren("column");
				Iterator itrCol = columns.iterator();
				String strRelId = object.getAttributeValue("relId");
				while (itrCol.hasNext())
				{
					Element column = (Element) itrCol.next();
					String strModField = column.getAttributeValue("name");
					// For example an object with relId "1.2" and a column "Quantity" holding "3"
					// stores "1.2|Quantity" mapped to "3".
					modifyMap.put(strRelId + "|" + strModField, column.getText());
					modifiedField.add(strModField);
				}

			}
		}
	}

	/**
	 * This method updates the values in the table with the values got from the form
	 *
	 * @param objectList
	 * @param modifyMap
	 * @param modifiedField
	 * @param columnsettingsMap
	 */
	private static void updateObjectList(MapList objectList, Map<String, String> modifyMap, Set<String> modifiedField,
			Map<String, String> columnsettingsMap)
	{
		Map<String, String> tempMap;
		String strFieldValue = null;

		for (Iterator iterator = objectList.iterator(); iterator.hasNext();)
		{
			tempMap = (Map<String, String>) iterator.next();
			// Rows without a connection id are skipped, since the lookup key is built from that
			// id.
			if (tempMap.get("id[connection]") != null)
			{
				for (String tempModifiedField : modifiedField)
				{
					// only fields listed in the column settings are updated
					if (columnsettingsMap.containsKey(tempModifiedField))
					{
						strFieldValue = modifyMap.get(tempMap.get("id[connection]").toString() + "|"
								+ tempModifiedField);
						if (strFieldValue != null)
						{
							// The value is stored under the key that columnsettingsMap gives for
							// the column, so {"Quantity":"attribute[Quantity]"} writes the row's
							// "attribute[Quantity]" entry.
							tempMap.put(columnsettingsMap.get(tempModifiedField), strFieldValue);

						}
					}
				}
			}
		}
	}

	public static boolean isDecouplingEnabled(Context context) throws FrameworkException
	{
		boolean isEnabled = false;
		try
		{
			// Any failure while reading the decoupling setting counts as disabled.
			isEnabled = ConfigServicesToolbox.getDecouplingParam().isDecouplingActivated(context);
		} catch (Exception e)
		{
			isEnabled = false;
		}
		return isEnabled;
	}

	public static String getEffectivityExpression(Context context, String strRelId, boolean decouplingDisabled,
			boolean isVariant, boolean isEvolution, boolean isXML)throws Exception
	{
		String result = "";
		// A null or empty id returns "" before any database access.
		if (strRelId == null || strRelId.isEmpty())
		{
			return result;
		}
		// These selects are what the filterable factory needs to wrap the relationship; only the
		// first returned relationship is used.
		StringList stringlist = ConfigFilterablesFactory.getNecessarySelectsForRelationshipToConfigure();
		String[] paramsRelationship = new String[1];
		paramsRelationship[0] = strRelId;
		RelationshipWithSelect relWithSelect = (RelationshipWithSelect) Relationship
				.getSelectRelationshipData(context, paramsRelationship, stringlist).getElement(0);
		INavBusConnection navObject = NavigationServicesProvider.getNavBusProvider().createNavBusConnection(context,
				relWithSelect);
		IConfigNavFilterable navFilterable = ConfigFilterablesFactory
				.getConfigFilterablesFactory(context).createFilterable(context, navObject);
		
		// A relationship without effectivity returns "".
		if (navFilterable.hasEffectivity(context))
		{
			IFilterableExpression expression = navFilterable.getEffectivity(context);
			try
			{
				// With decoupling off, or disabled by the caller, the config change domain is
				// read. Otherwise the variant or evolution domain is read, and with neither flag
				// the result stays "". isXML chooses XML or XSL-transformed text.
				if (decouplingDisabled || !isDecouplingEnabled(context))
				{
					result = expression.getExpression(context, IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE,isXML ? EnumTypeExpr.TypeXML : EnumTypeExpr.TypeXSLTransformed, IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT, true, false);
				} else
				{
					if (isVariant)
					{
						result = expression.getExpression(context, IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT,isXML ? EnumTypeExpr.TypeXML : EnumTypeExpr.TypeXSLTransformed, IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT, true, false);
					} else if (isEvolution)
					{
						result = expression.getExpression(context, IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION,isXML ? EnumTypeExpr.TypeXML : EnumTypeExpr.TypeXSLTransformed, IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT, true, false);
					}

				}
			} catch (Exception ex)
			{
				throw new Exception(ex.getMessage());
			}
		} else
		{
			result = "";
		}
		return result;
	}

	private static String getXMLForEffectivity(Context context, String exp) throws FrameworkException
	{
		String xmlExpression = "";
		try
		{

			// Converts a text expression to XML through the applicability converter, which reads
			// it from the "New Value" entry of a packed paramMap.
			System.out.println("newExpression -----> " + exp);
			Map programMap1 = new HashMap();
			Map paramMap1 = new HashMap();
			paramMap1.put("New Value", exp);
			programMap1.put("paramMap", paramMap1);
			EffectivityFramework effObj = new EffectivityFramework();
			String xmlExp = effObj.getXMLExpressionForApplicability(context, JPO.packArgs(programMap1));
			System.out.println("strXMLExpression -----> " + xmlExp);
			// Replaces the change-expression root tag with a Cfg-prefixed effectivity-expression
			// root and schema location. It then renames every remaining occurrence of the element
			// name and removes all backslashes.
			String newxmlExp1 = xmlExp.replaceFirst(
					"<CfgChangeExpression xmlns=\\\"urn:com:lanvebex:config\\\" xmlns:xsi=\\\"http://www.w3.org/2001/XMLSchema-instance\\\" xsi:schemaLocation=\\\"urn:com:lanvebex:config CfgChangeExpression.xsd\\\">",
					"<Cfg:CfgEffectivityExpression xmlns:Cfg=\"urn:com:lanvebex:config\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:com:lanvebex:config CfgEffectivityExpression.xsd\">");
			String newxmlExp2 = newxmlExp1.replaceAll("CfgChangeExpression", "CfgEffectivityExpression");
			System.out.println("NewXMLData2 -----> " + newxmlExp2);
			String s3 = newxmlExp2.replace("\\", "");
			xmlExpression = s3;
			System.out.println("xmlExpression -----> " + s3);
		} catch (Exception e)
		{
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}
		return xmlExpression;
	}

	public static boolean setEffectivityExpression(Context context, String strRelId, String newExpression,
			boolean isVariant, boolean isEvolution, boolean isXMLExp) throws FrameworkException
	{
		boolean result = false;
		try
		{
			// Everything, including the model attach, runs in one transaction; the catch aborts it
			// on any failure.
			ContextUtil.startTransaction(context, true);

			if (!isXMLExp)
			{
				// A text expression is converted to XML first, since the rest of the method reads
				// the XML form.
				newExpression = getXMLForEffectivity(context, newExpression);
			}
			if (UIUtil.isNotNullAndNotEmpty(newExpression))
			{
				// Models named in the expression are attached to the relationship's from-object
				// before the expression is stored.
				connectConfigCriteria(context, newExpression, strRelId);
			}
			StringList stringlist = ConfigFilterablesFactory.getNecessarySelectsForRelationshipToConfigure();
			String[] paramsRelationship = new String[1];
			paramsRelationship[0] = strRelId;
			RelationshipWithSelect relWithSelect = (RelationshipWithSelect) Relationship
					.getSelectRelationshipData(context, paramsRelationship, stringlist).getElement(0);
			INavBusConnection navObject = NavigationServicesProvider.getNavBusProvider()
					.createNavBusConnection(context, relWithSelect);

			IConfigFilterablesFactory factory = ConfigFilterablesFactory
					.getConfigFilterablesFactory(context);
			IConfigNavFilterable filterable = factory.createFilterable(context, navObject);
			if (UIUtil.isNotNullAndNotEmpty(newExpression))
			{
				// The context application is switched before the expression is set when it differs
				// from the value this path requires.
				if (!"VPLM".equals(context.getApplication()))
				{
					context.setApplication("VPLM");
				}

				IConfigExpressionServices.CfgExpressionDomain[] expressionDomains = new IConfigExpressionServices.CfgExpressionDomain[1];
				// The plain config change domain is used when decoupling is off or the XML already
				// declares the "ConfigChange" domain. Otherwise the isVariant and isEvolution
				// flags pick the domain.
				if (!isDecouplingEnabled(context) || isLegacyNonDecoupledXML(newExpression))
				{
					expressionDomains[0] = IConfigExpressionServices.CfgExpressionDomain.set(newExpression,
							IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE);
				} else
				{
					if (isVariant)
					{
						expressionDomains[0] = IConfigExpressionServices.CfgExpressionDomain.set(newExpression,
								IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT);
					} else if (isEvolution)
					{
						expressionDomains[0] = IConfigExpressionServices.CfgExpressionDomain.set(newExpression,
								IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION);
					}

				}
				result = filterable.setExpressions(context, expressionDomains);

				ContextUtil.commitTransaction(context);
			} else
			{
				// An empty expression clears the chosen domain, but only when the relationship
				// already has effectivity; both branches commit.
				if (filterable.hasEffectivity(context))
				{
					IConfigExpressionServices.CfgDomain[] expressionDomains = new IConfigExpressionServices.CfgDomain[1];
					if (isVariant)
					{
						expressionDomains[0] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT;
					} else if (isEvolution)
					{
						expressionDomains[0] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION;
					} else
					{
						expressionDomains[0] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE;
					}
					// when an empty string is sent we need to remove the expression
					result = filterable.unsetExpressions(context, expressionDomains);
				}
				ContextUtil.commitTransaction(context);
			}

		} catch (Exception ex)
		{
			ContextUtil.abortTransaction(context);
			ex.printStackTrace();
			throw new FrameworkException(ex.getMessage());
		}
		return (result);
	}

	private static void connectConfigCriteria(Context context, String expXML, String strRelId) throws Exception
	{
		try
		{
			// The parser rejects DOCTYPE declarations and ignores external entities.
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = null;
			Element rootElement = null;
			String schemaLocation = "urn:com:lanvebex:config CfgEffectivityExpression.xsd";
			StringList modelIds = new StringList();
			if (isNotNull(expXML))
			{
				document = builder.build(new StringReader(expXML));
				rootElement = document.getRootElement();
				final Namespace effectivityNS = Namespace.getNamespace("Cfg", "urn:com:lanvebex:config");
				// Model ids are collected from the Expression element in the Cfg namespace under
				// the root.
				Element child = rootElement.getChild("Expression", effectivityNS);
				modelIds = ConfigurationUtil.parseXMLForModelIDs(context, child);
			}
			DomainRelationship domRel = new DomainRelationship(strRelId);
			StringList relSelects = new StringList(1);
			relSelects.addElement("from.id[connection]");
			// The relationship's from-side object is the context the models are attached to; the
			// data comes back as a list, and its first entry is used.
			Map modelData = domRel.getRelationshipData(context, relSelects);
			StringList frmContextIDs = (StringList) modelData.get("from.id[connection]");
			if (modelIds != null && modelIds.size() > 0 && frmContextIDs != null)
				attachConfigurationContext(context, (String) frmContextIDs.get(0), modelIds);
		} catch (Exception e)
		{
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}
	}

	private static void attachConfigurationContext(Context context, String strContextId, StringList modelIds)
			throws Exception
	{
		try
		{
			System.out.println("private attachConfigurationContext Start-----> " + strContextId);
			System.out.println("modelIds -----> " + modelIds);
			// Builds a configured entity for the context object and reads its attached models. A
			// failure while reading them leaves the list empty, so every requested model is then
			// attached.
			IConfiguredEntity entity = ConfiguredEntitiesFactory.getConfiguredEntitiesFactory(context)
					.CreateConfiguredEntity(context, strContextId);
			System.out.println("getAttachedModels -----> " + strContextId);
			java.util.List slconfigContextMapList = new ArrayList();
			try
			{
				slconfigContextMapList = entity.getAttachedModels(context);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			String[] arrContextId = new String[0];
			arrContextId = (String[]) slconfigContextMapList.toArray(arrContextId);
			StringList stlSelect = new StringList(DomainObject.SELECT_ID);
			MapList confContextMapList = DomainObject.getInfo(context, arrContextId, stlSelect);
			StringList stlCotextIds = new StringList();
			for (int i = 0; i < slconfigContextMapList.size(); i++)
			{
				Map contextInfoMap = (Map) confContextMapList.get(i);
				String strContextid = contextInfoMap.get(DomainObject.SELECT_ID).toString();
				stlCotextIds.add(strContextid);
			}
			System.out.println("slconfigContextMapList -----> " + stlCotextIds);
			// Already attached model ids are removed from modelIds, which changes the caller's
			// list, so only new models are attached.
			modelIds.removeAll(stlCotextIds);
			System.out.println("modelIds updated after exlude slconfigContextMapList-----> " + modelIds);
			entity.attachModels(context, modelIds);
			System.out.println("after attachModels");
			DomainObject domObj = new DomainObject(strContextId);
			String strContextType = domObj.getInfo(context, "type");
			// The effectivity criteria enabled on the context are derived from its type through
			// getConfiguredEffectivityTypesList.
			ArrayList criteriaList = ConfigurationUtil.getConfiguredEffectivityTypesList(context, strContextType);
			System.out.println("criteriaList -----> " + modelIds);
			try
			{
				entity.enableCriterias(context, criteriaList);
			} catch (Exception e)
			{
				// failures while enabling the criteria are ignored
			}
			System.out.println("after enableCriterias - attachConfigurationContext End");
		} catch (Exception e)
		{
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}
	}

	private static ArrayList getConfiguredEffectivityTypesList(Context context, String contextType) throws Exception
	{
		ArrayList criteriaList = new ArrayList();
		try
		{
			// Asks TypeServices for the filterable instance types under the context type, and maps
			// each one's effectivity type name to a criteria constant.
			java.util.List erInstances_list = TypeServices
					.getListOfERFilterableInstanceTypesFromConfigurableReference(context, contextType);
			StringList uniqueConfigEffType = new StringList();
			Iterator<String> iterator = erInstances_list.iterator();
			while (iterator.hasNext())
			{
				String instanceType = iterator.next();
				String configEffType = ConfiguredEntity.getConfiguredEffectivityTypes(context, instanceType,
						"relationship");
				// Names are de-duplicated, and empty or unknown names are skipped. For example
				// "Date", "Date", "Units" give the global date and units criteria once each.
				if (!(uniqueConfigEffType.contains(configEffType)) && !("".equals(configEffType)))
				{
					uniqueConfigEffType.add(configEffType);
					if (configEffType.equals("FeatureOption"))
						criteriaList.add(com.lanvebex.vplm.config.nav.constants.ConfigurationConstants.Criteria.FEATURES);
					else if (configEffType.equals("ProductRevision"))
						criteriaList.add(com.lanvebex.vplm.config.nav.constants.ConfigurationConstants.Criteria.STATES);
					else if (configEffType.equals("ManufacturingPlan"))
						criteriaList.add(com.lanvebex.vplm.config.nav.constants.ConfigurationConstants.Criteria.MANUFACTURING_PLANS);
					else if (configEffType.equals("Units"))
						criteriaList.add(com.lanvebex.vplm.config.nav.constants.ConfigurationConstants.Criteria.UNITS);
					else if (configEffType.equals("Date"))
						criteriaList.add(com.lanvebex.vplm.config.nav.constants.ConfigurationConstants.Criteria.GLOBAL_DATE);
					else if (configEffType.equals("ContextualDate"))
						criteriaList.add(com.lanvebex.vplm.config.nav.constants.ConfigurationConstants.Criteria.CONTEXTUAL_DATE);
					else if (configEffType.equals("Milestone"))
						criteriaList.add(com.lanvebex.vplm.config.nav.constants.ConfigurationConstants.Criteria.MILESTONE);
				}
			}
		} catch (Exception e)
		{
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}
		return criteriaList;
	}

	private static StringList parseXMLForModelIDs(Context context, Element child) throws FrameworkException, Exception
	{
		StringList strList = new StringList();
		// Works recursively. A Context element's HolderName is used as a name pattern in a search
		// for models (subtypes included, any vault); any other element is descended into child by
		// child. Matching uses local names only.
		String tagName = child.getName();
		String strModelName = "";
		if ("Context".equals(tagName))
		{
			strModelName = child.getAttributeValue("HolderName");
			StringList slselect = new StringList(SELECT_ID);
			MapList mlAttachedModelInfo = findObjects(context, // eMatrix service object
					ConfigurationConstants.TYPE_MODEL, // type
					strModelName, // name pattern
					"", // revision pattern
					null, // owner pattern
					"*", // vault pattern
					null, // where
					true, // expand type
					slselect); // objectSelects

			if (mlAttachedModelInfo != null && mlAttachedModelInfo.size() > 0)
			{
				for (int i = 0; i < mlAttachedModelInfo.size(); i++)
				{
					Map modelInfo = (Map) mlAttachedModelInfo.get(i);
					String modelId = (String) modelInfo.get(SELECT_ID);
					strList.add(modelId);
				}
			}
		} else
		{
			java.util.List currentContextChildren = child.getChildren();
			for (int i = 0; i < currentContextChildren.size(); i++)
			{
				Element currentContextChild = (Element) currentContextChildren.get(i);
				java.util.List<Element> modelChildren = currentContextChild.getChildren();
				// For example Expression containing AND, which contains Context with HolderName
				// "M1", returns the ids of every model named "M1".
				StringList attachedModles = parseXMLForModelIDs(context, currentContextChild);
				strList.addAll(attachedModles);
			}
		}
		return strList;
	}

	public static boolean isLegacyNonDecoupledXML(String newValue) throws Exception
	{
		boolean bIsDecoupledVariantXML = false;

		// Returns true only when the Cfg Expression element's Domain attribute is "ConfigChange"
		// in any case; a null or empty input returns false. The parser refuses DOCTYPE
		// declarations and external entities.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = new Document();
		Document document = null;
		Element rootElement = null;
		if (!(isNotNull(newValue)))
			return bIsDecoupledVariantXML;

		document = builder.build(new StringReader(newValue));
		rootElement = document.getRootElement();
		final Namespace effectivityNS = Namespace.getNamespace("Cfg", "urn:com:lanvebex:config");
		Element parentElement = ((Element) (rootElement).getChild("Expression",effectivityNS));
		String strDomain = parentElement.getAttributeValue("Domain");
		if (!("ConfigChange".equalsIgnoreCase(strDomain)))
			return bIsDecoupledVariantXML;

		bIsDecoupledVariantXML = true;
		return bIsDecoupledVariantXML;
	}

	public static boolean isDecoupledVariantXML(String newValue) throws Exception
	{
		boolean bIsDecoupledVariantXML = false;

		// Same check as isLegacyNonDecoupledXML, matching the Domain "ConfigChange_Variant"
		// instead.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = new Document();
		Document document = null;
		Element rootElement = null;
		if (!(isNotNull(newValue)))
			return bIsDecoupledVariantXML;

		document = builder.build(new StringReader(newValue));
		rootElement = document.getRootElement();
		final Namespace effectivityNS = Namespace.getNamespace("Cfg", "urn:com:lanvebex:config");
		Element parentElement = ((Element) (rootElement).getChild("Expression",effectivityNS));
		String strDomain = parentElement.getAttributeValue("Domain");
		if (!("ConfigChange_Variant".equalsIgnoreCase(strDomain)))
			return bIsDecoupledVariantXML;

		bIsDecoupledVariantXML = true;
		return bIsDecoupledVariantXML;
	}

	public static boolean isDecoupledEvolutionXML(String newValue) throws Exception
	{
		boolean bIsDecoupledEvolutionXML = false;

		// Same check again, matching the Domain "ConfigChange_Evolution".
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = new Document();
		Document document = null;
		Element rootElement = null;
		if (!(isNotNull(newValue)))
			return bIsDecoupledEvolutionXML;

		document = builder.build(new StringReader(newValue));
		rootElement = document.getRootElement();
		final Namespace effectivityNS = Namespace.getNamespace("Cfg", "urn:com:lanvebex:config");
		Element parentElement = ((Element) (rootElement).getChild("Expression",effectivityNS));
		String strDomain = parentElement.getAttributeValue("Domain");
		if (!("ConfigChange_Evolution".equalsIgnoreCase(strDomain)))
			return bIsDecoupledEvolutionXML;

		bIsDecoupledEvolutionXML = true;
		return bIsDecoupledEvolutionXML;
	}
	public static String formatExpression(String expression) throws Exception
	{
		// Delegates the formatting to ConfigExpressionXMLServices.
		return ConfigExpressionXMLServices.formatExpression(expression);
	}
		public static String detachedInValidContextExpression(String effectivityExpression) throws Exception{
			// This parser ignores external entities and does not load external DTDs.
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			if(UIUtil.isNotNullAndNotEmpty(effectivityExpression)){
				Document doc = builder.build(new StringReader(effectivityExpression));
				// Looks up Expression and then MultiContextView with no namespace; without a
				// MultiContextView the input is returned as it was.
				Element multi = doc.getRootElement().getChild("Expression",null).getChild("MultiContextView",null);
				if(multi!=null) {
					java.util.List children = multi.getChildren();
					// Each clause that holds a Boolean child is detached. The i-- makes the loop
					// reread the index that the next clause shifts into, so [C1 with Boolean, C2]
					// still visits C2.
					for (int i = 0; i < children.size(); i++) {
						Element clause =(Element)children.get(i);
						try{
							if(clause.getChild("Boolean",null)!=null) {
								clause.detach();
								i--;
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
					// The modified document is serialized back to a string only when a
					// MultiContextView was processed.
					effectivityExpression = MxXMLUtils.getOutputter(true).outputString(doc);
				}
			}
			return effectivityExpression;
		}
	public static boolean unsetExpressions(Context context, String strRelId, boolean isVariant, boolean isEvolution) throws FrameworkException{
		boolean status = false;
		try {
			// Clears one expression domain in its own transaction. Unlike the empty-expression
			// path of setEffectivityExpression, it does not check hasEffectivity first.
			ContextUtil.startTransaction(context, true);
			StringList stringlist = ConfigFilterablesFactory.getNecessarySelectsForRelationshipToConfigure();
			String[] paramsRelationship = new String[1];
			paramsRelationship[0] = strRelId;
			RelationshipWithSelect relWithSelect = (RelationshipWithSelect) Relationship.getSelectRelationshipData(context, paramsRelationship, stringlist).getElement(0);
			INavBusConnection navObject = NavigationServicesProvider.getNavBusProvider().createNavBusConnection(context, relWithSelect);
			IConfigFilterablesFactory factory = ConfigFilterablesFactory.getConfigFilterablesFactory(context);
			IConfigNavFilterable filterable = factory.createFilterable(context, navObject);

			// The variant flag wins over evolution; with neither, the plain config change domain
			// is cleared.
			IConfigExpressionServices.CfgDomain[] domain = new IConfigExpressionServices.CfgDomain[1];
			if(isVariant){
				domain[0] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT;
			}else if(isEvolution){
				domain[0] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION;
			}else{
				domain[0] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE;
			}
			status = filterable.unsetExpressions(context,domain);

			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new com.calnera.apps.domain.util.FrameworkException(ex.getMessage()
			);
		}

		return status;
	}

		public static String getCompiledFilterBinary(Context context, String currentCtxPidOrId) throws FrameworkException
	   	 {
			try {
				// Reads the product's details and its model's details; physical ids are used only
				// when present, otherwise they stay empty.
				com.lanvebex.enovia.configuration.modeler.Product prod = new com.lanvebex.enovia.configuration.modeler.Product(currentCtxPidOrId);
				Map productCtxInfo = prod.getProductDetails(context, null);
				String ctxId = "";
				if(productCtxInfo!=null && productCtxInfo.containsKey("physicalid")) {
						ctxId = (String)productCtxInfo.get("physicalid");
				}
				
				Map modelInfo = prod.getModelDetails(context, null);
				String modelPid = "";
				if(modelInfo!=null && modelInfo.containsKey("physicalid")) {
					modelPid = (String)modelInfo.get("physicalid");
				}
				String modelType = ConfigurationConstants.TYPE_MODEL;
				String productCtxRevision = (String)productCtxInfo.get(SELECT_REVISION);
				String modelName = XSSUtil.encodeForXML(context,(String)modelInfo.get(DomainObject.SELECT_NAME));
				// Builds a strict filter that selects one product state: the product's name and
				// revision under its model's context. The model and product names are XML-encoded
				// before insertion.
				String filterXMLExpression = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<Cfg:CfgFilterExpression xmlns:Cfg=\"urn:com:lanvebex:config\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:com:lanvebex:config CfgFilterExpression.xsd\">"
					+ "<Cfg:FilterSelection SelectionMode=\"Strict\">"
					+ "<Cfg:Context HolderType=\""+modelType
					+ "\" HolderName=\""+ modelName+"\">"
					+ "<Cfg:TreeSeries Type=\"ProductState\" Name=\""+ modelName
					+ "\"><Cfg:Single Name=\""+XSSUtil.encodeForXML(context,(String)productCtxInfo.get(SELECT_NAME))
					+ "\" Revision=\""+productCtxRevision+ "\"/>"
					+ "</Cfg:TreeSeries>"
					+ "</Cfg:Context>"
					+ "</Cfg:FilterSelection>"
					+ "</Cfg:CfgFilterExpression>";
				
				// The filter is compiled against the model's physical id.
				return new ConfigFilterBinaryServices().getCompiledFilterBinary(context, filterXMLExpression, modelPid);
				
			}catch (Exception e) 
			{
				throw new FrameworkException(e.getMessage());
			}
		}
			public static boolean isxModelTypeMigrationDone(Context context)  throws Exception
			{
				boolean bIsxModelDone = false;
				try {
					// Delegates to the governance modeler and rethrows any failure wrapped in a
					// plain Exception.
					bIsxModelDone = GovernanceModelerServices.isxModelTypeMigrationDone(context);
				}catch(Exception e){
					throw new Exception(e);
				}
				return bIsxModelDone;
		}
}
