package com.calnera.apps.interfaces;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;
import com.calnera.apps.modeler_services.MapOfCouples;

import java.util.Map;
import java.util.Optional;

import matrix.db.Context;

/**
 * Each result map is keyed by instance, and each entry reports what happened to that instance and
 * to any new instance created by a split.
 */
public interface IConfiguredOperationsServicesOnVariant
{
	/**
	 *
	 * Change the content of the instances in parameters so that their
	 * effectivities are consistent with the provided expressions
	 *
	 * @param expressions a map of expression domains indexed by criteria key names
	 * @param instances a list of objects that can be used to identify instances
	 * @return the results of the operation indexed by "to Be edited" instance oxids
	 * The instance status return indicates if for each "to Be edited" instance an actual change was performed
	 */
	public Map<String, CfgOpOnVariantResult> setVariantEffectivities(Context ctx, Map<String, IConfigExpressionServices.CfgExpressionDomain> expressions,
			IConfigNavListOfFilterables instances) throws Exception;

	/**
	 * This overload differs from the abstract one only by argument order: instances come before
	 * expressions. The default does nothing and returns an empty MapOfCouples.
	 */
	@Deprecated
	default MapOfCouples setVariantEffectivities(Context ctx, IConfigNavListOfFilterables instances,
			Map<String, IConfigExpressionServices.CfgExpressionDomain> expressions) throws Exception
	{
		return new MapOfCouples();
	}


	/**
	 *
	 * Removes the effectivities (and if needed splits) on the instances in parameters so that they follow the criteria usage
	 *
	 * @param instances a list of objects that can be used to identify instances
	 * @return the results of the operation
	 * The instance status return indicates if for each "to Be edited" instance an actual change was performed
	 */
	public Map<String, CfgOpOnVariantResult> unSetVariantEffectivities(Context ctx, IConfigNavListOfFilterables instances)
			throws Exception;


	/**
	 * The name differs from unSetVariantEffectivities only by the case of one letter. The default
	 * does nothing and returns an empty MapOfCouples.
	 */
	@Deprecated
	default MapOfCouples unsetVariantEffectivities(Context ctx, IConfigNavListOfFilterables instances) throws Exception
	{
		return new MapOfCouples();
	}

	/**
	 * UNALTERED, SET and UNSET describe an instance that was processed. Each IGNORED_ value gives
	 * the reason an instance was skipped.
	 */
	public enum CfgOpOnVariantStatus
	{
		/*
		 * The view status of an instance that has not undergone any modification
		 */
		UNALTERED,
		/*
		 * The view status of an instance that are overriding their inherited effectivities
		 */
		SET,
		/*
		 * The view status of an instance whose effectivities have been unset
		 */
		UNSET,
		/*
		 * Ignored because the object have no configuration context
		 */
		IGNORED_NO_CONFIGURATION_CONTEXT,
		/*
		 * Ignored because the criteria are not all enabled
		 */
		IGNORED_FEATURE_CRITERIA_NOT_ENABLED,
		/*
		 * Ignored because the selected instance has no effectivity set
		 */
		IGNORED_NO_EFFECTIVITY,
		/*
		 * Ignored because the selected instance has no variant part filtered out
		 */
		IGNORED_NO_VARIANT_PART,
		/*
		 * Instance will not be evaluated if some models are missing from the model version selections
		 */
		IGNORED_MISSING_ATTACHED_MODELS,
		/*
		 * WHen there are modifications to be made to an instance but some criteria have not been enabled
		 */
		IGNORED_MISSING_ENABLED_CRITERIAS
	}

	public class CfgOpOnVariantResult
	{
		public String instancePID;
		public CfgOpOnVariantStatus instanceStatus;

		public Optional<String> optNewInstancePID;
		public Optional<CfgOpOnVariantStatus> optNewInstanceStatus;
		/**
		 * Neither constructor fills details. It can only be set by writing the public field.
		 */
		public Optional<String> details;

		/**
		 * Used when a new instance was produced. The original is always marked UNALTERED, and
		 * Optional.of throws NullPointerException if newInstancePID or newInstanceStatus is null.
		 */
		public CfgOpOnVariantResult(String instancePID,
		                            String newInstancePID,
		                            CfgOpOnVariantStatus newInstanceStatus)
		{
			this.instancePID = instancePID;
			this.instanceStatus = CfgOpOnVariantStatus.UNALTERED;
			this.optNewInstancePID = Optional.of(newInstancePID);
			this.optNewInstanceStatus = Optional.of(newInstanceStatus);
			this.details = Optional.empty();
		}

		/**
		 * Used when no new instance exists. Both optionals are empty rather than null.
		 */
		public CfgOpOnVariantResult(String instancePID,
		                            CfgOpOnVariantStatus instanceStatus)
		{
			this.instancePID = instancePID;
			this.instanceStatus = instanceStatus;
			this.optNewInstancePID = Optional.empty();
			this.optNewInstanceStatus = Optional.empty();
			this.details = Optional.empty();
		}
	}
}
