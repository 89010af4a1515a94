package norvora.util.cdsl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The domain of a struct field, as the application's model declares it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DomainDefinitionAnnotation {

  /** The name of the domain, e.g. "NORVORA_AMOUNT". */
  String main();

  /** Whether the model marks the field mandatory. */
  boolean mandatory() default false;
}
