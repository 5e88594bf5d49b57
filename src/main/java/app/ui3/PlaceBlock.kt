/*
 * Invoked with one argument, which it casts to u0.P_2 and passes with the stored placeable and 0,
 * 0 to d for kinds 0 and 1, and to f otherwise.
 */
package app.ui3

internal class PlaceBlock(
  private val placeable: u0.Q_2,
  private val kind: Int,
) : (Any?) -> Unit {
  override fun invoke(arg: Any?) {
    when (kind) {
      0 -> u0.P_2.d(arg as u0.P_2, placeable, 0, 0)
      1 -> u0.P_2.d(arg as u0.P_2, placeable, 0, 0)
      else -> u0.P_2.f(arg as u0.P_2, placeable, 0, 0)
    }
  }
}
