/*
 * Builds the seasonal plan summary rows for an allocation list. It first finds current assortment
 * allocations that match the season, plan, status, office, POA and material program filters. It
 * then reads them again by id in batches of 500 and groups the results by their related project
 * space. Each project space becomes one read-only row with its name, id, owner, member, a
 * "released/total" count and a summed quantity. Rows are then marked with allowLink for the owner
 * or a member and narrowed for users with the AAConstants.ROLE_SAM role. Finally they are
 * translated, sorted by name and returned.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.FindObjectQuery;
import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This query class is used to retrieve list of Season plans
 */
public class RetrieveSeasonPlanList extends RetrieveQuery {

    /**
     * Holds the filter values under the zymAAList keys; while it is null, buildCondition adds no
     * filter.
     */
    private Map programMap = null;

    /**
     * Suffix added to a project space id to key that space's allocation count in compiledValues.
     */
    private static final String TOTAL = "Total";

    /**
     * Suffix added to a project space id to key how many of its allocations are in the Released
     * state.
     */
    private static final String RELEASED_TOTAL = "ReleasedTotal";

    public Map getProgramMap() {
        return programMap;
    }

    public void setProgramMap(Map programMap) {
        this.programMap = programMap;
    }

    /**
     * Get Business Object Type pattern For which we need to retrieve the objects
     * 
     * @return The Business Object Type pattern
     */
    public String getType() {
        return AAConstants.TYPE_SEASONAL_PLAN;
    }

    /**
     * Build select condition for retrieving the data
     * 
     * @return The select condition for getting the data
     */
    protected String buildCondition() {

        FilterCondition fc = new FilterCondition();
        ExpressionBuilder expressionBuilder = null;

        if (programMap != null) {
            String season = (String) programMap
                    .get("zymAAListFilterSeason");
            String seasonalPlan = (String) programMap
                    .get("zymAAListFilterSeasonalPlan");
            String statusFilter = (String) programMap
                    .get("zymAAListStatusFilter");
            String allocationOffice = (String) programMap
                    .get("zymAAListFilterAllocationOffice");
            String poa = (String) programMap.get("zymAAListFilterPOA");
            String materialProgramFilter = (String) programMap
                    .get("zymAAListFilterMaterialProgram");

            // The value "Active" means any state except Cancelled; any other non-empty value must
            // match the current state exactly.
            if ((statusFilter != null) && (statusFilter.length() > 0)) {
                String parentStatus = new ExpressionBuilder().current()
                        .toString();

                if ("Active".equals(statusFilter)) {
                    FilterColumn statusFC = new FilterColumn(parentStatus);

                    fc.addCondition(LogicalOperator.NONE, new FilterCondition(
                            statusFC, ConditionOperator.NOT_EQUAL,
                            AAStates.CANCELLED.getState()));
                } else {
                    FilterColumn statusFC = new FilterColumn(parentStatus);

                    fc.addCondition(LogicalOperator.NONE, new FilterCondition(
                            statusFC, ConditionOperator.EQUAL, statusFilter));
                }
            }

            if ((season != null) && (season.length() > 0)) {
                // related object season
                String rSeason = new ExpressionBuilder()
                        .from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE)
                        .to().attribute(AAConstants.ATTR_SEASON);
                // Compares an attribute of the related project space, so this filter works on the
                // season value and not on an id.
                FilterColumn seasonFC = new FilterColumn(rSeason);

                fc.addCondition(
                        LogicalOperator.AND,
                        new FilterCondition(seasonFC, ConditionOperator.EQUAL,
                                season));
            }

            if ((seasonalPlan != null) && (seasonalPlan.length() > 0)) {
                // related project object id
                String rSeasonalPlan = new ExpressionBuilder()
                        .from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE)
                        .to().id().toString();
                // Compares the related project space's id, so this filter value must be an object
                // id.
                FilterColumn seasonalPlanFC = new FilterColumn(rSeasonalPlan);

                fc.addCondition(
                        LogicalOperator.AND,
                        new FilterCondition(seasonalPlanFC,
                                ConditionOperator.EQUAL, seasonalPlan));
            }

            if ((allocationOffice != null) && (allocationOffice.length() > 0)) {
                String allocationOfficeIdSelect = new ExpressionBuilder()
                        .from(AAConsts.REL_SELECTED_ALLOCATION_OFFICE).to()
                        .id().toString();
                FilterColumn allocationOfficeFC = new FilterColumn(allocationOfficeIdSelect);

                // TODO Next check way to compare allocationoffice string in
                // database.
                fc.addCondition(
                        LogicalOperator.AND,
                        new FilterCondition(allocationOfficeFC,
                                ConditionOperator.EQUAL, allocationOffice));
            }

            // poa filter
            if ((poa != null) && (poa.length() > 0)) {
                String shipTo = new ExpressionBuilder()
                        .from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to()
                        .id().toString();
                // The POA filter value is compared with the id of the object on the finished-good
                // production office relationship.
                FilterColumn poaFC = new FilterColumn(shipTo);

                fc.addCondition(LogicalOperator.AND, new FilterCondition(poaFC,
                        ConditionOperator.EQUAL, poa));
            }

            // material program filter
            if ((materialProgramFilter != null)
                    && (materialProgramFilter.length() > 0)) {
                String materialProgramFilterStr = new ExpressionBuilder()
                        .from(AAConsts.REL_ASSORTMENT_ALLOCATION).to()
                        .from(AAConstants.REL_PRODUCT_MATERIAL_PROGRAM).torel()
                        .attribute(AAConstants.ATTR_THEME);
                // This path ends with torel and reads the theme attribute from that relationship.
                FilterColumn materialProgramFC = new FilterColumn(
                        materialProgramFilterStr);

                fc.addCondition(LogicalOperator.AND, new FilterCondition(
                        materialProgramFC, ConditionOperator.EQUAL,
                        materialProgramFilter));
            }
        }

        return fc.toString();
    }

    /**
     * Retrieves all type business object based on the condition build
     * 
     * @param selects
     *            list of select attributes
     * @return List of type business objects
     */
    @SuppressWarnings("unchecked")
    protected List<Map<String, String>> getSubQueryResult(String[] selects) {
        // Runs the buildCondition clause over every name and revision of the current allocation
        // type in the production vault. A null result becomes an empty list, so execute can test
        // its size directly.
        ImpersonatedDataServiceExecutor ide = new ImpersonatedDataServiceExecutor();

        String searchName = "*";
        String searchRev = "*";
        String defaultWhere = buildCondition();

        List<Map<String, String>> result = (List<Map<String, String>>) ide
                .executeWithResult(new FindObjectQuery(
                        AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION, searchName,
                        searchRev, Vaults.E_SERVICE_PRODUCTION, defaultWhere,
                        selects));

        if (result == null) {
            result = new ArrayList<Map<String, String>>();
        }

        return result;
    }

    /**
     * Execute to get the seasonal plan summary rows
     * 
     * @return List with the summary maps
     */
    @Override
    @SuppressWarnings("unchecked")
    public Serializable execute() {

        ImpersonatedExecutor ie = new ImpersonatedExecutor();

        List<Map<String, String>> resultReturn = new ArrayList<Map<String, String>>();
        String ownerSelect = "owner";
        // Owner of the related project space; it is later compared with the user name to set
        // allowLink.
        String ownerValueSelect = new ExpressionBuilder()
                .from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to()
                .toString()
                + "." + ownerSelect;
        String memberSelect = AAConstants.REL_MEMBER;
        // Ids reached through the member relationship of the related project space; the value is
        // read as one string and searched for the user's id.
        String memberValueSelect = new ExpressionBuilder()
                .from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to()
                .from(memberSelect).to().id().toString();

        String ProjectSpaceIdSelect = new ExpressionBuilder()
                .from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to()
                .id().toString();
        String ProjectNameSelect = new ExpressionBuilder()
                .from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to()
                .name().toString();
        String quantitySelect = new ExpressionBuilder()
                .attribute(AAConsts.ATTR_ALLOCATION_QTY);
        String stateSelect = new ExpressionBuilder().current().toString();
        String idSelect = new ExpressionBuilder().id().toString();
        // adding released check for allocation Objects to show the summary on
        // Seasonal Plan
        String[] selects = { idSelect, stateSelect, ProjectSpaceIdSelect,
                ProjectNameSelect, quantitySelect, ownerValueSelect,
                memberValueSelect };

        // Holds every allocation that matches the filters; the project space, name, quantity,
        // owner and member values used for grouping come from this list.
        List<Map<String, String>> searchResult = getSubQueryResult(selects);

        if (searchResult.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            String pattern = ",";
            StringBuilder sbForId = new StringBuilder();
            sbForId.append("id matchlist '");
            List<Map<String, String>> responseList = new ArrayList<Map<String, String>>();

            // objects per re-query
            int maxQuery = 500;

            // Ids are chained as OR tests and sent as one find when 500 have been added or the
            // last id is reached; with 1200 ids the finds hold 500, 500 and 200 ids.
            int max = searchResult.size();
            int current = 0;
            int step = 0;
            for (Map<String, String> objInformation : searchResult) {
                String objectId = objInformation.get(idSelect);
                sbForId.append(objectId);
                sbForId.append(pattern);

                sb.append("(id == '");
                sb.append(objectId);
                sb.append("')");
                sb.append(" || ");

                step++;
                current++;
                if (step == maxQuery || current == max) {
                    String whereStr = null;
                    int index = sb.length();
                    // The chain ends with " || ". Cutting the last three characters drops the
                    // operator and leaves one space before the closing parenthesis.
                    sb = sb.replace(index - 3, index, "");
                    sb.append(")");

                    String allocationOfficeRequest = sbForId.toString()
                            .substring(0, sbForId.length() - 1) + "' ','";
                    String searchName = "*";
                    String searchRev = "*";
                    HashMap aaIdMapList = new HashMap();
                    // The aaIdMapList entry exists only during this batch's find; the finally
                    // block removes it even if the find throws.
                    RunningState.getContainer().put("aaIdMapList", aaIdMapList);
                    try {
                        FindObject findObject = new FindObject(
                                AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION,
                                searchName, searchRev,
                                Vaults.E_SERVICE_PRODUCTION, sb.toString(),
                                selects);

                        List<Map<String, String>> currentResult = (List<Map<String, String>>) findObject
                                .getSelectableResults();
                        if (currentResult != null) {
                            responseList.addAll(currentResult);
                        }
                    } finally {
                        RunningState.getContainer().remove("aaIdMapList");
                    }
                    // Resetting the counter and the builder makes the next batch start its chain
                    // from "(".
                    step = 0;
                    sb.setLength(0);
                    sb.append("(");
                }
            }

            final String ID = "id";
            final String NAME = "name";

            // compiledValues mixes key kinds. A project space id or allocation id maps to the
            // marker "id" once it has been seen. A project space id plus Total, ReleasedTotal or
            // the quantity key maps to a running Integer.
            Map<String, Object> compiledValues = new HashMap<String, Object>();
            Map<String, String> compiledResult = null;

            final String TOTAL_QUANTITY = AAConstants.KEY_QTY;

            final String TRUE_STR = "True";
            final String FALSE_STR = "False";

            if ((responseList != null) && (responseList.size() > 0)) {
                final String releasedState = AAStates.RELEASED.getState();
                // Each re-read object is matched to the first search row with the same id. If that
                // row has no project space, the object is not counted.
                for (Map<String, String> objInformation : responseList) {
                    String objectId = objInformation.get(idSelect);
                    String state = objInformation.get(stateSelect);

                    for (Map<String, String> tmpCompiledResult : searchResult) {
                        String tmpObjectId = tmpCompiledResult.get(idSelect);
                        // parent id
                        String tmpProjectSpaceId = tmpCompiledResult
                        .get(ProjectSpaceIdSelect);

                        if (objectId.equals(tmpObjectId)
                                && (tmpProjectSpaceId != null)) {
                            // Released is judged from the state on the re-read row, while the
                            // quantity and project space come from the search row.
                            boolean isReleased = releasedState.equals(state);
                            String totalKey = tmpProjectSpaceId + TOTAL;
                            String releasedTotalKey = tmpProjectSpaceId
                                    + RELEASED_TOTAL;
                            // for finding summary
                            String qtyStr = tmpCompiledResult
                                    .get(quantitySelect);
                            String totalQuantityKey = tmpProjectSpaceId
                                    + TOTAL_QUANTITY;
                            // For a project space already seen, the total goes up by one and the
                            // released count goes up by one in the Released state. The quantity is
                            // added only the first time this allocation id is seen.
                            if (compiledValues.containsKey(tmpProjectSpaceId)) {
                                compiledValues.put(totalKey,
                                        ((Integer) compiledValues.get(totalKey)).intValue() + 1);
                                if (isReleased) {
                                    compiledValues.put(releasedTotalKey,
                                            ((Integer) compiledValues.get(releasedTotalKey)).intValue() + 1);
                                }

                                // calculating summary start
                                if (tmpObjectId != null
                                        && !compiledValues
                                                .containsKey(tmpObjectId)) {
                                    // Integer.valueOf needs the quantity to be a numeric string
                                    // and throws on null or non-numeric text, here and when the
                                    // counters are seeded below.
                                    compiledValues.put(
                                            totalQuantityKey,
                                            ((Integer) compiledValues.get(totalQuantityKey)).intValue()
                                                    + Integer.valueOf(qtyStr)
                                                            .intValue());
                                    compiledValues.put(tmpObjectId, ID);
                                }
                                // ended summary calculation
                            } else {
                                // The first allocation of a project space creates its output row
                                // and seeds the counters. For example, A1 (Released, quantity 10)
                                // then A2 (In Process, quantity 5) give total 2, released 1 and
                                // quantity 15.
                                compiledResult = new HashMap<String, String>();
                                String newProjectSpaceId = tmpCompiledResult
                                        .get(ProjectSpaceIdSelect);

                                compiledResult.put(NAME, tmpCompiledResult
                                        .get(ProjectNameSelect));
                                compiledResult.put(ID, newProjectSpaceId);
                                compiledResult.put("IsReleasedCountRow",
                                        TRUE_STR);
                                compiledResult.put("RowEditable", "readonly");

                                // edit link change
                                String owner = tmpCompiledResult
                                        .get(ownerValueSelect);
                                String member = tmpCompiledResult
                                        .get(memberValueSelect);

                                compiledResult.put(ownerSelect, owner);
                                compiledResult.put(memberSelect, member);

                                // adding total
                                compiledValues.put(totalKey, 1);

                                // storing counted values in map
                                if (isReleased) {
                                    compiledValues.put(releasedTotalKey, 1);
                                } else {
                                    compiledValues.put(releasedTotalKey, 0);
                                }
                                // Marking the project space as seen sends its later allocations to
                                // the counting branch above.
                                compiledValues.put(tmpProjectSpaceId, ID);

                                // adding quantity
                                compiledValues.put(totalQuantityKey, Integer
                                        .valueOf(qtyStr));
                                // storing into map
                                compiledValues.put(tmpObjectId, ID);

                                resultReturn.add(compiledResult);
                                break;
                            }

                            // Both breaks stop the scan of searchResult once the matching id is
                            // handled, so each re-read object is counted at most once.
                            break;
                        }
                    }
                }
            }
            UserProfile context = new UserProfile();
            // checking whether the context user has the role or not
            boolean isSpecialUser = context.hasRole(AAConstants.ROLE_SAM);
            String userName = context.getUserName();
            Person user = null;
            String userId = null;
            try {
                // If the person lookup fails, the error is logged and userId stays null.
                user = Person.getPerson(RunningState.getContext());
                userId = user.getId();
            } catch (FrameworkException fe) {
                LogUtil.error(AAConstants.PACKAGE_NAME, fe.toString(), fe);
            }
            ArrayList<Map<String, String>> previousFilteredResult = new ArrayList<Map<String, String>>();
            if (resultReturn.size() > 0) {

                final String ALLOW_LINK = "allowLink";
                for (Map<String, String> foundMap : (ArrayList<Map<String, String>>) resultReturn) {
                    String objectId = foundMap.get(ID);

                    // String.valueOf turns the stored counts into text; with the example above the
                    // row gets ReleasedCount "1/2" and a quantity of "15".
                    String totalValue = String.valueOf(compiledValues
                            .get(objectId + TOTAL));
                    String releasedTotalValue = String.valueOf(compiledValues
                            .get(objectId + RELEASED_TOTAL));
                    String releaseCountValue = releasedTotalValue + "/"
                            + totalValue;
                    foundMap.put("ReleasedCount", releaseCountValue);

                    // calculated values
                    foundMap.put(AAConstants.KEY_QTY, String
                            .valueOf(compiledValues.get(objectId
                                    + TOTAL_QUANTITY)));

                    // edit link change
                    String member = foundMap.get(memberSelect);
                    String owner = foundMap.get(ownerSelect);
                    boolean isMember = false;

                    if (member != null) {
                        // Membership is a substring test for the user's id inside the member
                        // select value.
                        isMember = (member.indexOf(userId) > -1);
                    }

                    // The owner is matched by user name and members by id; only matching rows get
                    // allowLink True, and only those rows are kept for users with the role.
                    if (userName.equals(owner) || isMember) {
                        foundMap.put(ALLOW_LINK, TRUE_STR);
                        if (isSpecialUser)
                            previousFilteredResult.add(foundMap);
                    } else {
                        foundMap.put(ALLOW_LINK, FALSE_STR);
                    }

                }
            }

            // users with the role only get the rows they are allowed to open
            if (isSpecialUser) {
                // Swapping the lists after the loop keeps the matching rows in their grouping
                // order until the sort below.
                resultReturn = previousFilteredResult;
                previousFilteredResult = null;
            }
        }

        searchResult = null;
        // Also runs when the search found nothing, with an empty row list; the sort is by the name
        // column of the translated rows.
        List<Map<String, String>> result = Collections
                .toTranslatedMapList(resultReturn, new TranslationFieldInfo());
        Collections.sort(result, true, new String[] { "name" });

        return (Serializable) Collections.toStringMapList(result);
    }
}
