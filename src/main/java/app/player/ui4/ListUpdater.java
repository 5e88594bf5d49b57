/*
 * Collects flow emissions into a RecordingsView's lists, and the mode chooses how. Mode 0 receives
 * a triple of recordings, downloads and reminders, sorts the first and third, stores all three and
 * rebuilds the content. Any other mode receives the download list, sorts it newest first and
 * compares its ids, in order, with those already shown. When the downloads tab is visible, an
 * unchanged id list only gets a "progress" refresh, while any change rebuilds the content.
 */
package app.player.ui4;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtato.player.data.Recording;
import com.ixtato.player.data.Reminder;

import com.ixtato.player.data.DownloadItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ListUpdater implements FlowCollector<Object> {
    // Selects which flow this collector handles
    public final int mode;
    public final RecordingsView owner;

    public ListUpdater(RecordingsView recordingsView, int mode) {
        this.mode = mode;
        this.owner = recordingsView;
    }

    @Override
    public final Object emit(Object value, Continuation<? super Unit> continuation) {
        switch (this.mode) {
            case 0:
                {
                    Triple lists = (Triple) value;
                    List first = (List) lists.getFirst();
                    List second = (List) lists.getSecond();
                    List fourth = (List) lists.getThird();
                    // Recordings are ordered by getAt descending (b compared with a), so the
                    // newest comes first.
                    this.owner.libraryItems = CollectionsKt.sortedWith(first, (a, b) -> ComparisonsKt.compareValues(((Recording) b).getAt(), ((Recording) a).getAt()));
                    // Downloads from the triple are stored as received, without sorting.
                    this.owner.downloadItems = second;
                    // Reminders are ordered by start time ascending, so the soonest comes first.
                    this.owner.thirdTabItems = CollectionsKt.sortedWith(fourth, (a, b) -> ComparisonsKt.compareValues(((Reminder) a).getStartAt(), ((Reminder) b).getStartAt()));
                    this.owner.updateContent();
                    return Unit.INSTANCE;
                }
            default:
                {
                    List sorted = CollectionsKt.sortedWith((List) value, (a, b) -> ComparisonsKt.compareValues(((DownloadItem) b).getAddedAt(), ((DownloadItem) a).getAddedAt()));
                    // Ids are collected in sorted order, so a reordering or any added or removed
                    // item makes the two lists unequal.
                    ArrayList newIds = new ArrayList<>(sorted.size());
                    Iterator iterator = sorted.iterator();
                    while (iterator.hasNext()) {
                        newIds.add(((DownloadItem) iterator.next()).getId());
                    }
                    RecordingsView recordingsView = this.owner;
                    // The old ids must be read here, before currentDownloads is overwritten below.
                    Iterable previous = recordingsView.currentDownloads;
                    ArrayList oldIds = new ArrayList<>();
                    for (DownloadItem item : (Iterable<DownloadItem>) previous) {
                        oldIds.add(item.getId());
                    }
                    // Example: old ids [3, 1] and new ids [3, 1] match, so only progress is
                    // refreshed; new ids [4, 3, 1] do not match, and the content is rebuilt.
                    boolean sameItems = newIds.equals(oldIds);
                    recordingsView.currentDownloads = sorted;
                    // On any other tab the new list is only stored, and the adapter is not
                    // notified.
                    if (recordingsView.currentTab == FilterMode.DOWNLOADS) {
                        // Same downloads as before: only refresh their progress
                        if (sameItems) {
                            RecyclerView contentList = recordingsView.contentList;
                            // While the list lays out, the same progress refresh is posted through
                            // RefreshRunnable instead of running inline.
                            if (contentList.isComputingLayout()) {
                                contentList.post(new RefreshRunnable(recordingsView, 0));
                            } else {
                                int size = recordingsView.currentDownloads.size();
                                // Passes "progress" as the payload for rows 0 to size - 1, so the
                                // adapter can do a partial bind instead of a full one.
                                recordingsView.contentAdapter.notifyItemRangeChanged(0, size, "progress");
                            }
                        } else {
                            recordingsView.updateContent();
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
