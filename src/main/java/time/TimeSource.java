/*
 * Supplies a time zone and the current instant through one replaceable abstraction. system()
 * returns an implementation bound to the JVM default zone read at that call, and it reads the wall
 * clock anew on each instant() request.
 */
package time;

import java.io.Serializable;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;

public abstract class TimeSource {
    protected TimeSource() {
    }


    public abstract ZoneId getClock();

    public abstract Instant instant();

    public static TimeSource system() {
        return new SystemTimeSource(ZoneId.systemDefault());
    }

    static final class SystemTimeSource extends TimeSource implements Serializable {
        private final ZoneId clock;

        SystemTimeSource(ZoneId clock) {
            this.clock = clock;
        }

        @Override
        public ZoneId getClock() {
            return this.clock;
        }

        @Override
        public Instant instant() {
            // Precision is milliseconds, since the instant is built from currentTimeMillis.
            return Instant.ofEpochMilli(this.millis());
        }

        public long millis() {
            return System.currentTimeMillis();
        }

        /**
         * Two system sources are equal when their zones are equal; hashCode adds 1 to the zone
         * hash, which keeps it consistent with this.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SystemTimeSource) {
                SystemTimeSource other = (SystemTimeSource)obj;
                return this.clock.equals(other.clock);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return this.clock.hashCode() + 1;
        }

        @Override
        public String toString() {
            return "SystemClock[" + this.clock + "]";
        }
    }
}
