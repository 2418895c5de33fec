// Stand-in for the product-data kernel (host program): a list of lifecycle states of an object.
package matrix.db;

public class StateList extends matrix.util.List<State> {
    public StateList() { super(); }
}
