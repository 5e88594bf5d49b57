/*
 * Replaces the inflated contents of a screen with a black panel showing a logo and an "Add Server"
 * button. The button launches the playlist activity with the spark_add_server extra, and it is
 * focused and clicked automatically once, 350 ms after inflation.
 */
package spark.player;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * opened belongs to the instance, so each newly inflated entry view auto-opens the playlist screen
 * once. id returns 0 for an unknown name. dp rounds value times density, for example 260 at
 * density 2 gives 520 px.
 */
public class SparkEntry extends FrameLayout {private boolean opened;public SparkEntry(Context context,AttributeSet attrs){super(context,attrs);}@Override protected void onFinishInflate(){super.onFinishInflate();for(int i=0;i<getChildCount();i++)getChildAt(i).setVisibility(GONE);setBackgroundColor(0xff000000);LinearLayout panel=new LinearLayout(getContext());panel.setGravity(Gravity.CENTER);panel.setOrientation(LinearLayout.VERTICAL);addView(panel,new FrameLayout.LayoutParams(-1,-1));ImageView logo=new ImageView(getContext());logo.setImageResource(id("Shadeed_logo","drawable"));logo.setAdjustViewBounds(true);panel.addView(logo,new LinearLayout.LayoutParams(dp(260),dp(120)));Button add=new Button(getContext());add.setText("Add Server");add.setTextSize(20);add.setAllCaps(false);panel.addView(add,new LinearLayout.LayoutParams(dp(300),-2));add.setOnClickListener(v->{Intent intent=new Intent();intent.setClassName(getContext(),"boxbrapks.youtivi.pages.playlist.PlaylistActivity");intent.putExtra("spark_add_server",true);getContext().startActivity(intent);});add.setFocusableInTouchMode(true);postDelayed(()->{add.requestFocus();if(!opened){opened=true;add.performClick();}},350);}int id(String name,String type){return getResources().getIdentifier(name,type,getContext().getPackageName());}int dp(int value){return Math.round(value*getResources().getDisplayMetrics().density);}}
