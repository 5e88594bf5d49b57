/*
 * Single comparator class whose mode, fixed at construction, selects the item type and the key to
 * compare. Keys include label scores, reminder, recording, download and programme times, map
 * entries keyed by Progress durations or season keys, sport tiers, string lengths, and fields of
 * S2, o4 and t5 types. Most cases hand the two keys to o3.f.u, and swapping which item's key goes
 * first flips the order. Cases 2 and 3 compute the result inline.
 */
package app.ui;

import com.ixtato.player.core.net.SportEvent;
import com.ixtato.player.data.DownloadItem;
import com.ixtato.player.data.EpisodeUtils;
import com.ixtato.player.data.GuideHit;
import com.ixtato.player.data.MediaRef;
import com.ixtato.player.data.Programme;
import com.ixtato.player.data.Progress;
import com.ixtato.player.data.Recording;
import com.ixtato.player.data.Reminder;
import com.ixtato.player.data.ScheduledRecording;

import java.util.Comparator;
import java.util.Map;

public final class ItemComparator implements Comparator {
    /**
     * Items must be of the type the selected case casts to, or compare throws ClassCastException.
     * Modes 9 to 12 are identical, as are 20 and 21, 4 and 18, and 7 with 22 to 24.
     */
    public final int mode;

    public ItemComparator(int i) {
        this.mode = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int iU;
        switch (this.mode) {
            case 0:
                // Modes 0 and 1 pass obj2's score first, the reverse operand order of modes such
                // as 4 and 9 that pass obj first.
                iU = o3.f.u(((LabelFunctionRef) obj2).primaryScore, ((LabelFunctionRef) obj).primaryScore);
                break;
            case 1:
                iU = o3.f.u(((LabelFunctionRef) obj2).secondaryScore, ((LabelFunctionRef) obj).secondaryScore);
                break;
            case 2:
                S2.k_2 diagonal = (S2.k_2) obj;
                S2.k_2 diagonal2 = (S2.k_2) obj2;
                // A plain int difference of the a fields; for example, a values 3 and 7 give -4,
                // so the item with 3 comes first.
                iU = diagonal.a - diagonal2.a;
                break;
            case 3:
                S2.u_2 task = (S2.u_2) obj;
                S2.u_2 task2 = (S2.u_2) obj2;
                // Orders in three levels. Items whose d is non-null come before items whose d is
                // null. Next, items with a true come first. Among equal a, a larger b comes first,
                // then a smaller c. For example, with both d null, both a false, and b values 5
                // and 2, task2.b - task.b = -3, so the b=5 item sorts first.
                if ((task.d == null) != (task2.d == null)) {
                    iU = task.d != null ? -1 : 1;
                } else if (task.a == task2.a) {
                    int i2 = task2.b - task.b;
                    if (i2 == 0) {
                        i2 = task.c - task2.c;
                    }
                    iU = i2;
                } else {
                    iU = task.a ? -1 : 1;
                }
                break;
            case 4:
                iU = o3.f.u(((Reminder) obj).getStart_at(), ((Reminder) obj2).getStart_at());
                break;
            case 5:
                iU = o3.f.u(((Recording) obj2).getAt(), ((Recording) obj).getAt());
                break;
            case 6:
                iU = o3.f.u(((DownloadItem) obj2).getCreated_at(), ((DownloadItem) obj).getCreated_at());
                break;
            case 7:
                // Entries must map to Progress values. obj2's duration is passed first, as in
                // modes 22 to 24.
                iU = o3.f.u(((Progress) ((Map.Entry) obj2).getValue()).getDurationMs(), ((Progress) ((Map.Entry) obj).getValue()).getDurationMs());
                break;
            case 8:
                iU = o3.f.u(((DownloadItem) obj).getCreated_at(), ((DownloadItem) obj2).getCreated_at());
                break;
            case 9:
                iU = o3.f.u(((Programme) obj).getStart_ms(), ((Programme) obj2).getStart_ms());
                break;
            case 10:
                iU = o3.f.u(((Programme) obj).getStart_ms(), ((Programme) obj2).getStart_ms());
                break;
            case 11:
                iU = o3.f.u(((Programme) obj).getStart_ms(), ((Programme) obj2).getStart_ms());
                break;
            case 12:
                iU = o3.f.u(((Programme) obj).getStart_ms(), ((Programme) obj2).getStart_ms());
                break;
            case 13:
                iU = o3.f.u(((MediaRef) obj2).getAt(), ((MediaRef) obj).getAt());
                break;
            case 14:
                iU = o3.f.u(((GuideHit) obj).getStartMs(), ((GuideHit) obj2).getStartMs());
                break;
            case 15:
                // Compares string lengths with obj2's passed first, the reverse operand order of
                // the modes that pass obj first.
                iU = o3.f.u(((String) obj2).length(), ((String) obj).length());
                break;
            case 16:
                String key = (String) ((Map.Entry) obj).getKey();
                // Each entry key goes through EpisodeUtils.resolveSeason with a null second
                // argument. Entries are therefore compared by the resolved season value, not by
                // the raw key string.
                iU = o3.f.u(EpisodeUtils.resolveSeason(key, null), EpisodeUtils.resolveSeason((String) ((Map.Entry) obj2).getKey(), null));
                break;
            case 17:
                iU = o3.f.u(((ScheduledRecording) obj).getStartAt(), ((ScheduledRecording) obj2).getStartAt());
                break;
            case 18:
                iU = o3.f.u(((Reminder) obj).getStart_at(), ((Reminder) obj2).getStart_at());
                break;
            case 19:
                // Casts the b field of each o4.n_2 to Comparable, so b must implement it. obj2's b
                // is passed first.
                iU = o3.f.u((Comparable) ((o4.n_2) obj2).b, (Comparable) ((o4.n_2) obj).b);
                break;
            case 20:
                iU = o3.f.u(((SportEvent) obj).getTier(), ((SportEvent) obj2).getTier());
                break;
            case 21:
                iU = o3.f.u(((SportEvent) obj).getTier(), ((SportEvent) obj2).getTier());
                break;
            case 22:
                iU = o3.f.u(((Progress) ((Map.Entry) obj2).getValue()).getDurationMs(), ((Progress) ((Map.Entry) obj).getValue()).getDurationMs());
                break;
            case 23:
                iU = o3.f.u(((Progress) ((Map.Entry) obj2).getValue()).getDurationMs(), ((Progress) ((Map.Entry) obj).getValue()).getDurationMs());
                break;
            case 24:
                iU = o3.f.u(((Progress) ((Map.Entry) obj2).getValue()).getDurationMs(), ((Progress) ((Map.Entry) obj).getValue()).getDurationMs());
                break;
            default:
                // Covers every mode not listed above, including negative values, and compares the
                // a field of t5.f with obj's value first.
                iU = o3.f.u(((t5.f) obj).a, ((t5.f) obj2).a);
                break;
        }
        return iU;
    }
}
