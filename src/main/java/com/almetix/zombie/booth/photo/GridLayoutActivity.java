/*
 * Shows a grid of selectable images, returns the tapped position under the result extra with
 * RESULT_OK and finishes. The starting intent must carry a SelectObjectCode extra. Only codes
 * other than 1 fill the grid with ZombieImageAdapter, so code 1 shows an empty grid.
 */
package com.almetix.zombie.booth.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.unlimitappfree.zombie.booth.free.R;

public class GridLayoutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_layout);
		GridView gridview = (GridView) findViewById(R.id.grid_view);
		int selectObjectCode = getIntent().getExtras().getInt("SelectObjectCode");


		if (selectObjectCode != 1) {
			gridview.setAdapter(new ZombieImageAdapter(this));

		}

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("result", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

}
