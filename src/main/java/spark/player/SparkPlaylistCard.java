/*
 * Makes a playlist card force its parent GridView to three columns and measure itself to exactly
 * one column width, with a height of 0.54 times that width. It is laid out at its natural size
 * when its parent is not a GridView or the grid has no width yet.
 */
package spark.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.RelativeLayout;

public class SparkPlaylistCard extends RelativeLayout {
  public SparkPlaylistCard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  GridView grid() {
    return getParent() instanceof GridView ? (GridView) getParent() : null;
  }

  void columns() {
    GridView grid = grid();
    if (grid != null && grid.getNumColumns() != 3) grid.setNumColumns(3);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    columns();
    // Runs again after 250 ms, because on first attach the grid may not have a width yet.
    postDelayed(() -> { columns(); requestLayout(); }, 250);
  }

  @Override protected void onMeasure(int widthSpec, int heightSpec) {
    GridView grid = grid();
    if (grid != null) {
      columns();
      int usable = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
      if (usable > 0) {
        // One third of the grid width, fixed aspect ratio
        int width = (usable - grid.getHorizontalSpacing() * 2) / 3;
        widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightSpec = MeasureSpec.makeMeasureSpec(Math.round(width * .54f), MeasureSpec.EXACTLY);
      }
    }
    super.onMeasure(widthSpec, heightSpec);
  }
}
