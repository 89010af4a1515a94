package norvora.util.type.struct;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The base of the application's generated structs, whose data are public fields.
 *
 * @param <T> the struct's own class
 */
public abstract class Struct<T> implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  /** Copies every public field of a struct of the same class into this one. */
  public void assign(Struct<?> source) {
    try {
      for (Field field : getClass().getFields()) {
        if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
          field.set(this, field.get(source));
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder(getClass().getSimpleName()).append('{');
    String separator = "";
    for (Field field : getClass().getFields()) {
      if (!Modifier.isStatic(field.getModifiers())) {
        try {
          text.append(separator).append(field.getName()).append('=').append(field.get(this));
        } catch (IllegalAccessException e) {
          text.append(separator).append(field.getName());
        }
        separator = ", ";
      }
    }
    return text.append('}').toString();
  }
}
