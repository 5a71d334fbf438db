package com.miraVo.americanweirdlaws;

import android.content.Context;

import java.util.Locale;

public class State
{
	private int id, flag;
	private String name;
		
	public State(int id, String name, Context context) {
		this.id = id;
		this.name = name;
		
		// make the flag image name from the state name (i.e. North Carolina -> north_carolina)
		String flagImageName = name.toLowerCase(Locale.ENGLISH).replace(" ", "_");
		// Returns 0 when no drawable has the derived name.
		flag = context.getResources().getIdentifier(flagImageName, "drawable", context.getPackageName());
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public int getFlag() {
		return flag;
	}
}
