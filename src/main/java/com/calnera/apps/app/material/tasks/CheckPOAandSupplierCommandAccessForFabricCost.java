/*
 * Decides whether the current user sees the FabricCost command or another command, based on the
 * commandType setting and on whether a parent object id is present. It first validates the user
 * much as the general command access check does: superusers, host company members, users with
 * neither restricted role, or agents and reps whose organization matches. Validation then survives
 * only for users holding none of seven sourcing roles. Validated users get exactly one kind of
 * command, chosen by the parent id; all others get every command except FabricCost.
 */
package com.calnera.apps.app.material.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.EvalExpressionQuery;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.material.MaterialExtConstants;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.Map;

/**
 * this task to check supplier rep and sourcing agent (same organization) so that needs to be remove access
 * 
 * 
 */
public class CheckPOAandSupplierCommandAccessForFabricCost implements Task<Boolean> {

    private ProgramMap programMap = null;

    public CheckPOAandSupplierCommandAccessForFabricCost(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Boolean execute() {

        /*
         * SETTINGS: {commandType=FabricCost}; parentOID:9216361.62076.40732.54535
         */
        Map<String, String> settings = (Map<String, String>) programMap.get(SETTINGS);
        String commandType = settings.get(COMMAND_TYPE);

        String objectId = programMap.getObjectId();
        String parentOID = (String) programMap.get("parentOID");
        // When UIUtil reports no parent id, the object id takes its place.
        if (UIUtil.isNullOrEmpty(parentOID)) {
            parentOID = objectId;
        }

        // From here on, the organization checks run on the parent object when one is known, not on
        // the row object.
        if (parentOID != null && parentOID.length() > 0) {
            objectId = parentOID;
        }

        // Sourcing agents and supplier reps only get access when their
        // organization is linked to the object
        Boolean bIsSourcingAgent = Boolean.valueOf(false);
        Boolean bIsSupplierRep = Boolean.valueOf(false);
        Boolean isPerson2hasAccess = Boolean.valueOf(false);

        boolean validation = false;

        UserProfile user = new UserProfile();
        // Unlike the general check, a superuser or host company member only sets validation; the
        // role filter and the command choice below still apply to them.
        if (user.isSuperuser()) {
            validation = true;

        }
        // users of the host company always have access
        try {
            // An exception is only logged and leaves validation unchanged.
            if (user.getCompanyId().equals(Company.getHostCompany(RunningState.getContext()))) {
                validation = true;
            }
        } catch (Exception e) {
            LogUtil.error(MaterialExtConstants.PACKAGE_NAME, e.toString(), e);
        }

        if (!validation) {
            bIsSourcingAgent = user.hasRole(MaterialExtConstants.ROLE_MATERIAL_SOURCING_AGENT);
            bIsSupplierRep = user.hasRole(MaterialExtConstants.ROLE_SUPPLIER_REPRESENTATIVE);

            // Users holding neither role are validated without evaluating any expression.
            if (!bIsSourcingAgent && !bIsSupplierRep) {
                validation = true;
            } else {

                if (bIsSourcingAgent) {
                    bIsSourcingAgent = checkAccessForCommand(objectId, FROM_EXPR, MPOConstants.REL_MATERIAL_PRODUCTION_OFFICE, OrganizationConstants.REL_MEMBER);

                }
                if (bIsSupplierRep) {

                    bIsSupplierRep = checkAccessForCommand(objectId, TO_EXPR, MPOConstants.REL_MANUFACTURING_RESPONSIBILITY, OrganizationConstants.REL_MEMBER);
                }

                // access if either role check passes
                isPerson2hasAccess = bIsSourcingAgent || bIsSupplierRep;
                // Validated only when at least one held role's organization expression returned
                // true.
                validation = (isPerson2hasAccess.booleanValue() == true);

            }
        }
        /*
         * Check available 1. command for parentOID ==null 2. command for parentOID !=null
         */

        if (validation) {

            // Holding any one of these seven roles clears validation, so even a sourcing agent who
            // passed the organization check ends up false here.
            validation = !user.hasRole(MaterialExtConstants.ROLE_MATERIAL_SOURCING_AGENT)//
                    && !user.hasRole(MaterialExtConstants.ROLE_SUPPLIER_REPRESENTATIVE)
                    && !user.hasRole(MaterialExtConstants.ROLE_SENIOR_MATERIAL_SOURCING_MANAGER)
                    && !user.hasRole(MaterialExtConstants.ROLE_MATERIAL_SOURCING_MANAGER)
                    && !user.hasRole(MaterialExtConstants.ROLE_RESEARCH_ANALYST)
                    && !user.hasRole(MaterialExtConstants.ROLE_FABRIC_DEVELOPER)
                    && !user.hasRole(MaterialExtConstants.ROLE_SOURCING_MANAGER);
        }

        if (validation) {
            // For a validated user, no parent id shows every command except FabricCost, and a
            // parent id shows only FabricCost; for example, commandType FabricCost with parentOID
            // "123" returns true.
            if (parentOID == null) {
                if (!FABRIC_COST.equals(commandType)) {
                    return true;
                }
                return false;
            } else {
                if (FABRIC_COST.equals(commandType)) {
                    return true;
                }
                return false;
            }

        }

        // Users who are not validated see every command except FabricCost, including when
        // commandType is missing.
        if (!FABRIC_COST.equals(commandType)) {
            return true;
        }
        return false;

    }

    private static final String SETTINGS = "SETTINGS";
    private static final String COMMAND_TYPE = "commandType";
    private static final String PARENT_OID = "parentOID";

    private static final String FROM_EXPR = "from[%s].to.id == context.user.object.to[%s].from.id";
    private static final String TO_EXPR = "to[%s].from.id == context.user.object.to[%s].from.id";

    private static final String FABRIC_COST = "FabricCost";
    private static final String FABRIC_COST_DUMMY = "FabricCosDummy";

    /**
     * Same evaluation as the general access check: it formats, evaluates on objectId and parses,
     * and any non-"true" result gives false.
     */
    public static Boolean checkAccessForCommand(String objectId, String expressionFormat, String rel1, String rel2) {
        String expr = String.format(expressionFormat, rel1, rel2);
        EvalExpressionQuery query = new EvalExpressionQuery(expr);
        String res = query.executeOn(objectId);
        return Boolean.parseBoolean(res);
    }

}
