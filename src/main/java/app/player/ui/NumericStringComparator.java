/*
 * Orders strings by the Integer that K4.v_2.o0 yields for each, counting a null result as 0, and
 * lets o3.f.u compare the two Integers.
 */
package app.player.ui;

import java.util.Comparator;

public final class NumericStringComparator implements Comparator {

	public NumericStringComparator() {
	}

	@Override
	public final int compare(Object obj, Object obj2) {
		Integer o0;
		String str = (String) obj;
		String str2 = (String) obj2;
		Integer num = 0;
		Integer o02 = K4.v_2.o0(str);
		// Because of this fallback, two strings that both yield null compare as two zeros.
		if (o02 == null) {
			o02 = num;
		}
		o0 = K4.v_2.o0(str2);
		if (o0 != null) {
			num = o0;
		}
		return o3.f.u(o02, num);
	}
}
