/*
 * Stores a font factor limited to seven levels in the spark_display preferences and applies it by
 * multiplying the system font scale in wrap.
 */
package spark.player;

import android.content.Context;
import android.content.res.Configuration;

public final class SparkFonts {
    public static final float DEFAULT=1f;
    public static final float[] LEVELS={0.80f,1.00f,1.15f,1.35f,1.50f,1.75f,2.00f};

    public static float factor(Context c){
        float value=c.getSharedPreferences("spark_display",0).getFloat("font_factor",DEFAULT);
        // Snaps a stored value to a level within 0.001; an unknown value gives 1.
        for(float level:LEVELS)if(Math.abs(value-level)<.001f)return level;
        return DEFAULT;
    }
    public static void save(Context c,float value){
        boolean valid=false;
        for(float level:LEVELS)if(Math.abs(value-level)<.001f)valid=true;
        if(!valid)throw new IllegalArgumentException("Unsupported font size");
        // commit writes synchronously, so the value is saved before the caller kills the process.
        if(!c.getSharedPreferences("spark_display",0).edit().putFloat("font_factor",value).commit())
            throw new IllegalStateException("Unable to save font size");
    }
    public static Context wrap(Context base){
        Configuration configuration=new Configuration(base.getResources().getConfiguration());
        float previous=configuration.fontScale>0?configuration.fontScale:DEFAULT;
        // A system scale of 1.3 with the 1.15 level gives 1.495; a non-positive scale counts as 1.
        configuration.fontScale=previous*factor(base);
        android.util.Log.i("SparkFonts","Activity font scale "+previous+" -> "+configuration.fontScale);
        return base.createConfigurationContext(configuration);
    }
}
