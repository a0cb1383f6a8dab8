package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.tordenix.android.AdImageView;
import cn.tordenix.android.TordenixAdView;

import com.cg.learncarlogo.util.BaseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the app as the phone's launcher would, against the
 * stand-in ad server, and prints what the screen shows.
 * Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		AdServer server = new AdServer();
		Phone.install(server);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cg.learncarlogo");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Phone.runUntil(() -> BaseData.pageListYou != null && !ShadowDialog.getLatestDialog().isShowing());
		TordenixAdView banner = (TordenixAdView) find(activity.getWindow().getDecorView(), TordenixAdView.class);
		Phone.runUntil(() -> shown(banner) != null);

		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("dialog: " + (dialog.isShowing() ? shadowOf(dialog).getTitle() : "none open"));
		System.out.println("stories loaded: bao " + BaseData.pageListBao.size() + " pages, tong "
				+ BaseData.pageListTong.size() + " pages, you " + BaseData.pageListYou.size() + " pages");
		System.out.println("banner shows: " + shown(banner));
		synchronized (server.reports) {
			for (String report : server.reports) {
				System.out.println("ad server received: " + report);
			}
		}
		server.stop();
	}

	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The banner's visible ad view, or null; its logo frames are AdImageViews. */
	private static String shown(TordenixAdView banner) {
		for (int i = 0; i < banner.getChildCount(); i++) {
			View ad = banner.getChildAt(i);
			if (ad.getVisibility() == View.VISIBLE && ad.getClass() != AdImageView.class) {
				return ad.getClass().getSimpleName() + " " + ad.getLayoutParams().width + "x" + ad.getLayoutParams().height;
			}
		}
		return null;
	}

	private static void print(View view, String indent) {
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : "";
		System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup && !(view instanceof TordenixAdView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
