/*
 * Gives fragments reflective view and click injection, UI-thread helpers and a message route to
 * the activity or to other fragments. onCreateView calls the subclass's onCreateChildView and then
 * inject on the returned view. The helpers go through runOnUi, which runs work at once on the main
 * thread and otherwise posts it to one shared main-looper Handler. postToActivity and
 * sendToActivity build the Message in deliver, which finds its receiver with findFragment, a
 * depth-first search through nested child fragment managers.
 */
package com.mm.common.baseClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.widget.dialog.MyAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Base of the app's fragments. onCreateView injects the views and click listeners that the
 * subclass annotates. Toasts, the progress dialog and messages may be used from any thread,
 * also by subclasses that skip super.onCreateView. A message with target 0 goes to the
 * activity, any other target to the fragment shown in that container.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Static, so every fragment shares one main-looper handler, and work posted from any thread
	 * runs on the UI thread.
	 */
	private static final Handler mUiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Created on the first show and reused, so a later show only changes its message and
	 * cancelable flag.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = onCreateChildView(inflater, container, savedInstanceState);
		// A subclass that returns no view gets no injection.
		if (view != null) {
			inject(view);
		}
		return view;
	}

	protected abstract View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void handleMessege(Message msg);

	private void inject(final View root) {
		// getDeclaredFields sees only the concrete class's own fields, so annotated fields in an
		// intermediate superclass are not injected.
		for (Field field : getClass().getDeclaredFields()) {
			InjectView injectView = field.getAnnotation(InjectView.class);
			if (injectView != null) {
				try {
					field.setAccessible(true);
					// findViewById gives null for an id not in this layout, and the field is then
					// set to null without any error.
					field.set(this, root.findViewById(injectView.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		for (final Method method : getClass().getDeclaredMethods()) {
			InjectClickListener click = method.getAnnotation(InjectClickListener.class);
			if (click == null) {
				continue;
			}
			method.setAccessible(true);
			// Unused slots default to 0 and are skipped below.
			int[] ids = new int[] { click.value(), click.id2(), click.id3(), click.id4(), click.id5(), click.id6() };
			for (int id : ids) {
				View v = id == 0 ? null : root.findViewById(id);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								// The method must take exactly one View parameter; any other
								// signature makes invoke throw at click time, rethrown here as a
								// RuntimeException.
								method.invoke(BaseFragment.this, view);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		}
	}

	private void runOnUi(Runnable r) {
		// On the main thread the work runs synchronously, so its effect is visible before the
		// caller returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mUiHandler.post(r);
		}
	}

	public void showToast(final int resId) {
		// A detached fragment has no activity, so the toast is silently dropped.
		final Context context = getActivity();
		if (context != null) {
			showToast(context.getString(resId));
		}
	}

	public void showToast(final String text) {
		final Context context = getActivity();
		if (context == null) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// The application context keeps the queued toast from holding on to the activity.
				Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showProgressDialog(int resId, boolean cancelable) {
		if (getActivity() != null) {
			showProgressDialog(getActivity().getString(resId), cancelable);
		}
	}

	public void showProgressDialog(final String msg, final boolean cancelable) {
		final Context context = getActivity();
		if (context == null) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// The dialog keeps the context it was first created with.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(context);
				}
				mProgressDialog.setMessage(msg);
				mProgressDialog.setCancelable(cancelable);
				mProgressDialog.show();
			}
		});
	}

	public void hindProgressDialog() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Does nothing when no dialog was ever created or the dialog is already hidden.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	public void hindSoftKeyboard() {
		// Without a focused view there is no window token, so nothing is hidden.
		if (getActivity() != null && getActivity().getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void showConfirmAndCancelDialog(Context context, int msgId, MyAlertDialog.OnClickListener confirmListener) {
		// The cancel button's listener is null, so it only dismisses the dialog, through
		// MyAlertDialog.click.
		new MyAlertDialog(context, 0).setMessage(msgId).setPositiveButton(R.string.common_confirm, confirmListener)
				.setNegativeButton(R.string.common_cancel, null).show();
	}

	/** Delivers the message later, on the UI thread. */
	public void postToActivity(final int what, final Bundle data, final int targetId) {
		// The activity is captured now, so the message still goes to it if the fragment detaches
		// before the post runs.
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Always posted, even on the main thread, so delivery happens after the current call
		// returns.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(activity, what, data, targetId);
			}
		});
	}

	/** Delivers the message now when called on the UI thread. */
	public void sendToActivity(final int what, final Bundle data, final int targetId) {
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				deliver(activity, what, data, targetId);
			}
		});
	}

	private static void deliver(FragmentActivity activity, int what, Bundle data, int targetId) {
		// The message is handed straight to handleMessege, not queued on a Handler.
		Message msg = Message.obtain();
		msg.what = what;
		if (data != null) {
			msg.setData(data);
		}
		if (targetId == 0) {
			// An activity that does not extend BaseFragmentActivity drops target-0 messages.
			if (activity instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) activity).handleMessege(msg);
			}
			return;
		}
		Fragment target = findFragment(activity.getSupportFragmentManager(), targetId);
		// When no fragment is found, or the one found does not extend BaseFragment, the message is
		// dropped.
		if (target instanceof BaseFragment) {
			((BaseFragment) target).handleMessege(msg);
		}
	}

	/** The fragment in the container, looked for in the activity and then in nested fragments. */
	private static Fragment findFragment(FragmentManager fm, int containerId) {
		Fragment found = fm.findFragmentById(containerId);
		if (found != null) {
			return found;
		}
		// Entries in this list can be null, hence the check below.
		List<Fragment> fragments = fm.getFragments();
		for (Fragment f : fragments) {
			// Only added fragments are searched, and the first match in list order wins.
			if (f != null && f.isAdded()) {
				found = findFragment(f.getChildFragmentManager(), containerId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
