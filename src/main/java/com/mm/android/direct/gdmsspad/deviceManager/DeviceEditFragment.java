/*
 * Adds a new device record or edits a stored one, depending on the "editType" argument. onCreate
 * builds the three option lists and either loads the stored Device or creates a blank one.
 * onCreateView then finds the widgets, sets up the title bar and fills the fields from the
 * arguments or the stored record. The numeric device type decides which fields are shown and
 * whether the serial-number or the address field is read as the device address. The title's right
 * button validates and saves; the preview button validates, logs in on a background thread and
 * opens live preview on success; the Next button hands a draft device to a Wi-Fi setup fragment.
 * Option pickers open a spinner fragment, which reports the chosen position back through
 * handleMessege under the same event number that opened it.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.android.direct.gdmsspad.push.CommonSpinnerFragment;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.buss.chennelname.ChannelNameModule;
import com.mm.buss.login.LoginModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.AlarmChannelManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.StringUtility;
import com.mm.widgets.edittext.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class DeviceEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The record being added or edited. An id of -1 marks a device not yet in the database, and
     * saveDevice and onTestClick test for that to choose insert over update. It stays null when an
     * update lookup finds no device, and setDate then leaves the form empty.
     */
    private Device mDevice;
    private CommonTitle mTitle;
    /**
     * Theme index from the "titleTheme" argument. It is passed to the title bar and to every
     * spinner fragment, and addNewDevice posts its event differently for themes 0 and 2.
     */
    private int mTitleTheme;
    private View mContentLayout;
    private TextView mDeviceTypeText;
    private ClearEditText mDeviceNameEidt;
    private View mDeviceTypeLayout;
    private ClearEditText mAddressEdit;
    private View mAddressLayout;
    private ClearEditText mSNEdit;
    private View mSNLayout;
    private ImageView mQrcodeBtn;
    private View mPortLayout;
    private ClearEditText mPortEdit;
    private TextView mLiveStreamText;
    private View mLiveStreamLayout;
    private TextView mP2pTypeText;
    private View mP2pTypeLayout;
    private TextView mPlaybackStreamText;
    private View mPlaybackStreamLayout;
    private ClearEditText mUsernameEdit;
    private ClearEditText mPasswordEdit;
    private View mStartLiveBtn;
    private View mNextBtn;

    /**
     * Holds the id of the chosen live item (0 or 1), while mPlaybackStreamType holds the id of the
     * chosen playback item (1 or 2). setStreamType and handleMessege keep both in step with the
     * lists.
     */
    private int mLiveStreamType;
    private int mPlaybackStreamType;
    /**
     * Also used directly as an index into mP2pTypeList in initViewElement, so it must stay 0 or 1.
     */
    private int mP2pType = 0;//默认不使用TUTK接入

    /**
     * Either "add" or "update". Any other value takes the new-device path in initDate, but setDate
     * then fills no fields.
     */
    private String mType;

    /**
     * Longest device name validate accepts, counted in chars after trimming.
     */
    private static final int NAME_LENGHT = 80;
    /**
     * Upper bound for the port, inclusive; validate rejects 0 and negative values.
     */
    private static final int PORT_MAX = 65535;
    /**
     * These suffixes serve as the address hint for types 1 and 2, and are typed into an empty
     * address field when it gains focus. setAddressHint clears the field when it holds nothing but
     * one of them.
     */
    private static final String QUOCK_DDNS_HINT = ".hennvr-ddns.com";
    private static final String DAHUA_DDNS_HINT = ".dahuaddns.com";

    /**
     * Option lists shown by the spinner fragment. handleMessege reads the picked entry back by
     * position, so their order must match what initDate builds.
     */
    private List<SpinnerItem> mLiveStreamTypeList = new ArrayList<SpinnerItem>();
    private List<SpinnerItem> mPlayStreamTypeList = new ArrayList<SpinnerItem>();
    private List<SpinnerItem> mP2pTypeList = new ArrayList<SpinnerItem>();

    /**
     * Numeric device type that chooses the fields: 0 and 4 use the serial number with port and P2P
     * option; 1 and 2 use the address alone; 3 uses address and port; 5 uses the serial number and
     * the Next button for the Wi-Fi setup flow.
     */
    private int mDeviceType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because initViewElement reads mP2pType and mP2pTypeList
        // built here.
        initDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the lower
        // fields stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.device_edit_fragment_layout, container, false);
        initViewElement(view);
        return view;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode rather than requestCode. A result of 101 carries the scanned text
        // in the "request" extra, and that text goes into the serial-number field.
        switch (resultCode) {
            case 101:
                String sn = data.getStringExtra("request");
                setSN(sn);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initDate() {
        mTitleTheme = getArguments().getInt("titleTheme", 0);

        Bundle bundle = getArguments();

        if (null != bundle) {
            String main, extra;
            SpinnerItem liveMainItem, liveExtraItem, pbMainItem, pbExtraItem;
            // 预览码流
            mLiveStreamTypeList.clear();
            main = getString(R.string.dev_stream_main);
            extra = getString(R.string.dev_stream_extra);

            liveMainItem = new SpinnerItem(main, 0);
            liveExtraItem = new SpinnerItem(extra, 1);
            mLiveStreamTypeList.add(liveMainItem);
            mLiveStreamTypeList.add(liveExtraItem);

            // 回放码流
            mPlayStreamTypeList.clear();
            pbMainItem = new SpinnerItem(main, 1);
            pbExtraItem = new SpinnerItem(extra, 2);
            mPlayStreamTypeList.add(pbMainItem);
            mPlayStreamTypeList.add(pbExtraItem);

            // p2p类型
            String p2pDefault = getString(R.string.p2p_type_default);
            String p2pTutk = getString(R.string.p2p_type_tutk);
            mP2pTypeList.clear();
            SpinnerItem p2pDefaultItem = new SpinnerItem(p2pDefault, 0);
            SpinnerItem p2pTutkItem = new SpinnerItem(p2pTutk, 1);
            mP2pTypeList.add(p2pDefaultItem);
            mP2pTypeList.add(p2pTutkItem);

            // For "update", the device is loaded by the "deviceId" argument (default -1), and the
            // P2P option and type come from the stored record. Otherwise a blank Device with id -1
            // is made and the type comes from the "type" argument.
            mType = bundle.getString("editType");
            if ("update".equals(mType)) {
                int mDevId = bundle.getInt("deviceId", -1);
                mDevice = DeviceManager.instance().getDeviceByID(mDevId);
                if (null != mDevice) {
                    mP2pType = mDevice.getP2PType();
                    mDeviceType = mDevice.getDeviceType();
                }
            } else {
                mDeviceType = getArguments().getInt("type");
                mDevice = new Device();
                mDevice.setId(-1);
            }
        }
    }

    private void initViewElement(View view) {
        if (view != null) {
            mContentLayout=view.findViewById(R.id.content_layout);

            mDeviceTypeLayout = view.findViewById(R.id.devicemanager_devicetype_layout);
            mDeviceTypeText = (TextView) view.findViewById(R.id.devicemanager_devicetype_text);

            mDeviceNameEidt = (ClearEditText) view.findViewById(R.id.devicemanager_name_edittext);

            mAddressLayout = view.findViewById(R.id.devicemanager_adress_layout);
            mAddressEdit = (ClearEditText) view.findViewById(R.id.devicemanager_adress_edittext);
            mSNLayout = view.findViewById(R.id.devicemanager_sn_layout);
            mSNEdit = (ClearEditText) view.findViewById(R.id.devicemanager_sn_edittext);
            mQrcodeBtn = (ImageView) view.findViewById(R.id.devicemanager_qrcode_btn);
            mPortLayout = view.findViewById(R.id.devicemanager_port_layout);
            mPortEdit = (ClearEditText) view.findViewById(R.id.devicemanager_port_edittext);

            mUsernameEdit = (ClearEditText) view.findViewById(R.id.devicemanager_username_edittext);
            mPasswordEdit = (ClearEditText) view.findViewById(R.id.devicemanager_password_edittext);

            TextView liveTitle=(TextView) view.findViewById(R.id.devicemanager_livepreview_title);
            // addColon appends a colon to the label, and the playback label below gets the same
            // treatment.
            liveTitle.setText(StringUtility.addColon(getString(R.string.fun_preview)));
            mLiveStreamText = (TextView) view.findViewById(R.id.devicemanager_livepreview_text);
            mLiveStreamLayout = view.findViewById(R.id.devicemanager_livepreview_layout);

            TextView playbackTitle=(TextView) view.findViewById(R.id.devicemanager_playback_title);
            playbackTitle.setText(StringUtility.addColon(getString(R.string.fun_playback)));
            mP2pTypeLayout = view.findViewById(R.id.devicemanager_p2p_type_layout);
            mP2pTypeText = (TextView) view.findViewById(R.id.devicemanager_p2p_type_text);
            // Shows the option chosen in initDate: the stored device's P2P option on update, or 0
            // otherwise. setP2pType changes the checks but not this text.
            mP2pTypeText.setText(mP2pTypeList.get(mP2pType).title);
            mPlaybackStreamText = (TextView) view.findViewById(R.id.devicemanager_playback_text);
            mPlaybackStreamLayout = view.findViewById(R.id.devicemanager_playback_layout);
            mStartLiveBtn = view.findViewById(R.id.devicemanager_livepreview_btn);
            mNextBtn = view.findViewById(R.id.devicemanager_next);

            mStartLiveBtn.setOnClickListener(this);
            mNextBtn.setOnClickListener(this);
            mP2pTypeLayout.setOnClickListener(this);

            // The scanner opens only from onGuarantee, after the camera permission is granted. The
            // other callbacks do nothing, so a refusal leaves the serial-number field as it was.
            mQrcodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HiPermission.create(getActivity())
                            .checkSinglePermission(
                                    Manifest.permission.CAMERA, new PermissionCallback() {
                                        @Override
                                        public void onClose() {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onDeny(String permisson, int position) {

                                        }

                                        @Override
                                        public void onGuarantee(String permisson, int position) {
                                            openBarCode();
                                        }
                                    });
                }
            });
            // Event numbers 25 and 26 here, and 46 in onClick, are the cases handleMessege uses to
            // tell which list the picked position belongs to.
            mLiveStreamLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSpinner(mLiveStreamTypeList, getString(R.string.fun_preview), 25);
                }
            });

            mPlaybackStreamLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSpinner(mPlayStreamTypeList, getString(R.string.fun_playback), 26);
                }
            });

            // setDate needs every widget found above, because setUIByDevType and setAddressHint
            // change their visibility and text.
            initTitle(view);
            setDate();
        }
    }

    /**
     * For "add", a "deviceName" argument fills the name, address and serial-number fields alike,
     * since each type shows only one of the latter two. The username defaults to "admin", and
     * setStreamType(1, 2) picks the second entry of both stream lists.
     */
    private void setDate() {
        // 值初始化
        if ("add".equals(mType)) {
            String devName = getArguments().getString("deviceName");
            if (null != devName) {
                mDeviceNameEidt.setText(devName);
                mAddressEdit.setText(devName);
                mSNEdit.setText(devName);
            }
            mUsernameEdit.setText("admin");
            setStreamType(1, 2);
            setP2pType(0);
        } else if ("update".equals(mType)) {
            if (null == mDevice) {
                return;
            }
            // setIP puts the stored address into the serial-number field or the address field,
            // according to the type.
            setIP(mDeviceType, mDevice);
            mDeviceNameEidt.setText(mDevice.getDeviceName());
            mPasswordEdit.setText(mDevice.getPort());
            mUsernameEdit.setText(mDevice.getuName());
            mPortEdit.setText(mDevice.getPort());
            mPasswordEdit.setText(mDevice.getPwd());
            setStreamType(mDevice.getPreviewType(), mDevice.getPlaybackType());
            setP2pType(mDevice.getP2PType());
        }
        // Runs after the fields are filled, so the visible rows and the type label match
        // mDeviceType. setAddressHint can then clear an address that holds only a hint suffix.
        setUIByDevType(mDeviceType);
        setAddressHint();
    }

    private void initTitle(View view) {
        mTitle = (CommonTitle) view.findViewById(R.id.common_title);
        mTitle.setTheme(mTitleTheme);
        // The title text is set up to three times, and the last setting wins. First comes the
        // edit, smart-config or add text; then the label for types 0 to 3; then a "titleName"
        // argument if present. The argument is removed, so it applies once only.
        if ("update".equals(mType)) {
            mTitle.setTitleText(getString(R.string.dev_fun_edit));
        } else {
            if(mDeviceType == 5){
                mTitle.setTitleText(getString(R.string.smartconfig_title));
            } else {
                mTitle.setTitleText(getString(R.string.dev_add_device));
            }
        }

        mTitle.setLeftVisibility(View.VISIBLE);
        // In add mode the back arrow pops this fragment off the back stack. Otherwise the close
        // icon sends event 8 to the activity.
        if("add".equals(mType)){
            mTitle.setLeftIcon(R.drawable.common_title_back);
        } else {
            mTitle.setLeftIcon(R.drawable.common_title_close);
        }
        mTitle.setLeftListener(new TitleClickListener() {
            @Override
            public void onClick(View v) {
                if("add".equals(mType)){
                    FragmentManager fragmentManager=getFragmentManager();
                    fragmentManager.popBackStack();
                } else {
                    sendToActivity(8, null, R.id.main_fragment);
                }
            }
        });

        // The save button is hidden for type 5, where the Next button drives the flow instead.
        mTitle.setRightVisibility((mDeviceType == 5) ? View.INVISIBLE : View.VISIBLE);
        mTitle.setRightListener(new TitleClickListener() {
            @Override
            public void onClick(View v) {
                saveDevice(true);
            }
        });

        switch (mTitleTheme) {
            default:
                switch (mDeviceType) {
                    case 0:
                        mTitle.setTitleText(getResources().getString(R.string.p_to_p));
                        break;
                    case 1:
                        mTitle.setTitleText(getResources().getString(R.string.quick_ddns));
                        break;
                    case 2:
                        mTitle.setTitleText(getResources().getString(R.string.dahua_ddns));
                        break;
                    case 3:
                        mTitle.setTitleText(getResources().getString(R.string.ip_domian));
                    default:
                        break;
                }
                if (null != getArguments().getString("titleName")) {
                    mTitle.setTitleText(getArguments().getString("titleName"));
                    // Once removed, a later rebuild of the view falls back to the type label.
                    getArguments().remove("titleName");
                }
                break;
        }
    }

    /**
     * Starts the scanner with request code 101. When this fragment is nested, the parent launches
     * it, and the result then goes to the parent's onActivityResult, not to this fragment's.
     */
    private void openBarCode() {
        Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
        if (null == getParentFragment())
            startActivityForResult(openCameraIntent, 101);
        else
            getParentFragment().startActivityForResult(openCameraIntent, 101);
    }

    /**
     * Returns false and keeps the form open when validation fails. Otherwise it inserts when the
     * id is -1, updates any other record, pops this fragment off the back stack and returns true.
     */
    private boolean saveDevice(boolean showMsg) {
        boolean retVal = false;
        if (!validate()) {
            return retVal;
        } else {
            if (mDevice.getId() == -1) {
                addNewDevice(showMsg);
            } else {
                updateDevice(showMsg);
            }
        }
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
        retVal = true;
        return retVal;
    }

    /**
     * Inserts the form as a device with one channel. On success mDevice becomes that record,
     * carrying its new id. When a message is wanted, event 27 goes to the main fragment for theme
     * 0, or with a "deviceId" bundle to target 0 for theme 2. Other themes post nothing.
     */
    private boolean addNewDevice(boolean showMsg) {
        boolean retVal = false;
        Device device = insertDevice2DB(1);
        if (null != device) {
            mDevice = device;
            if (showMsg) {
                if(mTitleTheme == 0){
                    postToActivity(27, null, R.id.main_fragment);
                } else if(mTitleTheme == 2) {
                    Bundle bd = new Bundle();
                    bd.putSerializable("deviceId", mDevice.getId());
                    postToActivity(27, bd, 0);
                }
            }
            retVal = true;
        }
        return retVal;
    }

    private boolean updateDevice(boolean showMsg) {
        // Must come before the setters, because logoutIfChanged compares the values still held by
        // mDevice against the form.
        logoutIfChanged();
        mDevice.setIp(getIP(mDeviceType));
        mDevice.setPort(mPortEdit.getText().toString().trim());
        mDevice.setDeviceName(mDeviceNameEidt.getText().toString().trim());
        mDevice.setuName(mUsernameEdit.getText().toString().trim());
        mDevice.setPwd(mPasswordEdit.getText().toString().trim());
        // Keeps the existing channel count; only login and stream settings come from the form.
        mDevice.setChannelCount(mDevice.getChannelCount());
        mDevice.setPreviewType(mLiveStreamType);
        mDevice.setPlaybackType(mPlaybackStreamType);
        mDevice.setDeviceType(mDeviceType);
        mDevice.setP2PType(mP2pType);
        DeviceManager.instance().updateDevice(mDevice);
        // 更新NameSolution中的数据
        INameSolution.instance().updatePreLoginDevice(LoginModule.instance().getLoginInfo(mDevice));
        if (showMsg) {
            postToActivity(29, null, R.id.main_fragment);
        }
        // 更新Title上面的信息
        mTitle.setTitleText(mDevice.getDeviceName());
        return true;
    }

    /**
     * Logs out a saved device when its type, address, port, username, password or P2P option
     * differ from the form. Devices with id -1 are skipped. Changing only the name, for example,
     * causes no logout.
     */
    private void logoutIfChanged() {
        if (mDevice.getId() != -1
                && (mDevice.getDeviceType() != mDeviceType
                || !mDevice.getIp().equals(getIP(mDeviceType))
                || !mDevice.getPort().equals(mPortEdit.getText().toString().trim())
                || !mDevice.getuName().equals(mUsernameEdit.getText().toString().trim())
                || !mDevice.getPwd().equals(mPasswordEdit.getText().toString().trim())
                || mDevice.getP2PType() != mP2pType)) {
            LoginModule.instance().logOut(mDevice.getId());
        }
    }

    /**
     * Builds a device from the form with a random UUID and adds it. The new id is the last
     * sequence value of the "devices" table. When that value is known, it creates channelCount
     * channels and 20 alarm channels named from resources. Any exception shows a toast and returns
     * null. This also runs on the background thread started by onTestClick.
     */
    private Device insertDevice2DB(int channelCount) {
        Device device = null;
        try {
            UUID uuid = UUID.randomUUID();
            device = new Device();
            device.setDeviceName(mDeviceNameEidt.getText().toString().trim());
            device.setIp(getIP(mDeviceType));
            device.setPort(mPortEdit.getText().toString().trim());
            device.setuName(mUsernameEdit.getText().toString().trim());
            device.setPwd(mPasswordEdit.getText().toString().trim());
            device.setChannelCount(channelCount);
            device.setUid(uuid.toString().trim());
            device.setPreviewType(mLiveStreamType);
            device.setPlaybackType(mPlaybackStreamType);
            device.setDeviceType(mDeviceType);
            device.setP2PType(mP2pType);
            DeviceManager.instance().addDevice(device);

            int devID = DBHelper.instance().getSequence("devices");
            if (devID != -1) {
                ChannelManager.instance().insertChannelsByDid(devID, channelCount, getActivity().getString(R.string.remote_chn_num));
                AlarmChannelManager.instance().insertAlarmChannelByDev(devID, 20, getActivity().getString(R.string.fun_alarm_out));
            }
            // The id is set even when it is -1, so callers can compare it against -1.
            device.setId(devID);
        } catch (Exception e) {
            showToast(R.string.dev_insert_database_error);
            e.printStackTrace();
            device = null;
        }
        return device;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and focuses
     * the matching field. Blank, filtered-out and over-long names come first, then name
     * duplicates, a blank address, address duplicates and the port range, and last the username
     * and password.
     */
    private boolean validate() {
        boolean retVal = false;
        if (mDeviceNameEidt.getText().toString().trim().length() == 0) {
            showToast(R.string.dev_msg_name_null);
            mDeviceNameEidt.requestFocus();
            return retVal;
        } else if(!com.mm.logic.utility.StringUtility.stringFilter(mDeviceNameEidt.getText().toString().trim())) {
            showToast(R.string.common_name_invalid);
            mDeviceNameEidt.requestFocus();
            return retVal;
        } else if (mDeviceNameEidt.getText().toString().trim().length() > NAME_LENGHT) {
            showToast(R.string.remote_chn_chn_name_too_long);
            mDeviceNameEidt.requestFocus();
            return retVal;
        } else if (mDevice != null && !mDeviceNameEidt.getText().toString().trim().equals(mDevice.getDeviceName()) && DeviceManager.instance().isNameExist(mDeviceNameEidt.getText().toString().trim(), 0)) {
            // 只有新增设备和名称有修改的编辑设备才判断名称是否存在
            showToast(R.string.dev_msg_dev_exsit);
            mDeviceNameEidt.requestFocus();
            return retVal;
        } else if (getIP(mDeviceType).length() == 0) {
            switch (mDeviceType) {
                case 0:
                case 4:
                    showToast(R.string.dev_msg_sn_null);
                    mSNEdit.requestFocus();
                    break;
                default:
                    showToast(R.string.dev_msg_ip_null);
                    mAddressEdit.requestFocus();
                    break;
            }
            return retVal;
        } else if (mDevice != null && (!getIP(mDeviceType).equals(mDevice.getIp()) || !mPortEdit.getText().toString().trim().equals(mDevice.getPort()))) {
            // 只有新增设备和IP信息有修改的编辑设备才判断IP是否存在
            if (DeviceManager.instance().isDevExistDevNameAndIP(mDeviceNameEidt.getText().toString().trim(), getIP(mDeviceType).toUpperCase(Locale.US), mPortEdit.getText().toString().trim(), 0)) {
                switch (mDeviceType) {
                    case 0:
                    case 4:
                        showToast(R.string.dev_msg_dev_exsit);
                        mSNEdit.requestFocus();
                        break;
                    default:
                        showToast(R.string.dev_msg_dev_exsit);
                        mAddressEdit.requestFocus();
                        break;
                }
                return retVal;
            } else if(DeviceManager.instance().isDevExistDevIP(getIP(mDeviceType).toUpperCase(Locale.US), mPortEdit.getText().toString().trim(), 0)) {
                switch (mDeviceType) {
                    case 0:
                    case 4:
                        showToast(R.string.dev_msg_dev_exsit);
                        mSNEdit.requestFocus();
                        break;
                    default:
                        showToast(R.string.dev_msg_dev_exsit);
                        mAddressEdit.requestFocus();
                        break;
                }
                return retVal;
            }
        }
        // When this add-mode check finds a match, retVal is still false, and the method falls
        // through to its final return.
        if ("add".equals(mType) && DeviceManager.instance().isDevExist(mDeviceNameEidt.getText().toString().trim(), getIP(mDeviceType).toUpperCase(Locale.US), mPortEdit.getText().toString().trim(), 0)) {
            switch (mDeviceType) {
                case 0:
                case 4:
                    showToast(R.string.dev_msg_dev_exsit);
                    mSNEdit.requestFocus();
                    break;
                default:
                    showToast(R.string.dev_msg_dev_exsit);
                    mAddressEdit.requestFocus();
                    break;
            }
        } else if (mPortEdit.getText().toString().length() == 0) {
            showToast(R.string.dev_msg_port_null);
            mPortEdit.requestFocus();
            return retVal;
        } else {
            try {
                // The text is parsed without trimming, so a leading or trailing space fails the
                // parse. "0" and "70000" are rejected, "65535" passes, and "abc" throws and is
                // reported as invalid.
                int portValue = Integer.parseInt(mPortEdit.getText().toString());
                if (portValue > PORT_MAX || portValue <= 0) {
                    showToast(R.string.dev_msg_port_invalid);
                    mPortEdit.requestFocus();
                    return retVal;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.dev_msg_port_invalid);
                mPortEdit.requestFocus();
                return retVal;
            }
            if (mUsernameEdit.getText().toString().trim().length() == 0) {
                showToast(R.string.dev_msg_username_null);
                mUsernameEdit.requestFocus();
                return retVal;
            } else if(!com.mm.logic.utility.StringUtility.stringFilter(mUsernameEdit.getText().toString().trim())) {
                showToast(R.string.common_name_invalid);
                mUsernameEdit.requestFocus();
                return retVal;
            } else if (!checkPasswordLen()) {
                showToast(R.string.dev_msg_password_invalid);
                mPasswordEdit.requestFocus();
                return retVal;
            }
            retVal = true;
        }
        return retVal;
    }

    /**
     * Accepts at most 32 bytes of UTF-8, so an empty password passes. For example, 32 ASCII
     * characters pass, while 11 characters of three bytes each (33 bytes) fail.
     */
    private boolean checkPasswordLen() {
        boolean checkResult = false;
        try {
            byte[] psdBuffer = mPasswordEdit.getText().toString().trim().getBytes("utf-8");
            if (psdBuffer.length <= 32) {
                checkResult = true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return checkResult;
    }

    /**
     * Only the Wi-Fi network counts here; a mobile data connection alone still shows the no-Wi-Fi
     * toast and returns false.
     */
    private boolean checkWIFI() {
        boolean isWIFI = true;
        ConnectivityManager conMan = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wifi != NetworkInfo.State.CONNECTED){
            showToast(R.string.smartconfig_msg_no_wifi);
            isWIFI = false;
        }
        return isWIFI;
    }

    /**
     * Wraps the list in an adapter and passes the title, the event number and this theme in the
     * bundle. The picked position comes back to handleMessege under nEvent.
     */
    private void goToSpinner(List<SpinnerItem> list, String title, int nEvent) {
        SpinnerAdapter adapter = new SpinnerAdapter(list, false, getActivity());
        CommonSpinnerFragment commSpinnerFragment = CommonSpinnerFragment.createInstance(adapter);
        Bundle bdl = CommonSpinnerFragment.getBundleByParams(title, false, nEvent);
        bdl.putInt("titleTheme", mTitleTheme);
        commSpinnerFragment.setArguments(bdl);

        goSpinner(commSpinnerFragment);
    }

    /**
     * Hides whatever is in the right-hand container and adds the spinner in its own container, on
     * the back stack. Going back removes the spinner and shows this form again with its fields
     * intact. commitAllowingStateLoss lets the commit go through after the state has been saved,
     * at the cost of losing it if the activity is later restored.
     */
    private void goSpinner(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final Fragment oldFragment=fragmentManager.findFragmentById(R.id.right_fragment);
        fragmentTransaction.hide(oldFragment);
        fragmentTransaction.add(R.id.spinner_fragment,fragment);

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Replaces the right-hand container's content and keeps it on the back stack, so going back
     * returns to this form.
     */
    private void switchContent(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.right_fragment, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * liveStream is used directly as a list index, while playStream is an id one above its index.
     * For example, setStreamType(1, 2) checks live index 1 and playback index 1, then stores 1 and
     * 2. Values outside those ranges throw at the final get calls.
     */
    private void setStreamType(int liveStream, int playStream) {
        for (int i = 0; i < mLiveStreamTypeList.size(); i++) {
            if (i == liveStream) {
                mLiveStreamTypeList.get(i).isChecked = true;
            } else {
                mLiveStreamTypeList.get(i).isChecked = false;
            }
        }
        mLiveStreamType = liveStream;
        for (int i = 0; i < mPlayStreamTypeList.size(); i++) {
            if (i == playStream - 1) {
                mPlayStreamTypeList.get(i).isChecked = true;
            } else {
                mPlayStreamTypeList.get(i).isChecked = false;
            }
        }
        mPlaybackStreamType = playStream;
        mLiveStreamText.setText(mLiveStreamTypeList.get(liveStream).title);
        mPlaybackStreamText.setText(mPlayStreamTypeList.get(playStream - 1).title);
    }

    /**
     * Updates only the checks and the stored option; the text field was set in initViewElement.
     */
    private void setP2pType(int p2pType) {
        for (int i = 0; i < mP2pTypeList.size(); i++) {
            if (i == p2pType) {
                mP2pTypeList.get(i).isChecked = true;
            } else {
                mP2pTypeList.get(i).isChecked = false;
            }
        }
        mP2pType = p2pType;
    }

    /**
     * Any type without a case leaves the row visibility unchanged. Type 5 also hides the type row
     * and the preview button, and shows Next. For the label, types 0 and 4 share one text, while
     * type 5 and unlisted types keep the default.
     */
    private void setUIByDevType(int devType) {
        switch (devType) {
            case 3:
                mPortLayout.setVisibility(View.VISIBLE);
                mAddressLayout.setVisibility(View.VISIBLE);
                mSNLayout.setVisibility(View.GONE);
                mP2pTypeLayout.setVisibility(View.GONE);
                break;
            case 1:
                mPortLayout.setVisibility(View.GONE);
                mAddressLayout.setVisibility(View.VISIBLE);
                mSNLayout.setVisibility(View.GONE);
                mP2pTypeLayout.setVisibility(View.GONE);
                break;
            case 2:
                mPortLayout.setVisibility(View.GONE);
                mAddressLayout.setVisibility(View.VISIBLE);
                mSNLayout.setVisibility(View.GONE);
                mP2pTypeLayout.setVisibility(View.GONE);
                break;
            case 0:
            case 4:
                mPortLayout.setVisibility(View.VISIBLE);
                mAddressLayout.setVisibility(View.GONE);
                mSNLayout.setVisibility(View.VISIBLE);
                mP2pTypeLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                mPortLayout.setVisibility(View.GONE);
                mAddressLayout.setVisibility(View.GONE);
                mSNLayout.setVisibility(View.VISIBLE);

                mDeviceTypeLayout.setVisibility(View.GONE);
                mNextBtn.setVisibility(View.VISIBLE);
                mStartLiveBtn.setVisibility(View.GONE);
                mP2pTypeLayout.setVisibility(View.GONE);
                break;
        }
        mDeviceType = devType;
        String tempText = getString(R.string.ip_domian);
        switch (mDeviceType) {
            case 0:
            case 4:
                tempText = getString(R.string.p_to_p);
                break;
            case 1:
                tempText = getString(R.string.quick_ddns);
                break;
            case 2:
                tempText = getString(R.string.dahua_ddns);
                break;
            case 3:
                tempText = getString(R.string.ip_domian);
                break;
        }
        mDeviceTypeText.setText(tempText);
    }

    /**
     * Does nothing before the view exists, because mSNEdit is still null then.
     */
    public void setSN(String sn) {
        if (null != mSNEdit) {
            mSNEdit.setText(sn);
        }
    }

    /**
     * Sets the hint to a suffix for types 1 and 2, and to empty otherwise. The focus listener
     * captures that hint: when an empty field gains focus, it types the suffix and puts the cursor
     * at 0. So, for type 2, typing "abc" gives "abc" followed by the suffix.
     */
    private void setAddressHint() {
        String finalHint = "";
        switch (mDeviceType) {
            case 3:
                break;
            case 1:
                finalHint = QUOCK_DDNS_HINT;
                break;
            case 2:
                finalHint = DAHUA_DDNS_HINT;
                break;
            case 0:
                break;
        }

        mAddressEdit.setHint(finalHint);

        String addStr = mAddressEdit.getText().toString().trim();
        // A field holding only a suffix would otherwise count as a typed address in validate.
        if (DAHUA_DDNS_HINT.equals(addStr) || QUOCK_DDNS_HINT.equals(addStr))
            mAddressEdit.setText("");
        final String hint = finalHint;
        mAddressEdit.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                if (mAddressEdit.getText().toString().length() == 0 && hasFocus) {
                    mAddressEdit.setText(hint);
                    mAddressEdit.setSelection(0);
                }
            }
        });
    }

    /**
     * Types 0, 4 and 5 read the serial-number field, and types 1 and 2 read the address field,
     * both trimmed and upper-cased. Type 3 keeps the address as typed, and other types return
     * null. Upper-casing with Locale.US keeps the result the same whatever the phone's locale is.
     */
    private String getIP(int deviceType) {
        String ip = null;
        switch (deviceType) {
            case 0:
            case 4:
            case 5:
                ip = mSNEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case 1:
                ip = mAddressEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case 2:
                ip = mAddressEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case 3:
                ip = mAddressEdit.getText().toString().trim();
                break;
            default:
                break;
        }
        return ip;
    }

    /**
     * Type 5 has no case here, so a stored type-5 address is not shown.
     */
    private void setIP(int deviceType, Device device) {
        if (null != device) {
            switch (deviceType) {
                case 0:
                case 4:
                    mSNEdit.setText(device.getIp());
                    break;
                case 1:
                case 2:
                case 3:
                    mAddressEdit.setText(device.getIp());
                    break;
            }
        }
    }

    /**
     * Validation and the progress dialog run on the UI thread, and the login runs on a new thread.
     * A new device is inserted first so the login has an id, and it is deleted again if the login
     * fails. For an existing device a temporary copy carries the form values, and it is saved only
     * when the login succeeds.
     */
    private void onTestClick(final boolean isStartLive) {
        if (!validate()) {
            return;
        }
        showProgressDialog(getString(R.string.common_msg_wait), false);
        new Thread() {
            public void run() {
                Device tempDevice;

                if (mDevice.getId() == -1) {
                    tempDevice = insertDevice2DB(1);
                } else {
                    tempDevice = new Device();
                    tempDevice.setId(mDevice.getId());
                    tempDevice.setDeviceName(mDeviceNameEidt.getText().toString().trim());
                    tempDevice.setIp(getIP(mDeviceType));
                    tempDevice.setPort(mPortEdit.getText().toString().trim());
                    tempDevice.setuName(mUsernameEdit.getText().toString().trim());
                    tempDevice.setPwd(mPasswordEdit.getText().toString().trim());
                    tempDevice.setChannelCount(mDevice.getChannelCount());
                    tempDevice.setUid(mDevice.getUid());
                    tempDevice.setPreviewType(mLiveStreamType);
                    tempDevice.setPlaybackType(mPlaybackStreamType);
                    tempDevice.setDeviceType(mDeviceType);
                    tempDevice.setP2PType(mP2pType);
                }

                logoutIfChanged();

                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(tempDevice);
                // A handle of 0 means the login failed. The dialogs and toasts are posted to the
                // UI thread, because this code runs on the worker thread.
                if (loginHandle.handle == 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // The first three codes show the remaining-attempts message when 1 to
                            // 5 attempts are left, and the mapped error text otherwise. The next
                            // code shows a fixed message, and any other code shows a toast.
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                    if (loginHandle.byLeftLogTimes > 0 && loginHandle.byLeftLogTimes <= 5) {
                                        // The format string receives the remaining count twice.
                                        String tem = String.format(getResources().getString(R.string.device_add_login_error_count), loginHandle.byLeftLogTimes, loginHandle.byLeftLogTimes);
                                        new AlertDialog.Builder(getActivity())
                                                .setMessage(tem).setNegativeButton(R.string.device_add_kown_tag, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    } else {
                                        new AlertDialog.Builder(getActivity()).setMessage(ErrorHelper.getError(loginHandle.errorCode, getActivity()))
                                                .setNegativeButton(R.string.device_add_kown_tag, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).setCancelable(false).show();
                                    }
                                    break;
                                case -2147483544:
                                    new AlertDialog.Builder(getActivity()).setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).setCancelable(false).show();
                                    break;
                                default:
                                    showToast(ErrorHelper.getError(loginHandle.errorCode, getActivity()));
                                    break;
                            }
                        }
                    });
                    // Removes the row inserted above, so a failed test of a new device leaves no
                    // record behind.
                    if (mDevice.getId() == -1) {
                        DeviceManager.instance().delDeviceById(tempDevice.getId());
                    }
                    hindProgressDialog();
                } else {
                    // On success, a new device is adopted as-is, since it is already stored. An
                    // existing device is saved from the copy, and its pre-login data is refreshed.
                    boolean isAddNew = false;
                    if (mDevice.getId() == -1) {
                        mDevice = tempDevice;
                        isAddNew = true;
                    } else {
                        mDevice = tempDevice;
                        DeviceManager.instance().updateDevice(mDevice);
                        INameSolution.instance().updatePreLoginDevice(LoginModule.instance().getLoginInfo(mDevice));
                    }

                    List<String> nameList = new ArrayList();
                    // The logged-in handle is reused to read channel names, which are stored only
                    // when the call returns 0.
                    int ret = ChannelNameModule.instance().getChannelNames(loginHandle, -1, nameList);
                    if (ret == 0) {
                        ChannelManager.instance().updateChannelNames(mDevice.getId(), nameList.toArray(new String[nameList.size()]));
                    }

                    // Preview opens when this came from the preview button. Otherwise a toast
                    // shows, then event 28 is posted for a new device or 29 for an existing one.
                    if (isStartLive) {
                        startPreview();
                    } else {
                        showToast(getString(R.string.dev_test_ret_ok));
                        if (isAddNew) {
                            postToActivity(28, null, R.id.main_fragment);
                        } else {
                            postToActivity(29, null, R.id.main_fragment);
                        }
                    }
                    // 登录获取通道名字时会登录设备，所以需要将其注销掉
                    LoginManager.instance().release(String.valueOf(mDevice.getId()));
                    hindProgressDialog();
                }
            }
        }.start();
    }

    /**
     * Collects the ids of the device's normal channels, stopping once the list index reaches 256,
     * and posts them as "channelIds" with event 5. It is called from the worker thread in
     * onTestClick.
     */
    private void startPreview() {
        List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(mDevice.getId());
        ArrayList<Integer> sels = new ArrayList();
        for (Channel channel : channels) {
            if (channels.indexOf(channel) >= 256) {
                break;
            }
            sels.add(channel.getId());
        }
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("channelIds", sels);
        postToActivity(5, bundle, 0);
    }

    /**
     * Runs only after validation passes and Wi-Fi is connected. It reuses this fragment's own
     * arguments bundle, so the change of theme 0 to 1 is seen here as well. The draft Device
     * carries no id, port or type; it goes into "device" for the smart-config fragment, which
     * replaces this content.
     */
    private void onNextClick() {
        if (!validate() || !checkWIFI()) {
            return;
        }

        Bundle bd = getArguments();
        if( bd.getInt("titleTheme") == 0){
            bd.putInt("titleTheme", 1);
        }
        Device dev = new Device();
        dev.setDeviceName(mDeviceNameEidt.getText().toString().trim());
        dev.setIp(getIP(mDeviceType));
        dev.setuName(mUsernameEdit.getText().toString().trim());
        dev.setPwd(mPasswordEdit.getText().toString().trim());
        dev.setPreviewType(mLiveStreamType);
        dev.setPlaybackType(mPlaybackStreamType);
        bd.putSerializable("device", dev);

        SmartConfigFragment smartConfigFragment = new SmartConfigFragment();
        smartConfigFragment.setArguments(bd);
        switchContent(smartConfigFragment);
    }

    /**
     * Handles only the three views registered with this in initViewElement; the other rows use
     * their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.devicemanager_p2p_type_layout:
                goToSpinner(mP2pTypeList, getString(R.string.p2p_type_string_title), 46);
                break;
            case R.id.devicemanager_livepreview_btn:
                onTestClick(true);
                break;
            case R.id.devicemanager_next:
                onNextClick();
                break;
        }
    }

    /**
     * Reads "position" as an index into the list that matches the event number, and stores the
     * entry's id rather than the index. For example, position 1 under event 26 sets the playback
     * type to 2.
     */
    @Override
    public void handleMessege(Message msg) {
        if (msg.getData() != null) {
            int eventId = msg.what;
            int index = msg.getData().getInt("position");
            SpinnerItem item = null;
            switch (eventId) {
                case 25:
                    item = mLiveStreamTypeList.get(index);
                    mLiveStreamText.setText(item.title);
                    mLiveStreamType = item.id;
                    break;
                case 26:
                    item = mPlayStreamTypeList.get(index);
                    mPlaybackStreamText.setText(item.title);
                    mPlaybackStreamType = item.id;
                    break;
                case 46:
                    item = mP2pTypeList.get(index);
                    mP2pTypeText.setText(item.title);
                    mP2pType = item.id;
                    break;
            }
        }
    }
}
