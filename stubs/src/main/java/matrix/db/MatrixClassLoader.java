// Stand-in for the product-data kernel (host program): the loader of program classes; here the class path's own loader.
package matrix.db;

public class MatrixClassLoader extends ClassLoader {
    public MatrixClassLoader() { super(JPO.loader()); }

}
