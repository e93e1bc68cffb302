/*
 * Hosts three tab fragments (around, friends, Q&A) in one container. It switches tabs by detaching
 * the shown fragment and then attaching or creating the chosen one. Each fragment is kept in mTabs
 * and tagged in the FragmentManager under its tab view's id as a string. That tag lets initTab
 * find fragments the manager restored after recreation and pick the attached one as current.
 * onTabChange only recolors the labels: the selected tab blue, the rest gray.
 */
package home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.ui.activity.BaseFragmentActivity;

import home.widget.SocialAroundFragment;
import home.widget.SocialFrendsFragment;
import home.widget.SocialQAFragment;

public class Home3GSocialActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * The fragment currently attached, or null before the first tab is shown.
	 */
	private Fragment currentFragment;
	/**
	 * Fragments keyed by tab view id, each created at most once and reused on later switches.
	 */
	private final SparseArray<Fragment> mTabs = new SparseArray<Fragment>();

	private TextView aroundTab, frendsTab, qaTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_social);

		initView();
		initTab();
	}

	private void initView() {
		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(R.string.home_home_item_help_title);
		ImageView more = (ImageView) findViewById(R.id.common_title_other_btn);
		more.setVisibility(View.VISIBLE);
		more.setImageResource(R.drawable.home_user_setting);
		more.setOnClickListener(this);

		aroundTab = (TextView) findViewById(R.id.home_social_tab_around_txt);
		frendsTab = (TextView) findViewById(R.id.home_social_tab_frends_txt);
		qaTab = (TextView) findViewById(R.id.home_social_tab_qa_txt);

		aroundTab.setOnClickListener(this);
		frendsTab.setOnClickListener(this);
		qaTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:
			finish();
			break;
		case R.id.home_social_tab_around_txt:
		case R.id.home_social_tab_frends_txt:
		case R.id.home_social_tab_qa_txt:
			changeTab(v);
			break;
		default:
			break;
		}
	}

	/**
	 * After recreation the manager may already hold the tab fragments. Any that are found are
	 * cached, and the one not detached becomes current with only the labels recolored. If none is
	 * current, the around tab is shown through changeTab.
	 */
	private void initTab() {
		View selected = aroundTab;
		FragmentManager fm = getSupportFragmentManager();
		for (View tab : new View[] { aroundTab, frendsTab, qaTab }) {
			Fragment f = fm.findFragmentByTag(String.valueOf(tab.getId()));
			if (f != null) {
				mTabs.put(tab.getId(), f);
				if (!f.isDetached()) {
					currentFragment = f;
					selected = tab;
				}
			}
		}
		if (currentFragment != null) {
			onTabChange(selected);
		} else {
			changeTab(selected);
		}
	}

	private void changeTab(View view) {
		int id = view.getId();
		Fragment newTab = mTabs.get(id);

		// Clicking the tab already shown goes to onCurrentTabClick instead of rebuilding it.
		if (currentFragment != null && currentFragment == newTab) {
			onCurrentTabClick(view);
		} else {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (currentFragment != null) {
				ft.detach(currentFragment);
			}
			// On a tab's first visit its fragment is created and added under the id string, the
			// same tag initTab looks up.
			if (newTab == null) {
				switch (id) {
				case R.id.home_social_tab_around_txt:
					newTab = Fragment.instantiate(this, SocialAroundFragment.class.getName());
					break;
				case R.id.home_social_tab_frends_txt:
					newTab = Fragment.instantiate(this, SocialFrendsFragment.class.getName());
					break;
				case R.id.home_social_tab_qa_txt:
					newTab = Fragment.instantiate(this, SocialQAFragment.class.getName());
					break;
				default:
					break;
				}
				ft.add(R.id.containertabcontent, newTab, String.valueOf(id));
				mTabs.put(id, newTab);
			} else {
				// A cached fragment is reattached, keeping the same instance rather than creating
				// a new one.
				ft.attach(newTab);
			}
			currentFragment = newTab;
			ft.commit();
			// Applies the commit now instead of later, so the switch is in place before the labels
			// are recolored.
			fm.executePendingTransactions();

			onTabChange(view);
		}
	}

	private void onTabChange(View view) {
		aroundTab.setTextColor(Color.GRAY);
		frendsTab.setTextColor(Color.GRAY);
		qaTab.setTextColor(Color.GRAY);
		((TextView) view).setTextColor(Color.BLUE);
	}

	/**
	 * Called when the current tab is clicked again; does nothing.
	 */
	private void onCurrentTabClick(View tab) {
	}

}
