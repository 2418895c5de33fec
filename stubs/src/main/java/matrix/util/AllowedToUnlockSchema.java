// Stand-in for the product-data kernel (host program): marks a program class the kernel allows to lock and unlock schema items.
package matrix.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AllowedToUnlockSchema {
}
