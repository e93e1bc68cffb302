/*
 * Hosts a two-tab pager of box apps and keeps it in step with the box connection. The adapter
 * creates both tab fragments once. Install results from the BoxEntry listener are posted to the
 * main thread and passed to both fragments by app ID. A disconnect, reported either by onPhoneOut
 * or by a negative phone state in the ECP event, shows a toast and closes the activity.
 */
package home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;
import com.viewpagerindicator.TabPageIndicator;

import common.system.BoxEntry;
import common.system.OnECPEventListener;
import common.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;

public class BoxAppActivity extends BaseFragmentActivity implements View.OnClickListener{

	private TabPageIndicator mIndicator;

	private AppFragmentAdapter mAdapter;
    
    /**
     * Created while the activity is constructed on the UI thread, so runnables posted here run on
     * that thread before they touch the fragments' lists.
     */
    Handler handle = new Handler();
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
    
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.box_app_activity);
    	
    	this.findViewById(R.id.common_title_return_imgview).setOnClickListener(this);
		((TextView)this.findViewById(R.id.common_title_name_tv)).setText(R.string.box_wifi_title);
		
		// Both fragments are created in the adapter constructor and held for the activity's
		// lifetime; refresh relies on their order there.
		mAdapter =  new AppFragmentAdapter(getSupportFragmentManager());
    
		ViewPager pager = (ViewPager)findViewById(R.id.app_id_pager);
		pager.setAdapter(mAdapter);
		mIndicator = (TabPageIndicator)this.findViewById(R.id.app_id_indicator);
		// Binding the indicator after the pager has its adapter lets the tabs read their titles
		// from getPageTitle.
		mIndicator.setViewPager(pager);
		mIndicator.setCurrentItem(0);
		
		BoxEntry.setLinster(new BoxEntry.BoxLinster(){

			@Override
			public void onPhoneIn() {
				
			}

			@Override
			public void onPhoneOut() {
				// The 0 duration is Toast.LENGTH_SHORT.
				Toast.makeText(BoxAppActivity.this, "玩库盒子已断开，连接后重试", 0).show();
				BoxAppActivity.this.finish();
			}

			@Override
			public void onInstall(final int state, final String appid) {
				handle.post(new Runnable(){

					@Override
					public void run() {
						// A box state of 1 means the install finished, so the row becomes 2
						// (open); any other value resets it to 0 (installable). For example,
						// onInstall(1, id) turns that row to open in whichever tab lists it.
						if(state == 1)
							mAdapter.refresh(appid, 2);
						else 
							mAdapter.refresh(appid, 0);
						
					}});
				
			}});
		
		registerECPEvent(0x189, new OnECPEventListener() { //当盒子状态变化时，修改UI
			
			@Override
			public void onEvent(int eventID, Bundle data) throws RemoteException {
				int state = data.getInt("PhoneState");
				// Only negative states close the screen; zero and positive states leave it open.
				if( state < 0 ){
					Toast.makeText(BoxAppActivity.this, "玩库盒子已断开，连接后重试", 0).show();
					BoxAppActivity.this.finish();
				}
			}

			
		});

    }

  	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_title_return_imgview:
			BoxAppActivity.this.finish();
			break;
		default :
			break;
		}
	}

    class AppFragmentAdapter extends FragmentPagerAdapter {

    	/**
    	 * Parallel lists: title i labels fragment i, and getCount is taken from the titles.
    	 */
    	private ArrayList<String> mTitles;
    	private ArrayList<Fragment> mFragments;
    	
    	public AppFragmentAdapter(FragmentManager fm) {
    		super(fm);
    		mTitles = new ArrayList<String>();
    		mTitles.add("装机必备");
    		mTitles.add("游戏");
    		mFragments = new ArrayList<Fragment>();
    		mFragments.add(new BoxZJAppFragment());
    		mFragments.add(new BoxGameAppFragment());

    	}

    	@Override
    	public Fragment getItem(int position) {
    		return mFragments.get(position);
    	}
    	
    	@Override
    	public CharSequence getPageTitle(int position) {
    		// The modulo wraps positions, so with two titles position 3 maps to title 1.
    		return mTitles.get(position % mTitles.size());
    	}

    	@Override
    	public int getCount() {
    		return (mTitles == null) ? 0 : mTitles.size();
    	}
    	
    	/**
    	 * Sends the state to both tabs because either list may hold the app. The casts rely on
    	 * index 0 and 1 holding the fragments added in the constructor. IDs that match no row
    	 * change nothing.
    	 */
    	public void refresh(String appID, int state){
    		BoxZJAppFragment mf = (BoxZJAppFragment)mFragments.get(0);
    		mf.refresh(appID, state);
    		BoxGameAppFragment hf = (BoxGameAppFragment)mFragments.get(1);
    		hf.refresh(appID, state);
    	}
    }

}
