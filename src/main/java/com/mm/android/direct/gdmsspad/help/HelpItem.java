package com.mm.android.direct.gdmsspad.help;

/** One row of raw/help_listitems: its id, its title's string id and its page under assets/help. */
public class HelpItem {
	public String id;
	public int titleID;
	public String helpFileName;

	public HelpItem copyObj() {
		HelpItem item = new HelpItem();
		item.id = id;
		item.titleID = titleID;
		item.helpFileName = helpFileName;
		return item;
	}
}
