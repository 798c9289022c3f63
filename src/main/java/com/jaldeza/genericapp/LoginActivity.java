/*
 * Shows a tabbed sign-in screen with a ViewPager of Login and Signup pages, plus a Guest page when
 * the guest-checkout preference is "1". Each page is told to open ShippingAddressActivity after
 * success. The tab strip keeps every title white, and a showcase tutorial of the login page's
 * controls starts after the pager's first layout. The bottom navigation and the locale are set
 * again on each resume.
 */
package com.jaldeza.genericapp;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.fragments.GuestFragment;
import com.jaldeza.genericapp.fragments.LoginFragment;
import com.jaldeza.genericapp.fragments.SignupFragment;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class LoginActivity extends androidx.appcompat.app.AppCompatActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Set by styleTabTitles and read by the page listener, which fires only on later page changes,
     * when it is already set.
     */
    private LinearLayout tabsLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //SETTING APPLICATION LOCALE LANGUAGE
        String lang = AppPreferences.getLanguageCode(getApplicationContext());
        // The locale is set before setContentView and before the adapters build their localized
        // titles.
        CommonMethods.setAppLocale(LoginActivity.this, lang);
        setContentView(R.layout.activity_login);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        CommonMethods.setViewBackgroundByTheme(getApplicationContext(), tabStrip);


        findViewById(R.id.login_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(this)));

        FragmentPagerAdapter adapter;
        // Only the value "1", in any case, gives three tabs. A null or any other value gives two.
        if (AppPreferences.getGuestCheckoutAllowed(getApplicationContext()) != null && AppPreferences.getGuestCheckoutAllowed(getApplicationContext()).equalsIgnoreCase("1")) {
            adapter = new LoginWithGuestPagerAdapter(getSupportFragmentManager());
        } else {
            adapter = new LoginPagerAdapter(getSupportFragmentManager());
        }
        viewPager.setAdapter(adapter);
        // Converts 4 dp to pixels and truncates. At a density of 2.0 this gives 8 px, and at 1.5
        // it gives 6 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // The listener is registered on the strip first. setViewPager then builds the tab views
        // from the adapter's titles, and styleTabTitles needs those views to exist.
        configureTabStrip();


        tabStrip.setViewPager(viewPager);
        styleTabTitles();

        // The login tab's views exist only once the pager has laid out its pages, so the tutorial
        // starts after the first layout, once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startTutorial();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating anything, so no option items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bottom navigation is built on each resume, and then the tab area's padding is
        // adjusted to make room for it.
        ViewGroup bottomNavigationView = (ViewGroup) findViewById(R.id.bottom_navigation_view_login_activity);
        CommonMethods.addBottomNavigation(this, bottomNavigationView, "Others");
        CommonMethods.adjustPaddingForBottomNav(this, R.id.bottom_navigation_view_login_activity, R.id.linearLayoutSliderTabs);

        //SETTING APPLICATION LOCALE LANGUAGE
        String lang = AppPreferences.getLanguageCode(getApplicationContext());
        CommonMethods.setAppLocale(LoginActivity.this, lang);

    }

    /**
     * Two pages, Login and Signup, both aimed at ShippingAddressActivity after success and told
     * apart by usedAsLoginOrSignUp. Any other position falls back to a login page.
     */
    public class LoginPagerAdapter extends FragmentPagerAdapter {

        /**
         * The titles are resolved once, when the adapter is created in onCreate after the locale
         * is set.
         */
        private final String[] titles = {CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_login),
                CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_signup)};

        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    Fragment loginFragment = new LoginFragment();
                    Bundle loginArgs = new Bundle();
                    loginArgs.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
                    loginArgs.putString("usedAsLoginOrSignUp", "Login");
                    loginFragment.setArguments(loginArgs);
                    return loginFragment;
                case 1:
                    Fragment signupFragment = new SignupFragment();
                    Bundle signupArgs = new Bundle();
                    signupArgs.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
                    signupArgs.putString("usedAsLoginOrSignUp", "Signup");
                    signupFragment.setArguments(signupArgs);
                    return signupFragment;
            }
            Fragment fragment = new LoginFragment();
            Bundle args = new Bundle();
            args.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
            args.putString("usedAsLoginOrSignUp", "Login");
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Three pages. The third is a GuestFragment that receives only the target activity, with no
     * usedAsLoginOrSignUp.
     */
    public class LoginWithGuestPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = {CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_login),
                CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_signup),
                CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_continue_guest)};

        public LoginWithGuestPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    Fragment loginFragment = new LoginFragment();
                    Bundle loginArgs = new Bundle();
                    loginArgs.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
                    loginArgs.putString("usedAsLoginOrSignUp", "Login");
                    loginFragment.setArguments(loginArgs);
                    return loginFragment;
                case 1:
                    Fragment signupFragment = new SignupFragment();
                    Bundle signupArgs = new Bundle();
                    signupArgs.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
                    signupArgs.putString("usedAsLoginOrSignUp", "Signup");
                    signupFragment.setArguments(signupArgs);
                    return signupFragment;
                case 2:
                    Fragment guestFragment = new GuestFragment();
                    Bundle guestArgs = new Bundle();
                    guestArgs.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
                    guestFragment.setArguments(guestArgs);
                    return guestFragment;
            }
            Fragment fragment = new LoginFragment();
            Bundle args = new Bundle();
            args.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
            args.putString("usedAsLoginOrSignUp", "Login");
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Assumes the strip's first child is a LinearLayout that holds only TextView tabs; any other
     * child would make the casts throw.
     */
    public void styleTabTitles() {
        tabsLayout = (LinearLayout) tabStrip.getChildAt(0);
        for (int j = 0; j < tabsLayout.getChildCount(); j++) {
            TextView tabTextView = (TextView) tabsLayout.getChildAt(j);
            tabTextView.setTextColor(Color.WHITE);
        }
    }
    public void configureTabStrip() {
        tabStrip.setIndicatorHeight(10);
        tabStrip.setIndicatorColor(Color.WHITE);
        tabStrip.setPadding(5, 0, 5, 0);




        // On each page change, all titles are set white again, so the selected tab is never shown
        // in a different colour.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabsLayout.getChildCount(); i++) {
                    TextView tabTextView = (TextView) tabsLayout.getChildAt(i);
                    tabTextView.setTextColor(Color.WHITE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * Builds a showcase sequence over the login page's reset link, login button, Facebook button
     * and Google button, in that order. Each step is added only if its view exists. The sequence
     * ID lets the library record whether this sequence has already been shown.
     */
    public void startTutorial(){
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(AppConstants.TUTORIAL_DELAY);

        MaterialShowcaseSequence sequenceKit = new  MaterialShowcaseSequence(this, AppConstants.TUTORIAL_ID);
        sequenceKit.setConfig(config);

        // The attached login tab, as the pager created it.
        LoginFragment loginFragment = null;
        // The last LoginFragment in the manager's list wins. If there is none, the method returns
        // and no tutorial starts.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginFragment) loginFragment = (LoginFragment) fragment;
        }
        if (loginFragment == null) return;
        if(loginFragment.resetPasswordLink != null) {
            // The reset link uses the simple form of addSequenceItem; the other steps are built
            // with a rectangle highlight.
            sequenceKit.addSequenceItem(loginFragment.resetPasswordLink, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_reset_password)
                    , CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_next));
        }
        if(loginFragment.loginButton != null) {
            MaterialShowcaseView.Builder loginShowcase = new MaterialShowcaseView.Builder(this);
            loginShowcase.setTarget(loginFragment.loginButton);
            loginShowcase.setDismissText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_next));
            loginShowcase.setContentText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_login));
            loginShowcase.withRectangleShape(true);
            sequenceKit.addSequenceItem(loginShowcase.build());
        }
        if(loginFragment.facebookButton != null){
            MaterialShowcaseView.Builder facebookShowcase = new MaterialShowcaseView.Builder(this);
            facebookShowcase.setTarget(loginFragment.facebookButton);
            facebookShowcase.setDismissText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_next));
            facebookShowcase.setContentText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_login_fb));
            facebookShowcase.withRectangleShape(true);
            sequenceKit.addSequenceItem(facebookShowcase.build());
        }
        if(loginFragment.googleButton != null) {
            MaterialShowcaseView.Builder googleShowcase = new MaterialShowcaseView.Builder(this);
            googleShowcase.setTarget(loginFragment.googleButton);
            // The Google step is the last one added, so its dismiss text is "okay" rather than
            // "next".
            googleShowcase.setDismissText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_okay));
            googleShowcase.setContentText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_login_google));
            googleShowcase.withRectangleShape(true);
            sequenceKit.addSequenceItem(googleShowcase.build());
        }
        // Starts the steps that were added. If all four views were null, the sequence has no
        // items.
        sequenceKit.start();
    }
}
