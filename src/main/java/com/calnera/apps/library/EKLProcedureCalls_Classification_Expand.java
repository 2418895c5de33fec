/*
 * For each input id, collects the physical ids of the object, its related objects and their
 * connections, and returns them deduplicated in first-seen order. main walks the input ids and
 * adds each one ahead of the ids that getAllObjectsPhysicalIds finds for it.
 * getAllObjectsPhysicalIds picks which relationships to follow depending on whether the object is
 * a kind of General Library.
 */
package com.calnera.apps.library;

import com.lanvebex.i3dx.completion.procedure.CompletionJava;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class EKLProcedureCalls_Classification_Expand implements CompletionJava {

    /**
     * Results build up in one list across all input ids. Exceptions are printed and swallowed, so
     * the return value is the list as it stood after the last completed id. It is null when the
     * input is empty or the first id fails.
     */
    public final List<String> main(Context context, List<String> synchroIDList, List<String> attachedSynchroIDList) throws Exception {
        List<String> toSynchronizeIds = new ArrayList<String>();
        ArrayList<String> synchroIDListTemp = null;
        try {

            for (String classPhysicalId : synchroIDList) {
                MapList allRelatedobjects = getAllObjectsPhysicalIds(context, classPhysicalId);
                toSynchronizeIds.add(classPhysicalId);
                int mapListSize = allRelatedobjects.size();
                for (int i = 0; i < mapListSize; i++) {
                    Map relatedObject = new HashMap();
                    relatedObject = (Map) allRelatedobjects.get(i);
                    String objectID = (String) relatedObject.get("physicalid");
                    if (objectID != null) {
                        toSynchronizeIds.add(objectID);
                    }
                    objectID = (String) relatedObject.get("physicalid[connection]");
                    if (objectID != null) {
                        toSynchronizeIds.add(objectID);
                    }
                }

                // A LinkedHashSet keeps the first occurrence and its order, e.g. [A, B, A, C]
                // becomes [A, B, C].
                LinkedHashSet<String> hs = new LinkedHashSet<String>(toSynchronizeIds);
                toSynchronizeIds = new ArrayList<String>(hs);
                synchroIDListTemp = (ArrayList<String>) toSynchronizeIds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return synchroIDListTemp;
    }

    /**
     * Every row carries the object's "physicalid" and the connection's "physicalid[connection]". A
     * library kind follows subclass, reference document and library reference feature
     * relationships outward. Any other object follows subclass, classified item, reference
     * document and standard classified item outward, and also its subclass parents inward. Errors
     * are printed and rethrown with only their message.
     */
    public MapList getAllObjectsPhysicalIds(Context context, String strObjId) throws Exception {
        MapList mlRelatedObjectsList = new MapList();
        StringList objectSelects = new StringList();
        objectSelects.add("physicalid");
        StringList relSelects = new StringList();
        relSelects.add("physicalid[connection]");

        try {
            DomainObject classObjectInput = new DomainObject(strObjId);
            if (classObjectInput.isKindOf(context, LibraryCentralConstants.TYPE_GENERAL_LIBRARY)) {
                mlRelatedObjectsList = new MapList();
                mlRelatedObjectsList = classObjectInput.getRelatedObjects(context, LibraryCentralConstants.RELATIONSHIP_SUBCLASS + "," + DomainConstants.RELATIONSHIP_REFERENCE_DOCUMENT + ","
                        + LibraryCentralConstants.RELATIONSHIP_LIBRARY_REFERENCE_FEATURE, "*", objectSelects, relSelects, false, true, (short) 0, "", "", 0);
            } else {

                MapList mlConnectedToClass = new MapList();
                mlConnectedToClass = classObjectInput.getRelatedObjects(context,
                        LibraryCentralConstants.RELATIONSHIP_SUBCLASS + "," + LibraryCentralConstants.RELATIONSHIP_CLASSIFIED_ITEM + ","
                                + DomainConstants.RELATIONSHIP_REFERENCE_DOCUMENT + "," + LibraryCentralConstants.RELATIONSHIP_STANDARD_CLASSIFIED_ITEM,
                        "*", objectSelects, relSelects, false, true, (short) 0, "", "", 0);
                MapList subclasses = classObjectInput.getRelatedObjects(context, LibraryCentralConstants.RELATIONSHIP_SUBCLASS, "*", objectSelects, relSelects, true, false,
                        (short) 0, "", "", 0);

                mlConnectedToClass.addAll(subclasses);
                // The returned list is the same object as mlConnectedToClass, so rows added to it
                // in the loop below are returned too.
                mlRelatedObjectsList = mlConnectedToClass;

                // Only the first parent that is a kind of General Library is expanded over library
                // reference feature; the break skips any later ones.
                for (int i = 0; i < subclasses.size(); i++) {
                    String strSubclassId = (String) ((Map) subclasses.get(i)).get("physicalid");
                    DomainObject subClassInstance = new DomainObject(strSubclassId);
                    if (subClassInstance.isKindOf(context, LibraryCentralConstants.TYPE_GENERAL_LIBRARY)) {
                        String strRelPattern = LibraryCentralConstants.RELATIONSHIP_LIBRARY_REFERENCE_FEATURE;
                        MapList mlConnectedToFamily = new MapList();
                        mlConnectedToFamily = subClassInstance.getRelatedObjects(context, strRelPattern, "*", objectSelects, relSelects, false, true, (short) 0, "", "", 0);
                        mlConnectedToClass.addAll(mlConnectedToFamily);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }
        return mlRelatedObjectsList;
    }
}
