/*
 * Immutable amount of years, months and days that can be added to a temporal. Every zero amount
 * collapses to the shared ZERO instance through create and readResolve, and isZero and toString
 * rely on that identity.
 */
package time;

import org.threeten.bp.chrono.ChronoPeriod;

import org.threeten.bp.jdk8.Jdk8Methods;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.threeten.bp.temporal.ChronoUnit;

public final class Period extends ChronoPeriod implements Serializable {
    public static final Period ZERO = new Period(0, 0, 0);
    private static final Pattern PATTERN = Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?", 2);
    private final int years;
    private final int months;
    private final int days;

    private Period(int years, int months, int days) {
        this.years = years;
        this.months = months;
        this.days = days;
    }

    private static Period create(int years, int months, int days) {
        // The OR is zero only when all three parts are zero, e.g. (0, 0, 0) returns ZERO while (0,
        // 0, 5) builds a new instance.
        return (years | months | days) == 0 ? ZERO : new Period(years, months, days);
    }

    public static Period ofDays(int days) {
        return create(0, 0, days);
    }

    private Object readResolve() {
        // Deserialization produces a fresh object, so a zero amount is swapped back to ZERO to
        // keep isZero working.
        return (this.years | this.months | this.days) == 0 ? ZERO : this;
    }

    @Override
    public org.threeten.bp.temporal.Temporal addTo(org.threeten.bp.temporal.Temporal temporal) {
        Jdk8Methods.requireNonNull(temporal, "temporal");
        // Example: years 1, months 2, days 3 adds 14 months and then 3 days; years 1 with months 0
        // adds 1 year.
        if (this.years != 0) {
            // years together with months are added as a single amount of months
            if (this.months != 0) {
                temporal = temporal.plus((long)this.toTotalMonths(), ChronoUnit.MONTHS);
            } else {
                temporal = temporal.plus((long)this.years, ChronoUnit.YEARS);
            }
        } else if (this.months != 0) {
            temporal = temporal.plus((long)this.months, ChronoUnit.MONTHS);
        }

        if (this.days != 0) {
            temporal = temporal.plus((long)this.days, ChronoUnit.DAYS);
        }

        return temporal;
    }

    public boolean isZero() {
        // Identity test, valid only because every zero Period is canonicalized to ZERO.
        return this == ZERO;
    }

    public long toTotalMonths() {
        // Widened to long before multiplying, so a large year count cannot overflow int; e.g. 2
        // years 3 months gives 27.
        return (long)this.years * 12L + (long)this.months;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Period)) {
            return false;
        } else {
            Period other = (Period)obj;
            if (this.years != other.years) {
                return false;
            } else if (this.months != other.months) {
                return false;
            } else {
                return this.days == other.days;
            }
        }
    }

    @Override
    public int hashCode() {
        // Rotating months by 8 and days by 16 bits spreads the three parts so small swaps such as
        // (1, 2, 0) and (2, 1, 0) hash differently.
        return this.years + Integer.rotateLeft(this.months, 8) + Integer.rotateLeft(this.days, 16);
    }

    @Override
    public String toString() {
        // Non-zero parts are written in order with their own signs, e.g. years 1 and days -3 give
        // "P1Y-3D".
        if (this == ZERO) {
            return "P0D";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append('P');
            if (this.years != 0) {
                builder.append(this.years);
                builder.append('Y');
            }

            if (this.months != 0) {
                builder.append(this.months);
                builder.append('M');
            }

            if (this.days != 0) {
                builder.append(this.days);
                builder.append('D');
            }

            return builder.toString();
        }
    }
}
