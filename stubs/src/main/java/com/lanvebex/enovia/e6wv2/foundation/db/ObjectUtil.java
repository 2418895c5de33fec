// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpandData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.QueryData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import java.util.List;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.ExpansionWithSelect;
import matrix.db.Query;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/** Reads objects from the kernel into data objects: one data element per selectable, keyed by its name. */
public class ObjectUtil {
    public static Dataobject print(Context context, String id, String where, List<Selectable> selectables) throws FoundationException {
        Dataobject object = new Dataobject();
        object.setId(id);
        fill(context, object, selectables);
        return object;
    }

    /**
     * Fills each object of the collection with the selectables' values (Selectable objects, or
     * plain select expressions named after themselves) and hands the collection back.
     */
    public static Datacollection print(Context context, Datacollection collection, String where, List<?> selectables, boolean keepOrder) throws FoundationException {
        List<Selectable> sels = new java.util.ArrayList<Selectable>();
        if (selectables != null) {
            for (Object o : selectables) {
                if (o instanceof Selectable) {
                    sels.add((Selectable) o);
                } else if (o != null) {
                    Selectable s = new Selectable();
                    s.setName(o.toString());
                    s.setExpression(o.toString());
                    sels.add(s);
                }
            }
        }
        for (Dataobject object : collection.getDataobjects()) {
            fill(context, object, sels);
        }
        return collection;
    }

    public static Datacollection query(Context context, QueryData queryData, List<Selectable> selectables) throws FoundationException {
        Datacollection collection = new Datacollection();
        try {
            Query query = new Query();
            query.setBusinessObjectType(queryData.getTypePattern());
            query.setBusinessObjectName("*");
            query.setBusinessObjectRevision("*");
            query.setOwnerPattern(queryData.getOwnerPattern());
            query.setVaultPattern("*");
            query.setWhereExpression(queryData.getWhereExpression());
            if (queryData.getLimit() != null) {
                query.setObjectLimit(queryData.getLimit().intValue());
            }
            BusinessObjectWithSelectList list = query.select(context, selects(selectables));
            for (int i = 0; i < list.size(); i++) {
                collection.getDataobjects().add(toDataobject(list.getElement(i), selectables));
            }
        } catch (Exception e) {
            throw new FoundationException(e);
        }
        return collection;
    }

    public static Datacollection expand(Context context, Dataobject object, ExpandData expandData, List<Selectable> selectables) throws FoundationException {
        Datacollection collection = new Datacollection();
        try {
            BusinessObject bo = new BusinessObject(object.getId());
            short level = expandData.getRecurseToLevel() == null ? 1 : expandData.getRecurseToLevel().shortValue();
            ExpansionWithSelect expansion = bo.expandSelect(context, expandData.getRelationshipPattern(),
                    expandData.getTypePattern() == null ? "*" : expandData.getTypePattern(), selects(selectables), new StringList(),
                    expandData.isGetTo(), expandData.isGetFrom(), level, expandData.getObjectWhere(), null);
            for (Object o : expansion.getRelationships()) {
                RelationshipWithSelect rel = (RelationshipWithSelect) o;
                collection.getDataobjects().add(toDataobject(rel.getTarget(), selectables));
            }
        } catch (Exception e) {
            throw new FoundationException(e);
        }
        return collection;
    }

    private static StringList selects(List<Selectable> selectables) {
        StringList selects = new StringList();
        selects.add("id");
        if (selectables != null) {
            for (Selectable s : selectables) {
                selects.add(s.getExpression());
            }
        }
        return selects;
    }

    private static Dataobject toDataobject(BusinessObjectWithSelect bws, List<Selectable> selectables) {
        Dataobject object = new Dataobject();
        object.setId(bws.getSelectData("id"));
        if (selectables != null) {
            for (Selectable s : selectables) {
                object.getDataelements().put(s.getName(), bws.getSelectData(s.getExpression()));
            }
        }
        return object;
    }

    private static void fill(Context context, Dataobject object, List<Selectable> selectables) throws FoundationException {
        try {
            BusinessObjectWithSelectList list = BusinessObject.getSelectBusinessObjectData(context, new String[] { object.getId() }, selects(selectables));
            if (list.size() > 0) {
                object.getDataelements().putAll(toDataobject(list.getElement(0), selectables).getDataelements());
            }
        } catch (Exception e) {
            throw new FoundationException(e);
        }
    }
}
