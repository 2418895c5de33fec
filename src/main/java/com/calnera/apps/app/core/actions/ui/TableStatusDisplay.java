/*
 * Shows each row's lifecycle state translated into the session's language. For every row it reads
 * the "current" state and the "policy" from the row's object data and looks up the localized state
 * name. If the lookup fails, the error is logged and the raw state name is shown instead.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

import org.apache.ecs.ConcreteElement;

public class TableStatusDisplay extends TableDisplayColumn {

    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfoArray) {

        List<ConcreteElement> results = new ArrayList<ConcreteElement>();

        for (int loop = 0; loop < rowInfoArray.length; loop++) {
            results.add(getStatusSnippet(rowInfoArray[loop]));
        }

        return results;

    }

    protected ConcreteElement getStatusSnippet(TableColumnRowInfo rowInfo) {
        String strValue = "";

        // The object data list is indexed by the row's own index, so each row must have a map
        // there holding "current" and "policy".
        Map objInfoMap = (Map) rowInfo.getObjectsData().get(rowInfo.getRowIndex());
        String current = (String) objInfoMap.get("current");
        String policy = (String) objInfoMap.get("policy");
        String state = null;
        // Preset to the untranslated state so that a MatrixException still leaves a usable value.
        strValue = current;

        try {
            state = i18nNow.getStateI18NString(policy, current, RunningState.getContext().getSession().getLanguage());
            strValue = state;
        } catch (MatrixException ex) {
            LogUtil.error(Constants.PACKAGE_NAME, ex.toString(), ex);
        }
        return new TextElement(strValue);
    }

}
