package com.calnera.apps.app.plan.util.xml;

import com.calnera.apps.app.core.xml.StringMapAdapter;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This is an object that represents a fact for a supplier period and a period.
 * For one supplier period there would be one SupplierPeriodAllocation for each
 * period.
 */
@XmlRootElement
public class SupplierPeriodAllocation implements Serializable {
    /**
     * Changing this breaks reading instances serialized with the current value.
     */
    private static final long serialVersionUID = 20090113L;

    /**
     * The XML attribute names are the short names on the getters (cu, p, acp, pp, au, sac, mcu).
     * Renaming one breaks reading XML that is already stored.
     */
    private String id;

    private int allocatedUnits;

    private int capacityUnits;

    /** Month wise capacity units for the associated period */
    private int monthCapUnits;

    private String periodId;

    private String acPeriodId;

    private String prodPeriodId;
    
    private int showAsteriskCount;

    private Map<String, String> customAttributes;

    /**
     * JAXB needs this no-argument constructor to build instances while unmarshalling.
     */
    public SupplierPeriodAllocation() {
    }

    /**
     * This returns the object id in the supplier periods
     * @return supplier period id
     */
    @XmlAttribute
    public String getId() {
        return id;
    }

    /**
     * This sets the supplier period id
     * @param id the supplier period id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * This returns the capacity allocated for this SupplierPeriodAllocation
     * @return capacity units total for this SupplierPeriodAllocation
     */
    @XmlAttribute(name = "cu")
    public int getCapacityUnits() {
        return capacityUnits;
    }

    /**
     * This sets the capacity units
     * @param capacityUnits capacity units
     */
    public void setCapacityUnits(int capacityUnits) {
        this.capacityUnits = capacityUnits;
    }

    /**
     * This returns the period id for the linked period
     * @return the period id
     */
    @XmlAttribute(name = "p")
    public String getPeriodId() {
        return periodId;
    }

    /**
     * This sets the linked period
     * @param periodId the period id
     */
    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    /**
     * This returns the AC period id for the linked period
     * @return the period id
     */
    @XmlAttribute(name = "acp")
    public String getAcPeriodId() {
        return acPeriodId;
    }

    /**
     * This sets the linked AC period
     * @param periodId the period id
     */
    public void setAcPeriodId(String periodId) {
        this.acPeriodId = periodId;
    }

    /**
     * This returns the production period id for the linked period
     * @return the period id
     */
    @XmlAttribute(name = "pp")
    public String getProdPeriodId() {
        return prodPeriodId;
    }

    /**
     * This sets the linked production period
     * @param periodId the period id
     */
    public void setProdPeriodId(String periodId) {
        this.prodPeriodId = periodId;
    }

    /**
     * This returns the allocated units allocated to the periodId
     * @return the allocated units allocated to this SupplierPeriodAllocation
     */
    @XmlAttribute(name = "au")
    public int getAllocatedUnits() {
        return allocatedUnits;
    }

    /**
     * This sets custom attributes to the node. Custom attributes are used in custom attributes mode.
     * This will replace all custom attributes for the node
     * @param customAttributes the custom attributes map
     */
    public void setCustomAttributes(Map<String, String> customAttributes) {
        // The map is stored by reference and replaced whole, not merged.
        this.customAttributes = customAttributes;
    }

    /**
     * This returns the custom attributes for the node. Custom attributes are used in custom attribute mode.
     * @return custom attributes map
     */
    @XmlElement
    @XmlJavaTypeAdapter(StringMapAdapter.class)
    public Map<String, String> getCustomAttributes() {
        return customAttributes;
    }

    /**
     * This sets the allocated units allocated to the SupplierPeriodAllocation
     * @param allocatedUnits the allocated units
     */
    public void setAllocatedUnits(int allocatedUnits) {
        this.allocatedUnits = allocatedUnits;
    }

    /**
     * This returns the show asterisk count for the supplier period and
     * period in this object
     * @return the show asterisk count
     */

    @XmlAttribute(name = "sac")
    public int getShowAsteriskCount() {
        return showAsteriskCount;
    }

    /**
     * This sets the show asterisk count which corresponds to the number of demand allocations in this period
     * @param count the show asterisk count
     */
    public void setShowAsteriskCount(int count) {
    	showAsteriskCount = count;
    }
    
    /**
     * The equals method is checking for the object id being the same.
     * The periodId is ignored.
     */
    @Override
    public boolean equals(Object object) {
        // Equality looks only at id, so allocations for different periods of the same supplier
        // period are equal. This object's id must be set, or equals throws NullPointerException.
        if (object instanceof SupplierPeriodAllocation) {
            SupplierPeriodAllocation spa = (SupplierPeriodAllocation) object;
            return id.equals(spa.id);
        }
        return false;
    }

    /**
     * The hashcode is based on the object id only.
     * The periodId is ignored.
     */
    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing id alone. It throws NullPointerException when id
        // is null.
        return id.hashCode();
    }

    @XmlAttribute(name = "mcu")
	public int getMonthCapUnits() {
		return monthCapUnits;
	}

	public void setMonthCapUnits(int monthCapUnits) {
		this.monthCapUnits = monthCapUnits;
	}
}
