/*
 * Checks LibraryCentralResourceUtil's conversions between MapList object maps and the JAXB beans
 * of the library REST resources, in both directions. Nested map lists become nested bean lists. It
 * also checks that a LibraryExchange written with a JAXB marshaller comes back the same when read.
 */
package com.calnera.apps.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.library.jaxb.Attribute;
import com.calnera.apps.library.jaxb.AttributeGroup;
import com.calnera.apps.library.jaxb.LibraryExchange;
import com.calnera.apps.library.resource.util.LibraryCentralResourceUtil;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/** The library REST beans are filled from the library programs' object maps and turned back into maps. */
class LibraryResourceConversionTest {

    @Test
    void mainConvertsAnAttributeWithOneEmptyRange() {
        // main must run without throwing; nothing else is checked.
        LibraryCentralResourceUtil.main(new String[0]);
    }

    @Test
    void attributeMapsBecomeBeansWithNestedRangesAndTheKeywordFieldAndBack() {
        // Raw maps, since MapList holds untyped maps as the programs build them.
        Map range = new HashMap();
        range.put("operator", "=");
        range.put("value", "Red");
        MapList ranges = new MapList();
        ranges.add(range);
        Map attribute = new HashMap();
        attribute.put("name", "Color");
        attribute.put("default", "Red");
        // The range is itself a MapList of maps, which the conversion turns into a list of range
        // beans.
        attribute.put("range", ranges);
        MapList maps = new MapList();
        maps.add(attribute);

        // The target class decides which keys are read: each bean field takes the map entry of the
        // same name.
        List<Attribute> beans = LibraryCentralResourceUtil.convertToJAXBObjects(maps, Attribute.class);

        assertEquals(1, beans.size());
        Attribute color = beans.get(0);
        assertEquals("Color", color.getName());
        // "default" is a keyword: the bean keeps it in _default, found by the leading-underscore rule
        assertEquals("Red", color.getDefault());
        // A key missing from the map leaves its field null.
        assertNull(color.getDescription());
        assertEquals(1, color.getRange().size());
        assertEquals("=", color.getRange().get(0).getOperator());
        assertEquals("Red", color.getRange().get(0).getValue());

        // Converting back gives one map per bean, with its keys restored to the plain names.
        MapList back = LibraryCentralResourceUtil.convertToEMatrixCollection(beans, Attribute.class);
        Map map = (Map) back.get(0);
        assertEquals("Red", map.get("default"));
        // The nested range list comes back as a MapList of maps.
        assertEquals("Red", ((Map) ((MapList) map.get("range")).get(0)).get("value"));
    }

    @Test
    void aLibraryExportRecordIsWrittenAsXmlAndReadBackByTheImport() throws Exception {
        LibraryExchange export = new LibraryExchange();
        export.setId("REC-1");
        export.setType("GetAttributeGroups");
        AttributeGroup group = new AttributeGroup();
        group.setName("Dimensions");
        export.getAttributeGroups().add(group);
        export.setGlobalStatus("OK");

        // One context serves both the marshaller and the unmarshaller.
        JAXBContext jaxb = JAXBContext.newInstance(LibraryExchange.class);
        StringWriter xml = new StringWriter();
        jaxb.createMarshaller().marshal(export, xml);
        // LibraryExchange is written under the root element LibraryExportRecord, not under its
        // class name.
        assertTrue(xml.toString().contains("<LibraryExportRecord>"), xml.toString());

        // The written XML is read back to check that id, groups and status survive the round trip.
        LibraryExchange imported = (LibraryExchange) jaxb.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
        assertEquals("REC-1", imported.getId());
        assertEquals("Dimensions", imported.getAttributeGroups().get(0).getName());
        assertEquals("OK", imported.getGlobalStatus());
    }
}
