/*
 * Caches the name and flag views of one state-list row and styles the name once; populateFrom
 * refills them on each reuse.
 */
package com.miraVo.americanweirdlaws;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The holder works to improve performance of a list view.
 */
public class StateItemHolder {
	
	TextView stateName;
	
	ImageView flag;

	public StateItemHolder(View view, int screenWidth, Typeface font) {
		// set the font size
		float stateNameSize = screenWidth / 22F;
		// The size is width/22 kept within 20–60; for example, 1080 px gives about 49 and 360 px
		// gives about 16, which is raised to 20.
		if (stateNameSize < 20)
			stateNameSize = 20;
		else if (stateNameSize > 60)
			stateNameSize = 60;
		flag = (ImageView) view.findViewById(R.id.flag);
		stateName = (TextView) view.findViewById(R.id.stateName);
		stateName.setTypeface(font);
		stateName.setTextSize(stateNameSize);
	}

	public void populateFrom(State item) {
		stateName.setText(item.getName());
		flag.setImageResource(item.getFlag());
	}
}
