package evdator.io.contamx;

import java.util.Arrays;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.util.Pair;

import evdator.data.value.Schedule;

/** Helpers for the PRJ data writers. */
public class PrjUtil {

    private static final double DAY = 24 * 3600;

    /** Seconds into the day as "HH:MM:SS". */
    private static String timeOfDay(double seconds) {
        long s = Math.round(seconds);
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * Gives the week schedule index of schedule and its initial value in unit. A constant schedule
     * adds nothing and gets index 0. Any other adds a day schedule (rectangular or trapezoidal)
     * running from the initial value at 00:00:00 through the entries that fall within the day to
     * the last value at 24:00:00, and a week schedule using it on all 12 day types.
     */
    public static Pair<Integer, Double> maybeWriteSchedule(PrjData data, Schedule schedule, Unit<?> unit) {
        double init = schedule.getInitialValue().getValue(unit);
        if (schedule.isConstant()) {
            return new Pair<>(0, init);
        }
        PrjData.DaySchedule day = new PrjData.DaySchedule();
        data.dayScheduleList.add(day);
        data.ndsch = data.dayScheduleList.size();
        day.nr = data.ndsch;
        day.name = "day" + day.nr;
        day.shape = schedule.type == Schedule.ScheduleType.TRAPEZOIDAL ? 1 : 0;
        day.pts.add(new PrjData.SchedulePoint(timeOfDay(0), init));
        double last = init;
        Schedule.Entry[] entries = schedule.getEntries().clone();
        Arrays.sort(entries);
        for (Schedule.Entry e : entries) {
            double t = e.t.getValue(SI.SECOND);
            if (t > 0 && t < DAY) {
                last = e.val.getValue(unit);
                day.pts.add(new PrjData.SchedulePoint(timeOfDay(t), last));
            }
        }
        day.pts.add(new PrjData.SchedulePoint(timeOfDay(DAY), last));
        day.npts = day.pts.size();

        PrjData.WeekSchedule week = new PrjData.WeekSchedule();
        data.weekScheduleList.add(week);
        data.nwsch = data.weekScheduleList.size();
        week.nr = data.nwsch;
        week.name = "week" + week.nr;
        Arrays.fill(week.j, day.nr);
        return new Pair<>(week.nr, init);
    }
}
