package com.calnera.apps.interfaces;

import com.lanvebex.plm.config.expression.exception.ConfigInvalidOperationException;
import com.calnera.apps.modeler_integration.IConfigNavListOfFilterables;

import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;

/**
 * Each operation takes instances as a filterable list and returns one global result. The list form
 * of Replace pairs toReplace and replacements by position, so their sizes must match.
 */
public interface IConfiguredOperationsServices {
    /**
     * Adds the instances for the configuration.
     * Use {@link CFG_OPERATION_CALLER} to set an information about the caller of this method to
     * ease operation implementer duty
     *
     * @param params
     *            params can define more
     */
    ICfgOperationImplementer.ConfiguredOperationGlobalResult Add(Context ctx, IConfigNavListOfFilterables params) throws Exception;

    /**
     * Delete the light object corresponding to the instance for the configuration
     */
    ICfgOperationImplementer.ConfiguredOperationGlobalResult Delete(Context ctx, IConfigNavListOfFilterables params) throws Exception;

    /** Adds the operand to the operation stack of one filterable connection. */
    void Add(Context context, com.calnera.apps.modeler_integration.IConfigFilterableCBP filterable, com.lanvebex.plm.config.expression.itf.IConfigOperand operand) throws Exception;

    /** Cuts the operand from the operation stack of one filterable connection. */
    void Delete(Context context, com.calnera.apps.modeler_integration.IConfigFilterableCBP filterable, com.lanvebex.plm.config.expression.itf.IConfigOperand operand) throws Exception;

    /** Moves the operand (and the effectivity) from the original connection to its replacement. */
    void Replace(Context context, com.calnera.apps.modeler_integration.IConfigFilterableCBP original, com.calnera.apps.modeler_integration.IConfigFilterableCBP replacement, com.lanvebex.plm.config.expression.itf.IConfigOperand operand) throws Exception;

    /**
     * Replaces the light Oject corresponding to the instance by a new one
     *
     * @param conteable
     *            Filterable to define the instance to be operated
     * @param params
     *            Parameters associated (forward reference, successors, any parameter to be set to the light object)
     */
    ICfgOperationImplementer.ConfiguredOperationGlobalResult Replace(Context ctx, IConfigNavListOfFilterables conteable,
            Hashtable<String, Object> params) throws Exception;
    /**
     * <pre>
     * Replaces the list of instance by a new list, both provided by their filterable list.
     * The two filterable lists MUST HAVE the exact same size!
     *
     * The matching between the two lists is done by their position in the lists and the result map will use the instance PID of the
     * input list element as key.
     *
     * The map in param is used to store all the descendants information about the connected replaced instances
     * (object have different PIDs)
     * </pre>
     */
    ICfgOperationImplementer.ConfiguredOperationGlobalResult Replace(Context ctx, IConfigNavListOfFilterables toReplace, IConfigNavListOfFilterables replacements, Map<String, String> pidToReplace, Hashtable<String, Object> params) throws Exception;
    /**
     * Evolves the light object light object by renumbering the instances OxID (a new oid is generated in all cases)
     *
     * Once evolved, the instance should be back in the configuration condition mentioned in the {@code params} or if the
     * parameters are null in it's current condition.
     *
     * @param params
     *            Evolution infos may be null
     * @param contable
     *            Filterable to define the instances to be operated
     */
    ICfgOperationImplementer.ConfiguredOperationGlobalResult EvolveInstance(Context ctx, Hashtable<String, Object> params,
            IConfigNavListOfFilterables contable) throws Exception;

    /**
     * End user oriented implementation: This method is destined to be call from OOTB commands
     *
     * Substitutes both the source, its predecessors and successors, all in the range defined by the set
     * of change actions of the change order by their target peer within the same set.
     *
     * Predecessors and successors of the instances are reparented too
     *
     * @param objectLikeConteable
     *            the object that will be reparented (also known as the target)
     * @param parentLikeConteables
     *            the parents to which targets will be attached (also known as replacements)
     */
    com.calnera.apps.modeler_integration.IConfigNavFilterable EvolveInstance(Context ctx, com.calnera.apps.modeler_integration.IConfigNavFilterable filterable,
            Hashtable<String, Object> params) throws Exception;

    com.calnera.apps.modeler_services.MapOfCouples EvolveInstance(Context ctx, IConfigNavListOfFilterables filterables, Hashtable<String, Object> params) throws Exception;

    ICfgOperationImplementer.ConfiguredOperationGlobalResult Reparent(Context context, IConfigNavListOfFilterables objectLikeConteable,
            IConfigNavListOfFilterables parentLikeConteables, Map<String, String> objectsToParentsCouples,
            boolean keepPredAndSucc) throws Exception;

    /**
     * Extend an instance or a tree of instances
     * @param extendType Cfg_Baseline or Cfg_Extend
     */
    ICfgOperationImplementer.ConfiguredOperationGlobalResult Extend(Context ctx, IConfigNavListOfFilterables parameters, CfgExtendType extendType)
            throws ConfigInvalidOperationException, Exception;

    /**
     * The names are used as they stand, mixed case included. The parameter doc of Extend refers to
     * these exact names.
     */
    enum CfgExtendType {
        Cfg_Baseline, Cfg_Extend
    }

    /**
     * Callers mark who started an operation by passing one of these values. key is the entry name
     * to use in the parameters.
     */
    enum CFG_OPERATION_CALLER {
        /**
         * This is the only caller currently defined.
         */
        WS_SPLIT;

        /**
         * key is static and not final, so it is shared by every user of the enum.
         */
        public static String key = "CFG_OPERATION_CALLER";
    };
}
