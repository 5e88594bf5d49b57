/*
 * Builds, once when the class loads, an array indexed by ScheduleFilter ordinal whose values 1 to
 * 4 pick the branch for LIVE, TODAY, TOMORROW and MY_TEAMS.
 */
package com.ixtato.player.data;

// Switch table from ScheduleFilter ordinals to case indices.
public abstract class PlayerTabMapping {
    public static final int[] $SwitchMap$com$ixtato$player$data$ScheduleFilter;

    static {
        // Slots for any other constant stay 0, which matches none of the four branches.
        int[] cases = new int[ScheduleFilter.values().length];
        // Each catch leaves that slot at 0 if the constant is absent at run time, instead of
        // failing class loading.
        try {
            cases[ScheduleFilter.LIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            cases[ScheduleFilter.TODAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            cases[ScheduleFilter.TOMORROW.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            cases[ScheduleFilter.MY_TEAMS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ixtato$player$data$ScheduleFilter = cases;
    }
}
