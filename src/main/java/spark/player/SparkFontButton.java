/*
 * Provides a focusable settings button that shows the current font factor and lets the user pick
 * one of the SparkFonts levels. Applying a new level saves it, schedules BootstrapActivity through
 * AlarmManager and kills the process so that the new scale applies on restart. While attached, a
 * global focus listener and a key listener keep D-pad focus moving between this button and the
 * recycler_setting list.
 */
package spark.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

public class SparkFontButton extends Button {
    /**
     * Kept so onDetachedFromWindow can remove exactly the listener it added.
     */
    ViewTreeObserver.OnGlobalFocusChangeListener focusBridge;
    public SparkFontButton(Context c, AttributeSet a){super(c,a);setAllCaps(false);setFocusable(true);setOnClickListener(v->showSizes());}
    @Override protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        refresh();
        setContentDescription("Font size");
        focusBridge=(oldFocus,newFocus)->{
            Activity activity=activity();
            if(activity==null||!isShown()||oldFocus==null||newFocus==null)return;
            int recycler=getResources().getIdentifier("recycler_setting","id",getContext().getPackageName());
            int icons=getResources().getIdentifier("icon_recyclerview","id",getContext().getPackageName());
            // Runs only when focus moves from recycler_setting to icon_recyclerview and the r0
            // field of the activity's d0 result is below 2; focus is then pulled back to this
            // button. Reflection failures leave focus where it went.
            if(oldFocus.getId()==recycler&&newFocus.getId()==icons)try{
                Object home=activity.getClass().getMethod("d0").invoke(activity);
                // Posted so the current focus change finishes before focus is moved again.
                if(home.getClass().getField("r0").getInt(home)<2)post(()->{if(isShown())requestFocus();});
            }catch(Exception ignored){}
        };
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusBridge);
        setOnKeyListener((view,key,event)->{
            // Consumes both press and release of up, so focus never leaves the button upward.
            if(key==KeyEvent.KEYCODE_DPAD_UP)return true;
            if(key==KeyEvent.KEYCODE_DPAD_DOWN){
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    Activity activity=activity();
                    View settings=activity==null?null:activity.findViewById(getResources().getIdentifier("recycler_setting","id",getContext().getPackageName()));
                    if(settings!=null)settings.requestFocus();
                }
                return true;
            }
            if(key==KeyEvent.KEYCODE_DPAD_CENTER||key==KeyEvent.KEYCODE_ENTER){
                // Clicks only on the first key-down, so holding the key does not stack dialogs;
                // releases are consumed too.
                if(event.getAction()==KeyEvent.ACTION_DOWN&&event.getRepeatCount()==0)performClick();
                return true;
            }
            return false;
        });
    }
    /**
     * Removing from a dead observer would throw, hence the isAlive check.
     */
    @Override protected void onDetachedFromWindow(){if(focusBridge!=null&&getViewTreeObserver().isAlive())getViewTreeObserver().removeOnGlobalFocusChangeListener(focusBridge);super.onDetachedFromWindow();}
    /**
     * For example, a factor of 1.15 shows "Font Size: 115%".
     */
    void refresh(){setText("Font Size: "+Math.round(SparkFonts.factor(getContext())*100)+"%");}
    Activity activity(){Context c=getContext();while(c instanceof ContextWrapper){if(c instanceof Activity)return(Activity)c;c=((ContextWrapper)c).getBaseContext();}return null;}
    void showSizes(){
        // Labels are in the same order as SparkFonts.LEVELS, seven each, so a list index selects
        // the matching level.
        String[] labels={"Small — 80%","Default — 100%","Medium — 115%","Large — 135%","Larger — 150%","Extra Large — 175%","Maximum — 200%"};
        // Starts at index 1 (100%) and moves to whichever level equals the stored factor within
        // 0.001.
        int current=1;float factor=SparkFonts.factor(getContext());
        for(int index=0;index<SparkFonts.LEVELS.length;index++)
            if(Math.abs(factor-SparkFonts.LEVELS[index])<.001f)current=index;
        // One-element array so the choice listener lambda can record the selection.
        final int[] selected=new int[]{current};
        new android.app.AlertDialog.Builder(getContext()).setTitle("Font Size")
                .setSingleChoiceItems(labels,current,(dialog,which)->selected[0]=which)
                .setNegativeButton("Cancel",null)
                .setPositiveButton("Apply",(dialog,which)->{
                    float next=SparkFonts.LEVELS[selected[0]];
                    // Choosing the level already stored closes the dialog without saving or
                    // restarting.
                    if(Math.abs(next-SparkFonts.factor(getContext()))<.001f)return;
                    SparkFonts.save(getContext(),next);
                    refresh();
                    Activity activity=activity();
                    if(activity!=null){
                        // Schedule a relaunch, then kill the process so the new font scale applies everywhere
                        Intent intent=new Intent().setClassName(activity,"spark.player.BootstrapActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // FLAG_CANCEL_CURRENT replaces any pending restart with request code 103,
                        // so repeated applies leave one alarm.
                        PendingIntent restart=PendingIntent.getActivity(activity,103,intent,PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager alarms=(AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
                        long when=SystemClock.elapsedRealtime()+700;
                        // From API 31 exact alarms need permission; without it the inexact set is
                        // used, which may fire later than 700 ms.
                        if(android.os.Build.VERSION.SDK_INT>=31&&!alarms.canScheduleExactAlarms())
                            alarms.set(AlarmManager.ELAPSED_REALTIME,when,restart);
                        else
                            alarms.setExact(AlarmManager.ELAPSED_REALTIME,when,restart);
                        activity.finishAffinity();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .show();
    }
}
