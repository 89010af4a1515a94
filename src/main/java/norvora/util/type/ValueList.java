package norvora.util.type;

import java.util.ArrayList;

/** A list of values, such as the structs of a details list; written as a JSON array. */
public class ValueList<T> extends ArrayList<T> {

  private static final long serialVersionUID = 1L;
}
