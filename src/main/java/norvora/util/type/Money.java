/*
 * Wraps a double amount as an immutable serializable value; equals compares with Double.compare
 * and hashCode uses Double.hashCode, so the two agree for every value, NaN included.
 */
package norvora.util.type;

import java.io.Serializable;

/** An amount of money. {@link #kZeroMoney} is the amount 0. */
public final class Money implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final Money kZeroMoney = new Money(0);

  private final double value;

  public Money(double value) {
    this.value = value;
  }

  public double getValue() {
    return value;
  }

  public boolean isZero() {
    // -0.0 counts as zero here even though equals tells it apart from kZeroMoney.
    return value == 0;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Money && Double.compare(value, ((Money) other).value) == 0;
  }

  @Override
  public int hashCode() {
    return Double.hashCode(value);
  }

  @Override
  public String toString() {
    return Double.toString(value);
  }
}
