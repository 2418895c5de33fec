package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.actions.ui.AbstractSuperDataMultiHTMLAction;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * <p>
 * Basic implementation of a column display action that renders all column values at once
 * from the object ids of the table rows.
 * Subclasses need only implement the renderDisplayElement method to complete this action.
 */
public abstract class SuperDataTableDisplayColumn extends AbstractSuperDataMultiHTMLAction {
    
	/**
	 * Handed to renderDisplayElement as its isEdit argument. Defaults to true.
	 */
	protected boolean readable = true;
	
	/**
     * Collects the object ids of the table rows and the column's business object expression
     * and hands them to renderDisplayElement.
     *
     * @return Collection of HTML ConcreteElement objects, one per table row
     */
    protected Collection<ConcreteElement> getElementResults() {
        // "objectList" holds one map per table row, each carrying "id". "columnMap" carries the
        // column's "expression_businessobject". A missing columnMap throws here, before the try
        // block, so it is not logged below.
        List objectList = (List) programMap.get("objectList");
        String expressionBusinessObject = (String) ((HashMap) programMap.get("columnMap"))
                .get("expression_businessobject");
        Collection<ConcreteElement> displayElements = new ArrayList<ConcreteElement>();
        try {
            // With no object list, an empty collection is returned and renderDisplayElement is
            // never called.
            if (objectList == null) {
                return displayElements;
            }

            int objectListCount = objectList.size();
            Object objects[] = null;
            // The array is created as String[], so the cast when passing it on succeeds. Ids keep
            // row order, so element i of the result is rendered in row i.
            objects = new String[objectListCount];
            for (int i = 0; i < objectListCount; i++) {
                objects[i] = (String) ((Map) objectList.get(i)).get("id");
            }
            return renderDisplayElement((String[]) objects, expressionBusinessObject, isReadable());
        } catch (RuntimeException re) {
            LogUtil.error(AAConstants.PACKAGE_NAME, re.toString(), re);
            throw re;
        } catch (Exception e) {
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Handles the actual display of each object in the table. This method is
     * abstract and must be implemented by the subclass. It is called once per
     * Column Display action, not per column row. Each element returned in the
     * ConcreteElement List will be rendered in the correct table row via
     * the toString method.
     *
     * @param objects
     *            - String[] of object ids
     * @param expressionBusinessObject
     * @param isEdit - the readable flag of this column
     * @return List of ConcreteElement objects
     */
    protected abstract List<ConcreteElement> renderDisplayElement(String[] objects,
                                                                  String expressionBusinessObject, boolean isEdit);

    /**
     * @return the readable
     */
    public boolean isReadable() {
        return readable;
    }

    /**
     * @param readable the readable to set
     */
    public void setReadable(boolean readable) {
        this.readable = readable;
    }

}
