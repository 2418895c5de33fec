/*
 * Validation rule for an assortment BMC component that reads, through the component relationship,
 * the chosen choice type, the connected material's id, type and derived type, and the trim size
 * and finish. It passes when no material is connected or the choice is a color assignment. For
 * fabric, checkColor requires a color or print choice. For a trim that may take a size,
 * checkTrimSize requires a size, otherwise checkColor needs a DTM size, a trim finish or a color
 * choice. The flags come from setters, and checkTrimSize is tested before checkColor.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.material.trim.TrimHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckRequiredMaterialColorOnBMCDetailReviewPromote implements Rule {
    /**
     * Both flags default to false, which lets every fabric and trim pass unless a setter turns a
     * check on.
     */
    private boolean checkColor = false;
    private boolean checkTrimSize = false;

    public boolean validate(Checkee checkee) {
        ExpressionBuilder builderChoiceType = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().frommid(
                AAConstants.REL_SELECTED_CHOICE).frommid(AAConstants.REL_PRECISE_CHOICE).to().type();

        ExpressionBuilder builderMaterialId = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id();
        ExpressionBuilder builderMaterialType = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().type();
        // The derived-type selectable is the material type expression with ".derived" appended,
        // and the branch tests below compare against it.
        String builderMaterialDerivedType = builderMaterialType.toString() + ".derived";
        String builderTrimSize = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().attribute(
                AAConstants.ATTR_TRIM_SISE);
        String builderTrimFinish = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().frommid(
                AAConstants.REL_SELECTED_CHOICE).frommid(AAConstants.REL_PRECISE_CHOICE).to().attribute(AAConstants.ATTR_TRIM_FINISH);
        String builderAssortmentColorAssignemnt = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().frommid(
                AAConstants.REL_SELECTED_CHOICE).attribute(AAConstants.ATTR_OTHER);
        List<String> lstSelect = new ArrayList<String>();
        lstSelect.add(builderChoiceType.toString());
        lstSelect.add(builderMaterialId.toString());
        lstSelect.add(builderTrimSize);
        lstSelect.add(builderMaterialType.toString());
        lstSelect.add(builderMaterialDerivedType);
        lstSelect.add(builderAssortmentColorAssignemnt);
        lstSelect.add(builderTrimFinish);
        lstSelect.add("id");
        // All selectables are fetched from the checkee in one call and read back by the same
        // strings used as keys.
        Map<String, String> result = checkee.getData(lstSelect);

        String choiceType = result.get(builderChoiceType.toString());
        String stringMaterialId = result.get(builderMaterialId.toString());
        String trimSize = result.get(builderTrimSize);
        String trimFinish = result.get(builderTrimFinish);
        String materialType = result.get(builderMaterialType.toString());
        String materialDerivedType = result.get(builderMaterialDerivedType);
        // Support Assortment Color Assignment
        boolean isAssortmentColorAssignemnt = false;
        // The color-assignment match ignores case, unlike the exact equals tests used for the
        // other choice types.
        if (!UIUtil.isNullOrEmpty(choiceType) && choiceType.equalsIgnoreCase(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT)) {
            isAssortmentColorAssignemnt = true;
        }

        // With no connected material id, every check is skipped and the rule passes.
        if (stringMaterialId != null) {
            if (isAssortmentColorAssignemnt) // whether use assortment color
                // assignment
                return true;

            // A fabric with checkColor off falls through to the final return true.
            if (materialDerivedType.equals(FabricConstants.TYPE_FABRIC)) {
                if (isCheckColor()) {
                    if (choiceType != null)
                        return (choiceType.equals(BMCConstants.TYPE_COLOR) || choiceType.equals(BMCConstants.TYPE_PRINT));
                    else
                        return false;
                }
            } else if (materialDerivedType.equals(TrimConstants.TYPE_TRIM)) {
                // check the trim size first
                // check whether allowed to set size
                boolean setSize = false;
                // If the size lookup throws, the error is logged, setSize stays false and the trim
                // passes.
                try {
                    setSize = TrimHelper.isTrimAllowedToConnectSize(RunningState.getContext(), stringMaterialId);
                } catch (Exception ex) {
                    LogUtil.error(AAConstants.PACKAGE_NAME, ex.toString(), ex);
                }

                if (setSize) {
                    if (isCheckTrimSize()) {
                        // When checkTrimSize is on, only a non-empty size counts and the
                        // checkColor branch is not reached.
                        return (trimSize != null && trimSize.length() > 0);
                    } else if (isCheckColor()) {
                        // need at least a DTM trim size, a trim finish or a color
                        // choice type
                        boolean hasSize = trimSize != null && trimSize.equals("DTM") || (trimFinish != null && trimFinish.length() > 0);
                        boolean useColor = choiceType != null && choiceType.equals(BMCConstants.TYPE_COLOR);
                        return hasSize || useColor;
                    }
                }
            }

        }

        return true;
    }

    public boolean isCheckColor() {
        return checkColor;
    }

    public void setCheckColor(boolean checkColor) {
        this.checkColor = checkColor;
    }

    public boolean isCheckTrimSize() {
        return checkTrimSize;
    }

    public void setCheckTrimSize(boolean checkTrimSize) {
        this.checkTrimSize = checkTrimSize;
    }
}
