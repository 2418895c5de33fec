// Stand-in for the product-data kernel (host program): a list of signatures on a state change.
package matrix.db;

public class SignatureList extends matrix.util.List<Signature> {
    public SignatureList() { super(); }
}
