// Stand-in for the product-data kernel (host program): display settings passed when cloning an object (the project passes null).
package matrix.db;

public class Visuals {
    public Visuals() { }
}
