package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.tordenix.android.HttpPostTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Stand-in for the phone's part under Robolectric, which stands for the phone:
 * the installer grants the manifest's permissions, Wi-Fi is connected, the phone
 * has its IMEI, the audio decoder knows the app's sounds, and the SDK's server
 * setting points at the stand-in ad server.
 */
public final class Phone {

	public static void install(AdServer server) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET",
				"android.permission.SYSTEM_ALERT_WINDOW", "android.permission.READ_PHONE_STATE",
				"android.permission.ACCESS_NETWORK_STATE");
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// Every sound lasts 1000 ms and prepares at once, whatever its source; a real phone's
		// decoder reads each file's own length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		HttpPostTask.serverUrl = server.url;
		HttpPostTask.backupServerUrl = server.url;
	}

	/** Runs the main looper, as the phone does, until done holds; 10 s at the most. */
	public static void runUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
