/*
 * Pairs one law text with its State. The four-argument constructor builds the State from a row's
 * id and name, using the context to resolve the flag.
 */
package com.miraVo.americanweirdlaws;

import android.content.Context;

public class Law {

	private State state;
	private String content;
	
	public Law(int state_id, String state, String content, Context context) {
		this(new State(state_id, state, context), content);
	}
	
	public Law(State state, String content) {
		this.state = state;
		this.content = content;
	}
	
	public State getState() {
		return state;
	}
	
	public String getContent() {
		return content;
	}
}
