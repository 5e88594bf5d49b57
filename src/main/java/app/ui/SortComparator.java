package app.ui;

import app.ui3.ParsedName;
import app.ui3.QualityParser;
import com.ixtato.player.core.net.StreamSource;

import java.util.Comparator;
import java.util.Map;

/**
 * Wraps a base comparator. Modes 1 and up break its ties on a mode-specific field, while mode 0
 * feeds it cleaned names instead.
 */
public final class SortComparator implements Comparator {
    public final int mode;
    public final Comparator comparator;

    /**
     * The single-argument constructor always fixes mode 4.
     */
    public SortComparator(Comparator comparator) {
        this.mode = 4;
        this.comparator = comparator;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Comparator comparator = this.comparator;
        switch (this.mode) {
            case 0: {
                LabelFunctionRef label = (LabelFunctionRef) obj;
                Map map = QualityParser.superscriptMap;
                ParsedName parsedNameParseQuality = QualityParser.parseQuality(label.name);
                ParsedName parsedNameParseQuality2 = QualityParser.parseQuality(((LabelFunctionRef) obj2).name);
                // Both names go through parseQuality, and the base comparator sees only their
                // clean parts.
                return comparator.compare(parsedNameParseQuality.clean, parsedNameParseQuality2.clean);
            }
            case 1: {
                int iCompare = comparator.compare(obj, obj2);
                return iCompare == 0
                        ? o3.f.u(Long.valueOf(((StreamSource) obj).getSrcId()),
                        Long.valueOf(((StreamSource) obj2).getSrcId())) : iCompare;
            }
            case 2: {
                int iCompare = comparator.compare(obj, obj2);
                return iCompare == 0
                        ? o3.f.u(Boolean.valueOf(((StreamSource) obj2).isPrimary()),
                        Boolean.valueOf(((StreamSource) obj).isPrimary())) : iCompare;
            }
            case 3: {
                int iCompare = comparator.compare(obj, obj2);
                if (iCompare == 0) {
                    Double reliability = ((StreamSource) obj2).getReliability();
                    // A null reliability counts as 0.0 on either side. As in case 2, obj2 is
                    // passed first.
                    Double reliabilityOrZero = reliability == null ? Double.valueOf(0.0) : reliability;
                    Double reliability2 = ((StreamSource) obj).getReliability();
                    iCompare = o3.f.u(reliabilityOrZero, reliability2 == null ? Double.valueOf(0.0) : reliability2);
                }
                return iCompare;
            }
            case 4: {
                int iCompare = comparator.compare(obj, obj2);
                if (iCompare == 0) {
                    w0.B_2 format = ((D0.m_2) obj).c;
                    w0.B_2 format2 = ((D0.m_2) obj2).c;
                    // Ties fall through to w0.B_2.g0 on each element's c field.
                    iCompare = w0.B_2.g0.compare(format, format2);
                }
                return iCompare;
            }
            default: {
                int iCompare = comparator.compare(obj, obj2);
                // Ties fall back to the g field, with obj passed first.
                return iCompare == 0 ? o3.f.u(Integer.valueOf(((D0.m_2) obj).g), Integer.valueOf(((D0.m_2) obj2).g))
                        : iCompare;
            }
        }
    }

    public SortComparator(Comparator comparator, int i) {
        this.mode = i;
        this.comparator = comparator;
    }
}
