/*
 * Shows the laws of one state as full-screen cards that flip by swipe or tap. onCreate reads the
 * state id from the launching intent and loads that state's laws into lawlist through a joined
 * query, numbering each one. It then hands the list to an adapter that fills the flipper. Touches
 * that reach the activity, and touches on each card's text through the holder's listener, all go
 * to one GestureDetector. Its fling and tap callbacks call next or previous, which set the
 * matching animators before flipping. The database helper opened in onCreate is closed in
 * onDestroy.
 */
package com.miraVo.americanweirdlaws;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FlashCardActivity extends Activity implements
		GestureDetector.OnGestureListener {

	/**
	 * Defaults to 0 when the intent carries no "state_id" extra; the value is pasted into the law
	 * query.
	 */
	private int state_id; // received as an intent from StateListActivity
	/**
	 * Width in pixels of the default display; it sets how far the animators slide and is passed to
	 * each holder to size text.
	 */
	private int screenWidth;
	private AdapterViewFlipper avf;
	private List<Law> lawlist = new ArrayList<Law>(); // laws of a state
	private Typeface font;

	private DatabaseHelper databaseHelper;
	private SQLiteDatabase db;
	private GestureDetector gestureScanner;

	/**
	 * Each one moves the flipper's translationX across one full screen width. previous pairs
	 * left-in with right-out, and next pairs right-in with left-out.
	 */
	private ObjectAnimator animatorLeftIn, animatorLeftOut, animatorRightIn,
			animatorRightOut;

	/**
	 * Used by onFling: a fling drifting more than 250 px vertically, or moving slower than 200
	 * px/s horizontally, is rejected. Horizontal travel over 120 px picks the direction.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.flashcard_screen);

		databaseHelper = new DatabaseHelper(this);
		gestureScanner = new GestureDetector(this.getBaseContext(), this);
		db = databaseHelper.getWritableDatabase();

		state_id = getIntent().getIntExtra("state_id", 0); // state id received
															// from
															// StateListActivity
		// determine the screen width
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;

		font = Typeface.createFromAsset(getApplicationContext().getAssets(),
				"myfont.TTF");

		// get the list of laws for this state
		int counter = 1;
		Cursor cursor = query();
		while (cursor.moveToNext()) {
			// Columns are read by their position in the SELECT (id, name, content). Each law gets
			// a 1-based prefix, so the third row becomes "3. " plus its text. A new State is built
			// for every row.
			lawlist.add(new Law(cursor.getInt(0), cursor.getString(1), counter++
					+ ". " + cursor.getString(2), this));
		}
		cursor.close();

		// shows a little info
		Toast toast = Toast.makeText(getApplicationContext(),
				"Swipe or Tap to show the next law.", Toast.LENGTH_LONG);
		toast.show();

		avf = (AdapterViewFlipper) findViewById(R.id.adapterViewFlipper1);
		// The adapter keeps a reference to this same lawlist.
		MyFlashCardAdapter adapter = new MyFlashCardAdapter(R.layout.flashcard,
				lawlist);
		avf.setAdapter(adapter);

		// Animators
		animatorLeftIn = ObjectAnimator.ofFloat(avf, "translationX",
				-screenWidth, 0f);
		animatorRightOut = ObjectAnimator.ofFloat(avf, "translationX", 0f,
				screenWidth);
		animatorRightIn = ObjectAnimator.ofFloat(avf, "translationX",
				screenWidth, 0f);
		animatorLeftOut = ObjectAnimator.ofFloat(avf, "translationX", 0f,
				-screenWidth);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		databaseHelper.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Logs the input source of every touch. The detector's return value then decides whether
		// the activity consumed the event.
		Log.i("Touch Event", "" + me.getSource());
		return gestureScanner.onTouchEvent(me);
	}

	/**
	 * The animators must be set before showPrevious so that this flip uses them: the incoming card
	 * enters from the left and the old one leaves to the right.
	 */
	private void previous() {
		avf.setInAnimation(animatorLeftIn);
		avf.setOutAnimation(animatorRightOut);
		avf.showPrevious();
	}

	private void next() {
		avf.setInAnimation(animatorRightIn);
		avf.setOutAnimation(animatorLeftOut);
		avf.showNext();
	}

	/**
	 * Takes a View so it can serve as a click handler; it just closes this screen.
	 */
	public void backToList(View view) {
		finish();
	}

	/**
	 * The state id is concatenated into the SQL, and the extra join condition keeps only the laws
	 * of that state. There is no ORDER BY, so the numbering follows the order the rows come back
	 * in.
	 */
	private Cursor query() {
		return databaseHelper
				.query("SELECT state.id, state.name, law.content FROM law INNER JOIN state ON state.id = law.state_id AND state.id = "
						+ state_id, new String[0]);
	}

	/**
	 * Builds one card per law, reusing convertView and keeping the FlashCardHolder in the view's
	 * tag. Only newly inflated views are looked up and styled.
	 */
	class MyFlashCardAdapter extends BaseAdapter {

		private List<Law> list;
		private int resourceID;

		public MyFlashCardAdapter(int resource, List<Law> objects) {
			resourceID = resource;
			list = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			FlashCardHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(resourceID, parent, false);
				holder = new FlashCardHolder(view, screenWidth, font,
						gestureScanner);
				view.setTag(holder);
			} else {
				holder = (FlashCardHolder) view.getTag();
			}

			// Reads from lawlist rather than list; both are the same object, since onCreate passes
			// lawlist to the constructor.
			holder.populateFrom(lawlist.get(position));
			return (view);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// check if the fling is a fast enough horizontal swipe
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH
				|| Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) {
			return false;
		}

		// A leftward fling advances, for example from x=500 to x=300 (200 px > 120). A rightward
		// fling goes back. A fling that passes the speed and drift checks but travels 120 px or
		// less is still consumed without flipping.
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
			next();
		} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
			previous();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A single tap that the detector sees always advances to the next card.
		next();
		return true;
	}

	/**
	 * Takes a View so it can serve as a click handler; it advances like a tap.
	 */
	public void nextView(View view) {
		next();
	}
}
