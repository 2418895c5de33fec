package com.calnera.apps.library.jaxb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>Java class for Searchparams complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Searchparams"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}select_predicate" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element ref="{}icon" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="query" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="label" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="root_physicalid" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="start" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="nresults" type="{http://www.w3.org/2001/XMLSchema}int" default="50" /&gt;
 *       &lt;attribute name="order_field" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="order_by" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="person_predicate" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
public class SearchParam {

    /**
     * Unlike SearchReq, this class has no JAXB annotations and ObjectFactory has no method for it.
     * It is filled through its setters as a plain bean.
     */
    protected List<String> icons;
    protected String label;
    protected long nresults;
    protected String order_by;
    protected String order_field;
    protected Set<String> person_predicate;
    protected String query;
    protected List<String> select_predicate;
    protected String root_physicalid;
    protected long start;

    /**
     * Gets the value of the icons property
     * 
     * @return icons
     */
    public List<String> getIcons() {
        // A null list is replaced by an empty ArrayList, so callers can add icons without a null
        // check. The returned list is the stored one, not a copy, so changes made through it stay
        // in this object.
        if (null == icons) {
            icons = new ArrayList<String>();
        }
        return icons;
    }

    /**
     * Sets the value of the icons property
     * 
     * @param icons
     */
    public void setIcons(List<String> icons) {
        // Stores the reference as given. Passing null clears it, and the next getIcons call starts
        // a new empty list.
        this.icons = icons;
    }

    /**
     * Gets the value of the label property
     * 
     * @return label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property
     * 
     * @param label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Gets the value of the nresults property
     * 
     * @return nresults
     */
    public long getNresults() {
        // Reads 0 until set, because the field has no initializer. The schema default of 50 is not
        // applied in this class.
        return nresults;
    }

    /**
     * Sets the value of the nresults property
     * 
     * @param nresults
     */
    public void setNresults(long nresults) {
        this.nresults = nresults;
    }

    /**
     * Gets the value of the order_by property
     * 
     * @return order_by
     */
    public String getOrder_by() {
        return order_by;
    }

    /**
     * Sets the value of the order_by property
     * 
     * @param order_by
     */
    public void setOrder_by(String order_by) {
        this.order_by = order_by;
    }

    /**
     * Gets the value of the order_field property
     * 
     * @return order_field
     */
    public String getOrder_field() {
        return order_field;
    }

    /**
     * Sets the value of the order_field property
     * 
     * @param order_field
     */
    public void setOrder_field(String order_field) {
        this.order_field = order_field;
    }

    /**
     * Gets the value of the person_predicate property
     * 
     * @return person_predicate
     */
    public Set<String> getPerson_predicate() {
        // A HashSet drops duplicate predicates and iterates in no fixed order. select_predicate
        // and icons are lists and keep both order and duplicates.
        if (person_predicate == null) {
            person_predicate = new HashSet<String>();
        }
        return person_predicate;
    }

    /**
     * Sets the value of the person_predicate property
     * 
     * @param person_predicate
     */
    public void setPerson_predicate(Set<String> person_predicate) {
        this.person_predicate = person_predicate;
    }

    /**
     * Gets the value of the query property
     * 
     * @return query
     */
    public String getQuery() {
        return query;
    }

    /**
     * Sets the value of the query property
     * 
     * @param query
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Gets the value of the select_predicate property
     * 
     * @return select_predicate
     */
    public List<String> getSelect_predicate() {
        // Same lazy pattern as getIcons: null becomes an empty, live ArrayList that keeps
        // insertion order.
        if(null == select_predicate) {
            select_predicate = new ArrayList<String>();
        }
        return select_predicate;
    }

    /**
     * Sets the value of the select_predicate property
     * 
     * @param select_predicate
     */
    public void setSelect_predicate(List<String> select_predicate) {
        this.select_predicate = select_predicate;
    }

    /**
     * Gets the value of the root_physicalid property
     * 
     * @return root_physicalid
     */
    public String getRoot_physicalid() {
        return root_physicalid;
    }

    /**
     * Sets the value of the root_physicalid property
     * 
     * @param root_physicalid
     */
    public void setRoot_physicalid(String root_physicalid) {
        this.root_physicalid = root_physicalid;
    }

    /**
     * Gets the value of the start property
     * 
     * @return start
     */
    public long getStart() {
        // Like nresults, this reads 0 until setStart is called.
        return start;
    }

    /**
     * Sets the value of the start property
     * 
     * @param start
     */
    public void setStart(long start) {
        this.start = start;
    }
    
   
}
