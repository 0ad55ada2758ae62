/*
 * Shows a device's remote-configuration menu as a two-level expandable list built from a raw XML
 * resource, and sends each leaf row to its own config screen. On creation it registers itself as
 * the callback on six configuration singletons and builds channel titles. Once the view exists, it
 * parses the menu and starts an alarm-capability query whose result removes unsupported items.
 * Most leaf taps open a channel chooser that reports back through setChoseChannelResult. That
 * starts an asynchronous fetch, and the matching callback hides the progress dialog and pushes the
 * config fragment with the fetched data.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.gdmsspad.ListElement;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.account.ModifyPasswordFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmmotion.AlarmMotionFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmnet.AlarmNetFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmoutline.AlarmIpcOutlineFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.alarmoutside.AlarmIpcOutsideFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.blinddetect.BlindDetectConfigFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.blinddetect.BlindDetectManager;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.encode.ChannelConfigFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.flashlight.FlashlightConfigFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.motiondetect.MotionDetectConfigFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.motiondetect.MotionDetectManager;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan.RecordPlanConfigFragment;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan.RecordPlanManager;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan.TelChannelChooseFragment;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.buss.alarmipcoutline.AlarmIpcOutlineModule;
import com.mm.buss.alarmipcoutside.AlarmIpcOutsideModule;
import com.mm.buss.alarmmotion.AlarmMotionModule;
import com.mm.buss.alarmmotion.QueryAlarmCapsTask;
import com.mm.buss.alarmnet.AlarmNetModule;
import com.mm.buss.blinddetect.GetBlindDetectTask;
import com.mm.buss.commonconfig.ConfigManager;
import com.mm.buss.encode.EncodeManager;
import com.mm.buss.motiondetect.GetMotionDetectTask;
import com.mm.buss.recordplan.GetRecordPlanTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements one listener interface per data source, so each asynchronous fetch started here
 * reports straight back to a method of this class. Row taps arrive through onItemClick.
 */
public class TeleConfigListFragment extends BaseFragment implements EncodeManager.EncodeCallback,AlarmMotionModule.AlarmMotionCallBack,AlarmNetModule.AlarmNetCallBack,AlarmIpcOutsideModule.AlarmIpcOutsideCallBack,AlarmIpcOutlineModule.AlarmIpcOutlineCallBack,GetMotionDetectTask.OnGetMotionDetectResultListener,GetBlindDetectTask.OnGetBlindDetectResultListener,GetRecordPlanTask.OnGetRecordPlanResultListener,ConfigManager.ConfigCallback,QueryAlarmCapsTask.OnQueryAlarmCapsResultListener,AdapterView.OnItemClickListener{

	/**
	 * Left padding in pixels added per tree level to the expand icon in getView.
	 */
	private static final int EXPANDWIDTH = 35;
	/**
	 * Menu item ids, matched against the <id> values parsed from the tele_config XML. onItemClick
	 * and setChoseChannelResult dispatch on them, and the chooser's requestCode carries the same
	 * value back.
	 */
	private static final int BLIND_DETECT = 12;
	private static final int MOTION_DETECT = 11;
	private static final int PIR_ALARM = 21;
	private static final int FLASHLIGHT = 22;
	private static final int ALARM_LOCAL = 23;
	private static final int ALARM_NETWORK = 24;
	private static final int ALARM_IPC_OUTSIDE = 25;
	private static final int ALARM_IPC_OUTLINE = 26;
	private static final int STREAM = 31;
	private static final int TIME_SECTION = 41;
	private static final int PASSWORD = 51;

	/**
	 * Rows currently shown by the adapter: top-level items plus the children of any expanded
	 * group, in display order.
	 */
	private List<ListElement> mParentList = new ArrayList<ListElement>();
	/**
	 * Every parsed item, including children of collapsed groups. Expanding a group copies its
	 * children from here into mParentList.
	 */
	private List<ListElement> mAllList = new ArrayList<ListElement>();
	private TreeViewAdapter mAdapter = null;
	private int mDeviceId;
	/**
	 * Capability flags. OnQueryAlarmCapsResult sets mHasAlarm and mHasFlash, and mHasFlash is also
	 * passed to several config screens. mHasPir is not assigned anywhere in this class, so it
	 * stays false.
	 */
	private boolean mHasAlarm = true;
	private boolean mHasFlash = true;
	private boolean mHasPir = false;
	/**
	 * Menu items that the capability result may remove. checkCaps finds them by id.
	 */
	private ListElement mPirAlarm = null;
	private ListElement mFlashAlarm = null;
	private ListElement mAlarm = null;
	private ListView mList = null;
	/**
	 * Row last tapped in onItemClick; a group row's expanded state is toggled through this
	 * reference.
	 */
	private ListElement mCurrentElement;
	/**
	 * Last chosen video and alarm-input channel indices. They are sent to the chooser as its
	 * preselection and written into the fetched config before it is handed on. Some callbacks
	 * reset them to 0 afterwards.
	 */
	private int chooseChannel;
	private int chooseAlarmChannel;
	private List<String> mChannelNames;
	private List<String> mChannelTitles = new ArrayList<String>();
	/**
	 * One display name per alarm input, filled by getAlarmInChannels and used as the choice list
	 * for alarm channel pickers.
	 */
	private String[] mAlarmInNames;
	private Device mDevice;
	public static final String ACTION_INTENT_DISCONNECT = "disconnect";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callbacks and channel titles are set up here, before any view exists, so that requests
		// started later already have a listener.
		initData();
	}
	
	@Override
	public void handleMessege(Message msg) {
		
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listtree_teleconfig,container, false);
		return view;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initViewElement(view);
		checkCaps();
		return view;
	}
	
	private void initData() {
		// The device id comes from the fragment arguments under "id". It falls back to -1 when
		// absent.
		mDeviceId = getArguments().getInt("id", -1);
		
		EncodeManager.instance().setCallback(this);
		AlarmMotionModule.instance().setCallback(this);
		ConfigManager.instance().setCallback(this);
		AlarmNetModule.instance().setCallback(this);
		AlarmIpcOutsideModule.instance().setCallback(this);
		AlarmIpcOutlineModule.instance().setCallback(this);
		getChannelNames();
	}

	private void getChannelNames() {
		// Titles are numbered by position, not taken from the names themselves. For example, three
		// channels give the string resource followed by " 01", " 02", " 03". Locale.US keeps the
		// digits ASCII whatever the device locale.
		mChannelNames = ChannelManager.instance().getNormalChannelNamesByDid(
				mDeviceId);
		mChannelTitles.clear();
		String s = null;
		for (int i = 0; i < mChannelNames.size(); i++) {
			s = String.format(Locale.US, " %02d", i + 1);
			mChannelTitles.add(i, getString(R.string.remote_chn_num) + s);
		}
	}

	private void initViewElement(View view) {
		view.findViewById(R.id.list_tree_title).setClickable(true);
		ImageView title_left = (ImageView) view.findViewById(R.id.title_left_image);
		title_left.setBackgroundResource(R.drawable.title_btn_back);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TeleConfigListFragment.this.exit();
			}
		});
	    ImageView title_right = (ImageView) view.findViewById(R.id.title_right_image);
	    title_right.setVisibility(View.VISIBLE);
	    title_right.setOnClickListener(new View.OnClickListener() {
	        
	        public void onClick(View v)
	        {
	        }
	        		
	    });
	    TextView title_center = (TextView)view.findViewById(R.id.title_center);
		// The title bar shows the device name. This expects mDeviceId to resolve to a stored
		// device.
		Device device = DeviceManager.instance().getDeviceByID(mDeviceId);
		title_center.setText(device.getDeviceName());
		mList = (ListView) view.findViewById(android.R.id.list);
		mList.setOnItemClickListener(this);
		// The adapter renders mParentList, so the list stays empty until checkCaps fills it.
		mAdapter = new TreeViewAdapter(getActivity());
		mList.setAdapter(mAdapter);
	}
	
	private void checkCaps() {
		// The progress dialog stays up until OnQueryAlarmCapsResult hides it.
		showProgressDialog(R.string.common_msg_connecting, false);
		mDevice = DeviceManager.instance().getDeviceByID(mDeviceId);
		if(mDevice != null){
			// Both lists are cleared before parsing because parseDemosXml appends group rows
			// straight into mParentList; without this, calling it again would duplicate rows.
			mParentList.clear();
			mAllList.clear();
			mAllList.addAll(parseDemosXml());
			mPirAlarm = null;
			mFlashAlarm = null;
			mAlarm = null;
			// Keeps references to the items that the capability answer may remove. Id 2 is the
			// group whose whole subtree goes when the device reports no alarm inputs.
			for (ListElement le : mAllList) {
				if (le.getId() == PIR_ALARM) {
					mPirAlarm = le;
				}
				if (le.getId() == FLASHLIGHT) {
					mFlashAlarm = le;
				}
				if (le.getId() == PIR_ALARM) {
					mPirAlarm = le;
				}
				if (le.getId() == 2) {
					mAlarm = le;
				}
			}
			// The task reports to OnQueryAlarmCapsResult, which uses mAdapter. That is why
			// onCreateView runs initViewElement before this method.
			QueryAlarmCapsTask task = new QueryAlarmCapsTask(mDevice, this);
			task.execute();
		}

	}
	
	// Builds the config menu tree from the raw tele_config XML; top-level items are also added to mParentList
	private List<ListElement> parseDemosXml() {
		// Uses the SAX helpers: child-element listeners write into one shared currentItem, and the
		// </item> listener copies it into a fresh ListElement. A field missing from an <item>
		// keeps the value from the previous item, so each item should list id, num, parent and
		// title.
		final List<ListElement> items = new ArrayList<ListElement>();
		RootElement root = new RootElement("items");
		Element item = root.getChild("item");
		// Scratch holder reused for every <item>; its starting values apply only to fields the
		// first item omits.
		final ListElement currentItem = new ListElement(0,0, "", true, true,0, "", 0, false, 0,0,0);
		item.setEndElementListener(new EndElementListener() {
			public void end() {
				ListElement listElement = new ListElement(currentItem.getId(), currentItem.getNum(),currentItem.getName(), currentItem
						.isMhasParent(), currentItem.isMhasChild(),
						currentItem.getParent(), currentItem.getParentName(),
						currentItem.getLevel(), currentItem.isExpanded(),
						currentItem.getIsOnline(), currentItem.getIsFavorite(),
						currentItem.getGroupId());
				// Only top-level items (parent -1) have hasChild set, so only groups start out
				// visible.
				if (listElement.isMhasChild()) {
					mParentList.add(listElement);
				}
				items.add(listElement);
			}
		});

		item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentItem.setId(Integer.parseInt(body));
			}
		});
		
		item.getChild("num").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentItem.setNum(Integer.parseInt(body));
			}
		});
		
		item.getChild("parent").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// A parent of -1 marks a group at level 0. Any other value makes a leaf at level 1
				// whose parent is that group's id, which the expand loop in onItemClick matches
				// on.
				if (Integer.parseInt(body) == -1) {
					currentItem.setMhasParent(false);
					currentItem.setMhasChild(true);
					currentItem.setLevel(0);
				} else {
					currentItem.setMhasParent(true);
					currentItem.setMhasChild(false);
					currentItem.setLevel(1);
				}
				currentItem.setParent(Integer.parseInt(body));
			}
		});
		
		item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				// The title text is a resource name resolved at runtime. With defType null, the
				// text must carry its type, as in string/name. If the lookup fails, the id is 0
				// and getString throws.
				int id = getResources().getIdentifier(body, null, getActivity().getPackageName());
				String name = getString(id);
				currentItem.setName(name);
			}
		});
		
		// The stream is closed by try-with-resources. Any parse or lookup failure is rethrown
		// unchecked, so a bad menu file crashes the fragment rather than showing a partial list.
		try (InputStream in = this.getResources().openRawResource(R.raw.tele_config)) {
			Xml.parse(in,Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return items;

	}
	
	private void exit() {
		// Pops the top entry off the back stack; this closes the screen when it was opened with
		// addToBackStack.
		FragmentManager fragmentManager = this.getFragmentManager();
		fragmentManager.popBackStack();
	}
	
	
	/**
	 * Draws mParentList as a flat list; nesting is shown only through padding and row styling.
	 */
	private class TreeViewAdapter extends BaseAdapter {
		/**
		 * The collapse and expand icons are chosen by isExpanded in getView.
		 */
		private int mIconCollapse = R.drawable.cameralist_downopen_select;
		private int mIconExpand = R.drawable.cameralist_rightopen_select;
		private LayoutInflater mInflater;

		public TreeViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// The count follows mParentList, so notifyDataSetChanged must follow every change to
			// that list.
			return mParentList == null ? 0 : mParentList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard holder pattern: child views are looked up once per inflated row and reused
			// through the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.changel_item, null);
				holder = new ViewHolder();
				holder.Expandicon = (ImageView) convertView.findViewById(R.id.changel_id);
				holder.deviceIcon = (ImageView) convertView.findViewById(R.id.changel_icon);
				holder.deviceName = (TextView) convertView.findViewById(R.id.changel_item_dname);
				holder.channelName = (TextView) convertView.findViewById(R.id.changel_item_cname);
				holder.channelIcon = (ImageView) convertView.findViewById(R.id.change_item_icon);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// Visibility, size, typeface, icons and background are reset first because a recycled
			// row may have been styled for the other kind of item.
			convertView.setVisibility(View.VISIBLE);
			final int level = mParentList.get(position).getLevel();
			// Group rows sit at level 0, so level * 35 gives no indent. Leaf rows overwrite this
			// below with (1 - 1) * 35 = 0, so both levels currently get zero left padding.
			holder.Expandicon.setPadding(level * EXPANDWIDTH, holder.Expandicon.getPaddingTop(), 0, holder.Expandicon.getPaddingBottom());
			final ListElement l = mParentList.get(position);
			holder.channelIcon.setVisibility(View.GONE);
			holder.channelName.setTextSize(13);
			holder.channelName.setTypeface(null, Typeface.NORMAL);
			holder.deviceIcon.setVisibility(View.GONE);
			convertView.setBackgroundResource(0);
			// Groups show the large channelName text with an expand icon. Leaves show deviceName
			// with the icon kept INVISIBLE, so it still takes space and the text stays aligned.
			if (!l.isMhasParent()) {
				convertView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
				holder.channelName.setVisibility(View.VISIBLE);
				holder.channelName.setText(l.getName());
				holder.channelName.setTextSize(18);
				holder.deviceName.setVisibility(View.GONE);
				holder.Expandicon.setVisibility(View.VISIBLE);
				holder.Expandicon.setImageResource(l.isExpanded() ? mIconExpand: mIconCollapse);
			} else if (!l.isMhasChild()) {
				convertView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
				holder.Expandicon.setPadding((level-1) * EXPANDWIDTH, holder.Expandicon.getPaddingTop(), 0, holder.Expandicon.getPaddingBottom());
				holder.Expandicon.setVisibility(View.INVISIBLE);
				holder.deviceIcon.setVisibility(View.GONE);
				holder.deviceIcon.setImageResource(R.drawable.icon);
				holder.deviceName.setVisibility(View.VISIBLE);
				holder.deviceName.setText(l.getName());
				holder.channelName.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView Expandicon;
			ImageView channelIcon;
			ImageView deviceIcon;
			TextView deviceName;
			TextView channelName;
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes mParentList, the visible rows, not mAllList.
		mCurrentElement = mParentList.get(position);
		if (!mCurrentElement.isMhasChild()) {
			// Leaf ids map to a chooser or a direct request. FLASHLIGHT needs no channel and
			// fetches channel 0 at once, with the answer arriving in onGetNewDevConfigResult.
			// PASSWORD opens its screen directly. Ids not listed do nothing.
			switch (mCurrentElement.getId()) {
			case TIME_SECTION:
				choseChannel(TIME_SECTION);
				break;
			case FLASHLIGHT:
				showProgressDialog(R.string.common_msg_wait, false);
				ConfigManager.instance().getNewDevConfigAsync(mDevice, 0, "FlashLight", new CFG_FLASH_LIGHT());
				break;
			case ALARM_LOCAL:
				choseAlarmChannel(ALARM_LOCAL);
				break;
			case ALARM_NETWORK:
				choseAlarmChannel(ALARM_NETWORK);
				break;
			case STREAM:
				choseChannel(STREAM);
				break;
			case MOTION_DETECT:
				choseChannel(MOTION_DETECT);
				break;
			case BLIND_DETECT:
				choseChannel(BLIND_DETECT);
				break;
			case ALARM_IPC_OUTSIDE:
				choseChannel(ALARM_IPC_OUTSIDE);
				break;
			case ALARM_IPC_OUTLINE:
				choseChannel(ALARM_IPC_OUTLINE);
				break;
			case PASSWORD:
				Bundle bundle = new Bundle();
				bundle.putInt("deviceId", mDeviceId);
				ModifyPasswordFragment mpfragment = new ModifyPasswordFragment();
				mpfragment.setArguments(bundle);
				addContent(mpfragment);
				break;
			}
		} else {
			// Toggle a top-level group: collapse removes its children, expand inserts them after it
			if (mCurrentElement.isExpanded()) {
				mCurrentElement.setExpanded(false);
				// Collapse removes the run of rows right after the group whose level is deeper,
				// stopping at the next row at the same level. For example, with rows [A(0), a1(1),
				// a2(1), B(0)], tapping A at position 0 removes a1 and a2.
				ArrayList<ListElement> temp = new ArrayList<ListElement>();
				for (int i = position + 1; i < mParentList.size()
						&& mCurrentElement.getLevel() < mParentList.get(i).getLevel(); i++) {
					temp.add(mParentList.get(i));
				}
				mParentList.removeAll(temp);
				mAdapter.notifyDataSetChanged();
			} else {
				mCurrentElement.setExpanded(true);
				if (!mCurrentElement.isMhasParent()) {
					// Children are found in mAllList by parent id. Scanning backwards and
					// inserting each at position + 1 leaves them in file order: for children c1,
					// c2, c2 goes in first and c1 then lands in front of it. Each child is reset
					// to collapsed.
					for (int i = mAllList.size() - 1; i > 0; i--) {
						if (mCurrentElement.getId() == mAllList.get(i)
								.getParent()) {
							mAllList.get(i).setExpanded(false);
							mParentList.add(position + 1, mAllList.get(i));
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void choseChannel(int requestCode) {
		// The chooser receives the video channel titles, the current chooseChannel as
		// preselection, and requestCode so the answer can be routed in setChoseChannelResult.
		String[] channelNames = new String[mChannelTitles.size()];
		mChannelTitles.toArray(channelNames);
		Bundle bundle = new Bundle();
		bundle.putInt("type", TelChannelChooseFragment.CHANNEL_NUM);
		bundle.putIntArray("usefulChannel", new int[]{chooseChannel});
		bundle.putStringArray("channelNames", channelNames);
		bundle.putInt("requestCode", requestCode);
		Fragment fragment = TelChannelChooseFragment.getInstance(TeleConfigListFragment.this);
		fragment.setArguments(bundle);
		addContent(fragment);
	}

	private void choseAlarmChannel(int requestCode) {
		// Same request as choseChannel, but the choices are the alarm-input names and the
		// preselection is chooseAlarmChannel. mAlarmInNames is filled only after a successful
		// capability query.
		String[] channelNames = new String[mChannelTitles.size()];
		mChannelTitles.toArray(channelNames);
		Bundle bundle = new Bundle();
		bundle.putInt("type", TelChannelChooseFragment.CHANNEL_NUM);
		bundle.putIntArray("usefulChannel", new int[]{chooseAlarmChannel});
		bundle.putStringArray("channelNames", mAlarmInNames);
		bundle.putInt("requestCode", requestCode);
		Fragment fragment = TelChannelChooseFragment.getInstance(TeleConfigListFragment.this);
		fragment.setArguments(bundle);
		addContent(fragment);
	}

	/**
	 * Called with the requestCode passed to the chooser. Only position is used: it is stored as
	 * the chosen channel, then the matching fetch is started behind a wait dialog. Each fetch
	 * answers through its own callback below. Unknown codes are ignored.
	 */
	public void setChoseChannelResult(int requestCode,int[] chosedChannels,int position) {
		switch (requestCode) {
		case MOTION_DETECT:
			chooseChannel = position;
			showProgressDialog(R.string.common_msg_wait, false);
			// Motion, blind and record-plan fetches take this fragment as their listener directly.
			// The other fetches answer through the callbacks registered in initData.
			MotionDetectManager.instance().getMotionDetectConfig(mDevice, chooseChannel,TeleConfigListFragment.this);
			break;
		case BLIND_DETECT:
			chooseChannel = position;
			showProgressDialog(R.string.common_msg_wait, false);
			BlindDetectManager.instance().getBlindDetectConfig(mDevice, chooseChannel,TeleConfigListFragment.this);
			break;
		case TIME_SECTION:
			chooseChannel = position;
			showProgressDialog(R.string.common_msg_wait, false);
			RecordPlanManager.instance().getRecordPlanConfig(mDevice, chooseChannel, TeleConfigListFragment.this);
			break;
		case STREAM:
			chooseChannel = position;
			showProgressDialog(R.string.common_msg_wait, false);
			EncodeManager.instance().getEncodeConfigEx(mDevice, chooseChannel);
			break;
		case ALARM_LOCAL:
			chooseAlarmChannel = position;
			showProgressDialog(R.string.common_msg_wait, false);
			AlarmMotionModule.instance().getAlarmMotionInfoAsync(mDevice, chooseAlarmChannel);
			break;
		case ALARM_NETWORK:
			chooseAlarmChannel = position;
			showProgressDialog(R.string.common_msg_wait, false);
			AlarmNetModule.instance().getAlarmNetInfoAsync(mDevice, chooseAlarmChannel);
			break;
		case ALARM_IPC_OUTSIDE:
			chooseChannel = position;
			showProgressDialog(R.string.common_msg_wait, false);
			AlarmIpcOutsideModule.instance().getAlarmIpcOutsideAsync(mDevice, chooseChannel);
			break;
		case ALARM_IPC_OUTLINE:
			chooseChannel = position;
			showProgressDialog(R.string.common_msg_wait, false);
			AlarmIpcOutlineModule.instance().getAlarmIpcOutlineAsync(mDevice, chooseChannel);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetAlarmIpcOutlineConfig(int result, LoginHandle loginObject,Integer alarmInCount, Integer alarmOutCount, CFG_NET_MONITOR_ABORT_INFO info) {
		// Each of these callbacks hides the progress dialog first, so the wait dialog is cleared
		// even when the fragment is detached and nothing else happens.
		if (isDetached()) {
			hindProgressDialog();
		} else {
			hindProgressDialog();
			if (result != 0) {
				// This result code gets its own text from ErrorHelper. Every other failure shows
				// the generic GET_CONFIG_ERROR.
				if (result == -2147483623) {
					showToast(ErrorHelper.getError(result, getActivity()));
				} else {
					showToast(ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("deviceId", mDeviceId);
				bundle.putInt("dvrType", loginObject.dvrType);
				bundle.putInt("alarmInCount", alarmInCount);
				bundle.putInt("alarmOutCount", alarmOutCount);
				// The chosen channel travels separately under "chooseChannel" here; the outside,
				// local and network alarm callbacks instead write it into the config object.
				bundle.putSerializable("alamrNetInfo", info);
				bundle.putInt("chooseChannel", chooseChannel);
				bundle.putSerializable("flashLightInfo", mHasFlash);
				Fragment fragment = AlarmIpcOutlineFragment
						.getInstance(TeleConfigListFragment.this);
				fragment.setArguments(bundle);
				addContent(fragment);
			}
		}
	}

	@Override
	public void onSetAlarmIpcOutlineConfig(int result) {
		//do nothing
	}

	@Override
	public void onGetAlarmIpcOutsideConfig(int result, LoginHandle loginObject,Integer alarmInCount, Integer alarmOutCount, CFG_EXALARMINPUT_INFO info) {
		if (isDetached()) {
			hindProgressDialog();
		} else {
			hindProgressDialog();
			if (result != 0) {
				if (result == -2147483623) {
					showToast(ErrorHelper.getError(result, getActivity()));
				} else {
					showToast(ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
				}
			} else {
				// The config object is stamped with the chosen channel, and chooseChannel is reset
				// to 0, so the next chooser preselects the first channel.
				info.stuAlarmIn.nChannelID = chooseChannel;
				chooseChannel = 0;
				Bundle bundle = new Bundle();
				bundle.putInt("deviceId", mDeviceId);
				bundle.putInt("dvrType", loginObject.dvrType);
				bundle.putInt("alarmInCount", alarmInCount);
				bundle.putInt("alarmOutCount", alarmOutCount);
				bundle.putSerializable("alamrNetInfo", info);
				bundle.putSerializable("flashLightInfo", mHasFlash);
				Fragment fragment = AlarmIpcOutsideFragment
						.getInstance(TeleConfigListFragment.this);
				fragment.setArguments(bundle);
				addContent(fragment);
			}
		}

	}

	@Override
	public void onSetAlarmIpcOutsideConfig(int result) {
		//do nothing
	}

	@Override
	public void onGetAlarmInfoConfig(int result, LoginHandle loginObject,Integer alarmInCount, Integer alarmOutCount, CFG_ALARMIN_INFO info) {
		if (isDetached()) {
			hindProgressDialog();
		} else {
			hindProgressDialog();
			if (result != 0) {
				if (result == -2147483623) {
					showToast(ErrorHelper.getError(result, getActivity()));
				} else {
					showToast(ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
				}
			} else {
				// Local alarm inputs use chooseAlarmChannel rather than chooseChannel, and it is
				// reset to 0 the same way.
				info.nChannelID = chooseAlarmChannel;
				chooseAlarmChannel = 0;
				Bundle bundle = new Bundle();
				bundle.putInt("deviceId", mDeviceId);
				bundle.putInt("dvrType", loginObject.dvrType);
				bundle.putInt("alarmInCount", alarmInCount);
				bundle.putInt("alarmOutCount", alarmOutCount);
				bundle.putSerializable("alarmMotionInfo", info);
				bundle.putSerializable("flashLightInfo", mHasFlash);
				Fragment fragment = AlarmMotionFragment.getInstance(TeleConfigListFragment.this);
				fragment.setArguments(bundle);
				addContent(fragment);
			}
		}
	}

	@Override
	public void onSetAlarmInfoConfig(int result) {
		//do nothing
	}
	
	@Override
	public void onGetAlarmNetInfoConfig(int result, LoginHandle loginObject,Integer alarmInCount, Integer alarmOutCount, CFG_NETALARMIN_INFO info) {
		if (isDetached()) {
			hindProgressDialog();
		} else {
			hindProgressDialog();
			if (result != 0) {
				if (result == -2147483623) {
					showToast(ErrorHelper.getError(result, getActivity()));
				} else {
					showToast(ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
				}
			} else {
				// Network alarm callback: same flow as the local one, except the config goes under
				// "alamrNetInfo" and opens AlarmNetFragment.
				info.nChannelID = chooseAlarmChannel;
				chooseAlarmChannel = 0;
				Bundle bundle = new Bundle();
				bundle.putInt("deviceId", mDeviceId);
				bundle.putInt("dvrType", loginObject.dvrType);
				bundle.putInt("alarmInCount", alarmInCount);
				bundle.putInt("alarmOutCount", alarmOutCount);
				bundle.putSerializable("alamrNetInfo", info);
				bundle.putSerializable("flashLightInfo", mHasFlash);
				Fragment fragment = AlarmNetFragment.getInstance(TeleConfigListFragment.this);
				fragment.setArguments(bundle);
				addContent(fragment);
			}
		}
	}

	@Override
	public void onSetAlarmNetInfoConfig(int result) {
		//do nothing
	}

	@Override
	public void onGetNewDevConfigResult(int result, int chennelNum, Object cfg) {
		// The dialog is hidden before the detach check, unlike the alarm callbacks, which branch
		// on it.
		hindProgressDialog();
		if (isDetached()) {
			return;
		}
		if (result != 0) {
			showToast(ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
		} else if (cfg instanceof CFG_FLASH_LIGHT){
			Bundle bundle = new Bundle();
			bundle.putInt("deviceId", mDeviceId);
			bundle.putSerializable("flashLightInfo", (CFG_FLASH_LIGHT)cfg);
			Fragment fragment = FlashlightConfigFragment.getInstance(TeleConfigListFragment.this);
			fragment.setArguments(bundle);
			addContent(fragment);
		} 
	}

	@Override
	public void OnSetNewDevConfigResult(int result) {
		//do nothing
	}
	
	@Override
	public void OnQueryNewSystemInfoResult(int result, int chennelNum,Object sysInfo) {
		//do nothing
	}

	@Override
	public void OnQueryIOControlResult(int result, int chennelNum, Object cfg) {
		//do nothing
	}

	@Override
	public void onGetEncodeConfig(int result, CFG_ENCODE_INFO encodeInfo,EncodeCapabilities encodeCapability, VideoStandar videoStandard) {
		// Callback for the non-Ex encode fetch. setChoseChannelResult uses getEncodeConfigEx,
		// whose answer goes to onGetEncodeConfigEX below.
		if (isDetached()) {
			hindProgressDialog();
			return;
		}
		if (result != 0) {
			if (result == -2147483623) {
				showToast(getString(R.string.common_msg_no_permission) +","+ ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
			} else {
				hindProgressDialog();
				showToast(ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
			}

		}
		Bundle bundle = new Bundle();
		bundle.putInt("deviceId", mDeviceId);
		Fragment fragment = ChannelConfigFragment.getInstance(TeleConfigListFragment.this);
		fragment.setArguments(bundle);
		addContent(fragment);
		
	}

	@Override
	public void onGetEncodeConfigEX(int result, CFG_ENCODE_INFO encodeInfo,
			EncodeCapabilities encodeCapability, VideoStandar videoStandard,
			ArrayList<String> channelName) {
		hindProgressDialog();
		if (isDetached()) {
			return;
		}
		// This specific result code returns with a no-permission message and opens nothing. Any
		// other non-zero code shows the generic error and still opens the stream screen, which
		// receives only the device id, the channel names and chooseChannel.
		if (result == -2147483623) {
			showToast(getString(R.string.common_msg_no_permission) + ","
					+ ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
			return;
		} else if (result != 0) {
			showToast(ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
		}
		Bundle bundle = new Bundle();
		bundle.putInt("deviceId", mDeviceId);
		bundle.putStringArrayList("channelNames", channelName);
		bundle.putInt("chooseChannel", chooseChannel);
		Fragment fragment = ChannelConfigFragment.getInstance(TeleConfigListFragment.this);
		fragment.setArguments(bundle);
		addContent(fragment);

	}
	
	/**
	 * Repeats the registration from initData on the same six singletons, so later results from
	 * them are delivered to this fragment's handlers again.
	 */
	public void setCallback() {
		EncodeManager.instance().setCallback(this);
		AlarmMotionModule.instance().setCallback(this);
		ConfigManager.instance().setCallback(this);
		AlarmNetModule.instance().setCallback(this);
		AlarmIpcOutsideModule.instance().setCallback(this);
		AlarmIpcOutlineModule.instance().setCallback(this);
	}
	
	@Override
	public void onSetEncodeConfigEX(int result) {
		//do nothing
	}

	@Override
	public void onSetEncodeConfig(int result) {
		//do nothing
	}


	@Override
	public void OnGetBlindDetectResult(int result, LoginHandle loginObject,
			int alarmOutCount, CFG_SHELTER_INFO blindDetect) {
		// Blind and motion detection follow one rule: this result code shows no-permission and
		// returns; any other failure nulls the config but still opens the screen with a null
		// config. On success, the chosen channel is written in.
		hindProgressDialog();
		if (isDetached()) {
			return;
		}
		if (result == -2147483623) {
			showToast(getString(R.string.common_msg_no_permission));
			return;
		} else if (result != 0) {
			blindDetect = null;
			showToast(ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
		}
		
		if (blindDetect != null) {
			blindDetect.nChannelID = chooseChannel;
		}
		chooseChannel = 0;
		Bundle bundle = new Bundle();
		bundle.putInt("deviceId", mDeviceId);
		bundle.putInt("dvrType", loginObject.dvrType);
		bundle.putSerializable("motionDetect", blindDetect);
		bundle.putInt("alarmChannels", alarmOutCount);
		BlindDetectConfigFragment fragment = new BlindDetectConfigFragment();
		fragment.setArguments(bundle);
		addContent(fragment);
	}
	
	@Override
	public void OnGetMotionDetectResult(int result, LoginHandle loginObject,
			int alarmOutCount, CFG_MOTION_INFO motionDetect) {
		hindProgressDialog();
		if (isDetached()) {
			return;
		}
		if (result == -2147483623) {
			showToast(getString(R.string.common_msg_no_permission) + "," + ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
			return;
		} else if (result != 0) {
			motionDetect = null;
			showToast(ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
		}
		if (motionDetect != null) {
			motionDetect.nChannelID = chooseChannel;
		}
		chooseChannel = 0;
		Bundle bundle = new Bundle();
		bundle.putInt("deviceId", mDeviceId);
		// dvrType is stored as a long here, while the blind-detection path stores it as an int.
		bundle.putLong("dvrType", loginObject.dvrType);
		bundle.putBoolean("flashLightInfo", mHasFlash);
		bundle.putSerializable("motionDetect", motionDetect);
		bundle.putInt("alarmChannels", alarmOutCount);
		MotionDetectConfigFragment fragment = new MotionDetectConfigFragment();
		fragment.setArguments(bundle);
		addContent(fragment);
	}

	@Override
	public void OnGetRecordPlanResult(int result, CFG_RECORD_INFO recordPlan) {
		hindProgressDialog();
		if (isDetached()) {
			return;
		}
		// The record-plan result passes the channel under "chooseChannel" and does not reset it,
		// so the next chooser preselects the same channel.
		if (result == -2147483623) {
			showToast(getString(R.string.common_msg_no_permission) +","+ ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
			return;
		} else if (result != 0) {
			recordPlan = null;
			showToast(ErrorHelper.getError(ErrorHelper.GET_CONFIG_ERROR, getActivity()));
		}
		Bundle bundle = new Bundle();
		bundle.putInt("deviceId", mDeviceId);
		bundle.putSerializable("recordPlan", recordPlan);
		bundle.putInt("chooseChannel", chooseChannel);
		RecordPlanConfigFragment fragment = new RecordPlanConfigFragment();
		fragment.setArguments(bundle);
		addContent(fragment);
	}

	@Override
	public void OnQueryAlarmCapsResult(int result, int nValidCount, boolean hasFlash) {
		// A failed query shows a dialog whose confirm button leaves the screen, since exit is
		// true.
		hindProgressDialog();
		if (result != 0) {
			showMyDialog(ErrorHelper.getError(result, getActivity()), true);
			return;
		} else {
			// A valid-count of zero means no alarm inputs. For example, 0 removes the id-2 group
			// from both lists; 4 builds four alarm-input names.
			mHasAlarm = nValidCount > 0 ? true : false;
			mHasFlash = hasFlash;
		}
		// PIR and flashlight items are removed only from mAllList, so they are left out the next
		// time their group expands. The alarm group is also removed from mParentList because, as a
		// group, it is already visible.
		if (!mHasPir) {
			mAllList.remove(mPirAlarm);
		}
		if (!mHasFlash) {
			mAllList.remove(mFlashAlarm);
		}
		if (!mHasAlarm) {
			mAllList.remove(mAlarm);
			mParentList.remove(mAlarm);
		} else {
			getAlarmInChannels(nValidCount);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void getAlarmInChannels(int channelCount) {
		// Builds names like the channel titles: for two inputs, the string resource followed by "
		// 01" and " 02".
		String tmp = getString(R.string.remote_alarm_in);
		mAlarmInNames = new String[channelCount];
		for (int i = 0; i < channelCount; i++) {
			String name = tmp + String.format(Locale.US, " %02d", i + 1);
			mAlarmInNames[i] = name;
		}
	}

	private void showMyDialog(final String msg, final boolean exit) {
		// Posted to the UI thread so it can be called from any thread. It skips the dialog if the
		// fragment has been detached, and the catch keeps a failed show from crashing.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (isDetached()) {
					return;
				}
				try {
					hindProgressDialog();
					new AlertDialog.Builder(TeleConfigListFragment.this.getActivity())
					.setTitle(R.string.common_msg_title).setMessage(msg)
							.setCancelable(false)
							.setPositiveButton(R.string.common_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// exit pops the back stack, leaving this screen after
											// the user confirms.
											if (exit) {
												exit();
											}
										}
									}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	private void addContent(Fragment fragment){
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Config screens are added on top in R.id.right_fragment without replacing this list, and
		// are recorded on the back stack so exit or the back key returns here.
		fragmentTransaction.add(R.id.right_fragment, fragment);
		fragmentTransaction.addToBackStack(TeleConfigListFragment.class.getName());
		// commitAllowingStateLoss lets the transaction go through even after the activity has
		// saved its state, as can happen when an asynchronous result arrives late; the change may
		// then be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

}
