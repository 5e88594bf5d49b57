/*
 * Exposes only the Context and AttributeSet constructor, passing both to SparkModernLogin.
 */
package spark.player;

import android.content.Context;
import android.util.AttributeSet;

public class SparkAddForm extends SparkModernLogin {
    public SparkAddForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
