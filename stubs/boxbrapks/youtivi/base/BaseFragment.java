package boxbrapks.youtivi.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the fragment base class of the host app that spark/player is written into (the host
 * is not part of this tree). It holds only what the spark fragments use: the tag field l0, the view
 * factory w, which creates the fragment's view, and the key and navigation hooks Q, R and S that
 * the host calls.
 */
public abstract class BaseFragment extends Fragment {
    public String l0;

    public abstract View w(LayoutInflater inflater, ViewGroup container);
    public abstract boolean Q(KeyEvent event);
    public abstract boolean R();
    public abstract void S();

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) { return w(inflater, container); }
}
