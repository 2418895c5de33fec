// Stand-in for the product-data kernel (host program): a unit of a dimension; a value in the unit times the multiplier plus the offset is the value in the dimension's default unit.
package matrix.db;

import java.math.BigDecimal;

public class Unit {
    private final String name;
    private final String multiplier;
    private final String offset;

    Unit(String name, String multiplier, String offset) {
        this.name = name;
        this.multiplier = multiplier == null || multiplier.isEmpty() ? "1" : multiplier;
        this.offset = offset == null || offset.isEmpty() ? "0" : offset;
    }

    public String getName() { return name; }

    public String getMultiplier() { return multiplier; }

    private static String plain(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    /** A value in this unit, given in the default unit. */
    public String normalize(String value) {
        if (value == null || value.trim().isEmpty()) {
            return value;
        }
        BigDecimal v = new BigDecimal(value.trim());
        return plain(v.multiply(new BigDecimal(multiplier)).add(new BigDecimal(offset)));
    }

    /** A value in the default unit, given in this unit. */
    public String denormalize(String value) {
        if (value == null || value.trim().isEmpty()) {
            return value;
        }
        BigDecimal v = new BigDecimal(value.trim()).subtract(new BigDecimal(offset));
        return plain(v.divide(new BigDecimal(multiplier), java.math.MathContext.DECIMAL64));
    }

    @Override
    public String toString() { return name; }
}
