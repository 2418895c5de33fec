/*
 * JAXB root type for one markup configuration file: markup types with their columns, listed inside
 * a markupTypes wrapper, plus a sortKeys map read through SortKeyAdapter. MarkupView reads both,
 * and MarkupConfigFactory caches each parsed instance.
 */
package com.calnera.apps.app.core.markup.config;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class MarkupConfigurator
{
    /**
     * Maps a caller's sort key to the value written as SortType; stays null if the XML has no
     * sortKeys element.
     */
    private Map<String, String> sortKeys = null;
    private List<MarkupType> markupType = null;

    /**
     * @return the markupType
     */
    @XmlElementWrapper(name = "markupTypes")
    @XmlElement(name = "markupType")
    public List<MarkupType> getMarkupType() {
        return markupType;
    }

    /**
     * @param markupType the markupType to set
     */
    public void setMarkupType(List<MarkupType> markupType) {
        this.markupType = markupType;
    }

    /**
     * @param sortKeys the sortKeys to set
     */
    @XmlJavaTypeAdapter(SortKeyAdapter.class)
    @XmlElement(name = "sortKeys")
    public void setSortKeys(Map<String, String> sortKeys) {
        // The JAXB annotations sit on this setter, which binds the whole property, getter
        // included.
        this.sortKeys = sortKeys;
    }

    /**
     * @return the sortKeys
     */
    public Map<String, String> getSortKeys() {
        return sortKeys;
    }

}
