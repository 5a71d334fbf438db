/*
 * Lists every state with its flag and opens the flash cards of the tapped one. onCreate opens the
 * database helper and reads all states, ordered by id, into statelist. It gives that list to an
 * adapter whose rows reuse StateItemHolder views sized by screen width. A tap passes the tapped
 * state's id to FlashCardActivity as the "state_id" extra. The helper is closed in onDestroy.
 */
package com.miraVo.americanweirdlaws;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class StateListActivity extends ListActivity
{
	private int screenWidth;
	private Typeface font;
	private DatabaseHelper databaseHelper;
	private SQLiteDatabase db;
	/**
	 * The same list object backs the adapter, so a row position in onListItemClick indexes the
	 * state shown in that row.
	 */
	private final List<State> statelist = new ArrayList<State>(); // list of all the states
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.statelist_screen);
		
		databaseHelper = new DatabaseHelper(this);
		db = databaseHelper.getWritableDatabase();
		
		//determine the screen width
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		
		font = Typeface.createFromAsset(getApplicationContext().getAssets(), "myfont.TTF");
		
		// query all the states and load the states array list
		Cursor cursor = query();
		while (cursor.moveToNext()) 
		{
			// Each State resolves its flag drawable from its name as it is built.
			statelist.add(new State(cursor.getInt(0), cursor.getString(1), getApplicationContext()));
		}
		cursor.close();
		
		setListAdapter(new StateListAdapter(getApplicationContext(), R.layout.listitem, R.id.stateName, statelist));
	
		// shows a little info
		Toast toast = Toast.makeText(getApplicationContext(), 
				"Tap on a state to see details.", Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		databaseHelper.close();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(getApplicationContext(), FlashCardActivity.class);
		// FlashCardActivity reads this key and falls back to 0 when it is absent.
		intent.putExtra("state_id", statelist.get(position).getId());
		startActivity(intent);
	}
	
	private Cursor query()
	{
		// ORDER BY id fixes the row order, which the position lookup in onListItemClick relies on.
		return databaseHelper.query("SELECT id, name FROM state ORDER BY id", new String[0]);
	}
	
	/**
	 * Reuses convertView with the holder kept in the tag, so only newly inflated rows are looked
	 * up and styled.
	 */
	class StateListAdapter extends ArrayAdapter<State>
	{
		private List<State> list;
		private int resourceID;
		
		@SuppressLint("DefaultLocale")
		public StateListAdapter(Context context, int resource, int textViewResourceId, List<State> objects) {
			super(context, resource, textViewResourceId, objects);
			resourceID = resource;
			list = objects;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			StateItemHolder holder;
			
			if(convertView==null){
				LayoutInflater inflater =
					LayoutInflater.from(StateListActivity.this);
				view = inflater.inflate(R.layout.listitem, null);
				holder = new StateItemHolder(view, screenWidth, font);
				view.setTag(holder);
			}
			else{
				holder=(StateItemHolder)view.getTag();
			}
			
			// getItem reads from the list passed to super, which is statelist.
			holder.populateFrom(getItem(position));
			return(view);
		}
	}
}
