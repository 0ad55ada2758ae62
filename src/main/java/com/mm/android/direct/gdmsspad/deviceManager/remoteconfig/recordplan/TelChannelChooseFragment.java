/*
 * Lists channel names with a tick icon each, and supports either single-select (type CHANNEL_NUM)
 * or multi-select. initData ticks the channels passed as "usefulChannel"; row or icon clicks go
 * through IconClick, which edits the chosen set and refreshes the adapter, whose getView redraws
 * each tick from that set. In single-select mode a save button appears. It hands the chosen
 * position to the caller fragment when that caller is a TeleConfigListFragment, then pops back in
 * every case. Back pops without reporting anything.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.TeleConfigListFragment;
import com.mm.common.baseClass.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class TelChannelChooseFragment extends BaseFragment
{
    /**
     * Type value that selects single-select mode and the save button.
     */
    public static final int CHANNEL_NUM = 100;

    private TreeViewAdapter adapter;
    private ListView list;
    private String[] mChannelNames;
    /**
     * Used as a set of ticked positions; each key maps to itself.
     */
    private Map<Integer, Integer> mChosedChannelNum = new HashMap<Integer, Integer>();
    /**
     * Caller that receives the choice on save; set only through getInstance.
     */
    private Fragment mFragment;
    private int mType;

    /**
     * Ticked position in single-select mode; 0 unless initData or a click sets it.
     */
    private int mChosedChannel = 0;

    /**
     * Keeps a reference to the calling fragment so the save button can report back to it.
     */
    public static TelChannelChooseFragment getInstance(Fragment frg)
    {
        TelChannelChooseFragment fragment = new TelChannelChooseFragment();
        fragment.mFragment = frg;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs before getViewElement, because the title setup reads mType and the adapter reads
        // mChannelNames.
        initData();
        getViewElement(view);
        return view;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.listtree, container, false);
        return view;
    }

    @Override
    public void handleMessege(Message msg)
    {

    }

    private void exit()
    {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }

    private void initData()
    {
        mType = getArguments().getInt("type", 0);
        mChannelNames = getArguments().getStringArray("channelNames");
        // Must be present: its length is read without a null check.
        int[] usefulChannels = getArguments().getIntArray("usefulChannel");
        for (int i = 0; i < usefulChannels.length; i++)
        {
            mChosedChannelNum.put(usefulChannels[i], usefulChannels[i]);
            // Single-select takes its starting choice only when exactly one useful channel is
            // given. With several, every one is ticked but mChosedChannel stays 0.
            if (mType == CHANNEL_NUM && usefulChannels.length == 1)
            {
                mChosedChannel = usefulChannels[i];
            }
        }
    }

    private void getViewElement(View view)
    {
        view.findViewById(R.id.root).setBackgroundResource(R.color.cF7F7F7);
        view.findViewById(R.id.list_tree_title).setBackgroundResource(R.color.white);
        ImageView title_left = (ImageView) view.findViewById(R.id.title_left_image);
        title_left.setBackgroundResource(R.drawable.title_btn_back);
        title_left.setVisibility(View.VISIBLE);
        title_left.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                exit();
            }
        });

        TextView title_center = (TextView) view.findViewById(R.id.title_center);
        title_center.setText(R.string.remote_chn_chose);

        title_center.setTextColor(getResources().getColor(R.color.black));
        ImageView title_right = (ImageView) view.findViewById(R.id.title_right_image);
        // Only single-select mode gets a save button. Multi-select exits through back only,
        // without reporting.
        if (mType == CHANNEL_NUM)
        {
            title_right.setVisibility(View.VISIBLE);
            title_right.setBackgroundResource(R.drawable.title_save_btn);
            title_right.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mType == CHANNEL_NUM)
                    {
                        // 通道选择
                        if (mFragment != null && mFragment instanceof TeleConfigListFragment)
                        {
                            ((TeleConfigListFragment) mFragment).setChoseChannelResult(getArguments().getInt(
                                    "requestCode"), null, mChosedChannel);
                        }
                        // Pops the picker whether or not the caller received the result.
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.popBackStack();
                    }

                }
            });
        }

        list = (ListView) view.findViewById(android.R.id.list);
        // A tap anywhere on the row acts like tapping its tick icon, found inside the tapped row
        // view.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ImageView icon = (ImageView) view.findViewById(R.id.device_arrow);
                IconClick(icon, position);
            }
        });
        adapter = new TreeViewAdapter(getActivity());
        list.setAdapter(adapter);
    }

    /**
     * 设置图标点击事件
     * 
     * @param icon
     * @param position
     */
    private void IconClick(ImageView icon, int position)
    {

        // The tag set in getView tells the current state: "on" means the position is in
        // mChosedChannelNum.
        if (icon.getTag().equals("on"))
        {
            if (mType == CHANNEL_NUM)
            {
                // 单选模式下不能取消已选通道
                return;
            }
            // Multi-select: unticks the position.
            mChosedChannelNum.remove(position);

        }
        else
        {
            if (mType == CHANNEL_NUM)
            {
                // 对单个设备的通道选择，仅支持单选
                mChosedChannelNum.clear();
                // Example: with {2} chosen, tapping 5 leaves {5}, and mChosedChannel becomes 5.
                mChosedChannelNum.put(position, position);
                mChosedChannel = position;
            }
            else
            {
                mChosedChannelNum.put(position, position);
            }
        }
        // Redraws the rows so each tick's tag and background follow the new set.
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化列表
     */
    private class TreeViewAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public TreeViewAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        public int getCount()
        {
            // No rows when no names were passed.
            return mChannelNames == null ? 0 : mChannelNames.length;
        }

        public Object getItem(int position)
        {
            // Items are identified only by position, which is also the channel key used in the
            // chosen set.
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.device_push_item, null);
                holder = new ViewHolder();
                holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.deviceName = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.device_arrow);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Recycled rows are fully reset here, because the tag and background must match the
            // current set for each position.
            holder.deviceIcon.setVisibility(View.GONE);
            holder.deviceName.setText(mChannelNames[position]);
            // The tick state is shown through the background, so any foreground image is cleared.
            holder.checkIcon.setImageDrawable(null);
            if (mChosedChannelNum.containsKey(position))
            {
                holder.checkIcon.setTag("on");
                holder.checkIcon.setBackgroundResource(R.drawable.cameralist_body_check_h);
            }
            else
            {
                holder.checkIcon.setTag("off");
                holder.checkIcon.setBackgroundResource(R.drawable.cameralist_body_check_n2);
            }
            final int index = position;
            // The icon gets its own listener, bound to this row's position, since it may take the
            // touch itself instead of the row.
            holder.checkIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IconClick((ImageView) v, index);
                }
            });
            return convertView;
        }

        class ViewHolder
        {
            ImageView deviceIcon;
            TextView deviceName;
            ImageView checkIcon;
        }

    }
}
