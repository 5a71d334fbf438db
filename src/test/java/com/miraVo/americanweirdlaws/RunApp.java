/*
 * Starts activities under Robolectric as the system would, either from the manifest's launch
 * intent or from the last intent an activity started. waitForSplash then waits out the splash's
 * background copy by polling the database_ready preference while idling the main looper. run
 * chains these steps and prints each state name the list shows. AppJobsTest and RulesTest import
 * the same helpers.
 */
package com.miraVo.americanweirdlaws;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as the phone's launcher would, on a fresh install, and prints
 * what the state list shows. It is no test: run it with mvn -q test -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		Activity splash = launch();
		waitForSplash(splash);
		ListView list = ((StateListActivity) startNext(splash)).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.stateName);
			System.out.println(name.getText());
		}
	}

	/** Starts the launcher activity of the manifest. */
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent resolves the manifest's launcher activity, so callers never name
		// SplashActivity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		return start(intent);
	}

	/** Lets the copy thread (if any) finish, then the splash's delayed fade run out. */
	static void waitForSplash(Activity splash) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about 10 s; each idle handles what the copy thread has
		// posted to the main looper by then.
		for (int i = 0; i < 1000 && !PreferenceManager.getDefaultSharedPreferences(splash)
				.getBoolean("database_ready", false); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Moves Robolectric's clock 4 s ahead so the splash's delayed posts run; this also runs
		// when the preference never turned true.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
	}

	/** Starts the activity that the given one started last, as the system would. */
	static Activity startNext(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
		// the next one or null.
		return start(shadowOf(from).getNextStartedActivity());
	}

	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup takes the activity through create, start, postCreate, resume and visible, and the
		// intent carries extras such as state_id.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
