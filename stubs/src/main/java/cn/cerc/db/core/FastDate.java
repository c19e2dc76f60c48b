// Stand-in for the framework's cn.cerc.db.core.FastDate: a Datetime holding only a date, text "yyyy-MM-dd".
package cn.cerc.db.core;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class FastDate extends Datetime {

    public FastDate() {
        this(LocalDate.now());
    }

    public FastDate(LocalDate date) {
        super(date.atStartOfDay());
    }

    public FastDate(String text) {
        this(Datetime.parse(text).toLocalDate());
    }

    @Override
    protected FastDate create(LocalDateTime value) {
        return new FastDate(value.toLocalDate());
    }

    @Override
    public FastDate inc(DateType unit, int amount) {
        return (FastDate) super.inc(unit, amount);
    }

    @Override
    public String toString() {
        return getDate();
    }
}
