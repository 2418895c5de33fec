/*
 * Reads each tag library descriptor from WEB-INF and checks two things for every tag: its class
 * loads and implements the Tag interface of the matching servlet package, and every declared
 * attribute has a JavaBeans write method. Each parameter pairs a descriptor file with the root
 * package of its servlet API.
 */
package com.calnera.apps.web;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Every tag of the tag library descriptors is a tag of its environment and takes each attribute through a setter. */
class TagLibraryDescriptorsTest {

    @ParameterizedTest
    @ValueSource(strings = {"emxFramework.tld:javax", "emxFrameworkJakarta.tld:jakarta"})
    void eachTagClassHasASetterPerAttribute(String tld) throws Exception {
        // "emxFramework.tld:javax" splits into the file name and "javax", and that second part
        // selects javax.servlet.jsp.tagext.Tag below.
        String[] file = tld.split(":");
        NodeList tags = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/webapp/WEB-INF/" + file[0])).getElementsByTagName("tag");
        for (int i = 0; i < tags.getLength(); i++) {
            Element tag = (Element) tags.item(i);
            // Class.forName throws if a tag-class is missing, which fails the test for that
            // descriptor.
            Class<?> type = Class.forName(text(tag, "tag-class"));
            // The Tag interface is chosen by package, so a javax descriptor cannot list a jakarta
            // tag and the other way round.
            assertTrue(Class.forName(file[1] + ".servlet.jsp.tagext.Tag").isAssignableFrom(type), type.getName());
            Set<String> setters = new HashSet<>();
            // Property names come from the Introspector: setlocale gives "locale", and setTYPE
            // gives "TYPE", because names whose first two letters are capitals are left as they
            // are.
            for (PropertyDescriptor p : Introspector.getBeanInfo(type).getPropertyDescriptors())
                if (p.getWriteMethod() != null) setters.add(p.getName());
            NodeList attributes = tag.getElementsByTagName("attribute");
            for (int j = 0; j < attributes.getLength(); j++)
                assertTrue(setters.contains(text((Element) attributes.item(j), "name")), type.getName() + " " + text((Element) attributes.item(j), "name"));
        }
    }

    static String text(Element e, String child) {
        // Takes the first descendant element with that name and trims its text; if the element is
        // missing, item(0) is null and the call fails with NullPointerException.
        return e.getElementsByTagName(child).item(0).getTextContent().trim();
    }
}
