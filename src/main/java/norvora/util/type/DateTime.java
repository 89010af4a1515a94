package norvora.util.type;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Objects;

/** An instant. {@link #kZeroDateTime} stands for no date-time. */
public final class DateTime implements Serializable {

  private static final long serialVersionUID = 1L;

  /** No date-time; no parsed instant equals it. */
  public static final DateTime kZeroDateTime = new DateTime(null);

  /** Milliseconds since the epoch; null for the zero date-time. */
  private final Long epochMillis;

  private DateTime(Long epochMillis) {
    this.epochMillis = epochMillis;
  }

  public DateTime(long epochMillis) {
    this(Long.valueOf(epochMillis));
  }

  /** The instant; the epoch for the zero date-time. */
  public Calendar getCalendar() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(isZero() ? 0 : epochMillis);
    return calendar;
  }

  public boolean isZero() {
    return epochMillis == null;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof DateTime
      && Objects.equals(epochMillis, ((DateTime) other).epochMillis);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(epochMillis);
  }

  @Override
  public String toString() {
    return isZero() ? "" : getCalendar().toInstant().toString();
  }
}
