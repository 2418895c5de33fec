/*
 * Finds objects by type, name, revision and vault through a TempQueryCommand and returns one
 * string map per match. The four-argument form selects id, name and revision; the varargs form
 * passes the caller's selectables straight through.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.mql.TempQueryCommand;

import java.util.List;
import java.util.Map;

public class TempQuery {

    public List<Map<String,String>> findObjects(String type,
                                                String name,
                                                String revision,
                                                String vault) {
        return findObjects(type,name,revision,vault,Selectables.SELECT_ID, Selectables.SELECT_NAME, Selectables.SELECT_REVISION);
    }

    /**
     * Called with no selectables, it passes an empty array to the command.
     */
    public List<Map<String,String>> findObjects(String type,
                                                String name,
                                                String revision,
                                                String vault,
                                                String ... selectables) {
        return new TempQueryCommand(type,name,revision,vault,selectables).executeWithSelectResults();
    }
}
