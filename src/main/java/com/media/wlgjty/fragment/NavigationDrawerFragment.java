/*
 * Puts the module grid into the side drawer and ties it to the host's DrawerLayout and its
 * action-bar toggle. The host must implement OnclickCallbacks and must call setUp once the
 * activity's views exist. Every grid tap reaches the host as a module index with an empty function
 * name. The DrawerLayout reference is static, so all instances share it and whichever fragment
 * calls setUp last replaces it.
 */
package com.media.wlgjty.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.media.wlgjty.functional.OnclickCallbacks;
import com.media.wlgjty.widget.GridViewDrawerAdapter;
import com.media.wulianguanjia.R;

/**
 * 主菜单的侧滑抽屉：以网格列出各模块（SlidingDrawInfo 的底部菜单项），
 * 点击某模块时关闭抽屉并通知宿主 onClickItemCallbacks(模块序号, "")，宿主随后显示该模块的功能网格。
 */
public class NavigationDrawerFragment extends Fragment {
	/**
	 * 当前界面的抽屉，其他界面用它锁定抽屉（setDrawerLockMode）。
	 */
	public static DrawerLayout mDrawerLayout;

	/**
	 * Set in onAttach and cleared in onDetach; selectItem checks it for null, so a detached
	 * fragment never calls back.
	 */
	private OnclickCallbacks mCallbacks;
	/**
	 * Stays null until setUp runs, which is why onConfigurationChanged and onOptionsItemSelected
	 * check it first.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * The drawer view that setUp finds by id; isDrawerOpen and selectItem only act once it is set.
	 */
	private View mFragmentContainerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement OnclickCallbacks fails here with ClassCastException.
		mCallbacks = (OnclickCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The toggle handles the action bar's home button.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout's root must itself be a GridView, because it is cast directly and returned as
		// the fragment's whole view.
		GridView grid = (GridView) inflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);
		grid.setAdapter(new GridViewDrawerAdapter(getActivity()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		return grid;
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mFragmentContainerView != null
				&& mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * @param fragmentId   宿主布局中本抽屉的 id
	 * @param drawerLayout 宿主布局中的 DrawerLayout
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// getActivity() must be non-null here, so setUp may only be called while the fragment is
		// attached.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// The host's options menu depends on whether the drawer is open.
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActivity().supportInvalidateOptionsMenu();
			}
		};
		// Posted rather than called directly so the indicator is synced after the drawer has been
		// laid out and its open state is known.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});
		// Without this listener the toggle never hears about drawer slides, so neither the
		// indicator nor the menu refresh above would run.
		mDrawerLayout.addDrawerListener(mDrawerToggle);
	}

	/**
	 * 选择第 position 个模块：关闭抽屉，宿主显示该模块的功能网格。
	 */
	public void selectItem(int position) {
		// Both checks let selectItem run before setUp without throwing; the host is still
		// notified.
		if (mDrawerLayout != null && mFragmentContainerView != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			// The empty name tells the host that a module was chosen; PlaceholderFragment puts a
			// function name in the same slot.
			mCallbacks.onClickItemCallbacks(position, "");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the first chance at the home button; any other item falls through to the
		// default handling.
		if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
