/*
 * Maps the three class kinds named in XML, such as "Part Family", to enum constants; JAXB uses the
 * @XmlEnumValue text, and fromValue() does the same lookup by a linear scan of values().
 */
package com.calnera.apps.library.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ClassTypes")
@XmlEnum
public enum ClassTypes {

    @XmlEnumValue("General Class")
    GENERAL_CLASS("General Class"),
    @XmlEnumValue("Part Family")
    PART_FAMILY("Part Family"),
    @XmlEnumValue("Document Family")
    DOCUMENT_FAMILY("Document Family");
    private final String value;

    ClassTypes(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static ClassTypes fromValue(String v) {
        for (ClassTypes c : ClassTypes.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // A null or unmatched name reaches here, for example "Part family" with a lower-case f.
        throw new IllegalArgumentException(v);
    }

}
