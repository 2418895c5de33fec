/*
 * When a product gets a new version, links the new version to the old version's product material
 * program relationship. It reads the old version's relationship id and calls addFromObject on that
 * relationship with the new object. The call runs inside a pushed security context with triggers
 * turned off. Product packs and product sets are skipped. Errors are logged and not rethrown, so
 * the method always returns 0.
 */
package com.calnera.apps.app.product.tasks;

import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

public class ConnectMaterialProgramForVersionProduct implements Task<Integer> {

    private String    oldId   = null;
    private String    newId   = null;
    private String    newType = null;


    public ConnectMaterialProgramForVersionProduct(String oldId, String newId, String newType) {
        this.oldId = oldId;
        this.newId = newId;
        this.newType = newType;
    }

    @Override
    public Integer execute() {
        
        // Pack and set versions return at once and are never linked to a material program.
        if(StyleExtConstants.TYPE_PRODUCT_PACK.equals(newType)){
        	return 0;
        }
      
        if(StyleExtConstants.TYPE_PRODUCT_SET.equals(newType)){
        	return 0;
        }

        // Connect the new version to the material program of the old version, with triggers off.
        SurrogateObject oldSo = new SurrogateObject(oldId);
        String extractRelId = new ExpressionBuilder().from(ProductEnhanceConstants.REL_PRODUCT_MATERIAL_PROGRAM).torel().id().toString();
        String relId = oldSo.getData(extractRelId);
        // When the old version has no material program link, there is nothing to carry over.
        if (relId != null && relId.length() != 0) {
            Context context = RunningState.getContext();
            try {
                SurrogateObject newSO = new SurrogateObject(this.newId);
                SurrogateRelationship relationship = new SurrogateRelationship(relId);
                // Steps run in this order: push context, triggers off, add, triggers on, pop
                // context. The nested finally blocks turn triggers back on even if the add fails,
                // and they pop the context even if a trigger command fails.
                SecurityHelper.pushContext(context);
                    try {
                        MqlUtil.mqlCommand(context, "trigger $1", new String[] {"off;"});
                        try {
                            relationship.addFromObject(ProductEnhanceConstants.REL_PRODUCT_MATERIAL_PROGRAM, newSO);
                        } finally {
                            MqlUtil.mqlCommand(context, "trigger $1", new String[] {"on;"});
                        }
                    } finally {
                        SecurityHelper.popContext(context);
                    }
            } catch (Exception e) {
                // The failure is only logged, and versioning continues without the material
                // program link.
                LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
            }

        }
        
        return 0;
    }

}
