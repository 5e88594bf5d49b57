/*
 * Routes edits in four search boxes to their screens, acting only in afterTextChanged. The type
 * picks the screen: 0 BrowseScreen, 1 ChannelSearchDialog, 2 SearchPanel, and any other value
 * SettingsView. A null Editable is read as an empty string. Every path except the settings one
 * trims the text before using it.
 */
package app.ui;

import app.coroutines.Coroutines;
import app.coroutines.JobRef;

import app.text.StringUtils;

import app.account.SettingsView;
import app.guide.SearchPanel;
import app.player.ui2.ChannelSearchDialog;
import app.player.ui2.LoadChannelsSuspend;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.ixtato.player.R;
import com.ixtato.player.data.GuideResults;

public final class SearchTextWatcher implements TextWatcher {
    public final int type;
    /**
     * Holds the screen object, which afterTextChanged casts according to type.
     */
    public final Object updateRunnable;

    public SearchTextWatcher(int type, Object obj) {
        this.type = type;
        this.updateRunnable = obj;
    }

    private final void beforeBrowseSearchChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private final void beforeChannelSearchChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private final void beforeGuideSearchChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private final void beforeSettingsSearchChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private final void onBrowseSearchChanged(CharSequence charSequence, int start, int before, int count) {
    }

    private final void onChannelSearchChanged(CharSequence charSequence, int start, int before, int count) {
    }

    private final void onGuideSearchChanged(CharSequence charSequence, int start, int before, int count) {
    }

    private final void onSettingsSearchChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int type = this.type;
        Object obj = this.updateRunnable;
        switch (type) {
            case 0: {
                // null becomes "" before trimming, so search always receives a non-null string.
                String text = editable != null ? editable.toString() : null;
                String query = StringUtils.trim(text == null ? "" : text).toString();
                ((BrowseScreen) obj).search(query);
                return;
            }
            case 1: {
                String text = editable != null ? editable.toString() : null;
                String query = StringUtils.trim(text == null ? "" : text).toString();
                ChannelSearchDialog channelSearchDialog = (ChannelSearchDialog) obj;
                JobRef job = channelSearchDialog.job;
                // Cancels the job started for the previous text, so the dialog tracks at most one
                // search at a time.
                if (job != null) {
                    job.cancel(null);
                }
                TextView textView = channelSearchDialog.emptyText;
                // The status text is made visible on every edit and shows either the hint or the
                // searching message.
                textView.setVisibility(0);
                int length = query.length();
                Context context = channelSearchDialog.context;
                // Queries shorter than 2 characters after trimming clear the results and show the
                // hint. For example, "a" clears the results while "ab" launches a search.
                if (length < 2) {
                    channelSearchDialog.results = new GuideResults();
                    channelSearchDialog.refreshList();
                    textView.setText(context.getString(R.string.live_search_hint));
                    return;
                } else {
                    textView.setText(context.getString(R.string.live_searching));
                    LoadChannelsSuspend loadChannelsSuspend = new LoadChannelsSuspend(channelSearchDialog, query, null);
                    // The new job is stored, so the next edit can cancel it.
                    channelSearchDialog.job = Coroutines.launch(channelSearchDialog.scope, null, null, loadChannelsSuspend, 3);
                    return;
                }
            }
            case 2: {
                SearchPanel searchPanel = (SearchPanel) obj;
                // Edits that arrive while isRendering is set are ignored and run no search.
                if (searchPanel.isRendering) {
                    return;
                }
                String text = editable != null ? editable.toString() : null;
                SearchPanel.runSearch(searchPanel, StringUtils.trim(text == null ? "" : text).toString());
                return;
            }
            default: {
                String text = editable != null ? editable.toString() : null;
                // Settings keeps the text untrimmed, so leading and trailing spaces reach
                // searchQuery.
                String query = text == null ? "" : text;
                SettingsView settingsView = (SettingsView) obj;
                settingsView.searchQuery = query;
                settingsView.populateSearchResults();
                return;
            }
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.type) {
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.type) {
        }
    }
}
