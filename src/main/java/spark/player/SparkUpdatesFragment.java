/*
 * Supplies the updates screen as a BaseFragment: w builds the view through SparkUpdatesView.create
 * and keeps it, so key events reaching Q are handed to SparkUpdatesView.key with that same view.
 */
package spark.player;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import boxbrapks.youtivi.base.BaseFragment;

public class SparkUpdatesFragment extends BaseFragment {
    private View updates;
    public SparkUpdatesFragment() { l0 = "LastUpdate"; }
    @Override public View w(LayoutInflater inflater, ViewGroup container) {
        updates = SparkUpdatesView.create(requireContext());
        return updates;
    }
    /**
     * updates stays null until w has run.
     */
    @Override public boolean Q(KeyEvent event) { return SparkUpdatesView.key(updates, event); }
    @Override public boolean R() { return false; }
    @Override public void S() { }
}
