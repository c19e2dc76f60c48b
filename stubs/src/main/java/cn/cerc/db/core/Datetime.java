// Stand-in for the framework's cn.cerc.db.core.Datetime: an immutable date and time, text "yyyy-MM-dd HH:mm:ss".
package cn.cerc.db.core;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

public class Datetime implements Comparable<Datetime> {
    public enum DateType {
        Year, Month, Day, Hour, Minute, Second
    }

    private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    protected final LocalDateTime value;

    public Datetime() {
        this(LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS));
    }

    public Datetime(long epochMillis) {
        this(LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), ZoneId.systemDefault()));
    }

    public Datetime(LocalDateTime value) {
        this.value = value;
    }

    /** Parses "yyyy-MM-dd", "yyyy-MM-dd HH:mm[:ss[.S]]" or "yyyy-MM-ddTHH:mm:ss". */
    public Datetime(String text) {
        this(parse(text));
    }

    static LocalDateTime parse(String text) {
        String s = text.trim().replace('T', ' ');
        if (s.length() <= 10)
            return LocalDate.parse(s).atStartOfDay();
        if (s.length() == 16)
            s = s + ":00";
        if (s.length() > 19)
            s = s.substring(0, 19);
        return LocalDateTime.parse(s, FULL);
    }

    public LocalDateTime asLocalDateTime() {
        return value;
    }

    public long getTimestamp() {
        return value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    protected Datetime create(LocalDateTime value) {
        return new Datetime(value);
    }

    public Datetime inc(DateType unit, int amount) {
        return create(switch (unit) {
            case Year -> value.plusYears(amount);
            case Month -> value.plusMonths(amount);
            case Day -> value.plusDays(amount);
            case Hour -> value.plusHours(amount);
            case Minute -> value.plusMinutes(amount);
            case Second -> value.plusSeconds(amount);
        });
    }

    public Datetime toDayStart() {
        return new Datetime(value.toLocalDate().atStartOfDay());
    }

    public Datetime toDayEnd() {
        return new Datetime(value.toLocalDate().atTime(23, 59, 59));
    }

    @Deprecated
    public Datetime toMonthBof() {
        return new Datetime(value.toLocalDate().withDayOfMonth(1).atStartOfDay());
    }

    @Deprecated
    public Datetime toMonthEof() {
        LocalDate d = value.toLocalDate();
        return new Datetime(d.withDayOfMonth(d.lengthOfMonth()).atTime(23, 59, 59));
    }

    public String getYear() {
        return String.format("%04d", value.getYear());
    }

    public String getYearMonth() {
        return String.format("%04d%02d", value.getYear(), value.getMonthValue());
    }

    public String getDate() {
        return value.toLocalDate().toString();
    }

    @Override
    public String toString() {
        return FULL.format(value);
    }

    @Override
    public int compareTo(Datetime o) {
        return value.compareTo(o.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Datetime d && d.getClass() == getClass() && d.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
