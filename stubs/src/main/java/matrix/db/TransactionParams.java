// Stand-in for the product-data kernel (host program): the parameters of a context's transaction, as name/value data.
package matrix.db;

import java.util.Map;

public class TransactionParams {
    private final Map<String, Object> data;

    TransactionParams(Map<String, Object> data) { this.data = data; }

    public Map<String, Object> getData() { return data; }
}
