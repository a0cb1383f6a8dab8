package cn.tordenix.android;

import android.content.DialogInterface;

/**
 * ContinueDownloadListener leaves the download running and closes the dialog's activity.
 */
final class ContinueDownloadListener implements DialogInterface.OnClickListener {

	final TordenixAdActivity owner;

	ContinueDownloadListener(TordenixAdActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.finish();
	}
}
