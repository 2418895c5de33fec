/*
 * Holds the values of a search request: query, label, locale, paging by start, nresults and a
 * next_start marker, ordering, a root id, tenant, an indexing date flag, sources, file and
 * predicate selects, and state, relationship and usage filters. The collection getters create
 * empty lists or a set on first read and return them live, while the plain fields keep whatever
 * the setters store. Only nresults and start have initial values, 50 and 0.
 */
package com.calnera.apps.classificationCommon.jaxb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


/**
 * <p>Java class for Searchreq complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Searchreq"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}person_predicate" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element ref="{}select_file" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element ref="{}select_predicate" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="next_start" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="query" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="label" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="root_physicalid" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="start" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="nresults" type="{http://www.w3.org/2001/XMLSchema}int" default="50" /&gt;
 *       &lt;attribute name="order_field" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="order_by" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="locale" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
public class SearchReq {

    /**
     * Label 
     */
    protected String label;
    /**
     * Locale 
     */
    protected String locale;
    /**
     * Maximum No Of Search Results found
     */
    protected long nresults = 50L;
    /**
     * Sorting - ASC or DESC 
     */
    protected String order_by;
    /**
     * Sort By
     */
    protected String order_field;
    /**
     * Related persons 
     */
    protected Set<String> person_predicate;
    /**
     * Search Query 
     */
    protected String query;
    /**
     * Selectable File 
     */
    protected List<String> select_file;
    /**
     * Show relationship name
     */
    protected List<String> select_predicate;
    /**
     * Physical id of the root object 
     */
    protected String root_physicalid;
    /**
     * Start of the result window
     */
    protected long start = 0L;
    
    
    /**
     * Start marker of the next result window
     */
    protected String next_start;
    
    /**
     * Tenant ID
     */
    private String tenant;

    /**
     * Whether to include the indexing date
     */
    private Boolean with_indexing_date;
    
    

	/**
     * Sources 
     */
    protected List<String> source;
    /**
     * With XmlAccessType.NONE only the annotated fields are bound, so these accessors play no part
     * in the XML. Renaming a method leaves the document unchanged, but changing an annotation's
     * name changes it. The private tenant and with_indexing_date fields are bound the same way.
     */
    public List<String> getSource() {
    	// Creates the list on first use and returns it live. Each entry is written as its own
    	// source element.
    	if(source == null){
    		source = new ArrayList<String>();
    	}
    	return source;
    	
    }
    
    /**
     * Keeps the caller's list by reference. Null resets it, so the next getSource call builds a
     * new empty list.
     */
    public void setSource(List<String> source) {
		this.source = source;
	}
    

    /**
     * Boolean rather than boolean, so null can stand for an absent with_indexing_date attribute.
     * Callers must check for null before unboxing.
     */
    public Boolean getWith_indexing_date() {
    	return with_indexing_date;
    }
    
    /**
     * Null, Boolean.TRUE and Boolean.FALSE are all kept as given, which gives three distinct
     * states.
     */
    public void setWith_indexing_date(Boolean with_indexing_date) {
		this.with_indexing_date = with_indexing_date;
	}
    
    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }


    public String getLocale() {
        // Null until set. The schema lists locale as required, but no check here enforces that.
        return locale;
    }

    public void setLocale(String value) {
        this.locale = value;
    }


    /**
     * The field starts at 50, matching the schema default. An unmarshalled request without
     * nresults therefore keeps 50 rather than 0.
     */
    public long getNresults() {
        return nresults;
    }

    public void setNresults(long value) {
        // Overwrites the default of 50 with any long, including 0 or a negative number. The only
        // way back to 50 is to set it again.
        this.nresults = value;
    }

    public String getOrder_by() {
        return order_by;
    }

    public void setOrder_by(String value) {
        // Stored unchecked, so a value other than ASC or DESC is kept as given.
        this.order_by = value;
    }

    public String getOrder_field() {
        return order_field;
    }

    public void setOrder_field(String value) {
        // order_field is independent of order_by, so setting one leaves the other unchanged.
        this.order_field = value;
    }
    
    /**
     * When created here it is a HashSet, so repeated person_predicate values collapse to one and
     * their order is lost. A set passed to the setter is stored as is.
     */
    public Set<String> getPerson_predicate() {
        if (person_predicate == null) {
            person_predicate = new HashSet<String>();
        }
        return this.person_predicate;
    }

    public void setPerson_predicate(Set<String> person_predicate) {
        // Stores the caller's set by reference, so a sorted or linked set keeps its own order.
        // Null lets the getter create a new HashSet later.
        this.person_predicate = person_predicate;
    }

    public String getQuery() {
        // Null until setQuery runs. A required query is not checked for here.
        return query;
    }

    public void setQuery(String value) {
        this.query = value;
    }

    /**
     * Same lazy creation as getSource. An empty list writes no select_file elements.
     */
    public List<String> getSelect_file() {
        if (select_file == null) {
            select_file = new ArrayList<String>();
        }
        // Returns the stored list, so adding a file select through it changes this request.
        return this.select_file;
    }

    public void setSelect_file(List<String> select_file) {
        // Keeps the caller's list, and null resets it to lazy creation.
        this.select_file = select_file;
    }

    public List<String> getSelect_predicate() {
        if (select_predicate == null) {
            select_predicate = new ArrayList<String>();
        }
        // select_predicate is a list, so unlike person_predicate it keeps duplicates and insertion
        // order.
        return this.select_predicate;
    }

    public void setSelect_predicate(List<String> select_predicate) {
        this.select_predicate = select_predicate;
    }

    public String getRoot_physicalid() {
        // Returns the single root id, or null. This class holds no list of roots.
        return root_physicalid;
    }

    /**
     * Sets the value of the root_physicalid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRoot_physicalid(String value) {
        // Replaces any previous root, and null clears it.
        this.root_physicalid = value;
    }

    /**
     * Numeric offset of the result window, 0 by default. next_start is a separate string marker
     * and is not derived from start here.
     */
    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        // Sets only the numeric offset. next_start keeps its previous value, so a caller paging by
        // marker must set it separately.
        this.start = start;
    }


        /**
     * Gets the value of the next_start property.
     * 
     */
    public String getNext_start() {
        // Text, possibly null, whose format is not checked.
        return next_start;
    }
    
    public void setNext_start(String next_start) {
        this.next_start = next_start;
    }
    
    /**
     * 
     * Gets passed tenant
     * 
     * @return
     */
    public String getTenant() {
        // tenant is private, unlike most fields, so subclasses reach it only through these
        // accessors.
        return tenant;
    }

    /**
     * 
     * Sets passed tenant
     * 
     * @param tenant
     */
    public void setTenant(String tenant) {
        // Stored as given, null included. No other field depends on it.
        this.tenant = tenant;
    }
    

    /** States a classified item must be in to be fetched; empty or null fetches every state. */
    protected List<String> states_to_fetch;
    /** Relationships to follow from the root instead of the classification relationships. */
    protected List<String> rels_to_fetch;
    /** Usage of the classes searched ("Standard" for standard classes). */
    protected String usage;

    /**
     * Not created on demand, so it returns null until set and callers must check for null before
     * iterating.
     */
    public List<String> getStates_to_fetch() {
        return states_to_fetch;
    }

    public void setStates_to_fetch(List<String> states_to_fetch) {
        this.states_to_fetch = states_to_fetch;
    }

    /**
     * Also null until set, unlike select_predicate and select_file.
     */
    public List<String> getRels_to_fetch() {
        return rels_to_fetch;
    }

    public void setRels_to_fetch(List<String> rels_to_fetch) {
        this.rels_to_fetch = rels_to_fetch;
    }

    /**
     * Null until set, and no default usage is applied.
     */
    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }
}
