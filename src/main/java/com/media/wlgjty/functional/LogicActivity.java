package com.media.wlgjty.functional;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.media.wlgjty.fragment.NavigationDrawerFragment;
import com.media.wlgjty.fragment.PlaceholderFragment;
import com.media.wlgjty.fragment.UserConfigFragment;
import com.media.wulianguanjia.R;

/**
 * Hosts the navigation drawer and swaps screens into R.id.container.
 */
public class LogicActivity extends MyActivity implements OnclickCallbacks {

	public static boolean isclose;

	/**
	 * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
	 */
	protected NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title. For use in {@link #restoreActionBar()}.
	 */
	protected CharSequence mTitle = "管家婆物联通";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(
				R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
	}

	@Override
	public void onClickItemCallbacks(int nItemID, String strItemName) {
		// Reset on every click and set back to true only when the settings screen is shown.
		isSettingView = false;
		// make sure catalogues and sub menus are loaded
		SlidingDrawInfo.getCataloguePictures();
		SlidingDrawInfo.getMainfuctions();
		// update the main content by replacing fragments

		FragmentManager fragmentManager = getSupportFragmentManager();
		// There are three routes. A null or empty name shows a placeholder for the section,
		// CONFIGSETTING shows the settings screen, and any other name goes to NavigationManager.
		if(strItemName != null && strItemName.length() > 0){
			if(strItemName.equals(SlidingDrawInfo.CONFIGSETTING)) {
				if((FrameLayout)findViewById(R.id.container)!=null){
	           	 ((FrameLayout)findViewById(R.id.container)).removeAllViewsInLayout();
	            }
				isSettingView = true;
				// The settings fragment gets nItemID so its save button returns to this same
				// section.
				fragmentManager.beginTransaction().replace(R.id.container, UserConfigFragment.newInstance(nItemID,"")).commit();
			} else {
				NavigationManager.Navigate(this, nItemID, strItemName, true);
			}
		} else {
			fragmentManager.beginTransaction().replace(R.id.container, PlaceholderFragment.newInstance(nItemID)).commit();
		}
	}

	public void onSectionAttached(int number,String item) {
		if((FrameLayout)findViewById(R.id.container)!=null){
       	 ((FrameLayout)findViewById(R.id.container)).removeAllViewsInLayout();
        }
		// The settings section gets a fixed title. Any other number must index getTitlesCHName(),
		// and item must not be null.
		if(number==SlidingDrawInfo.CONFIGSETTINGNUM){
			mTitle = "常用功能设置";
		} else {
			if(item.length()>0) {
				// Example: title "X" with item "Y" gives "X-Y". An empty item leaves the title
				// unchanged.
				item = "-" + item;
			}
			mTitle = SlidingDrawInfo.getTitlesCHName()[number] + item;
		}
		restoreActionBar();
	}

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(Html.fromHtml(Functional.dealActionBarTitle(mTitle)));
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bc_title));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the drawer is closed, no menu is inflated; only the title is restored and true is
		// returned.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
