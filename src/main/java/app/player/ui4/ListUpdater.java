package app.player.ui4;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ItemComparator;

import com.ixtato.player.data.DownloadItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import o4.x_2;

/**
 * Flow collector. Mode 0 receives a tuple holding several tab lists; any other mode receives the
 * downloads list.
 */
public final class ListUpdater implements Q4.j_2 {
    // Selects which flow this collector handles
    public final int mode;
    public final RecordingsView owner;

    public ListUpdater(RecordingsView recordingsView, int mode) {
        this.mode = mode;
        this.owner = recordingsView;
    }

    @Override
    public final Object f(Object value, s4.d_2 continuation) {
        switch (this.mode) {
            case 0:
                {
                    o4.n_2 lists = (o4.n_2) value;
                    List first = (List) lists.a;
                    List second = (List) lists.b;
                    List fourth = (List) lists.d;
                    // The library and third-tab lists are sorted with different comparators. The
                    // download items are stored in their incoming order.
                    this.owner.libraryItems = p4.l_2.Z0(first, new ItemComparator(5));
                    this.owner.downloadItems = second;
                    this.owner.thirdTabItems = p4.l_2.Z0(fourth, new ItemComparator(4));
                    this.owner.updateContent();
                    return x_2.a;
                }
            default:
                {
                    List sorted = p4.l_2.Z0((List) value, new ItemComparator(6));
                    ArrayList newIds = new ArrayList<>(p4.n_2.v0(sorted, 10));
                    Iterator iterator = sorted.iterator();
                    while (iterator.hasNext()) {
                        newIds.add(((DownloadItem) iterator.next()).getId());
                    }
                    RecordingsView recordingsView = this.owner;
                    Iterable previous = recordingsView.currentDownloads;
                    ArrayList oldIds = new ArrayList<>(p4.n_2.v0(previous, 10));
                    for (DownloadItem item : (Iterable<DownloadItem>) previous) {
                        oldIds.add(item.getId());
                    }
                    // The ids are compared in sorted order. Adding, removing or reordering an item
                    // counts as a change; new progress on the same items does not.
                    boolean sameItems = newIds.equals(oldIds);
                    // Stored before the branch below, so the refresh calls read the new list.
                    recordingsView.currentDownloads = sorted;
                    // Off the downloads tab the new list is only stored, with no view update.
                    if (recordingsView.currentTab == RecordingsTab.DOWNLOADS) {
                        // Same downloads as before: only refresh their progress
                        if (sameItems) {
                            RecyclerView contentList = recordingsView.contentList;
                            // When N() holds, the same progress refresh is posted through
                            // RefreshRunnable instead of running inline.
                            if (contentList.N()) {
                                contentList.post(new RefreshRunnable(recordingsView, 0));
                            } else {
                                int size = recordingsView.currentDownloads.size();
                                recordingsView.contentAdapter.f(0, size, "progress");
                            }
                        } else {
                            // A changed id list rebuilds all the content.
                            recordingsView.updateContent();
                        }
                    }
                    return x_2.a;
                }
        }
    }
}
