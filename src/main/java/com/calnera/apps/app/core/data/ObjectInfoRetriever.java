package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * A class to get the info.
 * Calling the method {@link #getData(String...)} will call {@link DomainObject#getInfo(matrix.db.Context, String[], StringList)}
 * with the current running context.
 *
 * Example: <br>
 * <pre><code>
 * ObjectInfoRetriever infoRetriever = new ObjectInfoRetriever(obj1Id, obj2Id, ...);//strings, can be anything
 * List<Map<String, String>> data = infoRetriever.getData("id", "type", "name") //data can now be used
 * </code></pre>
 * <p><b>Note that: </b>
 * The keys provided in the list to {@link #getData(String...)} can be then used to retrieve a value for each map contained in the List.
 *
 *
 */
public class ObjectInfoRetriever extends InfoRetriever {

    /**
     * Ids are checked against the object-id pattern only when getData runs.
     */
    public ObjectInfoRetriever(String... ids) {
        super(ids);
    }

    @Override
    protected List<Map<String, String>> getInfo(String[] validIds, StringList selectList) {
        List<Map<String, String>> infoResult = new ArrayList<Map<String, String>>();
        try {
            // A null engine result becomes an empty list; domain FrameworkException is rethrown as
            // the app-level FrameworkException.
            MapList mlResult = DomainObject.getInfo(RunningState.getContext(), validIds, selectList);
            if (mlResult!=null) {
                infoResult = mlResult;
            }
            return infoResult;
        } catch (FrameworkException e) {
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }
    }

    /**
     * Setup similar to {@link #getData(String...)} but using context.
     *
     * @param context context to be used in the operation.
     * @param validIds
     * @param selectList
     * @return the retrieved information, one map per object
     */
    public List<Map<String, String>> getInfo(Context context, String[] validIds, StringList selectList) {
        List<Map<String, String>> infoResult = new ArrayList<Map<String, String>>();
        try {
            MapList mlResult = DomainObject.getInfo(context, validIds, selectList);
            if (mlResult!=null) {
                infoResult = mlResult;
            }
            return infoResult;
        } catch (FrameworkException e) {
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }
    }


}
