// Stand-in for the product-data kernel (host program): a list of requirements of the states of a policy.
package matrix.db;

public class StateRequirementList extends matrix.util.List<StateRequirement> {
    public StateRequirementList() { super(); }
}
