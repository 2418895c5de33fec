/*
 * Collects the distinct TnA event definition ids used by a set of TnAs chosen by a query, so the
 * parent class can load and sort those definitions. getObjectIds runs the configured TnA query and
 * takes each non-empty "id" from its rows. For each of those TnAs, getTnAEventDefinitionIds reads
 * the definition id across each event relationship. It keeps only events whose detail is a product
 * detail or matches the subclass's material condition. That condition string is built on first use
 * and then reused for the rest of the instance's life.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractRetrieveTnAEventDefForMultipleTnAQuery extends AbstractRetrieveTnAEventDefQuery {

    /**
     * Must be set before execute, because getObjectIds runs it to choose which TnAs to scan.
     */
    private RetrieveQuery tnaQuery               = null;

    /**
     * Selects the type of the detail reached from an event through the event-detail relationship;
     * the event filter compares it with the product-detail type.
     */
    protected static final String             SELECT_TNA_DETAIL_TYPE_EXPR     =
                                                  new ExpressionBuilder()
                                                          .to(TnAConsts.REL_TNA_EVENT_DETAIL)
                                                          .from()
                                                          .type()
                                                          .toString();

    /**
     * Cache for buildTnAEventCondition; null means not yet built, so the condition is built once
     * and reused for every TnA.
     */
    private String                            tnaDetailCondition              = null;

    public RetrieveQuery getTnaQuery() {
        return tnaQuery;
    }

    public void setTnaQuery(RetrieveQuery tnaQuery) {
        this.tnaQuery = tnaQuery;
    }

    protected String[] getObjectIds() {
        List<String> tnaIds = new ArrayList<String>();

        RetrieveQuery query = getTnaQuery();
        getExecutor().execute(query);

        // Rows with a missing or empty id are skipped, and a null result gives an empty array.
        List<Map> result = (List<Map>) query.getResult();
        if (result != null) {
            for (Map map : result) {
                String id = (String) map.get("id");
                if (id != null && id.length() > 0) {
                    tnaIds.add(id);
                }
            }

        }

        return tnaIds.toArray(new String[tnaIds.size()]);
    }

    @Override
    protected String[] getTnAEventDefinitionIds() {
        // Collects the TnA Event Definition Ids of the events of all queried TnAs.
        String tnaEventDefExpr = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().id().toString();

        List<String> lsExpr = new ArrayList<String>();
        lsExpr.add(tnaEventDefExpr);

        // The set removes duplicates: two TnAs whose events use definitions A, B and B, C yield
        // the three ids A, B and C in no fixed order, and the parent then sorts them by sequence.
        Set<String> tnaEventDefIdSet = new HashSet<String>();
        String[] tnaIds = getObjectIds();
        for (String tnaId : tnaIds) {
            List<Map> tnaList = getTnAEventList(tnaId, lsExpr);
            for (Map tnaMap : tnaList) {
                String defId = (String) tnaMap.get(tnaEventDefExpr);
                tnaEventDefIdSet.add(defId);
            }
        }

        int size = tnaEventDefIdSet.size();
        String[] tnaEventDefIds = size > 0 ? tnaEventDefIdSet.toArray(new String[size]) : new String[0];

        return tnaEventDefIds;
    }

    private List<Map> getTnAEventList(String tnaId, List<String> lsExpr) {
        TimeAndAction tna = new TimeAndAction(tnaId);
        String cond = buildTnAEventCondition();
        List<Map> tnaEventList = tna.getSubtask(lsExpr, null, cond);
        return tnaEventList;
    }

    protected abstract FilterCondition buildTnAMaterialDetailCondition();

    protected String buildTnAEventCondition() {
        if (tnaDetailCondition == null) {
            FilterCondition fc_tna_product = new FilterCondition(SELECT_TNA_DETAIL_TYPE_EXPR, ConditionOperator.EQUAL, TnAConsts.TYPE_TNA_PRODUCT_DETAIL);
            FilterCondition fc_tna_mat = buildTnAMaterialDetailCondition();
            // A null or empty material condition leaves only the product-type test; otherwise the
            // two tests are joined with OR and marked composite.
            if (fc_tna_mat != null && fc_tna_mat.toString().length() > 0) {
                fc_tna_product.addCondition(LogicalOperator.OR, fc_tna_mat);
                fc_tna_product.setComposite(true);
            }
            tnaDetailCondition = fc_tna_product.toString();
        }
        return tnaDetailCondition;

    }
}
