/*
 * Shows a splash screen while a worker thread refreshes remote settings, app configuration and the
 * current code account, then on the main thread either launches the main screen or shows a message
 * with update and retry buttons. RemoteSettings and SparkCodeAccounts are started in onCreate
 * before load runs, because the worker and proceed both read their state.
 */
package spark.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BootstrapActivity extends Activity {
    private final Handler main = new Handler(Looper.getMainLooper());
    private LinearLayout layout;
    private TextView label;
    private boolean loading;

    @Override public void onCreate(Bundle state) {
        super.onCreate(state);
        RemoteSettings.init(this);
        SparkCodeAccounts.begin(this);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 30, 40, 30);
        layout.setBackgroundColor(Color.rgb(8, 17, 30));
        ImageView logo = new ImageView(this);
        logo.setImageResource(getResources().getIdentifier("Shadeed_logo", "drawable", getPackageName()));
        logo.setAdjustViewBounds(true);
        layout.addView(logo, new LinearLayout.LayoutParams(420, 200));
        label = new TextView(this);
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        label.setGravity(Gravity.CENTER);
        label.setText("");
        layout.addView(label);
        SparkStartupBar.attach(layout, label);
        setContentView(layout);
        load(false);
    }

    /**
     * The loading flag is set here and cleared only by the completion callback, so a Retry tap
     * while a worker is running does nothing.
     */
    private void load(boolean retry) {
        if (loading) return;
        loading = true;
        SparkStartupBar.loading(layout, label);
        // ready lets the callback act at most once; if the activity is finishing, the callback
        // returns and leaves loading set.
        AtomicBoolean ready = new AtomicBoolean(false);
        Runnable complete = () -> {
            if (!ready.compareAndSet(false, true) || isFinishing()) return;
            loading = false;
            proceed();
        };
        Handler notifier = main;
        // The refreshes run in a fixed order off the main thread: settings, then app
        // configuration, then the code account. Only the completion is posted back to the main
        // thread.
        new Thread(() -> {
            SparkStartupTrace.begin();
            SparkStartupTrace.settings(retry);
            SparkStartupTrace.mark("settings_ready");
            SparkAppConfig.refresh();
            SparkStartupTrace.mark("services_ready");
            SparkCodeAccounts.refreshCurrent();
            SparkStartupTrace.mark("code_ready");
            main.post(complete);
        }, "spark.player.config").start();
    }

    /**
     * If either allow check returns false, proceed stops and leaves the screen as it is. Otherwise
     * the remote switch and the minimum version decide the outcome: with app_enabled true,
     * installed versionCode 52 and min_version_code 50 it launches; with min_version_code 60 it
     * shows the update prompt.
     */
    private void proceed() {
        if (!SparkCodeAccounts.allow(this)) return;
        if (!SparkAppConfig.allow(this)) return;
        if (RemoteSettings.enabled() && RemoteSettings.version() >= RemoteSettings.minimumVersion()) {
            // Freezing keeps a later fetch from replacing the settings the launched screen reads.
            RemoteSettings.freeze();
            Intent intent = new Intent();
            intent.setClassName(this, "boxbrapks.youtivi.pages.SplashActivity");
            startActivity(intent);
            finish();
            return;
        }
        boolean updateRequired = RemoteSettings.enabled();
        label.setText(!updateRequired ? RemoteSettings.message() : "Please update Spark Player to continue.");
        while (layout.getChildCount() > 2) layout.removeViewAt(2);
        if (updateRequired && !RemoteSettings.updateUrl().isEmpty()) {
            Button update = new Button(this);
            update.setText("Update Spark Player");
            update.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(RemoteSettings.updateUrl()))));
            layout.addView(update);
        }
        Button retry = new Button(this);
        retry.setText("Retry");
        retry.setOnClickListener(view -> load(true));
        layout.addView(retry);
    }

    /**
     * Drops a pending completion post so proceed never runs on a destroyed activity.
     */
    @Override public void onDestroy() { main.removeCallbacksAndMessages(null); super.onDestroy(); }
    @Override protected void attachBaseContext(Context base) { super.attachBaseContext(SparkFonts.wrap(base)); }
}
