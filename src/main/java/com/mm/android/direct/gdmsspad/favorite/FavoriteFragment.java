/*
 * Hosts FavoriteViewFragment in its favorite_content area and passes activity results on to it. A
 * successful result that carries data sends the request code and the "viewname" extra to the
 * child's getResultData.
 */
package com.mm.android.direct.gdmsspad.favorite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragment;

/**
 * The favourites screen: holds FavoriteViewFragment, which starts the name prompt from here, and
 * hands it the name DialogActivity returns.
 */
public class FavoriteFragment extends BaseFragment {

	@Override
	public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.favorite_fragment_layout, container, false);
		// The child is added only on a fresh start; after a state restore, the child fragment
		// manager already holds it.
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.favorite_content, new FavoriteViewFragment()).commitAllowingStateLoss();
		}
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The child is looked up when the result arrives rather than kept in a field, so the
		// current child instance gets it.
		Fragment child = getChildFragmentManager().findFragmentById(R.id.favorite_content);
		if (resultCode == Activity.RESULT_OK && data != null && child instanceof FavoriteViewFragment) {
			((FavoriteViewFragment) child).getResultData(requestCode, data.getStringExtra("viewname"));
		}
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
