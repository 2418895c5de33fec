// Stand-in for the product-data kernel (host program): told when the transaction of the Context it is registered on starts, commits or aborts.
package matrix.db;

public interface TransactionListener {
    void onStart(Context context);
    void onCommit(Context context);
    void onAbort(Context context);
}
