/*
 * Finds business-unit objects for the plan named by programMap, checking the plan's calendar
 * template first. execute runs the same find twice. Step 1 asks for divisions linked to the
 * template; if that returns nothing, the second find uses the brand's divisions (step 2),
 * otherwise divisions linked to both brand and template (step 3), and its result is returned. The
 * plan, brand id and template id are looked up lazily and cached in fields, so programMap must be
 * set before execute or getTemplateBrands is called.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.organization.OrganizationConstants;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;
import com.calnera.apps.app.poa.POAExtConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * Retrieves the divisions (business units) of a sourcing plan's brand or calendar template.
 */
public class RetrieveDivisions extends RetrieveQuery {
    /**
     * Cached plan, brand id and template id; each is filled on first use and reused by later
     * steps.
     */
    private SourcingPlanMaster planObject = null;
    private String brandId = null;
    private String templateId = null;
    /**
     * Current query step, read by buildCondition; it is 0 until execute sets it, which gives an
     * empty condition.
     */
    private int step = 0;
    private ProgramMap programMap = null;

    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * @param programMap the programMap to set
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    public String getType() {
        return POAExtConstants.TYPE_BUSINESS_UNIT;
    }

    private SourcingPlanMaster getPlanObject() {
        if (planObject == null) {
            // programMap must already be set, because its object id names the plan.
            planObject = new SourcingPlanMaster(programMap.getObjectId());
        }
        return planObject;
    }

    private String getBrandId() {

        if (brandId == null) {
            // brandId stays null when the plan has no brand, and since null also means "not
            // loaded", the lookup is repeated on each call.
            Map brand = getPlanObject().getPlanBrand();
            if (brand != null) {
                brandId = (String) brand.get("id");
            }
        }
        return brandId;
    }

    private String getTemplateId() {
        if (templateId == null) {
            List<String> busSelect = new ArrayList<String>();
            busSelect.add("id");
            List<String> relSelect = new ArrayList<String>();
            relSelect.add("id[connection]");
            // The template id is the "id" entry of the map returned for the plan's calendar
            // template.
            templateId = (String) getPlanObject().getSRCPlanCalendarTemplate(busSelect, relSelect).get(
                "id");
        }

        return templateId;
    }

    private int getStep() {
        return step;
    }

    private void setStep(int step) {
        this.step = step;
    }

    /*
     * Step 1: divisions of the calendar template; step 2: divisions of the brand;
     * step 3: divisions of both.
     */
    protected String buildCondition() {

        FilterCondition cond = null;

        switch (this.getStep()) {
            case 1:
                cond = new FilterCondition(new FilterColumn(new ExpressionBuilder().to(
                    SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION).from().id().toString()),
                    ConditionOperator.EQUAL, getTemplateId());
                return cond.toString();
            case 2:
                cond = new FilterCondition(new FilterColumn(new ExpressionBuilder().to(
                    OrganizationConstants.REL_DIVISION).from().id().toString()),
                    ConditionOperator.EQUAL, getBrandId());
                return cond.toString();
            // Both conditions are marked composite and joined as NONE then AND, so a division must
            // be linked to both the brand and the template.
            case 3: {
                FilterCondition brandCondition = new FilterCondition(
                    new FilterColumn(new ExpressionBuilder().to(OrganizationConstants.REL_DIVISION)
                        .from().id().toString()), ConditionOperator.EQUAL,
                    getBrandId());
                FilterCondition templateCondition = new FilterCondition(
                    new FilterColumn(new ExpressionBuilder().to(
                        SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION).from().id().toString()),
                    ConditionOperator.EQUAL, getTemplateId());
                FilterCondition andFilter = new FilterCondition();
                brandCondition.setComposite(true);
                templateCondition.setComposite(true);
                andFilter.addCondition(LogicalOperator.NONE, brandCondition);

                andFilter.addCondition(LogicalOperator.AND, templateCondition);
                return andFilter.toString();
            }
            // Any other step, including the initial 0, gives an empty where clause.
            default:
                return "";

        }

    }

    @SuppressWarnings("unchecked")
    public List<Map> getTemplateBrands() {
        SourcingPlanCalendarTemplate template = new SourcingPlanCalendarTemplate(getTemplateId());
        return template.getBrands();
    }

    /**
     * Each call rebuilds the find from the current step, so setStep must have been called first.
     */
    public Serializable getData() {
        FindObject find = new FindObject();
        find.setType(getType());
        find.setName(getName());
        find.setRevision(getRevision());
        find.setVault(getVault());
        find.setWhereCondition(buildCondition());
        find.setSelectableItems(getSelectObjItems());
        return (Serializable) find.getSelectableResults();
    }

    @Override
    public Serializable execute() {
        this.setStep(1);
        List<Map<String, String>> data = (List<Map<String, String>>) getData();
        // A null or empty step-1 result means the template has no divisions, so the brand alone
        // decides.
        if (data == null || data.size() == 0) {
            this.setStep(2);

        } else {
            this.setStep(3);
        }
        // The step-1 result is discarded; only this second query's result is returned.
        return getData();
    }

    /**
     * Columns selected for each matched division.
     */
    public String[] getSelectObjItems() {
        return new String[] { "id", "name",
            "revision", "description" };
    }

}
