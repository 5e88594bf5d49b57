package app.ui;

// Left out of the build (build/excluded-sources.txt): the modes of SortComparator that R8 merged in from Compose's
// own code, tie-breakers over shrunk Compose classes (D0.m_2, w0.B_2) that stand nowhere in the tree. Nothing in the
// program sorts with these modes; SortComparator leaves their ties as the base comparator gives them.

final class SortComparatorLibraryCopies {
    static int compare(int mode, java.util.Comparator comparator, Object obj, Object obj2) {
        switch (mode) {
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
}
