/*
 * Click callback for CommonTitle buttons; it receives the clicked view.
 */
package com.mm.controller.title;

import android.view.View;

public interface TitleClickListener {
	void onClick(View v);
}
