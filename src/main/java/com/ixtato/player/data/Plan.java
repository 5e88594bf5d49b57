/*
 * An immutable pair of a restart flag and a long total, compared by value: two plans are equal
 * only when both parts match, and hashCode mixes both.
 */
package com.ixtato.player.data;

public final class Plan {
    public static final int $stable = 0;
    private final boolean restart;
    private final long total;

    public Plan(boolean restart, long total) {
        this.restart = restart;
        this.total = total;
    }

    public final boolean restart() {
        return this.restart;
    }

    public final long total() {
        return this.total;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Plan)) {
            return false;
        }
        Plan plan = (Plan) other;
        return this.restart == plan.restart && this.total == plan.total;
    }

    public int hashCode() {
        // Example: restart=true, total=5 gives 1231*31 + 5 = 38166; restart=false uses 1237,
        // giving 38347 + 5 = 38352.
        int iHashCode = ((this.restart ? 1231 : 1237) * 31) + Long.hashCode(this.total);
        return iHashCode;
    }

    public String toString() {
        return "Plan(restart=" + this.restart + ", total=" + this.total + ")";
    }
}
