/*
 * Loads the TnA event definitions whose ids a subclass supplies and returns, for each, its type,
 * id, name, sequence, actual-date-feed-from and match-with-closing-day values as a list of string
 * maps. When more than one definition is found, the list is reordered on its sequence value before
 * being returned.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractRetrieveTnAEventDefQuery extends BaseQueryDataService {
    /**
     * Returns the info of the TnA Event Definitions, sorted by sequence.
     */
    public Serializable execute() {

        // Starts out empty, so a null or empty id array returns an empty list rather than null.
        List<Map<String, String>> tnaEventDefInfoList = new ArrayList<Map<String, String>>();
        String expressSeq = new ExpressionBuilder().attribute(TnAConsts.ATTR_SEQUENCE);
        String expressActualDateFemFrom = new ExpressionBuilder().attribute(TnAConsts.ATTR_ACTUAL_DATE_FEED_FROM);
        String expressMatchWithClosingDay = new ExpressionBuilder().attribute(TnAConsts.ATTR_MATCH_WITH_CLOSING_DAY);

        // Get TnA Event Definition Ids
        String[] tnaEventDefIds = getTnAEventDefinitionIds();

        if (tnaEventDefIds != null && tnaEventDefIds.length > 0) {
            // Get corresponding TnA Event Definitions
            ObjectInfoRetriever infoRetriever = new ObjectInfoRetriever(tnaEventDefIds);
            tnaEventDefInfoList = infoRetriever.getData(new String[] { "type", "id", "name", expressSeq, expressActualDateFemFrom,
                    expressMatchWithClosingDay
            });
            // A single entry needs no ordering, so the translate-and-sort step is skipped.
            if (tnaEventDefInfoList.size() > 1) {
                TranslationFieldInfo fieldInfo = new TranslationFieldInfo();
                // Sequence is translated to int before sorting so values compare as numbers: 2
                // comes before 10 instead of after it as text order would place it. The maps are
                // then turned back into string maps.
                fieldInfo.addColumns(int.class, new String[] { expressSeq });
                List<Map<String, Object>> maps = Collections.toTranslatedMapList(tnaEventDefInfoList, fieldInfo);
                Collections.sort(maps, true, new String[] { expressSeq });
                tnaEventDefInfoList = Collections.toStringMapList(maps);
            }
        }

        return (Serializable) tnaEventDefInfoList;

    }

    /**
     * This returns all TnAEvent definitions required for building TnA.
     */
    protected abstract String[] getTnAEventDefinitionIds();

}
