/*
 * Title, id and check flag of one choice; isChecked starts false.
 */
package com.mm.android.direct.gdmsspad.adapter;

public class SpinnerItem {
	public String title;
	public int id;
	public boolean isChecked;

	public SpinnerItem(String title, int id) {
		this.title = title;
		this.id = id;
	}
}
