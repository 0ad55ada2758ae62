package me.weyye.hipermission;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Stand-in for the permission helper library: checks the permissions with the Android API and
 * calls back at once on the calling thread, without asking the user. Every permission granted:
 * onGuarantee for each, then onFinish. Otherwise onDeny for each one refused, then onClose.
 */
public class HiPermission {
	private final Context mContext;
	private List<PermissionItem> mItems = new ArrayList<PermissionItem>();

	private HiPermission(Context context) {
		mContext = context;
	}

	public static HiPermission create(Context context) {
		return new HiPermission(context);
	}

	public HiPermission permissions(List<PermissionItem> items) {
		mItems = items != null ? items : new ArrayList<PermissionItem>();
		return this;
	}

	public void checkMutiPermission(PermissionCallback callback) {
		List<String> permissions = new ArrayList<String>();
		for (PermissionItem item : mItems) {
			permissions.add(item.Permission);
		}
		check(permissions, callback);
	}

	public void checkSinglePermission(String permission, PermissionCallback callback) {
		List<String> permissions = new ArrayList<String>();
		permissions.add(permission);
		check(permissions, callback);
	}

	private void check(List<String> permissions, PermissionCallback callback) {
		boolean allGranted = true;
		for (String permission : permissions) {
			if (!isGranted(permission)) {
				allGranted = false;
			}
		}
		for (int i = 0; i < permissions.size(); i++) {
			String permission = permissions.get(i);
			if (allGranted) {
				callback.onGuarantee(permission, i);
			} else if (!isGranted(permission)) {
				callback.onDeny(permission, i);
			}
		}
		if (allGranted) {
			callback.onFinish();
		} else {
			callback.onClose();
		}
	}

	private boolean isGranted(String permission) {
		return mContext.checkPermission(permission, Process.myPid(), Process.myUid())
				== PackageManager.PERMISSION_GRANTED;
	}
}
