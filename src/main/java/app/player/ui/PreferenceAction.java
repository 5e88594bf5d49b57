/*
 * Runs one DownloadManager operation on the captured item's id each time it is invoked. The
 * variant chooses the operation: 0 cancels, 1 and 3 pause, 2 retries, and any other value cancels.
 * The id is read from the item at call time, not at construction.
 */
package app.player.ui;

import com.ixtato.player.data.DownloadItem;
import com.ixtato.player.data.DownloadManager;

public final class PreferenceAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
	public final int variant;
	public final DownloadItem $item;

	public PreferenceAction(DownloadItem downloadItem, int i) {
		this.variant = i;
		this.$item = downloadItem;
	}

	@Override
	public final kotlin.Unit invoke() {
		DownloadManager downloadManager;
		String id;
		switch (this.variant) {
			case 0:
				downloadManager = DownloadManager.INSTANCE;
				id = this.$item.getId();
				// The getClass result is unused; the call only dereferences the singleton before
				// the static call.
				downloadManager.getClass();
				DownloadManager.cancelDownload(id);
				return kotlin.Unit.INSTANCE;
			case 1:
				downloadManager = DownloadManager.INSTANCE;
				id = this.$item.getId();
				downloadManager.getClass();
				DownloadManager.pauseDownload(id);
				return kotlin.Unit.INSTANCE;
			case 2:
				downloadManager = DownloadManager.INSTANCE;
				id = this.$item.getId();
				downloadManager.getClass();
				DownloadManager.retryDownload(id);
				return kotlin.Unit.INSTANCE;
			case 3:
				downloadManager = DownloadManager.INSTANCE;
				id = this.$item.getId();
				downloadManager.getClass();
				DownloadManager.pauseDownload(id);
				return kotlin.Unit.INSTANCE;
		}
		// Reached by any variant outside 0 to 3, including negative values.
		downloadManager = DownloadManager.INSTANCE;
		id = this.$item.getId();
		downloadManager.getClass();
		DownloadManager.cancelDownload(id);
		return kotlin.Unit.INSTANCE;
	}
}
