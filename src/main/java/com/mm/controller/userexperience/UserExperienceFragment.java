/*
 * Shows a single padded TextView holding the user_experience_text string. The view is built in
 * code, with no layout file and no saved state.
 */
package com.mm.controller.userexperience;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

/** The about screen's user-experience page: what the programme is. */
public class UserExperienceFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		// 16 dp converted to pixels by the screen density.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(R.string.user_experience_text);
		return text;
	}
}
