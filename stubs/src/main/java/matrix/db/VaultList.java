// Stand-in for the product-data kernel (host program): a list of vaults.
package matrix.db;

public class VaultList extends matrix.util.List<Vault> {
    public VaultList() { super(); }
}
