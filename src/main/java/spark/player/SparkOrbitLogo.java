/*
 * Draws an animated logo: a word-mark bitmap with a gold star that orbits a tilted ellipse,
 * trailed by fading dots. All geometry lives in a 560×260 design space, which draw scales
 * uniformly and centres in the bounds. The drawable drives itself by rescheduling `run` about
 * every 33 ms while running, and attach-state, visibility and stop(Activity) all switch it off.
 * The decoded bitmap and the start epoch are static, so every instance shares one image and orbits
 * in step.
 */
package spark.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public final class SparkOrbitLogo extends Drawable implements Animatable, Runnable {
  /**
   * Views showing a logo, held under weak keys so that a registered view does not stay in memory.
   */
  private static final WeakHashMap<ImageView, SparkOrbitLogo> active = new WeakHashMap<>();
  private static Bitmap word;
  /**
   * First start time across all instances, where 0 means unset. Each start reuses it, so a
   * restarted logo resumes the shared phase instead of starting over.
   */
  private static long epoch;

  private final Bitmap bitmap;
  /**
   * Where the word mark sits inside the 560×260 design space.
   */
  private final RectF wordBounds = new RectF(20, 26, 540, 234);
  private final Paint image = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private final Paint light = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint gold = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint trail = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path star = new Path();
  private final Path core = new Path();
  /**
   * Scratch output for location, reused on each frame.
   */
  private final float[] point = new float[2];
  private long began; private boolean running; private int opacity = 255;

  private SparkOrbitLogo(Bitmap source) {
    bitmap = source;
    // The star has 16 vertices every 22.5°, starting at the top. Vertices where i%4==0 reach
    // radius 24 to form four long points, the other even vertices reach 14 to form four short
    // diagonal points, and the odd vertices sit at 4 as inner notches.
    for (int i = 0; i < 16; i++) {
      double angle = -Math.PI / 2 + Math.PI * i / 8;
      float radius = i % 2 == 1 ? 4 : i % 4 == 0 ? 24 : 14;
      float x = (float) Math.cos(angle) * radius;
      float y = (float) Math.sin(angle) * radius;
      if (i == 0) star.moveTo(x, y); else star.lineTo(x, y);
    }
    star.close();
    // The core has 8 vertices every 45°: even vertices at radius 13 and odd ones at 2.3, which
    // gives a thin four-pointed white star.
    for (int i = 0; i < 8; i++) {
      double angle = -Math.PI / 2 + Math.PI * i / 4;
      float radius = i % 2 == 0 ? 13 : 2.3f;
      float x = (float) Math.cos(angle) * radius;
      float y = (float) Math.sin(angle) * radius;
      if (i == 0) core.moveTo(x, y); else core.lineTo(x, y);
    }
    core.close();
    // A glow of radius 35 that fades to transparent, matching the circle drawn around the star.
    light.setShader(new RadialGradient(0, 0, 35, new int[] {0xccfff5c7, 0x77ffc233, 0x00ffaa00},
        new float[] {0, .3f, 1}, Shader.TileMode.CLAMP));
    gold.setShader(new RadialGradient(0, 0, 24, new int[] {0xffffffff, 0xfffff3a0, 0xffffbd19, 0xffb96500},
        new float[] {0, .22f, .65f, 1}, Shader.TileMode.CLAMP));
    white.setColor(0xfffffff2);
    trail.setColor(0xffffcf58);
  }

  /**
   * If the view already holds this drawable, the call only restarts it. Otherwise it decodes the
   * shared bitmap once and returns quietly when the resource is absent. It then ties running to
   * the view's attach state and logs any failure instead of throwing.
   */
  public static void attach(ImageView view) {
    if (view.getDrawable() instanceof SparkOrbitLogo) {
      ((SparkOrbitLogo) view.getDrawable()).start();
      return;
    }
    try {
      if (word == null) {
        int id = view.getResources().getIdentifier(
            "spark_orbit_word", "drawable", view.getContext().getPackageName());
        // getIdentifier returns 0 when no resource has that name.
        if (id == 0) return;
        word = BitmapFactory.decodeResource(view.getResources(), id);
      }
      if (word == null) return;
      SparkOrbitLogo drawable = new SparkOrbitLogo(word);
      view.setImageDrawable(drawable);
      active.put(view, drawable);
      view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override public void onViewAttachedToWindow(View attached) { drawable.start(); }
        @Override public void onViewDetachedFromWindow(View detached) { drawable.stop(); }
      });
      drawable.start();
    } catch (Exception ignored) {
      Log.w("SparkLogo", "Animation unavailable");
    }
  }

  /**
   * Resolves each registered view's context to its Activity and compares it by identity. The loop
   * runs over a snapshot copy of the weak map's entries.
   */
  public static void stop(Activity activity) {
    for (Map.Entry<ImageView, SparkOrbitLogo> entry : new ArrayList<>(active.entrySet())) {
      Context context = entry.getKey().getContext();
      while (context instanceof ContextWrapper && !(context instanceof Activity)) {
        context = ((ContextWrapper) context).getBaseContext();
      }
      if (context == activity) entry.getValue().stop();
    }
  }

  // Point on the tilted ellipse around the word mark
  private static void location(double phase, float[] out) {
    // The ellipse has semi-axes of 237 and 73, is rotated by -0.17 rad and is centred at
    // (280,130). At phase 0, for example, the point is about (513.6, 89.9).
    double x = Math.cos(phase) * 237, y = Math.sin(phase) * 73;
    double tilt = -.17;
    out[0] = 280 + (float) (x * Math.cos(tilt) - y * Math.sin(tilt));
    out[1] = 130 + (float) (x * Math.sin(tilt) + y * Math.cos(tilt));
  }

  @Override public void draw(Canvas canvas) {
    Rect area = getBounds();
    // Uniform fit scale: bounds of 280×260 give min(0.5, 1) = 0.5, and the translation then
    // centres the scaled design.
    float scale = Math.min(area.width() / 560f, area.height() / 260f);
    int restore = canvas.save();
    canvas.translate(area.exactCenterX() - 280 * scale, area.exactCenterY() - 130 * scale);
    canvas.scale(scale, scale);
    image.setAlpha(opacity);
    canvas.drawBitmap(bitmap, null, wordBounds, image);
    // One revolution takes 3200 ms, shifted back by a sixth of a turn.
    double phase = ((SystemClock.uptimeMillis() - began) % 3200) / 3200.0 * Math.PI * 2
        - Math.PI / 3;
    // Draws 22 dots, each 0.023 rad further behind the star. The nearest has alpha about 86 and
    // radius about 2.59, and the farthest has alpha about 3 and radius about 0.32, both scaled by
    // opacity.
    for (int i = 22; i > 0; i--) {
      location(phase - i * .023, point);
      trail.setAlpha((int) (90 * (1 - i / 23f) * opacity / 255));
      canvas.drawCircle(point[0], point[1], 2.7f * (1 - i / 25f), trail);
    }
    location(phase, point);
    canvas.translate(point[0], point[1]);
    // The star spins at 0.35 times the orbit angle, converted to degrees.
    canvas.rotate((float) (phase * 180 / Math.PI * .35));
    light.setAlpha(opacity); gold.setAlpha(opacity); white.setAlpha(opacity);
    canvas.drawCircle(0, 0, 35, light);
    canvas.drawPath(star, gold);
    canvas.drawPath(core, white);
    canvas.restoreToCount(restore);
  }

  @Override public int getIntrinsicWidth() { return 560; }
  @Override public int getIntrinsicHeight() { return 260; }
  @Override public void setAlpha(int value) { opacity = value; invalidateSelf(); }
  @Override public void setColorFilter(android.graphics.ColorFilter filter) {
    // The filter is applied to the bitmap and gold paints.
    image.setColorFilter(filter); gold.setColorFilter(filter); invalidateSelf();
  }
  @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
  @Override public boolean isRunning() { return running; }
  /**
   * The frame tick: it stops when the drawable is no longer running or has no host callback, and
   * otherwise redraws and queues the next frame about 33 ms later, roughly 30 fps.
   */
  @Override public void run() {
    if (!running || getCallback() == null) { stop(); return; }
    invalidateSelf();
    scheduleSelf(this, SystemClock.uptimeMillis() + 33);
  }
  @Override public boolean setVisible(boolean visible, boolean changed) {
    boolean result = super.setVisible(visible, changed);
    // Hiding always stops the animation, while showing restarts it only when a host is attached.
    if (!visible) stop(); else if (getCallback() != null) start();
    return result;
  }
  @Override public void start() {
    if (running) return;
    running = true;
    if (epoch == 0) epoch = SystemClock.uptimeMillis();
    began = epoch;
    invalidateSelf();
    scheduleSelf(this, SystemClock.uptimeMillis() + 33);
  }
  @Override public void stop() {
    running = false;
    unscheduleSelf(this);
  }
}
