/*
 * Gathers lead-time attributes for the material used by an assortment BMC detail. The select
 * expressions are built once in the constructor and reused by getValue. For a trim, the values
 * come straight from the material. For a fabric whose choice is selected, they come from the
 * approved-color raw-material link of the customer choice's precise colour or print. Any value
 * there that is missing or zero falls back to the material's own value. For any other kind of
 * material, getValue returns null.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.poa.POAConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime {
    private String assortmentBMCDetailId = "";

    public String getAssortmentBMCDetailId() {
        return assortmentBMCDetailId;
    }

    public void setAssortmentBMCDetailId(String assortmentBMCDetailId) {
        this.assortmentBMCDetailId = assortmentBMCDetailId;
    }

    private final String relSelectedChoiceExpr;

    private final String getCustomerChoiceAttributeExpr;

    private final String getMateialExpr;

    private final String relPreciseChoiseToIdExpr;
    
    private final String relApprovedColorsExpr;

    private static final String BRACKET_LEFT = "[";

    private static final String BRACKET_RIGHT = "]";

    private final Map<String, String> leadTimeMapping = new HashMap<String, String>();

    /**
     * Each expression is built on a fresh ExpressionBuilder, so the expressions never share state.
     * They are also used as keys into the maps that getData returns.
     */
    public GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime(String assortmentBMCDetailId) {
        leadTimeMapping.put(FabricConstants.ATTR_LEAD_TIME_BULK, BMCConstants.ATTR_LEAD_TIME_BULK);

        ExpressionBuilder expressBuilder = new ExpressionBuilder();
        expressBuilder.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).tomid(AAConstants.REL_SELECTED_CHOICE);
        this.relSelectedChoiceExpr = expressBuilder.toString();

        expressBuilder = new ExpressionBuilder();
        expressBuilder.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).tomid(AAConstants.REL_SELECTED_CHOICE).to().id();
        getCustomerChoiceAttributeExpr = expressBuilder.toString();

        expressBuilder = new ExpressionBuilder();
        expressBuilder.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id();
        getMateialExpr = expressBuilder.toString();

        expressBuilder = new ExpressionBuilder();
        expressBuilder.from(AAConstants.REL_PRECISE_CHOICE).to().id();
        relPreciseChoiseToIdExpr = expressBuilder.toString();
        
        expressBuilder = new ExpressionBuilder();
        expressBuilder.to(SUCConstants.REL_APPROVED_COLORS).from().id();
        relApprovedColorsExpr = expressBuilder.toString();

        this.assortmentBMCDetailId = assortmentBMCDetailId;
    }

    public Map<String, String> getValue(List<String> attributes) {
        AssortmentBMCDetail assortmentBMCDetail = new AssortmentBMCDetail(assortmentBMCDetailId);

        List parmas = new ArrayList();
        parmas.add(relSelectedChoiceExpr);
        parmas.add(getCustomerChoiceAttributeExpr);
        parmas.add(getMateialExpr);

        // One getData call fetches three things together: the selected-choice flag, the customer
        // choice id and the material id.
        Map detailMap = assortmentBMCDetail.getData(parmas);
        String selectedChoice = (String) detailMap.get(relSelectedChoiceExpr);
        String customerChoiceId = (String) detailMap.get(getCustomerChoiceAttributeExpr);
        String materialId = (String) detailMap.get(getMateialExpr);

        SurrogateObject materialObject = new SurrogateObject(materialId);

        boolean isTrim = materialObject.isKindOf(BMMConstants.TYPE_TRIM);

        boolean isFabric = materialObject.isKindOf(BMMConstants.TYPE_FABRIC);

        Map lastMap = null;

        if (isTrim) {
            lastMap = materialObject.getData(attributes);
        } else if (isFabric) {
            // Boolean.parseBoolean is true only for the text "true" in any letter case. A missing
            // or other value skips the colour lookup and leaves only the material fallback.
            if (Boolean.parseBoolean(selectedChoice)) {
                SurrogateObject customerChoiceObject = new SurrogateObject(customerChoiceId);
                List paramsForCustomerChoice = new ArrayList();
                paramsForCustomerChoice.add(relPreciseChoiseToIdExpr);

                Map preciseChoiceMap = customerChoiceObject.getData(paramsForCustomerChoice);
                String preciseChoiceId = (String) preciseChoiceMap.get(relPreciseChoiseToIdExpr);

                if (preciseChoiceId != null && preciseChoiceId.length() > 0) {
                    SurrogateObject preciseChoiceObject = new SurrogateObject(preciseChoiceId);
                    if (preciseChoiceObject.isKindOf(POAConstants.TYPE_COLOR) || preciseChoiceObject.isKindOf(POAConstants.TYPE_PRINT)) {

                        // This filter keeps only the approved-color row that points to this BMC's
                        // material. The first row found supplies the attribute values.
                        FilterCondition filterCondition = new FilterCondition("id", ConditionOperator.EQUAL, materialId);

                        List lm = preciseChoiceObject.getRelatedObjects(SUCConstants.REL_APPROVED_COLORS, SUCConstants.TYPE_RAW_MATERIAL, true, false, 1, null, attributes, filterCondition.toString(), "", "", "", null);

                        if (lm != null && lm.size() > 0) {
                            lastMap = (Map) lm.get(0);
                        }

                    }
                }
            }

            // Fall back to the material's own value when the approved color has none
            for (String attribute : attributes) {
                // The map is created here when no approved-color row was found, so the fallback
                // can still fill in every requested attribute.
                if (lastMap == null) {
                    lastMap = new HashMap();
                }

                String v = (String) lastMap.get(attribute);

                // A numeric zero counts as missing. For example, approved value "0" with material
                // value "14" gives "14". Approved value "0" with an empty material value keeps
                // "0", and when both are null the result is "".
                if (v == null || v.length() == 0 || Double.parseDouble(v) == 0) {
                    String t = materialObject.getData(attribute);
                    if (t == null || t.length() == 0) {
                        t = v;
                    }
                    lastMap.put(attribute, t == null ? "" : t);
                }
            }
        }
        return lastMap;
    }

    /**
     * Returns the text between the first '[' and the first ']' when '[' is past index 0 and ']'
     * exists. For example, "attribute[Lead Time]" gives "Lead Time". Any other input is returned
     * unchanged.
     */
    private String getRealAttributeName(String display) {
        int startBracket = display.indexOf(BRACKET_LEFT);
        int endBracket = display.indexOf(BRACKET_RIGHT);
        if (startBracket > 0 && endBracket > 0) {
            return display.substring(startBracket + 1, endBracket);
        }
        return display;
    }

}
