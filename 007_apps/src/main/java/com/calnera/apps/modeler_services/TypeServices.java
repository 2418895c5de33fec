/*
 * Answers, for the configuration-expression layer, whether a relationship or business type can
 * carry effectivity filtering or configuration under three schemes. IRPC is decided from the data
 * dictionary and fixed lists of type names. ER is driven by the relationships attached to the
 * "Effectivity Framework" interface, and unified by those on the "UnifiedEffectivity" interface.
 * Each answer and each MQL dump is memoized in the Context's custom data under a "CFG_"-prefixed
 * key through getValueOfKey and setValueOfKey, so all methods share one cache per Context and
 * later calls reuse the first result. isReferenceConfigured reads per-object select values, so
 * callers first pass their selectables through addSelectablesForIsRefConfigured and then fetch the
 * object with them.
 */
package com.calnera.apps.modeler_services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Holds only static helpers; all mutable state lives in the Context's custom data, so every cached
 * result is scoped to the Context passed in.
 */
public class TypeServices {

	/**
	 * Reports whether the "Effectivity Framework" interface is defined, running "list interface"
	 * only when the "effectivityFrameworkExists" key is unset. Any non-empty MQL output counts as
	 * existing and is stored as "Y"; null or empty output is stored as "N". A cached value other
	 * than "Y" or "N" leaves the result at false without querying again.
	 */
	private static boolean checkIfEffectivityFrameworkExists(Context ctx) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "checkIfEffectivityFrameworkExists");
		boolean effFmwkExist = false;
		String effFmwkCtxKey = getValueOfKey(ctx, "effectivityFrameworkExists");
		if (effFmwkCtxKey == null)
		{
			String mqlRequest = "list interface $1";
			String[] mqlRequestParams = new String[]
			{ 
				"Effectivity Framework"
			};
			String mqlResult = MqlUtil.mqlCommand(ctx, mqlRequest, mqlRequestParams);
			if (mqlResult != null && !mqlResult.isEmpty())
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "MQLResult : "+mqlResult);
				ConfigTrace.Trace("ConfigExpressionModeler", "Effectivity Framework exists");
				effFmwkExist = true;
				// Caching "N" as well as "Y" means a missing interface is also looked up only once
				// per Context.
				setValueOfKey(ctx, "effectivityFrameworkExists", "Y");
			}
			else
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Effectivity Framework does not exist, MQLResult is null or empty");
				effFmwkExist = false;
				setValueOfKey(ctx, "effectivityFrameworkExists", "N");
			}
		}
		else
		{
			if (effFmwkCtxKey.equals("Y"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - Effectivity Framework exists");
				effFmwkExist = true;
			}
			else if (effFmwkCtxKey.equals("N"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - Effectivity Framework does not exist");
				effFmwkExist = false;
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return effFmwkExist;
	}
	
	/**
	 * Same cached existence check as checkIfEffectivityFrameworkExists, but for the
	 * "UnifiedEffectivity" interface under the "UnifiedEffectivityExists" key; the two flags are
	 * independent, so a database may have either, both or neither.
	 */
	private static boolean checkIfUnifiedEffectivityExists(Context ctx) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "checkIfUnifiedEffectivityExists");
		boolean effFmwkExist = false;
		String effFmwkCtxKey = getValueOfKey(ctx, "UnifiedEffectivityExists");
		if (effFmwkCtxKey == null)
		{
			String mqlRequest = "list interface $1";
			String[] mqlRequestParams = new String[]
			{
				"UnifiedEffectivity"
			};
			String mqlResult = MqlUtil.mqlCommand(ctx, mqlRequest,mqlRequestParams);
			if (mqlResult != null && !mqlResult.isEmpty())
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "MQLResult : "+mqlResult);
				ConfigTrace.Trace("ConfigExpressionModeler", "UnifiedEffectivity exists");
				effFmwkExist = true;
				setValueOfKey(ctx, "UnifiedEffectivityExists", "Y");
			}
			else
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "UnifiedEffectivity does not exist, MQLResult is null or empty");
				effFmwkExist = false;
				setValueOfKey(ctx, "UnifiedEffectivityExists", "N");
			}
		}
		else
		{
			if (effFmwkCtxKey.equals("Y"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - UnifiedEffectivity exists");
				effFmwkExist = true;
			}
			else if (effFmwkCtxKey.equals("N"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - UnifiedEffectivity does not exist");
				effFmwkExist = false;
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return effFmwkExist;
	}
	
	/**
	 * Returns the "|"-separated names of the relationships attached to the "Effectivity Framework"
	 * interface, cached under "listOfERFiltRel". isInstanceTypeERFilterable and
	 * getListOfAllFilterableTypes both tokenize on "|", so the dump separator here and their
	 * delimiter must stay the same.
	 */
	public static String getListOfERFilterableRelationships(Context ctx) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfERFilterableRelationships");
		String listOfERFilterableRelationships = getValueOfKey(ctx, "listOfERFiltRel");
		
		if (listOfERFilterableRelationships == null)
		{
			// Without the interface there is nothing to print, so the empty string is cached;
			// because it is not null, later calls return it from the cache without checking the
			// interface again.
			if (!checkIfEffectivityFrameworkExists(ctx))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "The interface Effectivity Framework does not exist on the database, no configuration possible on ER data");
				// TraceOut is called before each early return so that every TraceIn stays paired
				// with a TraceOut.
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				listOfERFilterableRelationships = "";
				setValueOfKey(ctx, "listOfERFiltRel", listOfERFilterableRelationships);
				return listOfERFilterableRelationships;
			}
			
			// With select "relationship" and dump "|", the output is one line such as "RelA|RelB",
			// one relationship name per field.
			String mqlRequest = "print interface $1 select $2 dump $3";
			String[] mqlRequestParams = new String[]
			{
				"Effectivity Framework",
				"relationship",
				"|"
			};
			listOfERFilterableRelationships = MqlUtil.mqlCommand(ctx, mqlRequest, mqlRequestParams);
			ConfigTrace.Trace("ConfigExpressionModeler", "listOfERFilterableRelationships : "+listOfERFilterableRelationships);
			setValueOfKey(ctx, "listOfERFiltRel", listOfERFilterableRelationships);
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return listOfERFilterableRelationships;
	}
	
	/**
	 * Unified counterpart of getListOfERFilterableRelationships: it reads the relationships of the
	 * "UnifiedEffectivity" interface, caches them under "listOfUniFiltRel", and caches the empty
	 * string when that interface is absent.
	 */
	public static String getListOfUnifiedFilterableRelationships(Context ctx) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfUnifiedFilterableRelationships");
		String listOfUnifiedFilterableRelationships = getValueOfKey(ctx, "listOfUniFiltRel");
		
		if (listOfUnifiedFilterableRelationships == null)
		{
			if (!checkIfUnifiedEffectivityExists(ctx))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "The interface UnifiedEffectivity does not exist on the database, no unified configuration possible on data");
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				listOfUnifiedFilterableRelationships = "";
				setValueOfKey(ctx, "listOfUniFiltRel", listOfUnifiedFilterableRelationships);
				return listOfUnifiedFilterableRelationships;
			}
			String mqlRequest = "print interface $1 select $2 dump $3";
			String[] mqlRequestParams = new String[]
			{
				"UnifiedEffectivity",
				"relationship",
				"|"
			};
			listOfUnifiedFilterableRelationships = MqlUtil.mqlCommand(ctx, mqlRequest, mqlRequestParams);
			ConfigTrace.Trace("ConfigExpressionModeler", "listOfFilterableRelationships : "+listOfUnifiedFilterableRelationships);
			setValueOfKey(ctx, "listOfUniFiltRel", listOfUnifiedFilterableRelationships);
		}
		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return listOfUnifiedFilterableRelationships;
	}
	
	/**
	 * Decides whether a relation class is IRPC filterable and caches "Y" or "N" under "inst" plus
	 * the type name. Only kinds of PLMInstance qualify; among those, a type is filterable if it is
	 * one of the listed base names or derives from one of them. Example: a relation class deriving
	 * from VPMInstance fails the exact-name test, passes the kind-of test and is cached as "Y".
	 */
	public static boolean isInstanceTypeIRPCFilterable(Context ctx, String instanceType) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "isInstanceTypeIRPCFilterable");
		boolean isIRPCFilterable = false;
		String ctxKey = getValueOfKey(ctx, "inst"+instanceType);
		
		if (ctxKey == null)
		{
			// Anything that is not a kind of PLMInstance is rejected here, before any of the
			// per-base dictionary lookups run.
			if (ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "PLMInstance"))
			{
				// The exact-name test comes first so the listed base types are answered without
				// the nineteen dictionary lookups below. These names must stay in step with the
				// kind-of list below and with getListOfAllFilterableTypes.
				if (instanceType.equals("VPMInstance") || instanceType.equals("RFLPLMFunctionalInstance") || instanceType.equals("RFLPLMFlowExpositionInstance") ||
						instanceType.equals("RFLPLMFlowInstance") || instanceType.equals("RFLVPMLogicalInstance") || instanceType.equals("RFLVPMSystemTypeExpositionInstance") ||
						instanceType.equals("DELFmiFunctionInstance") || instanceType.equals("DELLmiProductionSystemInstance") || instanceType.equals("DELLmiOperationInstance") ||
						instanceType.equals("DIFSheetInstance") || instanceType.equals("DIFViewInstance") || instanceType.equals("SequenceDiagramInstance") ||
						instanceType.equals("UseCaseDiagramInstance") || instanceType.equals("StateMachineDiagramInstance") ||
						instanceType.equals("ContextDiagramInstance") || instanceType.equals("AllocationDiagramInstance") || instanceType.equals("ActivityDiagramInstance") ||
						instanceType.equals("RFLVPMSystemTypeInstance") || instanceType.equals("RFLVPMServicesExpositionInstance")
						)
				{
					if (instanceType.equals("BundleFastenerInstance"))
					{
						ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection of type "+instanceType+" is declared as not IRPC filterable");
						setValueOfKey(ctx, "inst"+instanceType, "N");
						isIRPCFilterable = false;
					}
					else
					{
						ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection of type "+instanceType+" is a VPMInstance - IRPC data, it is filterable");
						isIRPCFilterable = true;
						setValueOfKey(ctx, "inst"+instanceType, "Y");
					}
				}
				else
				{
					// The OR short-circuits, so lookups stop at the first base the type derives
					// from and at most nineteen dictionary calls are made on a cache miss.
					if (ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "VPMInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "RFLPLMFunctionalInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "RFLPLMFlowExpositionInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "RFLPLMFlowInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "RFLVPMLogicalInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "RFLVPMSystemTypeExpositionInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "DELFmiFunctionInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "DELLmiProductionSystemInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "DELLmiOperationInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "DIFSheetInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "DIFViewInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "SequenceDiagramInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "UseCaseDiagramInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "StateMachineDiagramInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "ContextDiagramInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "AllocationDiagramInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "ActivityDiagramInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "RFLVPMSystemTypeInstance") ||
							ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "RFLVPMServicesExpositionInstance")
							)
					{
						// A type deriving from BundleFastenerInstance is excluded even if it also
						// derives from one of the bases above, and is cached as "N".
						if (ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "BundleFastenerInstance"))
						{
							ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection of type "+instanceType+" is declared as not IRPC filterable");
							setValueOfKey(ctx, "inst"+instanceType, "N");
							isIRPCFilterable = false;
						}
						else
						{
							ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection of type "+instanceType+" is a kind of VPMInstance - IRPC data, it is filterable");
							isIRPCFilterable = true;
							setValueOfKey(ctx, "inst"+instanceType, "Y");
						}
					}
					else
					{
						ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection of type "+instanceType+" is not a kind of VPMInstance - IRPC data, it is not IRPC filterable");
						setValueOfKey(ctx, "inst"+instanceType, "N");
						isIRPCFilterable = false;
					}
				}
			}
			else
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "The input INavBusConnection of type "+instanceType+" is not a kind of PLMInstance - IRPC data, it is not IRPC filterable");
				// isIRPCFilterable is still false from its initialisation, so only the cache entry
				// needs writing here.
				setValueOfKey(ctx, "inst"+instanceType, "N");
			}
		}
		else
		{
			// A cached value is used as it is; one that is neither "Y" nor "N" falls through both
			// tests and yields false.
			if (ctxKey.equals("Y"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the input INavBusConnection of type "+instanceType+
					" is a kind of VPMInstance - IRPC data, it is filterable");
				isIRPCFilterable = true;
			}
			else if (ctxKey.equals("N"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the input INavBusConnection of type "+instanceType+
					" is not a kind of VPMInstance - IRPC data, it is not filterable");
				isIRPCFilterable = false;
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return isIRPCFilterable;
	}
	
	/**
	 * Decides whether a relationship type is ER filterable, caching under "rel" plus the type
	 * name. Types of the PLM families are rejected outright; any other type must appear by exact
	 * name in the Effectivity Framework relationship list. Example: with the dump "RelA|RelB",
	 * "RelA" gives true and "RelC" gives false, and a subtype of "RelA" also gives false because
	 * no derivation is checked here.
	 */
	public static boolean isInstanceTypeERFilterable(Context ctx, String instanceType) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "isInstanceTypeERFilterable");
		
		boolean isERFilterable = false;
		String ctxKey = getValueOfKey(ctx, "rel"+instanceType);
		
		if (ctxKey == null)
		{
			// special case where the instanceType is a kind of PLMReference on which we shall not apply filters.
			if (ConfigInfraDicoAccess.isKindOfType(ctx, instanceType, "PLMReference") ||
					ConfigInfraDicoAccess.isKindOfType(ctx, instanceType, "PLMConnection") ||
					ConfigInfraDicoAccess.isKindOfType(ctx, instanceType, "PLMPort") ||
					ConfigInfraDicoAccess.isKindOfRelationClass(ctx, instanceType, "PLMInstance")
					)
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "The instance type "+instanceType+
					" derives from PLMReference, PLMInstance, PLMConnection or PLMPort, it cannot be ER filterable");
				setValueOfKey(ctx, "rel"+instanceType, "N");
				isERFilterable =  false;
			}
			else
			{
				String listOfFilterableRelationships = getListOfERFilterableRelationships(ctx);
				// An empty list means the interface is missing or has no relationships, and every
				// type that reaches this point is then cached as not filterable.
				if (listOfFilterableRelationships != null && !listOfFilterableRelationships.isEmpty())
				{
					// The set collapses duplicate names and gives a single membership test; it is
					// rebuilt on each cache miss and is not stored.
					Set<String> listOfFilterableRelationshipsSet = new HashSet<String>();
					StringTokenizer listOfFilterableRelationshipsTokens = new StringTokenizer(listOfFilterableRelationships, "|");
					
					while(listOfFilterableRelationshipsTokens.hasMoreTokens())
					{
						String currentToken = listOfFilterableRelationshipsTokens.nextToken();
						listOfFilterableRelationshipsSet.add(currentToken);
					}
					
					if (listOfFilterableRelationshipsSet.contains(instanceType))
					{
						ConfigTrace.Trace("ConfigExpressionModeler", "The input instance type "+instanceType+" is a kind of filterable EBOM - ER data");
						setValueOfKey(ctx, "rel"+instanceType, "Y");
						isERFilterable = true;
					}
					else
					{
						ConfigTrace.Trace("ConfigExpressionModeler", "The instance type "+instanceType+" is not ER filterable");
						setValueOfKey(ctx, "rel"+instanceType, "N");
						isERFilterable = false;
					}
				}
				else
				{
					ConfigTrace.Trace("ConfigExpressionModeler", "The instance type "+instanceType+" is not ER filterable");
					setValueOfKey(ctx, "rel"+instanceType, "N");
					isERFilterable = false;
				}
			}
		}
		else
		{
			if (ctxKey.equals("Y"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the input instance type "+instanceType+
					" is a kind of filterable EBOM - ER data");
				isERFilterable = true;
			}
			else if (ctxKey.equals("N"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the instance type "+instanceType+" is not ER filterable");
				isERFilterable = false;
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return isERFilterable;
	}
	
	/**
	 * Unified version of isInstanceTypeERFilterable, caching under "unirel" plus the type name.
	 * Unlike the ER check it does not reject PLMInstance kinds up front, but it does reject
	 * VPMRepInstance kinds. A listed name, or the token "all" in the UnifiedEffectivity
	 * relationship list, makes the type filterable.
	 */
	public static boolean isInstanceTypeUnifiedFilterable(Context ctx, String instanceType) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "isInstanceTypeUnifiedFilterable");
		
		boolean isERFilterable = false;
		String ctxKey = getValueOfKey(ctx, "unirel"+instanceType);
		
		if (ctxKey == null)
		{
			// special case where the instanceType is a kind of PLMReference on which we shall not apply filters.
			if (ConfigInfraDicoAccess.isKindOfType(ctx, instanceType, "PLMReference") ||
					ConfigInfraDicoAccess.isKindOfType(ctx, instanceType, "PLMConnection") ||
					ConfigInfraDicoAccess.isKindOfType(ctx, instanceType, "PLMPort"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "The instance type "+instanceType+" derives from PLMReference, PLMConnection or PLMPort, it cannot be filterable");
				setValueOfKey(ctx, "unirel"+instanceType, "N");
				isERFilterable =  false;
			}
			else
			{
				// The VPMRepInstance test runs only after the PLMReference, PLMConnection and
				// PLMPort test fails, and both run before the interface list is read.
				if (ConfigInfraDicoAccess.isKindOfType(ctx, instanceType, "VPMRepInstance"))
				{
					ConfigTrace.Trace("ConfigExpressionModeler", "The instance type "+instanceType+" derives from VPMRepInstance, it cannot be filterable");
					setValueOfKey(ctx, "unirel"+instanceType, "N");
					isERFilterable =  false;
				}
				else
				{
					String listOfFilterableRelationships = getListOfUnifiedFilterableRelationships(ctx);
					if (listOfFilterableRelationships != null && !listOfFilterableRelationships.isEmpty())
					{
						Set<String> listOfFilterableRelationshipsSet = new HashSet<String>();
						StringTokenizer listOfFilterableRelationshipsTokens = new StringTokenizer(listOfFilterableRelationships, "|");
						
						while(listOfFilterableRelationshipsTokens.hasMoreTokens())
						{
							String currentToken = listOfFilterableRelationshipsTokens.nextToken();
							listOfFilterableRelationshipsSet.add(currentToken);
						}
						
						// Example: with the dump "all", every type that got past the exclusions
						// above is cached as "Y"; with "RelA|RelB", only those two exact names
						// are.
						if (listOfFilterableRelationshipsSet.contains(instanceType) || listOfFilterableRelationshipsSet.contains("all"))
						{
							ConfigTrace.Trace("ConfigExpressionModeler", "The input instance type "+instanceType+" is a kind of filterable data");
							setValueOfKey(ctx, "unirel"+instanceType, "Y");
							isERFilterable = true;
						}
						else
						{
							ConfigTrace.Trace("ConfigExpressionModeler", "The instance type "+instanceType+" is not filterable");
							setValueOfKey(ctx, "unirel"+instanceType, "N");
							isERFilterable = false;
						}
					}
					else
					{
						ConfigTrace.Trace("ConfigExpressionModeler", "The instance type "+instanceType+" is not filterable");
						setValueOfKey(ctx, "unirel"+instanceType, "N");
						isERFilterable = false;
					}
				}
			}
		}
		else
		{
			if (ctxKey.equals("Y"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the input instance type "+instanceType+
					" is a kind of filterable data");
				isERFilterable = true;
			}
			else if (ctxKey.equals("N"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the instance type "+instanceType+" is not filterable");
				isERFilterable = false;
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return isERFilterable;
	}
	
	/**
	 * Decides whether a business type is IRPC configurable, caching under "ref" plus the type
	 * name. After the property check, only kinds of PLMReference qualify, and among those only the
	 * listed base names or types deriving from them.
	 */
	public static boolean isReferenceTypeIRPCConfigurable(Context ctx, String referenceType) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "isReferenceTypeIRPCConfigurable");
		boolean isVPMReference = false;
		String ctxKey= getValueOfKey(ctx, "ref"+referenceType);
		if (ctxKey == null)
		{
			if (isConfigurableFromProperty(ctx, referenceType))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "This reference "+referenceType+" has the property IPML.Configurable set to Yes, "+
					"it is IRPC configurable");
				setValueOfKey(ctx, "ref"+referenceType, "Y");
				isVPMReference = true;
			}
			else if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "PLMReference"))
			{
				// Exact names are answered first so the listed bases skip the thirteen dictionary
				// lookups below; this list and the kind-of list must hold the same thirteen names.
				if (referenceType.equals("VPMReference") || referenceType.equals("RFLPLMFunctionalReference") ||
						referenceType.equals("RFLPLMFlowReference") || referenceType.equals("FailureModesEffectsAnalysis") ||
						referenceType.equals("RFLVPMLogicalReference") || referenceType.equals("RFLVPMSystemTypeReference") ||
						referenceType.equals("RFLVPMServicesReference") || referenceType.equals("DELLmiAbstractProductionEntity") ||
						referenceType.equals("DELFmiFunctionReference") || referenceType.equals("DELLmiProductionSystemReference") ||
						referenceType.equals("DELLmiOperationReference") || referenceType.equals("DIFLayout") ||
						referenceType.equals("DIFView")
						)
				{
					ConfigTrace.Trace("ConfigExpressionModeler", "This reference "+referenceType+" is equal of VPMReference, it is IRPC configurable");
					setValueOfKey(ctx, "ref"+referenceType, "Y");
					isVPMReference = true;
				}
				else 
				{
					if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "VPMReference") ||
							ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "RFLPLMFunctionalReference") ||
							ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "RFLPLMFlowReference") ||
							ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "FailureModesEffectsAnalysis") ||
							ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "RFLVPMLogicalReference") ||
							ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "RFLVPMSystemTypeReference") ||
							ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "RFLVPMServicesReference") ||
							ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "DELLmiAbstractProductionEntity") ||
							ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "DELFmiFunctionReference") ||
							ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "DELLmiProductionSystemReference") ||
							ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "DELLmiOperationReference") ||
							ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "DIFLayout") ||
							ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "DIFView")
							)
					{
						ConfigTrace.Trace("ConfigExpressionModeler", "This reference "+referenceType+" is a type of VPMReference, it is IRPC configurable");
						setValueOfKey(ctx, "ref"+referenceType, "Y");
						isVPMReference = true;
					}
					else
					{
						ConfigTrace.Trace("ConfigExpressionModeler", "This reference "+referenceType+" is not a type of VPMReference, it is not IRPC configurable");
						setValueOfKey(ctx, "ref"+referenceType, "N");
					}
				}
			}
			else
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "This reference "+referenceType+" is not a type of PLMReference, it is not IRPC configurable");
				setValueOfKey(ctx, "ref"+referenceType, "N");
			}
		}
		else
		{
			if (ctxKey.equals("Y"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - this reference "+referenceType+" is a type of VPMReference, it is IRPC configurable");
				isVPMReference = true;
			}
			else if (ctxKey.equals("N"))
			{
				// "N" is cached both for types that are not PLMReference kinds and for
				// PLMReference kinds outside the listed bases.
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the reference of type "+referenceType+" is not declared in the dictionary, it is not IRPC configurable");
				isVPMReference = false;
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return isVPMReference;
	}
	
	/**
	 * Returns the from-types of the Effectivity Framework relationships, both their derivatives
	 * and the direct types, as one "|"-separated dump cached under "listOfERConfRef". The empty
	 * string is cached when the interface does not exist.
	 */
	public static String getListOfERConfigurableReferences(Context ctx) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfERConfigurableReferences");
		String listOfERConfigurableReferences = getValueOfKey(ctx, "listOfERConfRef");
		
		if (listOfERConfigurableReferences == null)
		{
			if (!checkIfEffectivityFrameworkExists(ctx))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "The interface Effectivity Framework does not exist on the database, no configuration possible on ER data");
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				listOfERConfigurableReferences = "";
				setValueOfKey(ctx, "listOfERConfRef", listOfERConfigurableReferences);
				return listOfERConfigurableReferences;
			}
			// The two selects with dump "|" put derivative names and direct from-type names into
			// the same list, so callers cannot tell which select a name came from and must match
			// whole tokens.
			String mqlRequest = "print interface $1 select $2 $3 dump $4";
			String[] mqlRequestParams = new String[]
			{
				"Effectivity Framework",
				"relationship.fromtype.derivative",
				"relationship.fromtype",
				"|"
			};
			listOfERConfigurableReferences = MqlUtil.mqlCommand(ctx, mqlRequest, mqlRequestParams);	
			ConfigTrace.Trace("ConfigExpressionModeler", "listOfERConfigurableReferences : "+listOfERConfigurableReferences);
			setValueOfKey(ctx, "listOfERConfRef", listOfERConfigurableReferences);
		}
		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return listOfERConfigurableReferences;
	}
	
	/**
	 * Decides whether a business type is ER configurable, caching under "bo" plus the type name.
	 * PLM family types are rejected; any other type is configurable only if its exact name is a
	 * token of getListOfERConfigurableReferences. Example: with "PartA|PartB|PartX", "PartB" is
	 * cached as "Y" and "Part" as "N".
	 */
	public static boolean isReferenceTypeERConfigurable(Context ctx, String referenceType) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "isReferenceTypeERConfigurable");
		boolean isConfigurable = false;
		String ctxKey = getValueOfKey(ctx, "bo"+referenceType);
		
		if (ctxKey == null)
		{
			if (isConfigurableFromProperty(ctx, referenceType))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "This reference "+referenceType+" has the property IPML.Configurable set to Yes, "+
					"it is ER configurable");
				setValueOfKey(ctx, "bo"+referenceType, "Y");
				isConfigurable = true;
			}
			else if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "PLMReference") ||
					ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "PLMConnection") ||
					ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "PLMPort") ||
					ConfigInfraDicoAccess.isKindOfRelationClass(ctx,referenceType , "PLMInstance"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "The reference type "+referenceType+
					" derives from PLMReference, PLMInstance, PLMConnection or PLMPort, it cannot be ER configurable");
				isConfigurable = false;
				setValueOfKey(ctx, "bo"+referenceType, "N");
			}
			else
			{
				String listOfERConfigurableReferences = getListOfERConfigurableReferences(ctx);
				// The test runs on the "|" separated dump, which holds both the derivative and
				// the direct from-types. Each token is compared as a whole name.
				boolean isListed = false;
				if (listOfERConfigurableReferences != null)
				{
					StringTokenizer listOfERConfigurableReferencesTokens = new StringTokenizer(listOfERConfigurableReferences, "|");
					// The loop stops at the first match, and trimming each token removes spaces
					// around a separator before the comparison.
					while (!isListed && listOfERConfigurableReferencesTokens.hasMoreTokens())
					{
						isListed = referenceType.equals(listOfERConfigurableReferencesTokens.nextToken().trim());
					}
				}
				if (isListed)
				{
					ConfigTrace.Trace("ConfigExpressionModeler", "The input reference type "+referenceType+" is a kind of configurable EBOM - ER data");
					setValueOfKey(ctx, "bo"+referenceType, "Y");
					isConfigurable = true;
				}
				else
				{
					ConfigTrace.Trace("ConfigExpressionModeler", "The reference type "+referenceType+" is not ER configurable");
					setValueOfKey(ctx, "bo"+referenceType, "N");
					isConfigurable = false;
				}
			}
		}
		else
		{
			if (ctxKey.equals("Y"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the input reference type "+referenceType+" is a kind of configurable EBOM - ER data");
				isConfigurable = true;
			}
			else if (ctxKey.equals("N"))
			{
				ConfigTrace.Trace("ConfigExpressionModeler", "Context check - the reference type "+referenceType+" is not ER configurable");
				isConfigurable = false;
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return isConfigurable;
	}
	
	/**
	 * Lists the relationship types whose from-type entry in the Effectivity Framework interface
	 * equals the given business type. Returns null, not an empty list, both when the type is not
	 * ER configurable and when no relationship matches, so callers must test for null.
	 */
	public static List<String> getListOfERFilterableInstanceTypesFromConfigurableReference(Context ctx, String referenceType) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfERFilterableInstanceTypesFromConfigurableReference");
		List<String> instanceTypes = null;
		
		if (!isReferenceTypeERConfigurable(ctx, referenceType))
		{
			ConfigTrace.Trace("ConfigExpressionModeler", "The reference type "+referenceType+" is not configurable, returning null");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			return instanceTypes;
		}
		
		// No dump separator is given, so each value arrives on its own line in the "name = value"
		// form the parsing below relies on; this query is not cached.
		String mqlRequest = "print interface $1 select $2 $3";
		String[] mqlRequestParams = new String[]
		{
			"Effectivity Framework",
			"relationship.fromtype",
			"relationship.fromtype.derivative"
		};
		String mqlResult = MqlUtil.mqlCommand(ctx, mqlRequest, mqlRequestParams);
		StringTokenizer eligibleTokens = new StringTokenizer(mqlResult, "\n");
		
		while (eligibleTokens.hasMoreTokens())
		{
			String currentToken = eligibleTokens.nextToken();
			// Example: for the line "relationship[RelA].fromtype = PartA", the text between the
			// first "[" and the first "]" gives "RelA", and the text after "=" trimmed gives
			// "PartA". Lines missing any of the three markers are skipped.
			int openingBracket = currentToken.indexOf("[");
			int closingBracket = currentToken.indexOf("]");
			int equalSign = currentToken.indexOf("=");
			
			if (openingBracket != -1 && closingBracket != -1 && equalSign != -1)
			{
				String instanceType = currentToken.substring(openingBracket+1, closingBracket);
				// Derivative lines are parsed the same way, so a business type listed as a
				// derivative of a relationship's from-type also collects that relationship.
				String currentReferenceType = currentToken.substring(equalSign+1, currentToken.length()).trim();
				
				if (referenceType.equals(currentReferenceType))
				{
					if (instanceTypes == null)
					{
						instanceTypes = new ArrayList<String>();
					}
					instanceTypes.add(instanceType);
				}
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return instanceTypes;
	}
	
	/**
	 * Maps a business type to the IRPC instance types filterable under it, then widens that set
	 * with every derivative through getSubTypes. The branches are tried in order and the first
	 * matching base wins, so a type deriving from two of these bases gets only the first one's
	 * instances. It returns an empty list, never null, when nothing matches, and it does not call
	 * isReferenceTypeIRPCConfigurable.
	 */
	public static List<String> getListOfIRPCFilterableInstanceTypesFromConfigurableReference(Context ctx, String referenceType) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfIRPCFilterableInstanceTypesFromConfigurableReference");
		List<String> instanceTypes = null;
		ConfigTrace.Trace("ConfigExpressionModeler", "referenceType : "+referenceType);
		
		instanceTypes = new ArrayList<String>();
		if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "VPMReference"))
		{
			instanceTypes.add("VPMInstance");
		}
		else if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "RFLPLMFunctionalReference"))
		{
			instanceTypes.add("RFLPLMFunctionalInstance");
		}
		else if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "RFLPLMFlowReference"))
		{
			// Example: a kind of RFLPLMFlowReference yields these two base instance types, and the
			// result holds both plus all their derivatives.
			instanceTypes.add("RFLPLMFlowExpositionInstance");
			instanceTypes.add("RFLPLMFlowInstance");
		}
		else if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "RFLVPMLogicalReference"))
		{
			instanceTypes.add("RFLVPMLogicalInstance");
		}
		else if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "RFLVPMSystemTypeReference"))
		{
			instanceTypes.add("RFLVPMSystemTypeInstance");
			instanceTypes.add("RFLVPMSystemTypeExpositionInstance");
		}
		else if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "RFLVPMServicesReference"))
		{
			instanceTypes.add("RFLVPMServicesExpositionInstance");
		}
		else if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "DELFmiFunctionReference"))
		{
			instanceTypes.add("DELFmiFunctionInstance");
		}
		else if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "DELLmiProductionSystemReference"))
		{
			instanceTypes.add("DELLmiProductionSystemInstance");
			instanceTypes.add("DELLmiOperationInstance");
		}
		else if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "DELLmiOperationReference"))
		{
			instanceTypes.add("DELLmiOperationInstance");
		}
		else if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "DIFLayout"))
		{
			instanceTypes.add("DIFSheetInstance");
		}
		else if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "DIFView"))
		{
			instanceTypes.add("DIFViewInstance");
		}
		else if (ConfigInfraDicoAccess.isKindOfType(ctx, referenceType, "DELLmiPPRHeaderProcessReferenceAbstract"))
		{
			instanceTypes.add("DELLmiProductionSystemInstance");
		}
		
		List<String> result = new ArrayList<String>();
		// Skipping getSubTypes when no branch matched avoids running any MQL for that type.
		if (instanceTypes.size() > 0)
		{
			// The set removes duplicates, such as a derivative shared by two base types, but a
			// HashSet has no fixed iteration order, so neither does the returned list.
			Set<String> subTypes = getSubTypes(ctx, instanceTypes);
			result.addAll(subTypes);
		}
		
		ConfigTrace.Trace("ConfigExpressionModeler", "result : "+result);
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return result;
	}
	
	/**
	 * Returns each given relationship type together with its derivatives, running "print
	 * relationship ... select derivative" once per type. Each output line containing "derivative
	 * =" contributes the text that follows it.
	 */
	private static Set<String> getSubTypes(Context ctx, List<String> instanceTypes) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getSubTypes");
		Set<String> result = new HashSet<String>();
		
		for (int i = 0; i < instanceTypes.size(); i++)
		{
			String currentInstanceType = instanceTypes.get(i);
			ConfigTrace.Trace("ConfigExpressionModeler", "currentInstanceType : "+currentInstanceType);
			result.add(currentInstanceType);
			// The extra true argument selects a different MqlUtil.mqlCommand overload from the
			// three-argument form used elsewhere in this class.
			String printResult = MqlUtil.mqlCommand(ctx, "print relationship $1 select $2", true, new String[]
				{
					currentInstanceType,
					"derivative"
				});
			String[] printResultLines = printResult.split("\n");
			for (String currentLine : printResultLines)
			{
				if (currentLine == null || currentLine.isEmpty())
				{
					continue;
				}
				int keyWordIndex = currentLine.indexOf("derivative =");
				if (keyWordIndex > -1)
				{
					// "derivative =" is 12 characters, so the offset of 13 also skips the space
					// after "=". Example: "    derivative = RelSub" gives "RelSub".
					result.add(currentLine.substring(keyWordIndex+13));
				}
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return result;
	}
	
	/**
	 * Every cache key is read as "CFG_" plus the key, so for example "rel" plus "RelA" becomes
	 * "CFG_relRelA"; the callers treat a null return as not yet computed.
	 */
	private static String getValueOfKey(Context ctx, String key)
	{
		String contextString = "CFG_";
		contextString += key;
		return ctx.getCustomData(contextString);
	}
	
	/**
	 * Writes under the same "CFG_"-prefixed key that getValueOfKey reads, so both must use the
	 * same prefix for the cache to work.
	 */
	private static void setValueOfKey(Context ctx, String key, String value) throws Exception
	{
		String contextString = "CFG_";
		contextString += key;
		ctx.setCustomData(contextString, value);
	}
	
	/**
	 * Consulted first by the IRPC and ER reference checks; a true result makes the type
	 * configurable before any dictionary lookup.
	 */
	private static boolean isConfigurableFromProperty(Context ctx, String type) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "isConfigurableFromProperty");
		boolean result = false;
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return result;
	}
	
	/**
	 * Builds the list of all filterable types: the nineteen IRPC base instance names, then each
	 * name from the Effectivity Framework relationship list. It is a list, so a name present in
	 * both parts appears twice; no subtypes are added and nothing is cached.
	 */
	public static List<String> getListOfAllFilterableTypes(Context ctx) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "getListOfAllFilterableTypes");
		List<String> result = new ArrayList<String>();
		// IRPC filterable types
		result.add("VPMInstance");
		result.add("RFLPLMFunctionalInstance");
		result.add("RFLPLMFlowExpositionInstance");
		result.add("RFLPLMFlowInstance");
		result.add("RFLVPMLogicalInstance");
		result.add("RFLVPMSystemTypeExpositionInstance");
		result.add("DELFmiFunctionInstance");
		result.add("DELLmiProductionSystemInstance");
		result.add("DELLmiOperationInstance");
		result.add("DIFSheetInstance");
		result.add("DIFViewInstance");
		result.add("SequenceDiagramInstance");
		result.add("UseCaseDiagramInstance");
		result.add("StateMachineDiagramInstance");
		result.add("ContextDiagramInstance");
		result.add("AllocationDiagramInstance");
		result.add("ActivityDiagramInstance");
		result.add("RFLVPMSystemTypeInstance");
		result.add("RFLVPMServicesExpositionInstance");
		
		// ER filterable types
		String listOfFilterableRelationships = getListOfERFilterableRelationships(ctx);
		// When the interface is missing the cached list is the empty string, which yields no
		// tokens, so only the IRPC names are returned.
		StringTokenizer listOfFilterableRelationshipsTokens = new StringTokenizer(listOfFilterableRelationships, "|");
		while(listOfFilterableRelationshipsTokens.hasMoreTokens())
		{
			String currentToken = listOfFilterableRelationshipsTokens.nextToken();
			result.add(currentToken);
		}
		ConfigTrace.Trace("ConfigExpressionModeler", "result : "+result);
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return result;
	}
	
	/**
	 * Adds, once each, the six select expressions that isReferenceConfigured reads, so the caller
	 * must apply this to its select list before fetching the object. Entries already present are
	 * not added again, so repeated calls leave the list unchanged.
	 */
	public static void addSelectablesForIsRefConfigured(Context ctx, StringList selectables) throws Exception
	{
		if (!selectables.contains("policy"))
		{
			selectables.add("policy");
		}
		if (!selectables.contains("type.kindof[PLMReference]"))
		{
			selectables.add("type.kindof[PLMReference]");
		}
		if (!selectables.contains("attribute[PLMReference.V_hasConfigContext]"))
		{
			selectables.add("attribute[PLMReference.V_hasConfigContext]");
		}
		// The symbolic relationship name is resolved through PropertyUtil both here and in
		// isReferenceConfigured, and the two must produce the same select text for the fetched
		// value to be found.
		if (!selectables.contains("from[" + PropertyUtil.getSchemaProperty(ctx, "relationship_ConfigurationContext") + "]"))
		{
			selectables.add("from[" + PropertyUtil.getSchemaProperty(ctx, "relationship_ConfigurationContext") + "]");
		}
		if (!selectables.contains(SELECT_HAS_CFG_REF_INTERFACE))
		{
			selectables.add(SELECT_HAS_CFG_REF_INTERFACE);
		}
		if (!selectables.contains(SELECT_CONFIGURED_KIND))
		{
			selectables.add(SELECT_CONFIGURED_KIND);
		}
	}

	/**
	 * Decides from already-fetched select values whether a business object is configured. The
	 * checks run in a fixed order and the first that applies decides: the ConfiguredReference
	 * interface, then PLMReference kind with V_hasConfigContext, then the ConfiguredPart policy,
	 * and last a ConfigurationContext relationship. Nothing is cached, since the answer depends on
	 * the object rather than on its type.
	 */
	public static boolean isReferenceConfigured(Context ctx, BusinessObjectWithSelect bus) throws Exception
	{
		ConfigTrace.TraceIn("ConfigExpressionModeler", "isReferenceConfigured");
		boolean isConfigured = false;
		
		// Detect the policy
		String busPolicy = bus.getSelectData("policy");
		ConfigTrace.Trace("ConfigExpressionModeler", "busPolicy : "+busPolicy);
		
		String busKindOfPLMReference = bus.getSelectData("type.kindof[PLMReference]");
		ConfigTrace.Trace("ConfigExpressionModeler", "busKindOfPLMReference : "+busKindOfPLMReference);
		
		// busHasCfgRefInterface and busKindOfPLMReference are used without a null test, so the
		// object must have been fetched with the selectables from
		// addSelectablesForIsRefConfigured.
		String busHasCfgRefInterface = bus.getSelectData(SELECT_HAS_CFG_REF_INTERFACE);
		ConfigTrace.Trace("ConfigExpressionModeler", "busHasCfgRefInterface : "+busHasCfgRefInterface);
		
		// With the ConfiguredReference interface, the reference is configured unless its effectivity kind is 0 or 1
		if (busHasCfgRefInterface.equalsIgnoreCase("TRUE"))
		{
			String busEffKindAttr = bus.getSelectData(SELECT_CONFIGURED_KIND);
			ConfigTrace.Trace("ConfigExpressionModeler", "busEffKindAttr : "+busEffKindAttr);
			// Example: an effectivity kind of "0" or "1" leaves the object unconfigured, while
			// "2", any other value, or a missing or empty value marks it configured.
			if (busEffKindAttr == null || busEffKindAttr.isEmpty() || (!busEffKindAttr.equals("0") && !busEffKindAttr.equals("1")))
			{
				isConfigured = true;
			}
		}
		else if (busKindOfPLMReference.equalsIgnoreCase("TRUE"))
		{
			String busHasConfigContext = bus.getSelectData("attribute[PLMReference.V_hasConfigContext]");
			ConfigTrace.Trace("ConfigExpressionModeler", "busHasConfigContext : "+busHasConfigContext);
			// A PLMReference without the interface is configured only when V_hasConfigContext is
			// "TRUE" in any letter case; the policy and ER tests are never reached for it.
			if (busHasConfigContext != null && busHasConfigContext.equalsIgnoreCase("TRUE"))
			{
				isConfigured = true;
			}
		}
		else
		{
			// Detect if we have the policy of ConfiguredPart
			String configuredPartPolicyRealName = PropertyUtil.getSchemaProperty(ctx, "policy_ConfiguredPart");
			ConfigTrace.Trace("ConfigExpressionModeler", "configuredPartPolicyRealName : "+configuredPartPolicyRealName);
			
			// An object that is not a PLMReference and carries the ConfiguredPart policy is
			// configured whatever its ConfigurationContext relationship holds.
			if (busPolicy.equals(configuredPartPolicyRealName))
			{
				isConfigured = true;
			}
			else
			{
				// EBOM data with ER
				String busHasERConfigContext = bus.getSelectData("from["+PropertyUtil.getSchemaProperty(ctx, "relationship_ConfigurationContext")+"]");
				ConfigTrace.Trace("ConfigExpressionModeler", "busHasERConfigContext : "+busHasERConfigContext);
				if (busHasERConfigContext != null && !busHasERConfigContext.isEmpty())
				{
				
					// Only a value equal to "TRUE", ignoring case, counts here; any other
					// non-empty text leaves the object unconfigured.
					if (busHasERConfigContext.equalsIgnoreCase("TRUE"))
					{
						isConfigured = true;
					}
				}
			}
		}
		
		ConfigTrace.Trace("ConfigExpressionModeler", "isConfigured : "+isConfigured);
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return isConfigured;
	}
	
	/**
	 * Select for whether the object carries the ConfiguredReference interface;
	 * addSelectablesForIsRefConfigured and isReferenceConfigured share it so the fetched key and
	 * the read key match.
	 */
	private static final String SELECT_HAS_CFG_REF_INTERFACE = "interface[ConfiguredReference]";
	/**
	 * Select for the ConfiguredReference effectivity-kind attribute, read only when the interface
	 * select is "TRUE".
	 */
	private static final String SELECT_CONFIGURED_KIND = "attribute[ConfiguredReference.V_RefEffectivityKind]";
}
