// Stand-in for the product-data kernel (host program): a lifecycle state of a business object (built by Policy.statesOf for BusinessObject.getStates).
package matrix.db;

public class State {
    private final String name;
    private boolean current;
    private String actualDate = "";
    private boolean revisionable = true;
    private final StateBranchList branches = new StateBranchList();

    State(String name) { this.name = name; }

    public String getName() { return name; }

    public boolean isCurrent() { return current; }

    void setCurrent(boolean current) { this.current = current; }

    /** When the object reached the state, "" if it has not. */
    public String getActualDate() { return actualDate; }

    public boolean isRevisionable() { return revisionable; }

    public StateBranchList getBranches() { return branches; }

    @Override
    public String toString() { return name; }
}
