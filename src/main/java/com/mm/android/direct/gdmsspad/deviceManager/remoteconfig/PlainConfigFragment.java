package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The plain form of a config editor: its title and the arguments it was handed, a config struct
 * with its plain fields. Back leaves.
 */
public abstract class PlainConfigFragment extends BaseFragment {
	private final int mTitleId;

	protected PlainConfigFragment(int titleId) {
		mTitleId = titleId;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.config_plain, container, false);
		((TextView) view.findViewById(R.id.title_center)).setText(mTitleId);
		view.findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		StringBuilder text = new StringBuilder();
		Bundle args = getArguments();
		for (String key : args == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<String>(args.keySet())) {
			Object value = args.get(key);
			text.append(key).append(": ").append(describe(value)).append('\n');
		}
		((TextView) view.findViewById(R.id.config_plain_text)).setText(text);
		return view;
	}

	private static String describe(Object value) {
		if (value == null || !value.getClass().getName().startsWith("com.company.NetSDK.")) {
			return String.valueOf(value);
		}
		StringBuilder text = new StringBuilder(value.getClass().getSimpleName()).append(" {");
		for (Field f : value.getClass().getFields()) {
			try {
				if (!Modifier.isStatic(f.getModifiers()) && (f.getType().isPrimitive() || f.getType() == String.class)) {
					text.append(' ').append(f.getName()).append('=').append(f.get(value));
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return text.append(" }").toString();
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
