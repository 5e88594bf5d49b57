/*
 * Captures every argument of PlayerUtils.SettingRow and replays them in the same order when
 * invoked. The caller's first argument becomes the composer, and $$changed is passed through
 * L.d_2.e0 with its lowest bit set. $$default goes in unchanged as the final argument.
 */
package app.player.ui;

import app.input.PlayerUtils;

public final class ComposeRowAction implements B4.e_2 {
	public final k0.e_2 $modifier;
	public final String $label;
	public final Float $weight;
	public final c0.p_2 $content;
	public final X.o_2 $modifier1;
	public final boolean $enabled;
	public final B4.c_2 $onCheckedChange;
	public final B4.a_2 $onClick;
	public final int $$changed;
	public final int $$default;

	public ComposeRowAction(k0.e_2 image, String str, Float f, c0.p_2 completionCallback, X.o_2 modifier, boolean z, B4.c_2 consumer, B4.a_2 actionCallback, int i, int i2) {
		this.$modifier = image;
		this.$label = str;
		this.$weight = f;
		this.$content = completionCallback;
		this.$modifier1 = modifier;
		this.$enabled = z;
		this.$onCheckedChange = consumer;
		this.$onClick = actionCallback;
		this.$$changed = i;
		this.$$default = i2;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		int i;
		L.r_2 composer = (L.r_2) obj;
		((Integer) obj2).intValue();
		i = this.$$changed | 1;
		int e0 = L.d_2.e0(i);
		int i2 = this.$$default;
		PlayerUtils.SettingRow(this.$modifier, this.$label, this.$weight, this.$content, this.$modifier1, this.$enabled, this.$onCheckedChange, this.$onClick, composer, e0, i2);
		return o4.x_2.a;
	}
}
