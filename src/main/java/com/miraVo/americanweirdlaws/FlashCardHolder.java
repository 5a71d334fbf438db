/*
 * Looks up and styles the three views of one flash card once, when the view is inflated. After
 * that, populateFrom only swaps the state name, flag and law text on each reuse. Text sizes scale
 * with screen width within fixed bounds. Touches on the law text are forwarded to the shared
 * gesture detector, so swipes and taps over the scrollable text still flip cards.
 */
package com.miraVo.americanweirdlaws;

import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * The holder works to improve performance of a list view.
 */
public class FlashCardHolder {
	
	private TextView content, stateName;
	private ImageView flag;
	
	public FlashCardHolder(View view, int screenWidth, Typeface font, final GestureDetector detector) {
		//set the font size
		float contentSize = screenWidth/18F, stateNameSize = screenWidth/24F;
		
		// A width of 1080 px gives sizes 60 and 45, both inside their bounds. A width of 360 px
		// gives 20 and 15, which are raised to 25 and 20.
		if (contentSize < 25)
			contentSize = 25;
		else if (contentSize > 75)
			contentSize = 75;
		
		if (stateNameSize < 20)
			stateNameSize = 20;
		else if (stateNameSize > 60)
			stateNameSize = 60;
		
		stateName = (TextView) view.findViewById(R.id.stateName);
		content = (TextView) view.findViewById(R.id.content);
		flag = (ImageView) view.findViewById(R.id.flag);
		stateName.setTextSize(stateNameSize);
		content.setTextSize(contentSize);
		stateName.setTypeface(font);
		content.setTypeface(font);
		// Lets long law text scroll inside the card.
		content.setMovementMethod(new ScrollingMovementMethod());
		content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the detector returns false, the TextView's own touch handling, including
				// scrolling, still runs.
				return detector.onTouchEvent(event);
			}
		});
	}

	public void populateFrom(Law item) {
		stateName.setText(item.getState().getName());
		flag.setImageResource(item.getState().getFlag());
		content.setText(item.getContent());
	}
}
