// Stand-in for the product-data kernel (host program): a branch leaving a lifecycle state, named by the state it leads to; taken once the object reached that state.
package matrix.db;

public class StateBranch {
    private final String name;
    private final boolean taken;

    StateBranch(String name, boolean taken) {
        this.name = name;
        this.taken = taken;
    }

    public String getName() { return name; }

    public boolean wasTaken() { return taken; }

    @Override
    public String toString() { return name; }
}
