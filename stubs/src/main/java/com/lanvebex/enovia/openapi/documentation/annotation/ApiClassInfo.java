// Stand-in for the platform's REST documentation annotations (read by its API browser), written from the callers.
package com.lanvebex.enovia.openapi.documentation.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiClassInfo {
    String title() default "";
    String schema() default "";
    String version() default "";
    String description() default "";
}
