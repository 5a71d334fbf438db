/*
 * Drives the app under Robolectric from SplashActivity through StateListActivity to
 * FlashCardActivity. RunApp's launch, waitForSplash and startNext start each activity from the
 * intent the one before recorded, and pump the main looper while the copy runs off it. openList
 * and openCards chain those steps for the later tests. The tests open the copied database file
 * themselves to check what the screens show against it.
 */
package com.miraVo.americanweirdlaws;

import static com.miraVo.americanweirdlaws.RunApp.launch;
import static com.miraVo.americanweirdlaws.RunApp.startNext;
import static com.miraVo.americanweirdlaws.RunApp.waitForSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, each from SplashActivity on as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	/**
	 * Repeats DatabaseHelper's private DATABASE_NAME, so both must name the same file.
	 */
	static final String DATABASE = "americanweirdlaws.db";

	@Test
	public void firstLaunchCopiesTheDatabaseWithProgress() throws Exception {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
		Activity splash = controller.get();
		ProgressBar bar = (ProgressBar) splash.findViewById(R.id.progress); // the copy starts in onStart
		controller.start().postCreate(null).resume().visible();
		waitForSplash(splash);
		// Matches DatabaseHelper.STEPS; the progress reaching the maximum means all 256 step
		// messages were handled.
		assertEquals(256, bar.getMax());
		assertEquals(256, bar.getProgress());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("database_ready", false));
		// Equal lengths show the copy wrote the whole asset, not a cut-off file.
		assertEquals(new File("src/main/assets/" + DATABASE).length(), splash.getDatabasePath(DATABASE).length());
	}

	@Test
	public void leavingAndReturningDuringTheCopyStartsNoSecondCopy() throws Exception {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class)
				.create().start().stop().restart(); // back before the copy's messages are handled
		Activity splash = controller.get();
		waitForSplash(splash);
		// The first call takes the earliest started intent; the next call sees what remains.
		assertEquals(StateListActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(splash).getNextStartedActivity()); // one list, not one for each copy
	}

	@Test
	public void failedCopyEndsTheSplashAndRetriesOnTheNextLaunch() throws Exception {
		File database = RuntimeEnvironment.getApplication().getDatabasePath(DATABASE);
		// With a directory at the file's path, FileOutputStream cannot open it and copyDatabase
		// throws.
		database.mkdirs(); // a directory where the file goes: the copy cannot write it
		Activity splash = launch();
		// waitForSplash waits only for database_ready, which a failed copy never sets, so this
		// loop waits on finishing instead, for up to 1000 rounds of 10 ms.
		for (int i = 0; i < 1000 && !splash.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(splash.isFinishing());
		assertEquals("The laws could not be copied. Please try again.", ShadowToast.getTextOfLatestToast());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("database_ready", false));
		// Removing the directory lets the second launch copy the file.
		database.delete();
		splash = launch();
		waitForSplash(splash);
		assertTrue(database.isFile());
	}

	@Test
	public void laterLaunchShowsTheSplashThenTheList() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("database_ready", true).commit();
		Activity splash = launch();
		// With database_ready already true, the splash shows no progress bar.
		assertNull(splash.findViewById(R.id.progress));
		waitForSplash(splash);
		// No file at the database path means this launch started no copy.
		assertFalse(splash.getDatabasePath(DATABASE).exists());
		// 0.2 is the alpha the content has once the splash's delayed fade has run.
		assertEquals(0.2f, splash.findViewById(android.R.id.content).getAlpha(), 0.001f);
		assertEquals(StateListActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void listShowsEveryStateWithItsFlag() throws Exception {
		StateListActivity list = openList();
		ListView view = list.getListView();
		Cursor states = database(list).rawQuery("SELECT name FROM state ORDER BY id", null);
		// The bundled state table holds 50 rows.
		assertEquals(50, states.getCount());
		assertEquals(states.getCount(), view.getCount());
		for (int i = 0; states.moveToNext(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			assertEquals(states.getString(0), ((TextView) row.findViewById(R.id.stateName)).getText());
			// A nonzero flag means a drawable was found for this state's name; RulesTest shows 0
			// when none is.
			assertNotEquals(0, ((State) view.getItemAtPosition(i)).getFlag());
		}
		assertEquals("Tap on a state to see details.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapOnAStateOpensItsCards() throws Exception {
		// The list keeps the states in id order, so row 33 holds id 34.
		assertEquals(34, openCards(33).getIntent().getIntExtra("state_id", 0));
	}

	@Test
	public void cardsShowTheStatesLawsNumbered() throws Exception {
		FlashCardActivity cards = openCards(33);
		AdapterViewFlipper flipper = (AdapterViewFlipper) cards.findViewById(R.id.adapterViewFlipper1);
		Cursor laws = database(cards).rawQuery("SELECT content FROM law WHERE state_id = ?",
				new String[] { "34" });
		// At least two laws, so numbers past 1 get checked.
		assertTrue(laws.getCount() >= 2);
		assertEquals(laws.getCount(), flipper.getCount());
		for (int i = 0; laws.moveToNext(); i++) {
			View card = flipper.getAdapter().getView(i, null, flipper);
			assertEquals("North Dakota", ((TextView) card.findViewById(R.id.stateName)).getText());
			// Each card's text begins with its 1-based position, so card 0 reads "1. " followed by
			// the law.
			assertEquals((i + 1) + ". " + laws.getString(0),
					((TextView) card.findViewById(R.id.content)).getText().toString());
		}
		assertEquals("Swipe or Tap to show the next law.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void flingsTapsAndNextViewMoveThroughTheCards() throws Exception {
		FlashCardActivity cards = openCards(0);
		AdapterViewFlipper flipper = (AdapterViewFlipper) cards.findViewById(R.id.adapterViewFlipper1);
		View screen = cards.getWindow().getDecorView(); // hands its touches to the activity
		touch(screen, 600, 100); // fast, long, right to left
		assertEquals(1, flipper.getDisplayedChild());
		// A fling the other way moves back from 1 to 0.
		touch(screen, 100, 600);
		assertEquals(0, flipper.getDisplayedChild());
		touch(screen, 300, 300); // a tap on the screen
		assertEquals(1, flipper.getDisplayedChild());
		touch(flipper.getCurrentView().findViewById(R.id.content), 300, 300); // on the law
		assertEquals(0, flipper.getDisplayedChild());
		// A click on the card's flag moves the flipper as well.
		flipper.getCurrentView().findViewById(R.id.flag).performClick();
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void backClosesTheCards() throws Exception {
		FlashCardActivity cards = openCards(0);
		AdapterViewFlipper flipper = (AdapterViewFlipper) cards.findViewById(R.id.adapterViewFlipper1);
		flipper.getCurrentView().findViewById(R.id.back).performClick();
		assertTrue(cards.isFinishing());
	}

	static StateListActivity openList() throws Exception {
		Activity splash = launch();
		waitForSplash(splash);
		return (StateListActivity) startNext(splash);
	}

	static FlashCardActivity openCards(int position) throws Exception {
		ListView view = openList().getListView();
		// Passes the row's view, position and id as a real tap would, so the list's item click
		// listener fires.
		view.performItemClick(view.getAdapter().getView(position, null, view), position,
				view.getItemIdAtPosition(position));
		// The list activity is the list view's context, and it is the one that recorded the cards'
		// intent.
		return (FlashCardActivity) startNext((Activity) view.getContext());
	}

	private static SQLiteDatabase database(Activity activity) {
		File file = activity.getDatabasePath(DATABASE);
		// Opened read-only so the checks never change the file the app reads.
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	/** A finger down at fromX, moved to toX and lifted 20 ms later, below every view. */
	private static void touch(View target, float fromX, float toX) {
		// All three events share one down time; 500 px in 20 ms is far faster than the 200 that
		// onFling needs in RulesTest.
		long down = SystemClock.uptimeMillis();
		MotionEvent[] events = {
				MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 2000, 0),
				MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 2000, 0),
				MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, 2000, 0) };
		for (MotionEvent event : events)
			target.dispatchTouchEvent(event);
	}
}
