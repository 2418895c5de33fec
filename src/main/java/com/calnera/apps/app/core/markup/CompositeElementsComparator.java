package com.calnera.apps.app.core.markup;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.xpath.XPath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.helpers.AttributesImpl;

/**
 * The Class CompositeElementsComparator.
 */
public class CompositeElementsComparator extends BusinessElementComparator {
    /**
     * Maps an element name to the attribute names used as predicates in find. Names are matched
     * case-sensitively.
     */
    private Map<String, List<String>> htElementCompositeKey;

    /**
     * Instantiates a new composite elements comparator.
     */
    public CompositeElementsComparator() {
        setElementMapping();
    }

    /**
     * Defines the composite keys used in the XPath query for each element.
     */
    private void setElementMapping() {
        htElementCompositeKey = new HashMap<String, List<String>>();
        addElementMapping("businessobject", "busoid", "componentoid");
        addElementMapping("customerinfo", "custoid");
        addElementMapping("businessobjectcustomerchoice", "custchoiceoid");
    }

    /**
     * Replaces any earlier mapping for the name. A null key array stores an empty list, so find
     * adds no predicates for that element.
     */
    public void addElementMapping(String element, String... attributeKey) {
        htElementCompositeKey.put(element, attributeKey != null ? Arrays.asList(attributeKey) : new ArrayList<String>());
    }

    /**
     * Gets the composite keys corresponding to the element.
     * @return List returns the list of keys that need to be added to the XPath for super element.
     */
    public List<String> getCompositeKey(String element) {
        // Returns null for unmapped names. find then matches on the ancestor path alone.
        return htElementCompositeKey.get(element);
    }

    /**
     * Finds the element in the document based on the key.
     * 
     * @param element
     *            the element to look for.
     * @param document
     *            the document.
     * @return the returned element found inside the document.
     */
    @Override
    public Element find(final Element element, final Document document) {
        Element foundElement = null;
        final StringBuilder aBuilder = new StringBuilder();
        final String name = element.getName();
        boolean hasParent = false;

        // build the path from the names and attributes of all ancestors
        Element parentElement = element.getParentElement();
        // Only the composite key attributes of each ancestor become predicates, so only those must
        // match in the other document. Example: <doc id='1'> holding <businessobject busoid='5'>
        // gives //doc/businessobject[@busoid='5'].
        while (parentElement != null) {
            hasParent = true;
            String parentName = parentElement.getName();
            StringBuilder temp = new StringBuilder();
            temp.append(parentName);
            List<String> parentKeys = getCompositeKey(parentName);
            for (final Attribute attr : (List<Attribute>) parentElement.getAttributes()) {
                String nameKey = attr.getName();
                if (parentKeys == null || !parentKeys.contains(nameKey)) {
                    continue;
                }
                temp.append("[");
                String valueKey = attr.getValue();
                temp.append(String.format("@%1$s='%2$s'", nameKey, valueKey));
                temp.append("]");
            }
            aBuilder.insert(0, temp);
            parentElement = parentElement.getParentElement();
            aBuilder.insert(0, parentElement == null ? "//" : "/");
        }
        // An element with no parent gets "//", so it matches at any depth.
        aBuilder.append(hasParent ? "/" : "//");
        aBuilder.append(String.format("%1$s", name));

        List attr = element.getAttributes();
        List<String> keys = getCompositeKey(name);
        for (final Attribute attrElement : (List<Attribute>) attr) {
            String nameKey = attrElement.getName();
            String valueKey = attrElement.getValue();
            if (keys != null && keys.contains(nameKey)) {
                aBuilder.append(String.format("[@%1$s='%2$s']", nameKey, valueKey));
            }
        }

        try {

            XPath xpath = XPath.newInstance(aBuilder.toString());
            foundElement = (Element) xpath.selectSingleNode(document);

        } catch (final JDOMException e) {
            throw new FrameworkException(e);
        }
        return foundElement;
    }

    @Override
    protected void compareElement(final Element previous, final Element recent,
            final TrackChanges trackChanges) {
        // Attribute children are compared first, then the children of each mapped element name.
        super.compareElement(previous, recent, trackChanges);
        // get the keyset; cycle over previous elements
        Set<String> elements = htElementCompositeKey.keySet();
        Element foundElement = null;
        Document recentDoc = recent.getDocument();
        Iterator<String> itr = elements.iterator();
        // HashMap key order is not fixed, so the order of the composite groups in the output can
        // vary.
        while (itr.hasNext()) {
            String compositeElement = itr.next();
            // A previous child found in the recent document is diffed. One not found is written as
            // deleted.
            for (final Element prev : (List<Element>) previous.getChildren(compositeElement)) {
                foundElement = find(prev, recentDoc);
                if (foundElement != null) {
                    trackDiff(prev, foundElement, trackChanges);
                } else {
                    trackDelete(prev, trackChanges);
                }
            }

            // check for new elements in recent;
            Document previousDoc = previous.getDocument();
            // Only unmatched recent children are written here. Matched ones were already diffed in
            // the loop above.
            for (final Element rec : (List<Element>) recent.getChildren(compositeElement)) {
                foundElement = find(rec, previousDoc);
                if (foundElement == null) {
                    trackNew(rec, trackChanges);
                }
            }
        }
    }

    @Override
    protected void expandElement(final Element element, final TrackChanges trackChanges,
            final String operation) {
        super.expandElement(element, trackChanges, operation);
        // expand the children of every composite element name
        Set<String> elements = htElementCompositeKey.keySet();
        Iterator<String> itr = elements.iterator();
        while (itr.hasNext()) {
            String compositeElement = itr.next();
            for (final Element busElement : (List<Element>) element.getChildren(compositeElement)) {
                internalExpand(busElement, trackChanges, operation);
            }
        }
    }

    private void internalExpand(Element element, TrackChanges trackChanges, String operation) {
        final String name = element.getName();
        final AttributesImpl attributes = new AttributesImpl();
        addAttributes(element, attributes);
        // Same literal as BusElement.CHANGE_TYPE.
        attributes.addAttribute("", "", "changetype", "CDATA", operation);
        trackChanges.startElement(name, attributes);
        // This recurses through expandElement, so nested mapped children at every depth get the
        // same operation.
        expandElement(element, trackChanges, operation);
        trackChanges.endElement(name);
    }
}
