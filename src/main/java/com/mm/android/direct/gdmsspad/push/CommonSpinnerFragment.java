package com.mm.android.direct.gdmsspad.push;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.common.baseClass.BaseFragment;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;

/**
 * A list to pick one value from. The pick goes, as the message of the event id with the row in
 * "position", to the fragment that opened it: the editor in right_fragment when the list lies
 * over it in spinner_fragment, else the screen in main_fragment. Unless "isBack" is false, the
 * list then closes and the editor shows again.
 */
public class CommonSpinnerFragment extends BaseFragment {

	private SpinnerAdapter mAdapter;

	public static CommonSpinnerFragment createInstance(SpinnerAdapter adapter) {
		CommonSpinnerFragment fragment = new CommonSpinnerFragment();
		fragment.mAdapter = adapter;
		return fragment;
	}

	public static Bundle getBundleByParams(String title, boolean isMultiChoice, int eventId) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putBoolean("isMultiChoice", isMultiChoice);
		bundle.putInt("eventId", eventId);
		return bundle;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_spinner_layout, container, false);
		final Bundle args = getArguments();
		CommonTitle title = (CommonTitle) view.findViewById(R.id.common_title);
		title.setTitleText(args.getString("title"));
		title.setTheme(args.getInt("titleTheme", 1));
		title.setLeftIcon(R.drawable.common_subnav_back_n);
		title.setLeftVisibility(args.getInt("leftVisable", View.VISIBLE));
		title.setRightVisibility(View.INVISIBLE);
		title.setLeftListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		ListView list = (ListView) view.findViewById(R.id.spinner_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				mAdapter.setChecked(position);
				Bundle data = new Bundle();
				data.putInt("position", position);
				int target = getId() == R.id.spinner_fragment ? R.id.right_fragment : R.id.main_fragment;
				sendToActivity(args.getInt("eventId"), data, target);
				if (args.getBoolean("isBack", true)) {
					getFragmentManager().popBackStack();
				}
			}
		});
		return view;
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
