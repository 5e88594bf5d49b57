/*
 * Adds catch-up and "Last Update" behaviour to an existing host activity by finding its views by
 * resource name and driving its classes through reflection. resume registers bind so it runs after
 * every layout; bind relabels the catch-up views and routes card clicks to openLatest. openLatest
 * waits for SparkLazyCatalog to have kind 2 ready, then opens SparkUpdatesFragment through show.
 * sidebar turns a matching menu row into a playlist refresh button. media and live open a single
 * title from a JSON target, reporting any reflection or data failure with a toast.
 */
package spark.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

import org.json.JSONObject;

public final class SparkDashboard {
    /**
     * Weak-keyed set of decor views that already carry the layout listener, so repeated resume
     * calls add it only once and a discarded window can still be collected.
     */
    private static final WeakHashMap<View,Boolean> roots=new WeakHashMap<>();
    /**
     * Weak-keyed set of cards whose click listener has been installed, so bind, which runs on
     * every layout, installs it only once per card.
     */
    private static final WeakHashMap<View,Boolean> actions=new WeakHashMap<>();

    /**
     * The row is changed only when the lowercased text of the item's public fields b and c
     * contains "catch". getIdentifier returns 0 when icon_reload does not exist, in which case the
     * icon is left alone. The click walks the context wrappers down to the Activity and does
     * nothing if none is found. Any exception, such as a missing field or a null item, is
     * swallowed and the row keeps its original look.
     */
    public static void sidebar(View row,Object item,ImageView icon){try{String text=(item.getClass().getField("b").get(item)+" "+item.getClass().getField("c").get(item)).toLowerCase(Locale.US);if(!text.contains("catch"))return;row.setContentDescription("Refresh");label(row,"Refresh");int drawable=row.getResources().getIdentifier("icon_reload","drawable",row.getContext().getPackageName());if(drawable!=0)icon.setImageResource(drawable);row.setOnClickListener(v->{Context context=v.getContext();while(context instanceof ContextWrapper&&!(context instanceof Activity))context=((ContextWrapper)context).getBaseContext();if(context instanceof Activity){Activity activity=(Activity)context;v.setEnabled(false);v.setAlpha(.5f);android.widget.Toast.makeText(activity,"Refreshing playlists...",android.widget.Toast.LENGTH_SHORT).show();SparkLazyCatalog.refresh(activity,new SparkLazyCatalog.SectionListener(){
        @Override public void progress(int current,int total){
            // A zero total is shown as 100% to avoid dividing by zero; otherwise integer division
            // truncates, for example 5 of 12 gives 41.
            int percent=total==0?100:current*100/total;
            v.setContentDescription("Refresh "+percent+"%");
        }
        // Restores the enabled state, the full alpha and the plain description in every outcome,
        // so the row never stays greyed out after a refresh.
        @Override public void finished(boolean ok){
            v.setEnabled(true);
            v.setAlpha(1f);
            v.setContentDescription("Refresh");
            android.widget.Toast.makeText(activity,ok?"Playlists updated":"Unable to refresh. Saved playlists kept.",android.widget.Toast.LENGTH_SHORT).show();
        }
    });}});}catch(Exception ignored){}}

    /**
     * Sets the text on every TextView under the view, recursing through groups, and skips views
     * whose text already matches.
     */
    static void label(View view,String text){if(view instanceof TextView){TextView label=(TextView)view;if(!text.contentEquals(label.getText()))label.setText(text);}else if(view instanceof ViewGroup){ViewGroup group=(ViewGroup)view;for(int i=0;i<group.getChildCount();i++)label(group.getChildAt(i),text);}}

    /**
     * The listener reruns bind after each layout pass, so views that are inflated later are
     * relabelled as well. The posted call covers the current screen even when no further layout
     * happens. The listener keeps the activity from the first call.
     */
    public static void resume(Activity activity){View root=activity.getWindow().getDecorView();if(!roots.containsKey(root)){roots.put(root,true);root.getViewTreeObserver().addOnGlobalLayoutListener(()->bind(activity));}root.post(()->bind(activity));}

    /**
     * Compares before setting because bind runs from the layout listener, and setting the same
     * text again on every pass would request further layouts.
     */
    static void caption(View view){if(view instanceof TextView){TextView text=(TextView)view;if(!text.getText().toString().equals("Last Update"))text.setText("Last Update");}else if(view instanceof ViewGroup){ViewGroup group=(ViewGroup)view;for(int i=0;i<group.getChildCount();i++)caption(group.getChildAt(i));}}

    /**
     * An unknown id name yields 0 from getIdentifier; the instanceof and null checks then skip
     * that name. SparkHomeCard instances get the label and visibility but no listener from here,
     * because openLatest hands their loading state back to them.
     */
    static void bind(Activity activity){for(String name:new String[]{"txt_catch_up","tv_catch_up"}){View view=activity.findViewById(activity.getResources().getIdentifier(name,"id",activity.getPackageName()));if(view instanceof TextView){TextView text=(TextView)view;if(!text.getText().toString().equals("Last Update"))text.setText("Last Update");}}for(String name:new String[]{"btn_catch_up","ly_catch_up"}){View card=activity.findViewById(activity.getResources().getIdentifier(name,"id",activity.getPackageName()));if(card!=null){card.setVisibility(View.VISIBLE);card.setContentDescription("Last Update");caption(card);}if(card!=null&&!(card instanceof SparkHomeCard)&&!actions.containsKey(card)){actions.put(card,true);card.setOnClickListener(v->openLatest(activity,card));}}}

    /**
     * The open runnable builds the fragment with a "last_update" tag bundle, shows it and records
     * the tag in the activity's g0 field before preparing back navigation. Any failure becomes a
     * toast. If kind 2 is not ready yet, a plain card is dimmed and disabled while the catalog
     * loads.
     */
    public static void openLatest(Activity activity,View card){Runnable open=()->{try{Object fragment=activity.getClassLoader().loadClass("spark.player.SparkUpdatesFragment").getConstructor().newInstance();Bundle bundle=new Bundle();bundle.putString("tag","last_update");fragment.getClass().getMethod("N",Bundle.class).invoke(fragment,bundle);show(activity,fragment,"last_update");activity.getClass().getField("g0").set(activity,"last_update");SparkBackNavigation.prepareLatest(activity);}catch(Exception error){android.widget.Toast.makeText(activity,"Unable to open latest additions.",android.widget.Toast.LENGTH_LONG).show();}};if(SparkLazyCatalog.ready(activity,2)){open.run();return;}if(card instanceof SparkHomeCard){((SparkHomeCard)card).latestLoading(activity,open);return;}card.setEnabled(false);card.setAlpha(.45f);SparkLazyCatalog.requestKinds(activity,new int[]{2},new SparkLazyCatalog.SectionListener(){
        @Override public void progress(int current,int total){card.setContentDescription("Last Update "+(total==0?100:current*100/total)+"%");}
        // Opens only when loading succeeded and the activity is not finishing, so a late callback
        // never puts a fragment on a closing screen.
        @Override public void finished(boolean ready){card.setEnabled(true);card.setAlpha(1f);if(ready&&!activity.isFinishing())open.run();}
    });}

    /**
     * Builds the transaction object from the result of the activity's o method. It calls i with
     * the frameLayout container id, the fragment and the tag, then c with the tag, then e with
     * false. Reflection failures propagate, and every caller turns them into a toast.
     */
    static void show(Activity activity,Object fragment,String tag)throws Exception{ClassLoader loader=activity.getClassLoader();Object transaction=loader.loadClass("androidx.fragment.app.a").getConstructor(loader.loadClass("androidx.fragment.app.K")).newInstance(activity.getClass().getMethod("o").invoke(activity));transaction.getClass().getMethod("i",int.class,loader.loadClass("boxbrapks.youtivi.base.BaseFragment"),String.class).invoke(transaction,activity.getResources().getIdentifier("frameLayout","id",activity.getPackageName()),fragment,tag);transaction.getClass().getMethod("c",String.class).invoke(transaction,tag);transaction.getClass().getMethod("e",boolean.class).invoke(transaction,false);}

    /**
     * optInt yields 0 when "kind" is absent, so such targets go to live. For kinds 1 and up,
     * category, name and id are required; a missing key throws JSONException, which ends in the
     * toast.
     */
    static void media(Activity activity,JSONObject target){if(target.optInt("kind")==0){live(activity,target);return;}try{ClassLoader loader=activity.getClassLoader();String category=(String)loader.loadClass("F4.c").getMethod("o",String.class).invoke(null,target.getString("category"));Object fragment=loader.loadClass(target.getInt("kind")==1?"N4.i":"boxbrapks.youtivi.pages.series.h").getMethod(target.getInt("kind")==1?"U":"V",String.class,String.class,String.class,loader.loadClass("boxbrapks.youtivi.base.o")).invoke(null,target.getString("name"),target.getString("id"),category,activity);show(activity,fragment,"last_update_detail");}catch(Exception error){android.widget.Toast.makeText(activity,"Unable to open this title.",android.widget.Toast.LENGTH_LONG).show();}}

    /**
     * Finds the category whose getId string equals target.category, keeping its list index. The
     * lock check stops with a toast. It then counts items in the filtered channel collection until
     * getStream_id matches, so a match on the third item gives channel 2. Channels without
     * is_locked are treated as unlocked. A missing category or channel throws and ends in the
     * "Unable to open this channel" toast. Both indexes are written to the helper before the
     * full-screen fragment is created.
     */
    static void live(Activity activity,JSONObject target){try{ClassLoader loader=activity.getClassLoader();Class<?> helperClass=loader.loadClass("boxbrapks.youtivi.base.helper.w");Object helper=helperClass.getConstructor(Context.class,int.class).newInstance(activity,0);List<?> categories=(List<?>)loader.loadClass("boxbrapks.youtivi.app.MyApp").getField("u").get(null);int selected=-1;Object category=null;for(int i=0;i<categories.size();i++){Object item=categories.get(i);if(target.getString("category").equals(String.valueOf(item.getClass().getMethod("getId").invoke(item)))){selected=i;category=item;break;}}if(category==null)throw new IllegalStateException("Category unavailable");String title=String.valueOf(category.getClass().getMethod("getName").invoke(category));boolean locked=(Boolean)loader.loadClass("boxbrapks.youtivi.base.n").getMethod("d",helperClass,String.class,String.class).invoke(null,helper,target.getString("category"),title);if(locked){android.widget.Toast.makeText(activity,"Unlock this category from Live first.",android.widget.Toast.LENGTH_LONG).show();return;}Object channels=helperClass.getMethod("v0",Context.class).invoke(null,activity);channels=helperClass.getMethod("k",loader.loadClass("boxbrapks.youtivi.models.CategoryModel"),String.class,boolean.class,int.class,boolean.class).invoke(channels,category,"",false,(Integer)helperClass.getMethod("I").invoke(helper),false);int channel=0;boolean found=false;for(Object item:(Collection<?>)channels.getClass().getMethod("f").invoke(channels)){if(target.getString("id").equals(String.valueOf(item.getClass().getMethod("getStream_id").invoke(item)))){try{if((Boolean)item.getClass().getMethod("is_locked").invoke(item)){android.widget.Toast.makeText(activity,"Unlock this channel from Live first.",android.widget.Toast.LENGTH_LONG).show();return;}}catch(NoSuchMethodException ignored){}found=true;break;}channel++;}if(!found)throw new IllegalStateException("Channel unavailable");helperClass.getMethod("f0",int.class).invoke(helper,selected);helperClass.getMethod("g0",int.class).invoke(helper,channel);boolean grid=(Boolean)loader.loadClass("boxbrapks.youtivi.base.helper.d").getMethod("m",Context.class).invoke(null,activity);Object fragment=loader.loadClass(grid?"L4.q":"L4.r").getConstructor().newInstance();fragment.getClass().getField("M0").set(fragment,activity);Bundle bundle=new Bundle();bundle.putString("tag","live_tv");bundle.putBoolean("is_full",true);fragment.getClass().getMethod("N",Bundle.class).invoke(fragment,bundle);activity.getClass().getMethod("f0",String.class,loader.loadClass("L4.p")).invoke(activity,"live_tv",fragment);}catch(Exception error){android.widget.Toast.makeText(activity,"Unable to open this channel.",android.widget.Toast.LENGTH_LONG).show();}}
}
