package me.weyye.hipermission;

/**
 * Stand-in for the permission helper library's item: a permission with its label and icon.
 */
public class PermissionItem {
	public String Permission;
	public String PermissionName;
	public int PermissionIconRes;

	public PermissionItem(String permission, String name, int iconRes) {
		Permission = permission;
		PermissionName = name;
		PermissionIconRes = iconRes;
	}
}
