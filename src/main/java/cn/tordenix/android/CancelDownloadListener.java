package cn.tordenix.android;

import android.content.DialogInterface;

/**
 * CancelDownloadListener stops the download of the notification and closes the dialog's activity.
 */
final class CancelDownloadListener implements DialogInterface.OnClickListener {

	final TordenixAdActivity owner;

	CancelDownloadListener(TordenixAdActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.downloader.cancelLoader(owner.notId);
		owner.finish();
	}
}
