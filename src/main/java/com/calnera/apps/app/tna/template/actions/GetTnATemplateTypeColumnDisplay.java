/*
 * Renders one text element per table row, listing the row's material types under their localized
 * admin names, sorted and deduplicated, and joined by a comma and a line break.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.ecs.ConcreteElement;

/**
 * <p> This is an Action that will fetch the material types and display their localized names in the column field.
 * 
 */
public class GetTnATemplateTypeColumnDisplay extends TableDisplayColumn {
    /**
     * Placed between names but not after the last one, so each type shows on its own line.
     */
    private String separator = ",<BR/>";

    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfo) {
        List<ConcreteElement> el = new ArrayList<ConcreteElement>();
        try {
            for (TableColumnRowInfo info : rowInfo) {
                StringBuilder sbType = new StringBuilder();
                // A TreeSet sorts the localized names and merges duplicates, so types that share a
                // localized name show once.
                TreeSet<String> types = new TreeSet<String>();
                Map<?, ?> objectMap = info.getObjectMap();
                String _type = (String) objectMap.get(TnAConstants.KEY_SELECT_PRODUCT_MATERIAL_TYPE);
                if (_type != null && _type.length() > 0) {
                    String[] typeNames = _type.split(",");
                    for (String name : typeNames) {
                        // Each raw type name is localized as a Type admin name in the current
                        // session's language.
                        types.add(i18nNow.getAdminI18NString("Type", name, RunningState.getContext().getSession()
                                .getLanguage()));
                    }
                    int numType = types.size();
                    String[] nameTypes = types.toArray(new String[numType]);
                    String type;
                    for (int i = 0; i < numType; i++) {
                        type = nameTypes[i];
                        sbType.append(type);
                        if (i != numType - 1) {
                            sbType.append(separator);
                        }
                    }
                }
                // Rows with no type still get an empty element, which keeps the list one-to-one
                // with rowInfo.
                el.add(new TextElement(sbType.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return el;
    }

}
