/*
 * Immutable value for one recovery step; equals, hashCode and toString all cover the same five
 * fields, so equal states hash alike.
 */
package app.playback;

/**
 * Recovery progress: the attempt number out of the attempt limit, whether the source is being
 * switched, and which source is being tried out of how many.
 */
public final class RecoveryState {
    public final int attempt;
    public final int maxAttempts;
    public final boolean switchingSource;
    public final int sourceIndex;
    public final int sourceCount;

    /**
     * switchingSource is the first parameter, although it is third in equals, hashCode and
     * toString.
     */
    public RecoveryState(boolean switchingSource, int attempt, int maxAttempts, int sourceIndex,
            int sourceCount) {
        this.attempt = attempt;
        this.maxAttempts = maxAttempts;
        this.switchingSource = switchingSource;
        this.sourceIndex = sourceIndex;
        this.sourceCount = sourceCount;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecoveryState)) {
            return false;
        }
        RecoveryState other = (RecoveryState) o;
        if (attempt != other.attempt) {
            return false;
        }
        if (maxAttempts != other.maxAttempts) {
            return false;
        }
        if (switchingSource != other.switchingSource) {
            return false;
        }
        if (sourceIndex != other.sourceIndex) {
            return false;
        }
        return sourceCount == other.sourceCount;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31, using 1231 or 1237 for the flag; attempt 1,
        // maxAttempts 3, false, index 0 and count 2 give 2201653.
        return (((attempt * 31 + maxAttempts) * 31 + (switchingSource ? 1231 : 1237)) * 31 + sourceIndex) * 31
                + sourceCount;
    }

    @Override
    public final String toString() {
        // maxAttempts is labelled "of", for example Recovery(attempt=1, of=3,
        // switchingSource=false, sourceIndex=0, sourceCount=2).
        return new StringBuilder("Recovery(attempt=").append(attempt).append(", of=")
                .append(maxAttempts).append(", switchingSource=").append(switchingSource)
                .append(", sourceIndex=").append(sourceIndex).append(", sourceCount=").append(sourceCount).append(")").toString();
    }
}
