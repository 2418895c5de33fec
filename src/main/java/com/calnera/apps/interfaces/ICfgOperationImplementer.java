package com.calnera.apps.interfaces;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Interface that implementers of ICfgPhysicalOperation classes must use
 * ICfgPhysicalOperation will be responsible of defining parameters to pass to the implementer, while the implementer will take care of the production of logic that works
 * on some PLM data
 */
public interface ICfgOperationImplementer {

	/**
	 * Runs the logic
	 * @return The global result, holding a result per instance
	 * @throws Exception
	 */
	default public ConfiguredOperationGlobalResult execute() throws Exception {
		// By default no work is done. The result is named "n/a" and has an empty, mutable results
		// map. Implementers override this to report per-instance results.
		return new  ConfiguredOperationGlobalResult("n/a");
	}
	
	/**
	 * A ConfiguredOperationResult object contains the below information for each item on which the operation produced results:
	 * - the instance where the analysis was set / unset
	 * - the resulting status
	 * - some details if needed
	 * - optionally the result of the analysis on an eventual newly created instance
	 *
	 */
	public static class ConfiguredOperationResult {

		/**
		 * The instance on which this analysis took place
		 */
		public final String instancePID;

		/**
		 * The result of the operation on this instance
		 */
		public final ConfiguredOperationStatus instanceStatus;

		/**
		 * Optional details
		 */
		public final Optional<String> details;

		/**
		 * Result of the operation on a newly created instance, if any
		 */
		public Optional<ConfiguredOperationResult> newInstanceCreatedResult;
		
		/**
		 * Details default to Optional.empty() rather than null, so toString and callers can test
		 * isPresent().
		 */
		public ConfiguredOperationResult(final String instancePID, final ConfiguredOperationStatus instanceStatus) {
			this(instancePID, instanceStatus, Optional.empty());
		}

		public ConfiguredOperationResult(final String instancePID, final ConfiguredOperationStatus instanceStatus, final Optional<String> details) {
			this.instancePID = instancePID;
			this.instanceStatus = instanceStatus;
			this.details = details;
			// This starts empty and is the only non-final field, so a result for a created
			// instance is attached after construction.
			this.newInstanceCreatedResult = Optional.empty();
		}

		@Override
		public String toString() {
			String ds = "";
			if ( details.isPresent() ) {
				ds = ", details: " + details.get();
			}
			String ns = "";
			if ( newInstanceCreatedResult.isPresent() ) {
				// Nested results print recursively, so a chain of created instances appears on one
				// line.
				ns = " => newInstCreatedResult: " + newInstanceCreatedResult.get().toString();
			}
			return "Instance PID = " + instancePID + " => Instance Status: " + instanceStatus + ds + ns;
		}
	}
	
	/**
	 * Result of a configured operation processing
	 *
	 */
	public static enum ConfiguredOperationStatus {
		
		/**
		 * "Configured operation has been successfully processed on instancePID. A call to a CFG physical operation is not needed"
		 */
		CONFIGURED,
		
		/**
		 * "Configured operation has been successfully processed on instancePID. A call to a CFG physical operation is needed"
		 */
		NEED_PHYSICAL_OP,
		
		/**
		 * Configured operation has not been processed on instancePID. The processing has not altered effectivity
		 */
		UNALTERED,
		
		/**
		 * Configured operation has not been processed on instancePID. The operation is not available in the current configuration context
		 */
		NOT_AVAILABLE;
	}
	
	/**
	 * Result of a global configured operation. It holds a map: instance PID => result
	 *
	 */
	public static class ConfiguredOperationGlobalResult {

		public final String operationName;

		/**
		 * Map instancePID => result for each instance
		 */
		public final Map<String, ConfiguredOperationResult> results;

		/**
		 * The given map is stored, not copied, so later changes to it show in this result.
		 */
		public ConfiguredOperationGlobalResult(final String operationName, final Map<String, ConfiguredOperationResult> results) {
			this.operationName = operationName;
			this.results = results;
		}

		public ConfiguredOperationGlobalResult(final String operationName) {
			this.operationName = operationName;
			this.results = new HashMap<>();
		}

		/**
		 * Convenience method to return the instancePID of a new object created by this operation, if any
		 *
		 * @param instancePID
		 * @return
		 */
		public Optional<String> getNewInstancePID(final String instancePID) {
			// Returns empty both when the PID has no result and when its result created no
			// instance.
			if ( !this.results.containsKey(instancePID) ) {
				return Optional.empty();
			}

			ConfiguredOperationResult aItemResult = this.results.get(instancePID);
			Optional<ConfiguredOperationResult> newObj = aItemResult.newInstanceCreatedResult ;
			if ( !newObj.isPresent() ) {
				return Optional.empty();
			}

			// Only the direct child's PID is returned; a result nested deeper is not followed.
			return Optional.of(newObj.get().instancePID);
		}

		@Override
		public String toString() {
			// Prints 0 for a null map, because the two-argument constructor stores whatever map it
			// is given.
			return "The configured operation " + this.operationName + " produced " + (this.results != null ? this.results.size() : 0) + " results";
		}
	}
}
