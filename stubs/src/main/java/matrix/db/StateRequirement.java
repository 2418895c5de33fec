// Stand-in for the product-data kernel (host program): one state of a policy, as listed by Policy.getStateRequirements.
package matrix.db;

public class StateRequirement {
    private final String name;

    public StateRequirement(String name) { this.name = name; }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
