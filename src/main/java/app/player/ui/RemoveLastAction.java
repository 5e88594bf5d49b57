/*
 * When invoked, removes from the captured V.r_2 whatever p4.m_2.p0 returns for that same list;
 * both variants behave identically.
 */
package app.player.ui;

public final class RemoveLastAction implements B4.a_2 {
	public final int variant;
	public final V.r_2 $list;

	public RemoveLastAction(V.r_2 timedEntryList, int i) {
		this.variant = i;
		this.$list = timedEntryList;
	}

	@Override
	public final Object a() {
		switch (this.variant) {
			case 0:
				this.$list.remove(p4.m_2.p0(this.$list));
				return o4.x_2.a;
			default:
				this.$list.remove(p4.m_2.p0(this.$list));
				return o4.x_2.a;
		}
	}
}
