/*
 * Hosts a four-tab home screen. onCreate builds the four tab fragments once, and each tab click or
 * new view swaps the matching fragment into content_frame through the child FragmentManager and
 * marks its tab selected. currentItem is the state shared by selectItem and initStuat, so a
 * rebuilt view reopens the last chosen tab. The profile icon opens the profile screen when a user
 * id is stored and the login screen otherwise, and onDetach clears the child manager so the next
 * attach starts fresh.
 */
package com.dorvara.itop.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvara.itop.R;
import com.dorvara.itop.activity.LoginIndexActivity;
import com.dorvara.itop.activity.MyCenterIndexActivity;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HomeFragment extends BaseV4Fragment implements
        View.OnClickListener {

    RelativeLayout frm_tab1;
    RelativeLayout frm_tab2;
    RelativeLayout frm_tab3;
    RelativeLayout frm_tab4;
    private ImageView img_myCenter;
    private FragmentManager fm;
    /**
     * Index 0 to 3 of the tab on show; it starts at 0, so the first view shows the first tab.
     */
    private int currentItem;
    /**
     * Built once in onCreate and kept across view rebuilds, so each tab reuses the same fragment
     * instance.
     */
    private ArrayList<Fragment> fragmentList;

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child manager must exist before onCreateView, which commits the first tab through
        // it.
        fm = getChildFragmentManager();
        initFragmentList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home,
                container, false);
        // Views must be bound first, since initStuat and selectItem both touch the tab layouts.
        init(view);
        initStuat(currentItem);
        selectItem(currentItem);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets the support Fragment's private mChildFragmentManager to null, so a later attach
        // builds a new child manager instead of keeping one tied to the old activity; if the field
        // is missing or cannot be written, detach fails with a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears every tab, then selects only the one for currentItem; a value outside 0 to 3 leaves
     * all four unselected.
     */
    private void initStuat(int currentItem) {
        frm_tab1.setSelected(false);
        frm_tab2.setSelected(false);
        frm_tab3.setSelected(false);
        frm_tab4.setSelected(false);
        switch (currentItem) {
            case 0:
                frm_tab1.setSelected(true);
                break;
            case 1:
                frm_tab2.setSelected(true);
                break;
            case 2:
                frm_tab3.setSelected(true);
                break;
            case 3:
                frm_tab4.setSelected(true);
                break;
            default:
                break;
        }

    }

    private void init(View view) {
    	//我
    	img_myCenter = (ImageView) view.findViewById(R.id.img_myCenter);
        img_myCenter.setOnClickListener(this);
        frm_tab1 = (RelativeLayout) view.findViewById(R.id.frm_tab1);
        frm_tab2 = (RelativeLayout) view.findViewById(R.id.frm_tab2);
        frm_tab3 = (RelativeLayout) view.findViewById(R.id.frm_tab3);
        frm_tab4 = (RelativeLayout) view.findViewById(R.id.frm_tab4);
        initClicListener(view);
    }

    /**
     * Registers this fragment as the click handler for all four tabs; onClick tells them apart by
     * view id.
     */
    private void initClicListener(View view) {
        view.findViewById(R.id.frm_tab1).setOnClickListener(this);
        view.findViewById(R.id.frm_tab2).setOnClickListener(this);
        view.findViewById(R.id.frm_tab3).setOnClickListener(this);
        view.findViewById(R.id.frm_tab4).setOnClickListener(this);
    }

    /**
     * List order fixes the tab mapping: index 0 is live, 1 travel, 2 singer list and 3 store,
     * matching frm_tab1 to frm_tab4 in onClick.
     */
    private void initFragmentList() {
        fragmentList = new ArrayList<Fragment>();
        HomeLiveFragment fragment = new HomeLiveFragment();
        fragmentList.add(fragment);

        HomeTravelFragment travelFragment = new HomeTravelFragment();
        fragmentList.add(travelFragment);

        HomeSingerListFragment singerListFragment = new HomeSingerListFragment();
        fragmentList.add(singerListFragment);

        HomeStoreFragment storeFragment = new HomeStoreFragment();
        fragmentList.add(storeFragment);

    }

    /**
     * Replaces content_frame with the fragment at position under tag "home_tab" plus position and
     * pushes it on the back stack, so Back returns to the previous tab. commitAllowingStateLoss
     * lets the commit run even after state is saved, though that change is then not restored. A
     * position outside 0 to 3 throws from the list lookup.
     */
    public void selectItem(int position) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragmentList.get(position),
                "home_tab" + position).addToBackStack("home_tab" + position)
                .commitAllowingStateLoss();
        currentItem = position;
        initStuat(currentItem);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frm_tab1:
                selectItem(0);
                break;
            case R.id.frm_tab2:
                selectItem(1);
                break;
            case R.id.frm_tab3:
                selectItem(2);
                break;
            case R.id.frm_tab4:
                selectItem(3);
                break;
            case R.id.img_myCenter:
            	// An empty stored userid, which is also the default when none is saved, opens the
            	// login screen with relogin set to true; any other value opens the profile screen.
            	String userid = MusicUtil.getUserInfo(getActivity(), "userid", "");
            	if(StringUtils.isEmpty(userid)){
            		Bundle bundle = new Bundle();
            		bundle.putBoolean("relogin", true);
            		openActivity(LoginIndexActivity.class, bundle, 0);
            	}else{
            		openActivity(MyCenterIndexActivity.class);
            	}
            	break;
            default:
                break;
        }
    }
}
