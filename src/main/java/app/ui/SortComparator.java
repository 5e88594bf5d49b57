/*
 * Wraps another comparator and uses the mode to decide how. Mode 0 compares poster names after
 * QualityParser has reduced them to clean names. Modes 1 to 3 keep the wrapped comparator's order
 * on stream sources and break its ties by source id, primary flag or reliability. The
 * single-argument constructor fixes mode 4, which only delegates.
 */
package app.ui;

import app.ui3.ParsedName;
import app.ui3.QualityParser;
import com.ixtato.player.core.net.StreamSource;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int mode;
    public final Comparator comparator;

    public SortComparator(Comparator comparator) {
        this.mode = 4;
        this.comparator = comparator;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Comparator comparator = this.comparator;
        switch (this.mode) {
            case 0: {
                // The wrapped comparator receives the clean names, not PosterItem objects, so it
                // must accept whatever getClean returns. Two posters whose names parse to the same
                // clean name can therefore compare equal.
                PosterItem label = (PosterItem) obj;
                ParsedName parsedNameParseQuality = QualityParser.INSTANCE.parseQuality(label.getName());
                ParsedName parsedNameParseQuality2 = QualityParser.INSTANCE.parseQuality(((PosterItem) obj2).getName());
                return comparator.compare(parsedNameParseQuality.getClean(), parsedNameParseQuality2.getClean());
            }
            case 1: {
                // Ties go to the smaller source id; for example, equal ranks with ids 12 and 40
                // put 12 first.
                int iCompare = comparator.compare(obj, obj2);
                return iCompare == 0
                        ? kotlin.comparisons.ComparisonsKt.compareValues(Long.valueOf(((StreamSource) obj).getSrcId()),
                        Long.valueOf(((StreamSource) obj2).getSrcId())) : iCompare;
            }
            case 2: {
                int iCompare = comparator.compare(obj, obj2);
                // The operands are swapped, so primary sources come first on a tie. If obj2 is
                // primary and obj is not, compareValues(true, false) is positive and obj2 sorts
                // ahead.
                return iCompare == 0
                        ? kotlin.comparisons.ComparisonsKt.compareValues(Boolean.valueOf(((StreamSource) obj2).isPrimary()),
                        Boolean.valueOf(((StreamSource) obj).isPrimary())) : iCompare;
            }
            case 3: {
                int iCompare = comparator.compare(obj, obj2);
                if (iCompare == 0) {
                    // On a tie the higher reliability comes first, with a null reliability treated
                    // as 0.0; for example, 0.9 against null puts the 0.9 source first.
                    Double reliability = ((StreamSource) obj2).getReliability();
                    Double reliabilityOrZero = reliability == null ? Double.valueOf(0.0) : reliability;
                    Double reliability2 = ((StreamSource) obj).getReliability();
                    iCompare = kotlin.comparisons.ComparisonsKt.compareValues(reliabilityOrZero, reliability2 == null ? Double.valueOf(0.0) : reliability2);
                }
                return iCompare;
            }
            default: {
                // Modes 4 and up are Compose's own tie-breakers (SortComparatorLibraryCopies); here their ties stay.
                return comparator.compare(obj, obj2);
            }
        }
    }

    public SortComparator(Comparator comparator, int i) {
        // Any mode outside 0 to 3 behaves the same as mode 4 and simply delegates.
        this.mode = i;
        this.comparator = comparator;
    }
}
