/*
 * Lets the user preview three themes in a swipeable pager and save one to the "theme" preference.
 * onCreate applies the stored theme and opens the pager on that theme's page. ThemePagerAdapter
 * builds one ThemeFragment per page, showing a preview image. The done action saves the current
 * page's theme only for premium users, then broadcasts the change and reopens settings. Other
 * users are sent to the purchase screen instead.
 */
package de.rensavio.android.ddd.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.LinePageIndicator;

import app.onboarding.SettingsFragment;

import de.rensavio.android.ddd.PurchaseUtil;
import de.rensavio.android.ddd.R;

public class ThemeActivity extends SherlockFragmentActivity {

    private static final String TAG = ThemeActivity.class.getName();
    /**
     * Passed to PurchaseActivity both as the "requestCode" extra and as the request code of
     * startActivityForResult.
     */
    public static final int PREMIUM_REQUEST_CODE = 5555;

    private static ViewPager mPager;
    private static ThemePagerAdapter mAdapter;

    private int mLayoutRes;
    private static int mThemeRes;
    private SharedPreferences mSettings;
    private int mTheme;
    private int mMenuRes;
    private LinePageIndicator mIndicator;
    private int mCurrentItem;

    /**
     * Page order in the pager; each position equals the preference value it stores on done, e.g.
     * POSITION_DARK_THEME 1 saves theme 1.
     */
    private static final int POSITION_LIGHT_THEME = 0;
    private static final int POSITION_DARK_THEME = 1;
    private static final int POSITION_LIGHT_THEME_DARK_ACTION_BAR = 2;
    /**
     * Page count returned by the adapter; it must cover every position newInstance handles.
     */
    private static final int NUM_THEMES = 3;

    /**
     * One preview page; mImageRes is also written to the saved state because a fragment recreated
     * through the empty constructor would otherwise lose the value set by newInstance.
     */
    public static final class ThemeFragment extends SherlockFragment {

        private static final String KEY_IMAGE_RES = "ThemeFragment:ImageRes";

        private int mImageRes;

        /**
         * A public no-argument constructor is required for the framework to re-instantiate the
         * fragment.
         */
        public ThemeFragment() {
        }

        /**
         * A position outside the three cases leaves mImageRes at 0.
         */
        public static ThemeFragment newInstance(int position) {
            final ThemeFragment f = new ThemeFragment();
            switch (position) {
                case POSITION_LIGHT_THEME:
                    f.mImageRes = R.drawable.theme_light_preview;
                    break;
                case POSITION_DARK_THEME:
                    f.mImageRes = R.drawable.theme_dark_preview;
                    break;
                case POSITION_LIGHT_THEME_DARK_ACTION_BAR:
                    f.mImageRes = R.drawable.theme_light_dark_action_bar_preview;
                    break;
            }
            return f;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restores the image after recreation, overriding the default 0.
            if (savedInstanceState != null && savedInstanceState.containsKey(KEY_IMAGE_RES)) {
                mImageRes = savedInstanceState.getInt(KEY_IMAGE_RES);
            }
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.theme_fragment, container, false);
            final ImageView image = (ImageView) view.findViewById(R.id.image);
            image.setImageResource(mImageRes);
            return view;
        }

        @Override
        public void onSaveInstanceState(final Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt(KEY_IMAGE_RES, mImageRes);
        }

    }

    /**
     * FragmentPagerAdapter keeps created fragments, so getItem is called only for pages that do
     * not exist yet.
     */
    public static class ThemePagerAdapter extends FragmentPagerAdapter {

        public ThemePagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            return ThemeFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return NUM_THEMES;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        mTheme = mSettings.getInt("theme", 0);
        // Case 1 uses the dark layout; 2 and all other values use the light layout. mCurrentItem
        // records which page shows the active theme.
        switch (mTheme) {
            case 1:
                mThemeRes = R.style.Theme_Dark;
                mLayoutRes = R.layout.theme_dark;
                mMenuRes = R.menu.theme_dark;
                mCurrentItem = POSITION_DARK_THEME;
                break;
            case 2:
                mThemeRes = R.style.Theme_Light_DarkActionBar;
                mLayoutRes = R.layout.theme_light;
                mMenuRes = R.menu.theme_dark;
                mCurrentItem = POSITION_LIGHT_THEME_DARK_ACTION_BAR;
                break;
            case 0:
            default:
                mThemeRes = R.style.Theme_Light;
                mLayoutRes = R.layout.theme_light;
                mMenuRes = R.menu.theme_light;
                mCurrentItem = POSITION_LIGHT_THEME;
                break;
        }
        // The theme must be set before super.onCreate and setContentView to affect the inflated
        // views.
        setTheme(mThemeRes);
        super.onCreate(savedInstanceState);
        setContentView(mLayoutRes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter = new ThemePagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mIndicator = (LinePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        // Runs after the indicator is attached so the pager and indicator both start on the active
        // theme's page.
        mPager.setCurrentItem(mCurrentItem);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(mMenuRes, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_done:
                if (PurchaseUtil.isPremium(this)) {
                    SharedPreferences.Editor editor = mSettings.edit();
                    // The visible page, not the stored theme, decides which value is saved.
                    switch (mPager.getCurrentItem()) {
                        case POSITION_LIGHT_THEME:
                            editor.putInt("theme", 0);
                            break;
                        case POSITION_DARK_THEME:
                            editor.putInt("theme", 1);
                            break;
                        case POSITION_LIGHT_THEME_DARK_ACTION_BAR:
                            editor.putInt("theme", 2);
                            break;
                    }
                    // commit writes synchronously, so the new value is stored before the broadcast
                    // reaches receivers that reread it.
                    editor.commit();
                    sendBroadcast(new Intent().setAction("de.rensavio.android.ddd.DenkstDuDaran.theme.changed"));
                    Intent intent = new Intent(this, SettingsActivity.class);
                    // The fragment extras are added only on API 11 and above, which have
                    // fragment-based PreferenceActivity.
                    if (Build.VERSION.SDK_INT >= 11) {
                        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsFragment.class.getName());
                        intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
                    }
                    // The extras this activity was started with are passed on to the settings
                    // screen.
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                    finish();
                } else {
                    // Non-premium users see the purchase screen, and nothing is saved.
                    Intent purcaseIntent = new Intent(this, PurchaseActivity.class);
                    purcaseIntent.putExtra("requestCode", PREMIUM_REQUEST_CODE);
                    startActivityForResult(purcaseIntent, PREMIUM_REQUEST_CODE);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The body is empty, so a finished purchase does not save the theme; done must be chosen
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
