// Stand-in for the product-data kernel (host program): what a remote program call runs (class, constructor args, method, args, return type).
package matrix.util;

public class JPOInvocationParams {
    public final String className;
    public final String[] initArgs;
    public final String methodName;
    public final String[] args;
    public final Class<?> returnType;

    public JPOInvocationParams(String className, String[] initArgs, String methodName, String[] args, Class<?> returnType) {
        this.className = className;
        this.initArgs = initArgs;
        this.methodName = methodName;
        this.args = args;
        this.returnType = returnType;
    }
}
