// Stand-in for the platform's REST documentation annotations (read by its API browser), written from the callers.
package com.lanvebex.enovia.openapi.documentation.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiMethodInfo {
    String description() default "";
    String schema() default "";
}
