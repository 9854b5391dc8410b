/*
 * Runtime-retained annotation naming a serializer class in with, which defaults to
 * KSerializer.class.
 */
package serialization.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlinx.serialization.KSerializer;

@Retention(RetentionPolicy.RUNTIME)
public @interface UsesSerializer {
    Class with() default KSerializer.class;
}
