/*
 * Checks the conversion of one result row into an ObjectInfo bean for the supplier REST answer.
 * setAttributeInfo reworks the rows first, and convertToJAXBObjects then maps each row to a bean.
 * Plain keys such as id and name fill bean fields, and bracketed selects become name/value
 * attributeInfo pairs.
 */
package com.calnera.apps.supplier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.supplier.jaxb.AttributeInfo;
import com.calnera.apps.supplier.jaxb.ObjectInfo;
import com.calnera.apps.supplier.resources.SupplierResourceUtil;

import matrix.util.StringList;

import org.junit.jupiter.api.Test;

/** The supplier REST answer: bracketed selects become attributeInfo pairs, several values are joined by spaces. */
class SupplierResourceConversionTest {

    @Test
    void bracketedSelectsBecomeAttributeInfoAndListsAreJoined() throws Exception {
        // The row mixes plain keys with bracketed select keys, as a query result would.
        Map row = new HashMap();
        row.put("id", "1.2.3.4");
        row.put("name", "PQP-0001");
        row.put("attribute[Comments]", "first plan");
        StringList plants = new StringList();
        plants.add("North");
        plants.add("South");
        // This select has several values, so it is held as a list instead of a single string.
        row.put("to[Plant].from.attribute[Plant Name]", plants);
        MapList rows = new MapList();
        rows.add(row);

        // This must run before the conversion. It is called with a null first argument and works
        // on the rows in the list.
        SupplierResourceUtil.setAttributeInfo(null, rows);
        // There is one bean per row, of the class given.
        List<ObjectInfo> beans = SupplierResourceUtil.convertToJAXBObjects(rows, ObjectInfo.class);

        assertEquals(1, beans.size());
        ObjectInfo info = beans.get(0);
        assertEquals("1.2.3.4", info.getId());
        assertEquals("PQP-0001", info.getName());
        Map<String, String> pairs = new HashMap<>();
        for (AttributeInfo a : info.getAttributeInfo()) pairs.put(a.getName(), a.getValue());
        // Only the two bracketed keys become pairs; id and name go to bean fields instead.
        assertEquals(2, pairs.size());
        // The pair name is the text inside the brackets, so "attribute[Comments]" gives
        // "Comments".
        assertEquals("first plan", pairs.get("Comments"));
        // For a path select, the name comes from the last brackets, "Plant Name", and the list
        // North, South is joined with a single space.
        assertEquals("North South", pairs.get("Plant Name"));
    }
}
