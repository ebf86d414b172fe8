package com.brametor.android.core.ui.track;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.account.history.AccountUsageHistoryFragment;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyTabs;
import com.brametor.android.core.ui.views.swipeytabs.TabViewProvider;

/**
 * Supplies the pages and tab labels for MyPlansActivity3; one page per tab title.
 */
final class PlanPagerAdapter extends FragmentPagerAdapter implements TabViewProvider{

    private ItsOnFragment[] fragments;

    private final Context context;

    private int currentPosition;

    final MyPlansActivity3 activity;

    /**
     * Detect when my fragment becomes visible and refresh it
     */
    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem runs repeatedly for the same page, so a refresh happens only when the
        // position changes. currentPosition starts at 0, so the first page is not refreshed by
        // this path on the initial show.
        if (this.currentPosition != position) {
            this.currentPosition = position;
            if (this.fragments[position] == null) {
                // The pager passes the fragment it actually shows, which may be a restored one that
                // getItem never built.
                this.fragments[position] = (ItsOnFragment)object;
            }
            if (this.fragments[position] != null) {
                this.fragments[position].onRefresh2();
            }
        }
    }

    /**
     * refresh myself
     */
    public final void refreshFragments(){
        // Only fragments that have been created are reloaded.
        for (int i=0; i<this.fragments.length; i++) {
            ItsOnFragment f = this.fragments[i];
            if(f != null){
                f.reloadContent();
            }
        }
    }

    /**
     * The constructor. One fragment slot is kept per tab title of the activity
     * @param activity the activity owning the pager
     * @param c the context used to build the tab views
     * @param m the fragment manager
     */
    public PlanPagerAdapter(MyPlansActivity3 activity, Context c, FragmentManager m) {
        super(m);
        this.activity = activity;
        // The slot count follows the tab titles; getItem builds fragments only for positions 0 and
        // 1, and other positions return null.
        this.fragments = new ItsOnFragment[activity.tabTitles.length];
        this.context = c;
    }

    /**
     * Return the fragment for the tab at the specified position
     */
    @Override
    public final Fragment getItem(int position) {
        if (fragments[position] == null) {
            switch(position){
            case 0:
                fragments[position] = new PlanManageFragment();
                break;
            case 1:
                fragments[position] = new AccountUsageHistoryFragment();
                break;
            }
        }
        return fragments[position];
    }

    /**
     * Return the number of tabs
     */
    @Override
    public final int getCount() {
        return activity.tabTitles.length;
    }

    /**
     * Build a view for the tab at the given position
     */
    @Override
    public final TextView getTabView(final int position, SwipeyTabs tabs) {
      final TextView textView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.swipey_tab, tabs, false);
      // Tab labels are upper-cased from the activity's title resources.
      textView.setText(context.getString(activity.tabTitles[position]).toUpperCase());
      textView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // Tapping a tab moves the pager to that page.
          activity.pager.setCurrentItem(position);
        }
      });
      return textView;
    }
}
