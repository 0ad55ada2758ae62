/*
 * Builds an about screen: it shows the app version and two rows that choose what fills the
 * right_fragment container. The first row opens HelpWebViewFragment with the declaration page, and
 * the second opens UserExperienceFragment. When the view is created, the first row is highlighted
 * and the declaration is loaded. Each click pairs a highlight change from onSetSelecteedItem with
 * a child-fragment replace.
 */
package com.mm.android.direct.gdmsspad.help;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragment;
import com.mm.controller.userexperience.UserExperienceFragment;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    private PackageInfo mPackageInfo;
    private TextView mVersionCode;
    private View mUserExperienceView;
    private View mAboutView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_fragment_layout, container, false);
        initDate();
        // Must come before onSetSelecteedItem, which uses the two row views found here.
        initViewElement(view);
        onSetSelecteedItem(1);
        onGoDeclear();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id)
        {
            case R.id.about_declear_layout:
                onSetSelecteedItem(1);
                onGoDeclear();
                break;
            case R.id.about_user_experience_layout:
                onSetSelecteedItem(2);
                onGoUserExperience();
                break;
            default:break;
        }
    }

    private void initDate() {

    }

    private void initViewElement(View view) {

        mVersionCode = (TextView) view.findViewById(R.id.about_version_code);
        try {
            // The version is filled in only when the activity and its package manager exist;
            // otherwise the text keeps its layout value.
            if(getActivity() != null && getActivity().getPackageManager() != null){
                mPackageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                mVersionCode.setText(mPackageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mAboutView = view.findViewById(R.id.about_declear_layout);
        mUserExperienceView = view.findViewById(R.id.about_user_experience_layout);

        mAboutView.setOnClickListener(this);
        mUserExperienceView.setOnClickListener(this);
    }

    @Override
    public void handleMessege(Message msg) {

    }

    /**
     * 1 highlights the declaration row and 2 the user-experience row, painting the other row with
     * the normal background; any other value leaves both unchanged.
     */
    private void onSetSelecteedItem(int num){
        if(num == 1){
            mAboutView.setBackgroundColor(getActivity().getResources().getColor(R.color.common_item_pressed_blue));
            mUserExperienceView.setBackgroundColor(getActivity().getResources().getColor(R.color.listview_item_bg_color));
        }else if (num == 2){
            mAboutView.setBackgroundColor(getActivity().getResources().getColor(R.color.listview_item_bg_color));
            mUserExperienceView.setBackgroundColor(getActivity().getResources().getColor(R.color.common_item_pressed_blue));
        }
    }

    private void onGoDeclear(){
        HelpWebViewFragment fragment = new HelpWebViewFragment();
        Bundle bundle = new Bundle();
        // These keys match the ones HelpFragment passes to HelpWebViewFragment: a title resource
        // id and an HTML file name.
        bundle.putInt("helpTitle", R.string.help_declare);
        bundle.putString("helpUrl", "help_declare.html");
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace removes whatever child is in right_fragment, so only one page is shown at a
        // time.
        fragmentTransaction.replace(R.id.right_fragment, fragment);
        // Allows the commit even after state has been saved, at the cost that this swap can be
        // lost if the fragment is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void onGoUserExperience(){
        UserExperienceFragment fragment = new UserExperienceFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.right_fragment, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
