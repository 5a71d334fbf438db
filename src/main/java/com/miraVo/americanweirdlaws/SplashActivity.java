package com.miraVo.americanweirdlaws;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * On first launch, copies the database on a background thread while showing progress. After that,
 * a stored flag lets launches go straight to the fading splash.
 */
public class SplashActivity extends Activity {

	private ProgressBar bar;
	boolean database_ready;
	private View currentScreen;
	/**
	 * Created on the main thread, so messages posted from the copy thread are handled where the
	 * views can be touched. 0 resets the bar to 0 out of 256, 1 advances it by one, 2 marks
	 * the copy done, and 3 tells that it failed and ends the splash, so the next launch copies again.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bar.setProgress(0);
				bar.setMax(DatabaseHelper.STEPS);
				break;
			case 1:
				bar.incrementProgressBy(1);
				break;
			case 2:
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("database_ready", true);
				// The flag is committed before the view changes, so a later launch skips the copy.
				editor.commit();
				database_ready = true;				
				isRunning.set(false);
				loadView();
				break;
			case 3:
				isRunning.set(false);
				Toast toast = Toast.makeText(getApplicationContext(),
						"The laws could not be copied. Please try again.", Toast.LENGTH_LONG);
				toast.show();
				finish();
				break;
			}
		};
	};

	AtomicBoolean isRunning = new AtomicBoolean(false);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// add this line to make the values take effect in this application
		PreferenceManager.setDefaultValues(this, R.xml.settings, false);

		database_ready = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getBoolean("database_ready", false);
		loadView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A copy still running from before the user left goes on, and is not started twice.
		if (!database_ready && !isRunning.get()) {
			// bar is set only by loadView's not-ready branch, which onCreate runs before onStart.
			bar.setProgress(0);
			bar.setMax(DatabaseHelper.STEPS);
			Thread background = new Thread(new Runnable() {
				public void run() {
					DatabaseHelper databaseHelper = new DatabaseHelper(
							SplashActivity.this);
					try {
						databaseHelper.copyDatabase(handler);
					} catch (Throwable e) {
						try {
							databaseHelper.close();
						} catch (Throwable e1) {

						}
						handler.sendEmptyMessage(3);
						return;
					}

					try {
						databaseHelper.close();
					} catch (Throwable e) {
					}
				}
			});
			isRunning.set(true);
			background.start();
		}
	}

	private void loadView() {
		if (database_ready) {
			setContentView(R.layout.splash_screen);
			currentScreen = findViewById(android.R.id.content);
			loadStateList();
		} else {
			setContentView(R.layout.copy_database_screen);
			bar = (ProgressBar) findViewById(R.id.progress);
		}
	}

	/**
	 * Fades from full to 0.2 alpha over 1 s after a 2 s delay. The activity then finishes so that
	 * Back does not return to the splash.
	 */
	private void loadStateList() {
		// fade the splash screen out after a delay
		ObjectAnimator animator = ObjectAnimator.ofFloat(currentScreen,
				"alpha", 1f, 0.2f);
		animator.setDuration(1000);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				Intent intent = new Intent(getApplicationContext(),
						StateListActivity.class);
				startActivity(intent);
				finish(); // exit from this splash screen
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		animator.setStartDelay(2000);
		animator.start();
	}
}
