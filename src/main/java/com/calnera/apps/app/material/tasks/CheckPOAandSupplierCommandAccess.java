/*
 * Decides whether the current user may use a command on the object in the program map, returning
 * true to allow it. Superusers and members of the host company pass at once. Users with neither
 * the sourcing agent role nor the supplier representative role also pass. For each of those roles
 * the user holds, an expression is evaluated on the object that compares an organization reached
 * through a relationship with the organization the user is a member of; one match is enough.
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

/**
 * this task to check supplier rep and sourcing agent (same organization) so that needs to be remove access
 * 
 * 
 */
public class CheckPOAandSupplierCommandAccess implements Task<Boolean> {

    /**
     * Source of the object id that the organization expressions are evaluated on.
     */
    private ProgramMap programMap = null;

    public CheckPOAandSupplierCommandAccess(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Boolean execute() {

        String objectId = programMap.getObjectId();

        // Sourcing agents and supplier reps only get access when their
        // organization is linked to the object
        Boolean bIsSourcingAgent = Boolean.valueOf(false);
        Boolean bIsSupplierRep = Boolean.valueOf(false);
        Boolean isPerson2hasAccess = Boolean.valueOf(false);

        UserProfile user = new UserProfile();
        if (user.isSuperuser()) {
            return true;
        } else {

            // users of the host company always have access
            try {
                // If reading either company throws, the error is only logged and the role checks
                // below still run, so a failure never grants access by itself.
                if (user.getCompanyId().equals(Company.getHostCompany(RunningState.getContext()))) {
                    return true;
                }
            } catch (Exception e) {
                LogUtil.error(MaterialExtConstants.PACKAGE_NAME, e.toString(), e);
            }

            bIsSourcingAgent = user.hasRole(MaterialExtConstants.ROLE_MATERIAL_SOURCING_AGENT);
            bIsSupplierRep = user.hasRole(MaterialExtConstants.ROLE_SUPPLIER_REPRESENTATIVE);

            // Users without either restricted role are not limited by this check.
            if (!bIsSourcingAgent && !bIsSupplierRep) {
                return true;
            }

            if (bIsSourcingAgent) {
                // For an agent, it compares the organizations on the to side of the object's
                // production office relationship with the organizations linked to the user's
                // person object through the member relationship.
                bIsSourcingAgent = checkAccessForCommand(objectId, FROM_EXPR, MPOConstants.REL_MATERIAL_PRODUCTION_OFFICE, OrganizationConstants.REL_MEMBER);

            }
            if (bIsSupplierRep) {

                // For a supplier rep, the object must be on the to end of a manufacturing
                // responsibility relationship whose from end is the user's member organization.
                bIsSupplierRep = checkAccessForCommand(objectId, TO_EXPR, MPOConstants.REL_MANUFACTURING_RESPONSIBILITY, OrganizationConstants.REL_MEMBER);
            }

            // access if either role check passes
            isPerson2hasAccess = bIsSourcingAgent || bIsSupplierRep;
            return isPerson2hasAccess;
        }
    }

    /**
     * The two %s slots are filled in order with rel1 and rel2 by checkAccessForCommand.
     */
    private static final String FROM_EXPR = "from[%s].to.id == context.user.object.to[%s].from.id";
    private static final String TO_EXPR = "to[%s].from.id == context.user.object.to[%s].from.id";

    /**
     * Formats the expression, evaluates it on objectId and parses the text result; anything other
     * than "true" in any case, including null, gives false.
     */
    public static Boolean checkAccessForCommand(String objectId, String expressionFormat, String rel1, String rel2) {
        String expr = String.format(expressionFormat, rel1, rel2);
        EvalExpressionQuery query = new EvalExpressionQuery(expr);
        String res = query.executeOn(objectId);
        return Boolean.parseBoolean(res);
    }

}
