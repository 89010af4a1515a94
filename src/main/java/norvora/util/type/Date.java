package norvora.util.type;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

/** A calendar day. {@link #kZeroDate} stands for no date. */
public final class Date implements Serializable {

  private static final long serialVersionUID = 1L;

  /** No date; no parsed day equals it. */
  public static final Date kZeroDate = new Date();

  /** The day's midnight in the JVM's zone; null for the zero date. */
  private final Long midnight;

  private Date() {
    midnight = null;
  }

  /** The day, in the JVM's zone, that holds the instant. */
  public Date(long epochMillis) {
    Calendar day = Calendar.getInstance();
    day.setTimeInMillis(epochMillis);
    day.set(Calendar.HOUR_OF_DAY, 0);
    day.set(Calendar.MINUTE, 0);
    day.set(Calendar.SECOND, 0);
    day.set(Calendar.MILLISECOND, 0);
    midnight = day.getTimeInMillis();
  }

  /** The day's midnight in the JVM's zone; the epoch for the zero date. */
  public Calendar getCalendar() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(isZero() ? 0 : midnight);
    return calendar;
  }

  public boolean isZero() {
    return midnight == null;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Date && Objects.equals(midnight, ((Date) other).midnight);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(midnight);
  }

  @Override
  public String toString() {
    return isZero() ? "" : new SimpleDateFormat("yyyy-MM-dd").format(midnight);
  }
}
