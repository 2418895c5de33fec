/*
 * Wraps one related-object query as an AbstractSuperUserOperation. The constructor stores every
 * query argument in public fields, and doAction runs the query by calling getRelatedObjects on a
 * SurrogateObject for objectId with those fields. execute returns the superclass result cast to a
 * list of maps. doAction reads the fields only when it runs, so a field changed after construction
 * takes effect.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;

import java.util.List;
import java.util.Map;

class SuperDataGetRelatedObj extends AbstractSuperUserOperation
{
    public String objectId = null;
    public List<Map> data = null;
    public String relPattern;
    public String typePattern;
    public boolean getTo;
    public boolean getFrom;
    public int recursiveLevel;
    public List<String> selectObjItems;
    public List<String> selectRelItems;
    public String busWhereClause;
    public String relWhereClause;
    public String postRelPattern;
    public String postTypePattern;
    public Map postPatterns;

    public SuperDataGetRelatedObj(String objectId, String relPattern, String typePattern, boolean getTo, boolean getFrom, int recursiveLevel, List<String> selectObjItems,
            List<String> selectRelItems, String busWhereClause, String relWhereClause, String postRelPattern, String postTypePattern, Map postPatterns)
    {
        super();

        this.objectId = objectId;
        this.relPattern = relPattern;
        this.typePattern = typePattern;
        this.getTo = getTo;
        this.getFrom = getFrom;
        this.recursiveLevel = recursiveLevel;
        this.selectObjItems = selectObjItems;
        this.selectRelItems = selectRelItems;
        this.busWhereClause = busWhereClause;
        this.relWhereClause = relWhereClause;
        this.postRelPattern = postRelPattern;
        this.postTypePattern = postTypePattern;
        this.postPatterns = postPatterns;
    }

    @Override
    public List<Map> execute()
    {
        Object ret = super.execute();
        // A null result stays null; any other result is cast to List<Map> without checking element
        // types.
        return ret == null ? null : (List<Map>) ret;
    }

    public Object doAction()
    {
        SurrogateObject od = new SurrogateObject(objectId);

        if (od != null)
        {
            // Arguments are passed by position, so they must stay in the order getRelatedObjects
            // declares; the post patterns and where clauses pass through unchanged.
            return od.getRelatedObjects(relPattern, typePattern, getTo, getFrom, recursiveLevel, selectObjItems, selectRelItems, busWhereClause, relWhereClause, postRelPattern, postTypePattern,
                    postPatterns);
        }
        else
        {
            return null;
        }
    }
}
