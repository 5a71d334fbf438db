/*
 * Checks the limits and formulas that AppJobsTest's journeys rest on: the fling bounds in
 * FlashCardActivity.onFling, the width-based text sizes set by FlashCardHolder and
 * StateItemHolder, and State's flag lookup. Calls these directly, with hand-built MotionEvents and
 * freshly inflated layouts, instead of through touches.
 */
package com.miraVo.americanweirdlaws;

import static com.miraVo.americanweirdlaws.AppJobsTest.openCards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void flingsTooSlowOffPathOrShortMoveNothing() throws Exception {
		FlashCardActivity cards = openCards(0);
		AdapterViewFlipper flipper = (AdapterViewFlipper) cards.findViewById(R.id.adapterViewFlipper1);
		// The cases straddle each bound by one: speed 199 against 200, vertical drift 251 against
		// 250, and a move of 120 px against 121.
		cards.onFling(at(400, 100), at(279, 100), -199, 0); // too slow
		cards.onFling(at(400, 100), at(279, 351), -1000, 0); // off the horizontal
		cards.onFling(at(400, 100), at(280, 100), -1000, 0); // too short
		// A left-to-right move of 120 px is too short as well.
		cards.onFling(at(280, 100), at(400, 100), 1000, 0);
		assertEquals(0, flipper.getDisplayedChild());
		// 121 px at speed 200 with 250 px of drift is accepted, and onFling returns true.
		assertTrue(cards.onFling(at(400, 100), at(279, 350), -200, 0)); // just enough
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void textSizesFollowTheWidthWithinLimits() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener());
		// Each row gives width, card law size, card state name size and list row state name size;
		// the list row is width/22 held within 20 and 60, so 100/22 rises to 20 and 2160/22 ≈ 98
		// falls to 60.
		float[][] cases = { { 100, 25, 20, 20 }, { 720, 40, 30, 720 / 22f }, { 2160, 75, 60, 60 } };
		for (float[] c : cases) {
			View card = activity.getLayoutInflater().inflate(R.layout.flashcard, null);
			// Built only for the text sizes it sets on the inflated card.
			new FlashCardHolder(card, (int) c[0], null, detector);
			assertEquals(c[1], size(card, R.id.content), 0.01f);
			assertEquals(c[2], size(card, R.id.stateName), 0.01f);
			View row = activity.getLayoutInflater().inflate(R.layout.listitem, null);
			new StateItemHolder(row, (int) c[0], null);
			assertEquals(c[3], size(row, R.id.stateName), 0.01f);
		}
	}

	@Test
	public void flagIsFoundByNameOrIsZero() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		assertEquals(R.drawable.north_carolina, new State(1, "North Carolina", activity).getFlag());
		// A name with no matching drawable gives 0.
		assertEquals(0, new State(2, "Atlantis", activity).getFlag());
	}

	private static float size(View view, int id) {
		return ((TextView) view.findViewById(id)).getTextSize();
	}

	private static MotionEvent at(float x, float y) {
		// A lone event carrying just a position, all onFling needs for its start and end points.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
	}
}
