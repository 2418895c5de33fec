// Stand-in for the product-data kernel (host program): a dimension (length, mass, duration ...) and its units, read through "print dimension".
package matrix.db;

import matrix.util.MatrixException;

public class Dimension {
    private final String name;

    public Dimension(String name, Vault vault) { this.name = name == null ? "" : name; }

    public String getName() { return name; }

    public void close(Context ctx) throws MatrixException { }

    private String select(Context ctx, String what) {
        return SchemaMql.quiet(ctx, "print dimension $1 select $2 dump $3", name, what, "|");
    }

    /** The units of the dimension, default unit first. */
    public UnitList getUnits(Context ctx) throws MatrixException {
        UnitList list = new UnitList();
        for (String u : SchemaMql.values(select(ctx, "unit"))) {
            Unit unit = new Unit(u, select(ctx, "unit[" + u + "].multiplier"), select(ctx, "unit[" + u + "].offset"));
            if (SchemaMql.isTrue(select(ctx, "unit[" + u + "].default"))) {
                list.add(0, unit);
            } else {
                list.add(unit);
            }
        }
        return list;
    }

    public UnitList getUnits(Context ctx, boolean sorted) throws MatrixException {
        return getUnits(ctx);
    }

    /** The unit values are kept in. */
    public Unit getDefaultUnit(Context ctx) throws MatrixException {
        UnitList list = getUnits(ctx);
        return list.isEmpty() ? new Unit("", "1", "0") : list.get(0);
    }

    /** The unit of the unit system named (for example "metric") that stands for unit; unit itself when none. */
    public Unit getSystemUnit(Context ctx, Unit unit, String system) throws MatrixException {
        for (Unit u : getUnits(ctx)) {
            for (String s : SchemaMql.values(select(ctx, "unit[" + u.getName() + "].system"))) {
                if (s.equalsIgnoreCase(system)) {
                    return u;
                }
            }
        }
        return unit;
    }

    @Override
    public String toString() { return name; }
}
