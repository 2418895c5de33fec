// Stand-in for the product-data kernel (host program): an attribute value of a measured attribute, as kept (db), as entered (input) and in a unit system (system).
package matrix.db;

public class AttributeWithUnits {
    private final String name;
    private final String dbValue;
    private final String dbUnit;
    private final String inputValue;
    private final String inputUnit;
    private final String systemValue;
    private final String systemUnit;

    /** For the kernel's BusinessObject.getAttributesWithUnits. */
    AttributeWithUnits(String name, String dbValue, String dbUnit, String inputValue, String inputUnit,
            String systemValue, String systemUnit) {
        this.name = name;
        this.dbValue = dbValue == null ? "" : dbValue;
        this.dbUnit = dbUnit == null ? "" : dbUnit;
        this.inputValue = inputValue == null ? "" : inputValue;
        this.inputUnit = inputUnit == null ? "" : inputUnit;
        this.systemValue = systemValue == null ? "" : systemValue;
        this.systemUnit = systemUnit == null ? "" : systemUnit;
    }

    public String getDbunit() { return dbUnit; }

    /** The kept value followed by a space and its unit. */
    public String getDbToString() { return dbValue + " " + dbUnit; }

    public String getInputunit() { return inputUnit; }

    public String getInputvalue() { return inputValue; }

    public String getSystemunit() { return systemUnit; }

    public String getSystemvalue() { return systemValue; }
}
