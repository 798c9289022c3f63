/*
 * Runs the store's home screen. onCreate requests the home payload, and handleHomeDataResponse
 * then stores cart and theme state, builds the category tree for the drawer, and turns each
 * element of the payload into a fragment placed in a numbered container. Each resume fetches the
 * configuration settings again, which decide chat, logging, fingerprint and phone-registration
 * behaviour, and refreshes the recent-products sections. Cart quantity changes from section
 * fragments arrive through the CartActionListener methods and become update or remove requests,
 * whose replies reset the cart badge. Fields such as configLoaded, chatAvailable and loadingDialog
 * connect these asynchronous network callbacks to the views.
 */
package com.jaldeza.genericapp;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.Callback2;
import com.jaldeza.genericapp.classes.CartActionCallback;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.NotificationHelper;
import com.jaldeza.genericapp.fragments.CountdownBannerFragment;
import com.jaldeza.genericapp.fragments.DrawerFragment;
import com.jaldeza.genericapp.fragments.GridBannerFragment;
import com.jaldeza.genericapp.fragments.HorizontalProductsFragment;
import com.jaldeza.genericapp.fragments.HorizontalSlidingBannerFragment;
import com.jaldeza.genericapp.fragments.SquareBannerFragment;
import com.jaldeza.genericapp.fragments.SquareProductsFragment;
import com.jaldeza.genericapp.fragments.TopCategoryFragment;
import com.jaldeza.genericapp.listeners.CartActionListener;
import com.jaldeza.genericapp.listeners.CartListener;
import com.jaldeza.genericapp.localization.LocalizationHelper;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.home.CountdownBanner;
import com.jaldeza.genericapp.models.home.Fourth_children;
import com.jaldeza.genericapp.models.home.GridBanner;
import com.jaldeza.genericapp.models.home.Home;
import com.jaldeza.genericapp.models.home.HorizontalSlidingBanner;
import com.jaldeza.genericapp.models.home.Menu_Categories;
import com.jaldeza.genericapp.models.home.Products;
import com.jaldeza.genericapp.models.home.RecursiveCategoryItem;
import com.jaldeza.genericapp.models.home.Second_children;
import com.jaldeza.genericapp.models.home.SpinWinResponse;
import com.jaldeza.genericapp.models.home.SquareBanner;
import com.jaldeza.genericapp.models.home.Third_children;
import com.jaldeza.genericapp.models.home.TopCategory;
import com.jaldeza.genericapp.models.language.Languages_Record;
import com.jaldeza.genericapp.models.language.Main_Language;
import com.jaldeza.genericapp.models.language.Translated_texts;
import com.jaldeza.genericapp.network.NetworkManager;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the slider click target, the Google API connection-failure listener, the Callback2 that
 * section fragments can call to hide their container, and the cart listener whose quantity
 * callbacks are turned into network requests.
 */
public class MainActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener,
        GoogleApiClient.OnConnectionFailedListener, Callback2, CartActionListener, CartListener {
    /**
     * Holds the toolbar menu inflated in onCreateOptionsMenu and is passed to every badge update
     * and add-to-cart call. It is null until the menu has been created, and because it is static
     * it is shared by all instances of this activity.
     */
    public static Menu optionsMenu;
    public DrawerFragment drawerFragment;
    /**
     * Becomes true only when renderHomePage reads a tab-bar flag of "1". onResume rebuilds the
     * bottom navigation only when this is set, so the first resume, which comes before the home
     * data, skips it.
     */
    public Boolean tabBarEnabled = false;
    ProgressBar progressBar;
    NestedScrollView contentScrollView;
    EditText titleEditText, messageEditText;
    TextView userNameTextView, homeTitleTextView, noDataTextView, contactAdminTextView;
    ImageView profileImageView, titleBarLogoView;
    LinearLayout emptyHomeLayout;
    MaterialDialog loadingDialog;
    GlobalClass globalApp;
    /**
     * Set from the configuration response in fetchConfigurations and passed to openWhatsApp by the
     * chat button. It stays null until that response arrives.
     */
    String whatsappNumber;
    /**
     * When true, the chat button opens the messaging app instead of the built-in chat activity,
     * and fetchConfigurations skips chat SDK setup.
     */
    boolean whatsappEnabled;
    View toolbarChildView;
    View searchActionView;
    View cartActionView;
    private GoogleApiClient apiClient;
    private Context appContext;
    private int deviceWidth;
    private FloatingActionButton chatFab, feedbackFab;
    /**
     * Counts every element of the home payload that addHomeSections reached, including unknown
     * types and recent sections with no products. renderHomePage shows the empty-page layout when
     * it is still zero.
     */
    private int homeSectionCount = 0;
    /**
     * Gates the search, wishlist and cart toolbar actions. It is set true only after a home
     * response whose install_module is blank, and it is set back to false when the home request
     * fails.
     */
    private boolean configLoaded = false;
    /**
     * Copied from the "orderPlaced" intent extra. A value of "success" makes the first successful
     * home response show the order dialog, and the field is then cleared so the dialog is not
     * shown again.
     */
    private String orderPlacedStatus = "";
    /**
     * Lets the scroll listener hide and show the chat button. fetchConfigurations sets it true
     * only when messaging or chat is configured.
     */
    private Boolean chatAvailable = false;
    /**
     * The previous scroll offset, used to compute the scroll delta in onScrollChanged.
     */
    private int lastScrollY = 0;
    /**
     * Container indexes of every products_recent element. onResume uses them to rebuild those
     * sections from the locally stored recent list.
     */
    private ArrayList<Integer> recentSectionIndexes = new ArrayList<>();
    /**
     * Heading of the products_recent element. If several such elements exist, the last one parsed
     * supplies the heading that onResume uses for all of them.
     */
    private String recentSectionHeading = "";
    private boolean initialized = false;
    /**
     * Created and registered in onCreate and unregistered in onDestroy. Those two calls must stay
     * paired.
     */
    private BroadcastReceiver mRegistrationReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The cast requires the application object to be a GlobalClass. That object holds the
        // session, cart and category state shared with other screens.
        appContext = getApplicationContext();
        globalApp = ((GlobalClass) appContext);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The navigation icon set here is the one the drawer fragment's setUp attaches to. It has
        // to be set before setSupportActionBar and setUp.
        toolbar.setNavigationIcon(R.drawable.ic_action_menu);
        setSupportActionBar(toolbar);

        // Colours the toolbar from the stored theme colours and makes the status bar translucent
        // behind it.
        CommonMethods.setViewBackgroundByTheme(appContext, toolbar);
        CommonMethods.setTranslucentStatusBar(toolbar, MainActivity.this.getWindow(), getResources());

        // Enables the up/home affordance so the drawer toggle, wired in drawerFragment.setUp,
        // receives the navigation icon taps.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar shows the store's logo or textViewHomeTitle, not the app's label.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        /** Get Firebase Registration ID */
        mRegistrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only "registrationComplete" broadcasts are handled. The token extra is stored
                // with AppPreferences.setFcmId and must be present, because getExtras().getString
                // is read without a null check.
                if (intent.getAction().equals("registrationComplete")) {
                    String token = intent.getExtras().getString("token");
                    AppPreferences.setFcmId(getApplicationContext(), token);
                    if (CommonMethods.isFirebaseInitialized()) {
                        FirebaseMessaging.getInstance()
                                .subscribeToTopic("ANDROID_USERS");
                    }
                }
            }
        };
        // The filter matches the action tested in onReceive, so the action check there repeats
        // this filter.
        registerReceiver(mRegistrationReceiver, new IntentFilter("registrationComplete"));

        // The topic subscription depends on CommonMethods.isFirebaseInitialized(), both here and
        // in the registration receiver.
        if (CommonMethods.isFirebaseInitialized()) {
            FirebaseMessaging.getInstance()
                    .subscribeToTopic("ANDROID_USERS");
        }

        CommonMethods.getLocalizedString(appContext, R.string.app_text_home);
        CommonMethods.getLocalizedString(appContext, R.string.app_text_share_log);

        userNameTextView = findViewById(R.id.textViewUserName);
        homeTitleTextView = findViewById(R.id.textViewHomeTitle);
        noDataTextView = findViewById(R.id.textViewNoData);
        contactAdminTextView = findViewById(R.id.textViewContactAdmin);

        // Applies the app's stored text styling to the user-name header view before its text is
        // set below.
        CommonMethods.styleTextView(appContext, userNameTextView);
        profileImageView = findViewById(R.id.imageViewProfileImage);
        titleBarLogoView = findViewById(R.id.toolbarLogoImageView);

        LinearLayout specialProducts_linearLayout = findViewById(R.id.linearLayoutAddFragmentSpecialProducts);
        LinearLayout newproducts_linearLayout = findViewById(R.id.linearLayoutAddFragmentNewProducts);

        // The drawer fragment is declared in the layout, so it is found by id and is not added
        // here. setUp links it to the DrawerLayout and the toolbar's navigation icon.
        drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.main_navigation_drawer_fragment);
        drawerFragment.setUp((DrawerLayout) findViewById(R.id.drawerLayout), toolbar);

        emptyHomeLayout = findViewById(R.id.linearLayoutEmptyHomePage);
        // Stored colours are hex without the '#', so "FFFFFF" becomes "#FFFFFF". Color.parseColor
        // throws IllegalArgumentException if the stored value is not a valid colour, and onCreate
        // would then fail.
        emptyHomeLayout.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(appContext)));

        chatFab = findViewById(R.id.chat_support_fab);

        feedbackFab = findViewById(R.id.fabFeedbackButton);
        // The same isFeedbackEnabled check is repeated in the scroll listener, so a hidden
        // feedback button is never shown again by scrolling.
        if (CommonMethods.isFeedbackEnabled()) {
            feedbackFab.setVisibility(View.VISIBLE);
        } else {
            feedbackFab.setVisibility(View.GONE);
        }

        // Tints both floating buttons with the stored accent colour.
        CommonMethods.setViewBackgroundTint(appContext, chatFab);
        CommonMethods.setViewBackgroundTint(appContext, feedbackFab);

        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the configuration response arrives, whatsappEnabled is false, so a tap
                // opens the built-in chat activity.
                if (whatsappEnabled) {
                    openWhatsApp(whatsappNumber);
                } else {
                    // start chat
                    Intent chatActivity = new Intent(MainActivity.this, ZopimChatActivity.class);
                    startActivity(chatActivity);
                }
            }
        });

        feedbackFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFeedbackDialog();
            }
        });

        // Sets the localized texts for the empty-home layout: a "no data" message and the
        // module-not-installed notice.
        noDataTextView.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_no_data_found));

        String moduleNotInstalledText = CommonMethods.getLocalizedString(appContext, R.string.app_text_module_not_installed);
        contactAdminTextView.setText(moduleNotInstalledText);

        // Guests see a login/signup prompt in the header. The click handlers that open
        // LoginActivity are attached only after a successful home response.
        if (!globalApp.isLoggedIn()) {
            String loginSignupText = CommonMethods.getLocalizedString(appContext, R.string.app_text_login_signup);
            userNameTextView.setText(loginSignupText);
        }

        // The order-confirmation flag travels as an intent extra. A launch without extras keeps
        // the default empty status.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("orderPlaced"))
                orderPlacedStatus = extras.getString("orderPlaced");
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // This scroll view holds all the numbered section containers. It takes the same stored
        // background colour as the empty layout.
        contentScrollView = (NestedScrollView) findViewById(R.id.linearLayoutScrollView);
        contentScrollView.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(appContext)));

        // The listener is registered on the ViewTreeObserver and not on the view itself, so it
        // fires for every scroll change of the tree.
        contentScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {

                // Each scroll step compares the new offset with the previous one. For example,
                // going from 100 to 130 gives a diff of 30, over the threshold, so hide() is called.
                // Going from 100 to 115 gives 15, and neither call is made.
                int scrollY = contentScrollView.getScrollY(); // For ScrollView
                int diff = (scrollY - lastScrollY);

                // The chat button reacts to scrolling only when fetchConfigurations has reported
                // chat as available.
                if (chatAvailable) {
                    if (diff > 20) {
                        chatFab.hide();
                    } else if (diff <= -20) {
                        chatFab.show();
                    }
                    lastScrollY = scrollY;
                }

                // The feedback button reacts with the same ±20 threshold but depends on the
                // feedback feature flag and not on chatAvailable.
                if (CommonMethods.isFeedbackEnabled()) {
                    if (diff > 20) {
                        feedbackFab.hide();
                    } else if (diff <= -20) {
                        feedbackFab.show();
                    }
                }
                lastScrollY = scrollY;
            }
        });

        // Content stays hidden behind the progress bar until renderHomePage decides between the
        // sections and the empty-page layout.
        contentScrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Sets up the application-wide state before it is read by the width setter and the cart
        // session lookup below.
        GlobalClass.initialize(appContext);

        new NotificationHelper("", "", "show", R.drawable.ic_launcher);

        // Reads the screen width in pixels. It is stored on globalApp and also passed to every
        // section fragment as "deviceWidth" so they can size their items.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        deviceWidth = displaymetrics.widthPixels;

        globalApp.setDeviceWidth(deviceWidth);

        // Sends the current cart session with the home request. handleHomeDataResponse replaces
        // that session if the reply carries a cart_id.
        HashMap<String, String> networkManagerParams = new HashMap<>();
        networkManagerParams.put("session_data", globalApp.getCartSessionData());

        /** Fetch home data */
        NetworkModel model = new NetworkModel(getApplicationContext())
                .setURL(AppConstants.HOME_URL)
                .setActivity(MainActivity.this)
                .setHeaderParams(null)
                .setParams(networkManagerParams)
                .setMessage("MainActivity - OnCreate - Fetching Home Screen Data")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // All parsing and rendering of a successful reply happens in
                        // handleHomeDataResponse.
                        handleHomeDataResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On failure the progress bar and content are both hidden and the
                        // empty-page layout is not shown. configLoaded stays false, so the toolbar
                        // actions do nothing.
                        configLoaded = false;
                        contentScrollView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });

        // The request is only queued here. The callbacks run later, after onCreate and usually
        // after the first onResume.
        NetworkManager.getInstance(appContext).addToRequestQueue(model);
        // Starts capturing toolbar child views once layout has run. The menu items exist only
        // after the options menu is inflated.
        attachToolbarLayoutListener(toolbar);
    }

    /**
     * Each add*Fragment helper follows the same pattern: build an argument Bundle, then replace
     * the contents of the numbered container for this section index, tagging the fragment with its
     * type name plus the index. For example, a countdown banner at index 3 goes into container 3
     * with tag "countdown_banner3".
     */
    private void addCountdownBannerFragment(int designFragmentLinearLayoutId, String heading, ArrayList<CountdownBanner> countdownBanners) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment rowFragment = new CountdownBannerFragment();
        Bundle bundle = new Bundle();
        // Of the helpers in this class, only this one passes the section's container index to its
        // fragment, as "fragmentPosition".
        bundle.putInt("fragmentPosition", designFragmentLinearLayoutId);
        bundle.putString("heading", heading);
        bundle.putSerializable("countdownBannersList", countdownBanners);
        bundle.putInt("deviceWidth", deviceWidth);
        rowFragment.setArguments(bundle);
        // replace removes any fragment already in that container, so rendering a section a second
        // time swaps it out instead of stacking a copy.
        fragmentTransaction.replace(getDesignLinearLayout(designFragmentLinearLayoutId).getId(), rowFragment, "countdown_banner" + designFragmentLinearLayoutId);
        // commit() schedules the transaction; it does not run it immediately. Committing after the
        // activity's state has been saved throws IllegalStateException.
        fragmentTransaction.commit();
    }

    /**
     * Grid banners get their heading, banner list and width. The list is passed as Serializable,
     * so GridBanner must be serializable.
     */
    private void addGridBannerFragment(int designFragmentLinearLayoutId, String heading, ArrayList<GridBanner> gridBanners) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment rowFragment = new GridBannerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("heading", heading);
        bundle.putSerializable("gridBannersList", gridBanners);
        bundle.putInt("deviceWidth", deviceWidth);
        rowFragment.setArguments(bundle);
        fragmentTransaction.replace(getDesignLinearLayout(designFragmentLinearLayoutId).getId(), rowFragment, "grid_banner" + designFragmentLinearLayoutId);
        fragmentTransaction.commit();
    }

    /**
     * Used for both products_square (spanCount 1) and products_grid (spanCount 2). Product
     * fragments read their heading from "headingFragment", not "heading" as the banner fragments
     * do.
     */
    private void addSquareProductsFragment(int designFragmentLinearLayoutId, String heading, ArrayList<Products> squareProducts, int spanCount) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment rowFragment = new SquareProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", heading);
        bundle.putSerializable("fproductDetails", squareProducts);
        // The product screen is passed as a class-name string, which the fragment uses when an
        // item is tapped.
        bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.ProductActivity");
        bundle.putInt("spanCount", spanCount);
        bundle.putInt("deviceWidth", deviceWidth);
        rowFragment.setArguments(bundle);
        fragmentTransaction.replace(getDesignLinearLayout(designFragmentLinearLayoutId).getId(), rowFragment, "square_products" + designFragmentLinearLayoutId);
        fragmentTransaction.commit();
    }

    /**
     * Used for products_horizontal and for products_recent. The list travels under
     * "sproductDetails".
     */
    private void addHorizontalProductsFragment(int designFragmentLinearLayoutId, String heading, ArrayList<Products> horizontalProducts) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment rowFragment = new HorizontalProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", heading);
        bundle.putSerializable("sproductDetails", horizontalProducts);
        bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.ProductActivity");
        bundle.putInt("deviceWidth", deviceWidth);
        rowFragment.setArguments(bundle);
        fragmentTransaction.replace(getDesignLinearLayout(designFragmentLinearLayoutId).getId(), rowFragment, "horizontal_products" + designFragmentLinearLayoutId);
        fragmentTransaction.commit();
    }

    /**
     * Sliding banners get their heading, banner list and device width under the keys the fragment
     * expects.
     */
    private void addHorizontalSlidingBannerFragment(int designFragmentLinearLayoutId, String heading, ArrayList<HorizontalSlidingBanner> horizontalSlidingBanners) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment rowFragment = new HorizontalSlidingBannerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("heading", heading);
        bundle.putSerializable("horizontalSlidingBannersList", horizontalSlidingBanners);
        bundle.putInt("deviceWidth", deviceWidth);
        rowFragment.setArguments(bundle);
        fragmentTransaction.replace(getDesignLinearLayout(designFragmentLinearLayoutId).getId(), rowFragment, "horizontal_sliding_banner" + designFragmentLinearLayoutId);
        fragmentTransaction.commit();
    }

    /**
     * Converts the menu categories into a tree of RecursiveCategoryItem nodes up to four levels
     * deep. Any node with children gets, as its first child, an "All" entry that carries the
     * parent's id and no image. For example, Shoes (id 5) with Men (6, no children) and Women (7,
     * with two children) gives Shoes → [All(5), Men(6), Women(7)] and Women → [All(7), child,
     * child], while Men gets no "All" entry.
     */
    private void buildCategoryTree(Menu_Categories[] menu_categories) {
        ArrayList<RecursiveCategoryItem> categoryItemList = new ArrayList<>();
        for (Menu_Categories firstCategory : menu_categories) {
            // First Level of Category
            RecursiveCategoryItem level_0 = new RecursiveCategoryItem();
            level_0.setId(firstCategory.getId());
            level_0.setName(firstCategory.getName());
            level_0.setImageUrl(firstCategory.getImageUrl());

            // The second-level array is read without a null check, so every top-level category
            // needs a non-null, possibly empty, array. The deeper levels are null-checked below.
            if (firstCategory.getSecond_children().length > 0) {
                RecursiveCategoryItem all = new RecursiveCategoryItem();
                all.setId(firstCategory.getId());
                all.setName(CommonMethods.getLocalizedString(appContext, R.string.app_text_all));
                all.setImageUrl(null);
                level_0.getCategoryItemList().add(all);
            }

            // Second Level of Category
            for (Second_children secondCategory : firstCategory.getSecond_children()) {
                RecursiveCategoryItem level_1 = new RecursiveCategoryItem();
                level_1.setId(secondCategory.getId());
                level_1.setName(secondCategory.getName());
                level_1.setImageUrl(secondCategory.getImageUrl());

                // A second-level node with no third-level children stays a leaf with an empty item
                // list.
                if (secondCategory.getThird_children() != null && secondCategory.getThird_children().length > 0) {
                    RecursiveCategoryItem all = new RecursiveCategoryItem();
                    all.setId(secondCategory.getId());
                    all.setName(CommonMethods.getLocalizedString(appContext, R.string.app_text_all));
                    all.setImageUrl(null);
                    level_1.getCategoryItemList().add(all);

                    // Third Level of Category
                    for (Third_children thirdCategory : secondCategory.getThird_children()) {
                        RecursiveCategoryItem level_2 = new RecursiveCategoryItem();
                        level_2.setId(thirdCategory.getId());
                        level_2.setName(thirdCategory.getName());
                        level_2.setImageUrl(thirdCategory.getImageUrl());

                        if (thirdCategory.getFourth_children() != null && thirdCategory.getFourth_children().length > 0) {
                            RecursiveCategoryItem _all = new RecursiveCategoryItem();
                            _all.setId(thirdCategory.getId());
                            _all.setName(CommonMethods.getLocalizedString(appContext, R.string.app_text_all));
                            _all.setImageUrl(null);
                            level_2.getCategoryItemList().add(_all);

                            // Fourth Level Of Category
                            for (Fourth_children fourth_category : thirdCategory.getFourth_children()) {
                                RecursiveCategoryItem level_3 = new RecursiveCategoryItem();
                                level_3.setId(fourth_category.getId());
                                level_3.setName(fourth_category.getName());
                                level_3.setImageUrl(fourth_category.getImageUrl());
                                // Fourth-level items are always leaves: their own children are not
                                // read.
                                level_2.getCategoryItemList().add(level_3);
                            }
                        }
                        level_1.getCategoryItemList().add(level_2);
                    }
                }
                level_0.getCategoryItemList().add(level_1);
            }
            categoryItemList.add(level_0);
        }
        // Replaces the whole category tree held by the application, so the drawer and other
        // screens see the latest menu.
        globalApp.setCategoryItems(categoryItemList);
    }

    /**
     * Square banners get the same heading, list and width arguments as the other banner types.
     */
    private void addSquareBannerFragment(int designFragmentLinearLayoutId, String heading, ArrayList<SquareBanner> squareBanners) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment rowFragment = new SquareBannerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("heading", heading);
        bundle.putSerializable("squareBannersList", squareBanners);
        bundle.putInt("deviceWidth", deviceWidth);
        rowFragment.setArguments(bundle);
        fragmentTransaction.replace(getDesignLinearLayout(designFragmentLinearLayoutId).getId(), rowFragment, "square_banner" + designFragmentLinearLayoutId);
        fragmentTransaction.commit();
    }

    /**
     * Top categories take no heading. Taps open the product screen named by the class-name string.
     */
    private void addTopCategoryFragment(int designFragmentLinearLayoutId, ArrayList<TopCategory> topCategoryList) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment rowFragment = new TopCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("topCategoryList", topCategoryList);
        bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.ProductActivity");
        bundle.putInt("deviceWidth", deviceWidth);
        rowFragment.setArguments(bundle);
        fragmentTransaction.replace(getDesignLinearLayout(designFragmentLinearLayoutId).getId(), rowFragment, "top_category" + designFragmentLinearLayoutId);
        fragmentTransaction.commit();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    /**
     * Walks the "elements" array in order, and the element's position i becomes its container
     * index. Each element_type picks a helper, and each item in "data" is mapped through Gson into
     * the matching model. A JSONException, such as a missing heading or data key, ends the loop.
     * Sections added before it stay on screen and remain counted in homeSectionCount.
     */
    private void addHomeSections(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            JSONArray elements = responseObject.getJSONArray("elements");
            for (int i = 0; i < elements.length(); i++) {
                JSONObject eachRecord = elements.getJSONObject(i);
                // A missing element_type throws here and stops the processing of all later
                // elements.
                String type = eachRecord.getString("element_type");

                // Types are matched case-insensitively, so "Categories_Top" matches too. Unknown
                // types add nothing but are still counted below.
                if (type.equalsIgnoreCase("categories_top")) {
                    ArrayList<TopCategory> topCategoryList = new ArrayList<>();
                    JSONArray data = eachRecord.getJSONArray("data");
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject eachData = data.getJSONObject(j);
                        TopCategory elementData = new Gson().fromJson(eachData.toString(), TopCategory.class);
                        topCategoryList.add(elementData);
                    }
                    addTopCategoryFragment(i, topCategoryList);
                } else if (type.equalsIgnoreCase("banners_square")) {
                    // Every type except categories_top needs a "heading" string, otherwise
                    // getString throws.
                    String heading = eachRecord.getString("heading");
                    ArrayList<SquareBanner> squareBannersList = new ArrayList<>();
                    JSONArray data = eachRecord.getJSONArray("data");
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject eachData = data.getJSONObject(j);
                        SquareBanner elementData = new Gson().fromJson(eachData.toString(), SquareBanner.class);
                        squareBannersList.add(elementData);
                    }
                    addSquareBannerFragment(i, heading, squareBannersList);
                } else if (type.equalsIgnoreCase("banners_horizontal_sliding")) {
                    String heading = eachRecord.getString("heading");
                    ArrayList<HorizontalSlidingBanner> horizontalSlidingBannersList = new ArrayList<>();
                    JSONArray data = eachRecord.getJSONArray("data");
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject eachData = data.getJSONObject(j);
                        HorizontalSlidingBanner elementData = new Gson().fromJson(eachData.toString(), HorizontalSlidingBanner.class);
                        horizontalSlidingBannersList.add(elementData);
                    }
                    addHorizontalSlidingBannerFragment(i, heading, horizontalSlidingBannersList);
                } else if (type.equalsIgnoreCase("banners_grid")) {
                    String heading = eachRecord.getString("heading");
                    ArrayList<GridBanner> gridBannersList = new ArrayList<>();
                    JSONArray data = eachRecord.getJSONArray("data");
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject eachData = data.getJSONObject(j);
                        GridBanner elementData = new Gson().fromJson(eachData.toString(), GridBanner.class);
                        gridBannersList.add(elementData);
                    }
                    addGridBannerFragment(i, heading, gridBannersList);
                } else if (type.equalsIgnoreCase("banners_countdown")) {
                    String heading = eachRecord.getString("heading");
                    ArrayList<CountdownBanner> countdownBannersList = new ArrayList<>();
                    JSONArray data = eachRecord.getJSONArray("data");
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject eachData = data.getJSONObject(j);
                        CountdownBanner elementData = new Gson().fromJson(eachData.toString(), CountdownBanner.class);
                        countdownBannersList.add(elementData);
                    }
                    addCountdownBannerFragment(i, heading, countdownBannersList);
                } else if (type.equalsIgnoreCase("products_square")) {
                    String heading = eachRecord.getString("heading");
                    ArrayList<Products> fProductsList = new ArrayList<>();
                    JSONArray data = eachRecord.getJSONArray("data");
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject eachData = data.getJSONObject(j);
                        Products elementData = new Gson().fromJson(eachData.toString(), Products.class);
                        fProductsList.add(elementData);
                    }
                    // A span count of 1 lays the square product section out as a single column.
                    addSquareProductsFragment(i, heading, fProductsList, 1);
                } else if (type.equalsIgnoreCase("products_horizontal")) {
                    String heading = eachRecord.getString("heading");
                    ArrayList<Products> sProductsList = new ArrayList<>();
                    JSONArray data = eachRecord.getJSONArray("data");
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject eachData = data.getJSONObject(j);
                        Products elementData = new Gson().fromJson(eachData.toString(), Products.class);
                        sProductsList.add(elementData);
                    }
                    addHorizontalProductsFragment(i, heading, sProductsList);
                } else if (type.equalsIgnoreCase("products_grid")) {
                    String heading = eachRecord.getString("heading");
                    ArrayList<Products> fProductsList = new ArrayList<>();
                    JSONArray data = eachRecord.getJSONArray("data");
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject eachData = data.getJSONObject(j);
                        Products elementData = new Gson().fromJson(eachData.toString(), Products.class);
                        fProductsList.add(elementData);
                    }
                    // products_grid reuses the square-products fragment with 2 columns.
                    addSquareProductsFragment(i, heading, fProductsList, 2);
                } else if (type.equalsIgnoreCase("products_recent")) {
                    String heading = eachRecord.getString("heading");
                    // Recent products come from local storage, not from the element's data, which
                    // is not read at all.
                    ArrayList<Products> sProductsList = CommonMethods.getRecentProducts(this);
                    if (sProductsList.size() > 0) {
                        addHorizontalProductsFragment(i, heading, sProductsList);
                    }
                    recentSectionHeading = heading;
                    // The index is recorded even when the recent list is empty, so onResume can
                    // fill the section once the user has viewed products.
                    recentSectionIndexes.add(i);
                }
                // Counted for every element, so a payload with only an empty recent section still
                // counts as non-empty.
                homeSectionCount++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean updateCartQuantity(String product_id, String newQuantity) {
        updateProductQuantity(product_id, newQuantity);
        return false;
    }

    @Override
    public boolean decreaseCartQuantity(String product_id, String newQuantity) {
        // Only the exact string "0" triggers removal. "00" or an empty string goes to the update
        // request instead.
        if (newQuantity.equalsIgnoreCase("0")) {
            removeProductFromCart("1", product_id, "0", "");
        } else {
            updateProductQuantity(product_id, newQuantity);
        }
        return false;
    }

    @Override
    public boolean increaseCartQuantity(String product_id, String newQuantity) {
        updateProductQuantity(product_id, newQuantity);
        return false;
    }

    /**
     * Binds the two edit-text fields to the views inside the dialog, which sendFeedbackEmail later
     * reads, and marks every empty field. Both fields are checked even when the first fails, so
     * both show errors, and focus ends on the message field because its requestFocus runs last.
     */
    public boolean validateFeedbackForm(View dialogView) {
        boolean isValidated = true;

        titleEditText = (EditText) dialogView.findViewById(R.id.editTextTitle);
        messageEditText = (EditText) dialogView.findViewById(R.id.editTextMessage);
        // Clears errors left by an earlier attempt before checking again.
        titleEditText.setError(null);
        messageEditText.setError(null);
        // Values are trimmed, so a field with only spaces counts as empty.
        String titletext = titleEditText.getText().toString().trim();
        String messageText = messageEditText.getText().toString().trim();

        if (titletext.isEmpty()) {
            titleEditText.setError(CommonMethods.getLocalizedString(appContext, R.string.app_text_required));
            titleEditText.requestFocus();
            isValidated = false;
        }

        if (messageText.isEmpty()) {
            messageEditText.setError(CommonMethods.getLocalizedString(appContext, R.string.app_text_required));
            messageEditText.requestFocus();
            isValidated = false;
        }
        return isValidated;
    }

    @Override
    public void run(Object... args) {
        if (args.length > 0) {
            if (((String) args[0]).equalsIgnoreCase("hide")) {
                LinearLayout parent = getDesignLinearLayout((Integer) args[1]);
                parent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegistrationReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        optionsMenu = menu;

        String searchText = CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_search);
        MenuItem menuSearchItem = menu.findItem(R.id.action_search);
        menuSearchItem.setTitle(searchText);

        String wishlistText = CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_wishlist);
        MenuItem menuWishlistItem = menu.findItem(R.id.action_wishlist);
        menuWishlistItem.setTitle(wishlistText);

        String cartText = CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_cart);
        MenuItem menuCartItem = menu.findItem(R.id.action_cart);
        menuCartItem.setTitle(cartText);

        // Draws the current cart and wishlist counts on the freshly inflated menu items.
        CommonMethods.updateCartAndWishlistBadges(appContext, optionsMenu, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Until a home response without install_module has arrived, the search, wishlist and cart
        // actions are ignored and only the superclass handling runs.
        if (configLoaded) {
            if (id == R.id.action_search) {
                Intent i = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(i);
            }
            if (id == R.id.action_wishlist) {
                Intent i = new Intent(MainActivity.this, WishlistActivity.class);
                startActivity(i);
            }
            if (id == R.id.action_cart) {
                Intent i = new Intent(MainActivity.this, ShoppingBagActivity.class);
                startActivity(i);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (apiClient != null) {
            apiClient.stopAutoManage(this);
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records a tracking event named after this activity each time it starts, tagged with the
        // user's email from CommonMethods.getUserEmail.
        CommonMethods.trackEvent(appContext, CommonMethods.getUserEmail(appContext), "MainActivity", "onStart", "");
    }

    @Override
    public void onAddToCart(String product_id, CartActionCallback cartActionCallback) {
        CommonMethods.addProductToCartById(getApplicationContext(), MainActivity.this, product_id, optionsMenu, cartActionCallback);
    }

    /**
     * Public version of onAddToCart with the same behaviour, for callers that do not go through
     * the listener interface.
     */
    public void addProductToCart(String product_id, CartActionCallback cartActionCallback) {
        CommonMethods.addProductToCartById(getApplicationContext(), MainActivity.this, product_id, optionsMenu, cartActionCallback);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabBarEnabled) {
            CommonMethods.addBottomNavigation(MainActivity.this, (ViewGroup) findViewById(R.id.bottom_navigation_view_main_activity), "Home");
            CommonMethods.adjustPaddingForBottomNav(MainActivity.this, R.id.bottom_navigation_view_main_activity, R.id.linearLayoutAboveBottomNavigationViewContainer, R.id.relativeLayoutChatFab, R.id.relativeLayoutFeedbackFab);
        }
        // Reapplies the stored language code so texts follow a language changed on another screen.
        CommonMethods.setAppLocale(MainActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));
        fetchConfigurations();
        CommonMethods.updateCartAndWishlistBadges(appContext, optionsMenu, this);
        // The list is read again for each recorded index, and empty lists leave the earlier
        // section in place. On the very first resume no indexes exist yet, because the home
        // response has not arrived.
        for (int i = 0; i < recentSectionIndexes.size(); i++) {
            ArrayList<Products> sProductsList = CommonMethods.getRecentProducts(this);
            if (sProductsList.size() > 0) {
                addHorizontalProductsFragment(recentSectionIndexes.get(i), recentSectionHeading, sProductsList);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * A non-empty install_module shows a warning and stops: nothing is rendered, configLoaded
     * stays false and the progress bar is left as it is. Otherwise cart and session state are
     * reset as needed, the page is rendered and the header click handlers are attached.
     */
    public void handleHomeDataResponse(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            String installModule = responseObject.getString("install_module");
            if (!installModule.trim().isEmpty()) {
                CommonMethods.showWarningDialog(MainActivity.this, installModule.trim());
            } else {
                configLoaded = true;
                // Shows the order confirmation once. Clearing the status stops a later home
                // response from showing it again.
                if (orderPlacedStatus.equalsIgnoreCase("success")) {
                    showOrderPlacedDialog();
                    orderPlacedStatus = "";
                }
                // A cart_id in the reply starts a new cart session: the id is stored on globalApp
                // and in preferences, and the cart count and item list are reset to zero and empty
                // in both places.
                if (responseObject.has("cart_id")) {
                    String cartSessionData = responseObject.getString("cart_id");
                    globalApp.setCartSessionData(cartSessionData);
                    AppPreferences.setCartSessionDataWithActivity(MainActivity.this, appContext, cartSessionData);
                    globalApp.setCartItemCount(0);
                    globalApp.setCartItemsList(new ArrayList<>());

                    AppPreferences.setCartItemsList(appContext, new ArrayList<>());
                    AppPreferences.setCartItemCount(appContext, 0);
                }
                // Checkout data and guest mode are cleared on every successful load. Customer data
                // is cleared only when nobody is logged in.
                globalApp.setCheckoutData("");
                globalApp.setGuestLogin(false);
                AppPreferences.setGuestLogin(appContext, false);
                if (!globalApp.isLoggedIn()) {
                    globalApp.setCustomerData("");
                }
                // Receives the JSON text of the parsed object, which renderHomePage parses again
                // into both a Gson model and a JSONObject.
                renderHomePage(responseObject.toString());
                // The header click handlers are set only here, so before a successful load, taps
                // on the name or picture do nothing.
                setProfileImageClickListener();
                setUserNameClickListener();
            }
        } catch (Exception e) {
            CommonMethods.handleException(MainActivity.this, e);
        }
    }

    /**
     * Maps a section index to its layout container: 0 to 19 each have their own container, and any
     * other value, including 20 and above or a negative number, resolves to container 20. For
     * example, sections 20 and 25 both use container 20.
     */
    private LinearLayout getDesignLinearLayout(int designFragmentLinearLayoutId) {
        LinearLayout designLinearLayout;
        switch (designFragmentLinearLayoutId) {
            case 0:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_0);
                break;
            case 1:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_1);
                break;
            case 2:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_2);
                break;
            case 3:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_3);
                break;
            case 4:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_4);
                break;
            case 5:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_5);
                break;
            case 6:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_6);
                break;
            case 7:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_7);
                break;
            case 8:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_8);
                break;
            case 9:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_9);
                break;
            case 10:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_10);
                break;
            case 11:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_11);
                break;
            case 12:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_12);
                break;
            case 13:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_13);
                break;
            case 14:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_14);
                break;
            case 15:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_15);
                break;
            case 16:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_16);
                break;
            case 17:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_17);
                break;
            case 18:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_18);
                break;
            case 19:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_19);
                break;
            // Sections beyond the twentieth share this one container, so each replace there swaps
            // out the previous fragment.
            default:
                designLinearLayout = findViewById(R.id.design_fragment_linear_layout_20);
                break;
        }
        return designLinearLayout;
    }

    /**
     * Caches the toolbar's second child and the search and cart action views. The listener removes
     * itself once all three have been found; until then, each layout pass tries again, since the
     * menu items may not exist yet.
     */
    private void attachToolbarLayoutListener(Toolbar toolbar) {
        toolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                toolbarChildView = toolbar.getChildAt(1);
                searchActionView = view.findViewById(R.id.action_search);
                cartActionView = view.findViewById(R.id.action_cart);
                if (searchActionView != null && cartActionView != null && toolbarChildView != null) {
                    toolbar.removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    /**
     * Opens LoginActivity only for guests. For a logged-in user a tap on the name does nothing.
     */
    private void setUserNameClickListener() {
        userNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!globalApp.isLoggedIn()) {
                    Intent intent = new Intent(appContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Same guest-only login behaviour as the name, applied to the profile picture.
     */
    private void setProfileImageClickListener() {
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!globalApp.isLoggedIn()) {
                    Intent intent = new Intent(appContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void openWhatsApp(String mobileNumberWithCountryCode) {
        if (mobileNumberWithCountryCode.startsWith("+")) {
            mobileNumberWithCountryCode = mobileNumberWithCountryCode.substring(1);
        }

        if (isPackageInstalled("com.whatsapp")) {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(mobileNumberWithCountryCode) + "@s.whatsapp.net");
            startActivity(sendIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Asks the package manager for the package. NameNotFoundException is turned into false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Requests the store configuration and caches its feature flags: fingerprint, phone-number
     * registration and logging are written to preferences, and the chat button is chosen last.
     * Messaging wins over the chat SDK: when it is enabled the method returns before the SDK is
     * set up. A missing configuration object throws JSONException, which is handled and leaves the
     * chat state unchanged.
     */
    private void fetchConfigurations() {
        showLoadingDialog();
        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(MainActivity.this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.CONFIGURATIONS_URL)
                .setMessage("MainActivity.java - getConfigurations")
                .setHeaderParams(null)
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The dialog is dismissed before parsing, so it closes whether parsing
                        // succeeds or fails.
                        dismissLoadingDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            String installModule = object.getString("install_module");
                            if (installModule.trim().isEmpty()) {

                                // Every configuration object below is required. If any one of them
                                // is missing, getJSONObject throws and none of the later settings
                                // are saved.
                                JSONObject whatsappConfigurations = object.getJSONObject("whatsapp_configurations");
                                whatsappEnabled = whatsappConfigurations.getBoolean("is_enabled");
                                whatsappNumber = whatsappConfigurations.getString("chat_number");

                                JSONObject logConfiguration = object.getJSONObject("log_configurations");
                                String logStatus = logConfiguration.getString("status");

                                JSONObject zopimChatConfigurations = object.getJSONObject("zopim_chat_configurations");
                                String chatStatus = zopimChatConfigurations.getString("status");
                                String chatApiKey = zopimChatConfigurations.getString("chat_api_key");

                                JSONObject fingerPrintConfigurations = object.getJSONObject("fingerprint_configurations");
                                String fingerPrintEnabled = fingerPrintConfigurations.getString("is_enabled");

                                JSONObject phoneNumberRegistartionConfigurations = object.getJSONObject("phone_number_registartion_configurations");
                                String phoneNumberEnabled = phoneNumberRegistartionConfigurations.getString("is_enabled");
                                String phoneNumberMandatory = phoneNumberRegistartionConfigurations.getString("is_mandatory");

                                // Flags arrive as strings and are enabled only by "1" (any case).
                                // "true", "0" or an empty string all mean disabled.
                                if (fingerPrintEnabled.equalsIgnoreCase("1")) { // type for fingerprint
                                    AppPreferences.setFingerprintEnabledStatus(appContext, true);
                                } else {
                                    AppPreferences.setFingerprintEnabledStatus(appContext, false);
                                }

                                if (phoneNumberMandatory.equalsIgnoreCase("1")) {
                                    AppPreferences.setPhoneNumberMandatory(appContext, "1");
                                } else {
                                    AppPreferences.setPhoneNumberMandatory(appContext, "0");
                                }

                                if (phoneNumberEnabled.equalsIgnoreCase("1")) {
                                    AppPreferences.setPhoneNumberRegistrationEnabled(appContext, "1");
                                } else {
                                    AppPreferences.setPhoneNumberRegistrationEnabled(appContext, "0");
                                }


                                if (logStatus.equalsIgnoreCase("1")) {
                                    AppPreferences.setLoggingEnabled(getApplicationContext(), true);
                                } else {
                                    AppPreferences.setLoggingEnabled(getApplicationContext(), false);
                                }

                                // Returning here skips the chat SDK setup and the hide call at the
                                // end.
                                if (whatsappEnabled) {
                                    chatAvailable = true;
                                    chatFab.show();
                                    return;
                                }

                                // The chat SDK is set up only when its status is "1" and the API
                                // key is non-empty. Otherwise the button is hidden and scrolling
                                // will not bring it back.
                                if (chatStatus.equalsIgnoreCase("1") && !chatApiKey.isEmpty()) {
                                    // Initialize Sdk with account key
                                    ZopimChat.init(chatApiKey);
                                    chatAvailable = true;
                                    chatFab.show();
                                    return;
                                }
                                chatAvailable = false;
                                chatFab.hide();
                            } else {
                                CommonMethods.showWarningDialog(MainActivity.this, installModule.trim());
                            }
                        } catch (JSONException ex) {
                            CommonMethods.handleException(MainActivity.this, ex);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed request only closes the dialog, so the flags saved on an
                        // earlier run stay in effect.
                        dismissLoadingDialog();
                    }
                });

        NetworkManager.getInstance(appContext).addToRequestQueue(model);
    }

    /**
     * Saves the chosen language and its translated texts off the main thread, then restarts the
     * activity on the main thread so every view is rebuilt with the new texts.
     */
    public class TranslationLoadTask extends AsyncTask<String, Void, String> {
        String isoCode;
        Translated_texts[] translated_texts;

        public TranslationLoadTask(String isoCode, Translated_texts[] translated_texts) {
            this.isoCode = isoCode;
            this.translated_texts = translated_texts;
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread, so it must not touch views; the UI refresh waits for
            // onPostExecute.
            LocalizationHelper.setLanguage(appContext, isoCode);
            LocalizationHelper.saveTranslatedTexts(appContext, translated_texts);
            return null;
        }

        @Override
        protected void onPostExecute(String results) {
            CommonMethods.restartActivity(MainActivity.this);
        }
    }

    /**
     * When the reply carries translated texts, they are saved and the screen restarts. Otherwise
     * it compares the server timestamp for the selected language with the stored one. Any parse
     * failure, including a non-numeric timestamp, ends in handleException.
     */
    private void handleLanguageResponse(String languageResponse, String selectedLanguageCode) {
        try {
            JSONObject responseObject = new JSONObject(languageResponse);
            String installModule = responseObject.getString("install_module");
            if (!installModule.trim().isEmpty()) {
                CommonMethods.showWarningDialog(MainActivity.this, installModule.trim());
            } else {
                Main_Language main_language = new Gson
                        ()
                        .fromJson(languageResponse, Main_Language.class);
                // Main_Language must have a non-null translated_texts array, because its length is
                // read directly.
                int translationLength = main_language.getTranslated_texts().length;
                if (translationLength > 0) {
                    // The language code is taken from the first translated entry, and all entries
                    // are saved under it.
                    new MainActivity.TranslationLoadTask(main_language.getTranslated_texts()[0].getIso_code(), main_language.getTranslated_texts()).execute();
                } else {
                    // Fetch timestamp of the languages
                    String languageRecordsResponse = responseObject.getString("languages_record");

                    JSONArray languageRecordsArray = new JSONArray(languageRecordsResponse);

                    List<Languages_Record> languagesList = new ArrayList<Languages_Record>();

                    for (int j = 0; j < languageRecordsArray.length(); j++) {
                        JSONObject object = languageRecordsArray.getJSONObject(j);
                        Languages_Record languages_record = new Gson()
                                .fromJson(object.toString(), Languages_Record.class);
                        languagesList.add(languages_record);
                    }

                    if (languagesList.size() > 0) {
                        for (int counter = 0; counter < languagesList.size(); counter++) {
                            String iso_code = languagesList.get(counter).getIso_code();
                            String timestamp = languagesList.get(counter).getTimestamp();

                            // Only the record whose iso_code matches the selected language (any
                            // case) is acted on; the others are skipped.
                            if ((selectedLanguageCode != null) && (!selectedLanguageCode.isEmpty()) && selectedLanguageCode.equalsIgnoreCase(iso_code)) {
                                // The stored timestamp is kept under a preference key equal to the
                                // iso code itself. An empty value means no texts have been
                                // downloaded yet, so the full texts are requested.
                                if (AppPreferences.getPreferenceValue(getApplicationContext(), iso_code).isEmpty()) {
                                    AppPreferences.putPreference(getApplicationContext(), iso_code, timestamp);
                                    fetchLanguageDetails(AppPreferences.getViewStoreUrl(getApplicationContext()), selectedLanguageCode, false);
                                } else {
                                    // Both timestamps are compared as integers. For example,
                                    // stored 5 and server 8 gives 5 < 8, so the new value is
                                    // stored and all texts are fetched again; if they are equal,
                                    // the activity just restarts.
                                    if (Integer.parseInt(AppPreferences.getPreferenceValue(getApplicationContext(), iso_code)) < Integer.parseInt(timestamp)) {
                                        AppPreferences.putPreference(getApplicationContext(), iso_code, timestamp);
                                        fetchLanguageDetails(AppPreferences.getViewStoreUrl(getApplicationContext()), selectedLanguageCode, false);
                                    } else {
                                        CommonMethods.restartActivity(MainActivity.this);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonMethods.handleException(MainActivity.this, e);
        }
    }

    /**
     * One endpoint serves two modes. With timeStampCheck true it sends get_lang_timestamp_record
     * and asks for timestamps only; otherwise it sends all_app_texts and asks for every text. Both
     * replies go through handleLanguageResponse.
     */
    public void fetchLanguageDetails(String url, String selectedLanguageCode, boolean timeStampCheck) {
        HashMap<String, String> networkManagerParams = new HashMap<>();
        if (timeStampCheck) {
            networkManagerParams.put("get_lang_timestamp_record", "true");
        } else {
            networkManagerParams.put("all_app_texts", "true");
        }
        networkManagerParams.put("iso_code", selectedLanguageCode);

        // The loading dialog covers both modes and is closed in both callbacks before anything
        // else runs.
        showLoadingDialog();
        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(MainActivity.this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.LANGUAGE_URL)
                .setMessage("MainActivity.java - setLanaguageDetails - Fetch language details/Check Timestamp")
                .setHeaderParams(null)
                .setParams(networkManagerParams)
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        dismissLoadingDialog();
                        handleLanguageResponse(response, selectedLanguageCode);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // The new timestamp was stored before the texts came; forgetting it makes
                        // the next check fetch them again.
                        if (!timeStampCheck) {
                            AppPreferences.putPreference(getApplicationContext(), selectedLanguageCode, "");
                        }
                    }
                });

        NetworkManager.getInstance(appContext).addToRequestQueue(model);

    }

    /**
     * Builds the feedback form dialog. autoDismiss(false) keeps it open when the send button is
     * pressed with invalid input, so it closes only after validateFeedbackForm passes or on
     * cancel. The typeface name is the stored font path without its "fonts/" prefix, so
     * "fonts/Sample.ttf" becomes "Sample.ttf".
     */
    public void showFeedbackDialog() {
        MaterialDialog.Builder feedbackDialogBuilder = new MaterialDialog.Builder(MainActivity.this)
                .title(CommonMethods.getLocalizedString(appContext, R.string.app_text_share_feedback))
                .customView(R.layout.layout_feedback_form, true)
                .positiveText(CommonMethods.getLocalizedString(appContext, R.string.app_text_share_intent_title))
                .negativeText(CommonMethods.getLocalizedString(appContext, R.string.app_text_cancel))
                .typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""), AppPreferences.getFontType(appContext).replace("fonts/", ""))
                .cancelable(true)
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            // Validation reads the dialog's own view, and the email is sent only
                            // after the dialog has been dismissed.
                            if (validateFeedbackForm(dialog.getView())) {
                                dialog.dismiss();
                                sendFeedbackEmail();
                            }
                        } catch (Exception ex) {
                            CommonMethods.handleException(MainActivity.this, ex);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });

        // The dialog is built, not shown, so the hints can be set on its custom view first. The
        // fields bound here are bound again in validateFeedbackForm.
        MaterialDialog feedbackDialog = feedbackDialogBuilder.build();
        View feedbackFormView = feedbackDialog.getCustomView();
        titleEditText = (EditText) feedbackFormView.findViewById(R.id.editTextTitle);
        messageEditText = (EditText) feedbackFormView.findViewById(R.id.editTextMessage);

        titleEditText.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_review_title));
        messageEditText.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_review_comment));

        feedbackDialog.show();
    }

    /**
     * Hands a plain-text message to whichever app the user picks in the chooser. The body and
     * subject are read from the form fields that the feedback dialog left bound.
     */
    public void sendFeedbackEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@shop.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_exception));
        i.putExtra(Intent.EXTRA_TEXT, messageEditText.getText().toString().trim());

        i.putExtra(Intent.EXTRA_SUBJECT, "Sample Opencart Feedback -" + titleEditText.getText().toString().trim());

        startActivity(Intent.createChooser(i, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_send_email)));
    }

    /**
     * Closes any previous loading dialog first, so a new request never leaves an older dialog
     * showing without a reference to it. progress(true, 0) makes the bar indeterminate.
     */
    public void showLoadingDialog() {
        dismissLoadingDialog();
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this)
                .typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""), AppPreferences.getFontType(appContext).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(appContext, R.string.app_text_wait))
                .content(CommonMethods.getLocalizedString(appContext, R.string.app_text_loading))
                .autoDismiss(false)
                .progress(true, 0);
        loadingDialog = dialogBuilder.build();
        loadingDialog.show();
    }

    /**
     * Safe to call when no dialog was ever created or it is already closed, which is why every
     * callback calls it unconditionally.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads the reply twice, as a Gson Home model and as a raw JSONObject for the four colour
     * keys. It applies the tab bar, theme, cart badge, drawer data, spin-win popup, title bar and
     * sections, then chooses between the sections and the empty-page layout. Any exception hides
     * both the content and the progress bar.
     */
    private void renderHomePage(String homeResponse) {
        try {
            JSONObject responseObject = new JSONObject(homeResponse);
            Home home = new Gson()
                    .fromJson(responseObject.toString(), Home.class);

            // A missing tab-bar flag counts as enabled.
            String isTabBarEnabled = "1";
            if (home.getIsTabBarEnabled() != null) {
                isTabBarEnabled = home.getIsTabBarEnabled();
            }
            globalApp.setTabBarEnabled(isTabBarEnabled);
            if (isTabBarEnabled.equalsIgnoreCase("1")) {
                tabBarEnabled = true;
            }

            // Here the bottom navigation is added whatever the flag is; onResume adds it again
            // only when tabBarEnabled is set.
            CommonMethods.addBottomNavigation(MainActivity.this, (ViewGroup) findViewById(R.id.bottom_navigation_view_main_activity), "Home");
            CommonMethods.adjustPaddingForBottomNav(MainActivity.this, R.id.bottom_navigation_view_main_activity, R.id.linearLayoutAboveBottomNavigationViewContainer, R.id.relativeLayoutChatFab, R.id.relativeLayoutFeedbackFab);

            // All four colour keys are required, otherwise getString throws and the catch block
            // hides the page.
            String color_primary = responseObject.getString("app_theme_color");
            String color_accent = responseObject.getString("app_button_color");
            String background_color = responseObject.getString("app_background_color");
            String button_text_color = responseObject.getString("app_button_text_color");

            AppPreferences.setThemeColor(appContext, AppConstants.APP_THEME);
            // Colours are compared case-insensitively, so "FF0000" stored and "ff0000" received do
            // not trigger a relaunch. If any one differs, all four are saved and a fresh
            // MainActivity is started so its views are coloured from the new values.
            if (!AppPreferences.getColorPrimary(appContext).equalsIgnoreCase(color_primary)
                    || !AppPreferences.getColorAccent(appContext).equalsIgnoreCase(color_accent)
                    || !AppPreferences.getBackgroundColor(appContext).equalsIgnoreCase(background_color)
                    || !AppPreferences.getButtonTextColor(appContext).equalsIgnoreCase(button_text_color)) {
                AppPreferences.setColorPrimary(appContext, color_primary);
                AppPreferences.setColorAccent(appContext, color_accent);
                AppPreferences.setBackgroundColor(appContext, background_color);
                AppPreferences.setButtonTextColor(appContext, button_text_color);
                Intent intent = new Intent(appContext, MainActivity.class);
                startActivity(intent);
                finish();
            }

            // Only a digit-only count updates the badge. "3" becomes 3, while "3.0" or "-1" fail
            // isDigitsOnly and leave the badge as it was.
            if (home.getTotalCartItems() != null && !home.getTotalCartItems().trim().isEmpty()) {
                if (TextUtils.isDigitsOnly(home.getTotalCartItems().trim())) {
                    int item_count = Integer.parseInt(home.getTotalCartItems().trim());
                    CommonMethods.setCartCount(appContext, item_count);
                    CommonMethods.updateCartAndWishlistBadges(appContext, optionsMenu, this);
                }
            }

            // The category tree must be built before the drawer receives the home data.
            buildCategoryTree(home.getMenu_Categories());
            if (drawerFragment != null) {
                drawerFragment.setHomeData(home);
            }

            SpinWinResponse spinWinResponse = home.getSpinWinResponse();
            // The popup is shown when the feature is enabled and either it has never been
            // displayed, meaning the display time is empty, or shouldShowSpinWin allows it.
            if (spinWinResponse != null && spinWinResponse.isSpinWinEnabled()) {
                if (AppPreferences.getSpinWinDisplayTime(appContext).equalsIgnoreCase("") ||
                        shouldShowSpinWin(spinWinResponse)) {
                    showSpinWinPopup();
                }
            }

            if (home.getAddToCartRedirectEnabled() != null && home.getAddToCartRedirectEnabled().equalsIgnoreCase("1")) {
                globalApp.setAddToCartRedirect(true);
            } else {
                globalApp.setAddToCartRedirect(false);
            }

            // With the logo flag set and a non-blank URL, Picasso loads the logo into the toolbar.
            // Otherwise the localized "home" text is shown instead.
            if (home.getDisplayLogoOnTitleBar() != null && home.getDisplayLogoOnTitleBar().equalsIgnoreCase("1")) {
                String logoUrl = home.getTitleBarLogoUrl();
                if (logoUrl == null || logoUrl.trim().isEmpty()) {
                    homeTitleTextView.setVisibility(View.VISIBLE);
                    homeTitleTextView.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_home));
                } else {
                    titleBarLogoView.setVisibility(View.VISIBLE);
                    Picasso.with(appContext).load(logoUrl.trim()).into(titleBarLogoView);
                    titleBarLogoView.setOnClickListener(null);
                }
            } else {
                homeTitleTextView.setVisibility(View.VISIBLE);
                homeTitleTextView.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_home));
            }

            // Sections are built from the original response string after the header is set up.
            // They are counted before the empty-page check below.
            addHomeSections(homeResponse);

            // Wishlist activity is stored as "1" only when the home data sends "1"; any other or
            // missing value stores "0".
            if (home.getWishlist_active() != null && home.getWishlist_active().equalsIgnoreCase("1")) {
                AppPreferences.setWishlistActiveStatus(appContext, home.getWishlist_active().trim());
            } else {
                AppPreferences.setWishlistActiveStatus(appContext, "0");
            }
            // The seller (marketplace) module decides whether product pages show their sellers.
            AppPreferences.setMarketPlace(appContext, "1".equals(home.getIs_marketplace()));

            // homeSectionCount was filled by addHomeSections just above, so this decides between
            // the sections and the empty-page message.
            if (homeSectionCount == 0) {
                emptyHomeLayout.setVisibility(View.VISIBLE);
                contentScrollView.setVisibility(View.GONE);
            } else {
                emptyHomeLayout.setVisibility(View.GONE);
                contentScrollView.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonMethods.handleException(MainActivity.this, e);
            contentScrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Works in fractional days, with milliseconds divided by 86,400,000. If the wheel was used
     * less than wheelDisplayInterval days ago, or the popup was closed less than
     * maximumDisplayFrequency days ago, it returns false. For example, use 1.5 days ago with
     * interval "3" gives false; use 4 days ago and close 2 days ago with frequency "1" gives true.
     * Both stored times must parse as longs.
     */
    private boolean shouldShowSpinWin(SpinWinResponse spinWinResponse) {
        long spinDisplayTime = Long.parseLong(AppPreferences.getSpinWinDisplayTime(appContext));
        long spinUsedTime = Long.parseLong(AppPreferences.getSpinWinUsedTime(appContext));

        long timeDifferenceDisplay = System.currentTimeMillis() - spinDisplayTime;
        long timeDifferenceUsed = System.currentTimeMillis() - spinUsedTime;

        // 1000f * 60 * 60 * 24 is evaluated as a float, 86,400,000, so the division keeps
        // fractions of a day.
        float leastOccurenceDays = timeDifferenceUsed / (1000f * 60 * 60 * 24);
        float displayDays = timeDifferenceDisplay / (1000f * 60 * 60 * 24);

        // A gap of exactly zero days skips the usage-interval check, and only the display
        // frequency is tested.
        if (leastOccurenceDays != 0 && leastOccurenceDays < Float.parseFloat(spinWinResponse.getWheelDisplayInterval())) {
            return false;
        }

        if (displayDays < Float.parseFloat(spinWinResponse.getMaximumDisplayFrequency())) {
            return false;
        }
        return true;
    }

    /**
     * Sends a single-item removal request. AppConstants.CART_ID_TYPE decides whether the id
     * travels as product_id or cart_id. If neither type matches, no id key is sent. A JSON or
     * queueing failure shows a toast and the loading dialog stays open.
     */
    private void removeProductFromCart(String quantity, String
            product_id, String id_product_attribute, String
                                               id_customization_field) {
        showLoadingDialog();
        JSONObject cartProductsObject = new JSONObject();
        JSONArray cart_products = new JSONArray();
        JSONObject cartObject = new JSONObject();
        String cartProductsJson = "";
        try {

            if (AppConstants.CART_ID_TYPE.equalsIgnoreCase(AppConstants.CART_ID_TYPE_PRODUCT)) {
                cartObject.put("product_id", product_id);
            } else if (AppConstants.CART_ID_TYPE.equalsIgnoreCase(AppConstants.CART_ID_TYPE_CART)) {
                cartObject.put("cart_id", product_id);
            }
            cartObject.put("quantity", quantity);
            cartObject.put("id_product_attribute", id_product_attribute);
            cartObject.put("id_customization_field", id_customization_field);
            cart_products.put(cartObject);
            // Produces, for product 42,
            // {"cart_products":[{"product_id":"42","quantity":"1","id_product_attribute":"0","id_customization_field":""}]},
            // which is sent as one form parameter.
            cartProductsObject.put("cart_products", cart_products);
            cartProductsJson = cartProductsObject.toString();

            HashMap<String, String> networkManagerParams = new HashMap<>();
            networkManagerParams.put("cart_products", cartProductsJson);
            networkManagerParams.put("session_data", globalApp.getCartSessionData());
            networkManagerParams.put("voucher", "");
            networkManagerParams.put("user_type", "");
            networkManagerParams.put("request_type", "remove_product");
            NetworkModel model = new NetworkModel(appContext)
                    .setURL(AppConstants.REMOVE_CART_PRODUCT_URL)
                    .setActivity(MainActivity.this)
                    .setHeaderParams(null)
                    .setParams(networkManagerParams)
                    .setMessage("FragmentCartItem.java - removeProductFromCart - Remove products from Cart")
                    .setVolleyCallback(new NetworkManager.VolleyCallback() {
                        @Override
                        public void onSuccess(String response) {
                            handleRemoveFromCartResponse(response);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A network error only closes the dialog, so the badge keeps its old
                            // count.
                            dismissLoadingDialog();
                        }
                    });

            NetworkManager.getInstance(appContext.getApplicationContext()).addToRequestQueue(model);
        } catch (Exception e) {
            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_text_exception) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog and then reads the status. On "success" the server's total_cart_items
     * becomes the cart count and badge, and any non-empty message is shown. On "failure" only the
     * message is shown. Any other status shows the generic error text.
     */
    private void handleRemoveFromCartResponse(String response) {
        try {
            dismissLoadingDialog();
            JSONObject responseObject = new JSONObject(response);
            String installModule = responseObject.getString("install_module");
            if (!installModule.trim().isEmpty()) {
                CommonMethods.showWarningDialog(MainActivity.this, installModule.trim());
            } else {
                String status = responseObject.getString("status");
                String message = responseObject.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    JSONObject cart = responseObject.getJSONObject("cart");
                    int totalCartItems = cart.getInt("total_cart_items");
                    CommonMethods.setCartCount(appContext.getApplicationContext(), totalCartItems);
                    CommonMethods.updateCartAndWishlistBadges(appContext, optionsMenu, MainActivity.this);
                    if (totalCartItems > 0) {
                        if (message.trim().isEmpty()) {
                            return;
                        }
                        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    } else {
                        if (message.trim().isEmpty()) {
                            return;
                        }
                        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    }
                } else if (status.equalsIgnoreCase("failure")) {
                    if (message.trim().isEmpty()) {
                        return;
                    }
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            CommonMethods.handleException(MainActivity.this, e);
        }
    }

    /**
     * Same request shape as removal, but with request_type "update_product" and an empty
     * pp_shippings list, sent to the update-cart URL. The JSON body comes from
     * buildCartProductsJson.
     */
    private void updateProductQuantity(String product_id, String newQuantity) {
        showLoadingDialog();
        String cartProductsJson = buildCartProductsJson(product_id, newQuantity);
        HashMap<String, String> networkManagerParams = new HashMap<>();
        networkManagerParams.put("cart_products", cartProductsJson);
        networkManagerParams.put("session_data", globalApp.getCartSessionData());
        networkManagerParams.put("voucher", "");
        networkManagerParams.put("user_type", "");
        networkManagerParams.put("request_type", "update_product");
        networkManagerParams.put("pp_shippings", "[]");
        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(MainActivity.this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.URL_UPDATE_CART)
                .setMessage("ShoppingBagActivity.java - onUpdateQuantity_Click - Update quantity of the product")
                .setHeaderParams(null)
                .setParams(networkManagerParams)
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        handleUpdateQuantityResponse(response);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                    }
                });

        NetworkManager.getInstance(appContext).addToRequestQueue(model);
    }

    /**
     * Builds a one-item cart_products payload with the new quantity, attribute "0" and an empty
     * customization field. If building fails it shows a toast and returns an empty string, which
     * is then sent as-is.
     */
    private String buildCartProductsJson(String product_id, String newQuantity) {
        JSONObject cartProductsObject = new JSONObject();
        JSONArray cart_products = new JSONArray();
        JSONObject cartObject = new JSONObject();
        String cartProductsJson = "";
        try {
            // Two independent checks: at most one of them matches, since CART_ID_TYPE is compared
            // with two different constants.
            if (AppConstants.CART_ID_TYPE.equalsIgnoreCase(AppConstants.CART_ID_TYPE_PRODUCT)) {
                cartObject.put("product_id", product_id);
            }
            if (AppConstants.CART_ID_TYPE.equalsIgnoreCase(AppConstants.CART_ID_TYPE_CART)) {
                cartObject.put("cart_id", product_id);
            }

            cartObject.put("quantity", newQuantity);
            cartObject.put("id_product_attribute", "0");
            cartObject.put("id_customization_field", "");
            cart_products.put(cartObject);
            cartProductsObject.put("cart_products", cart_products);
            cartProductsJson = cartProductsObject.toString();
        } catch (Exception e) {
            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_text_exception) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return cartProductsJson;
    }

    /**
     * Mirrors handleRemoveFromCartResponse: the server's total becomes the cart count and badge on
     * success, and a non-empty message is shown as a toast.
     */
    private void handleUpdateQuantityResponse(String response) {
        try {
            dismissLoadingDialog();
            JSONObject responseObject = new JSONObject(response);
            String installModule = responseObject.getString("install_module");
            if (!installModule.trim().isEmpty()) {
                CommonMethods.showWarningDialog(MainActivity.this, installModule.trim());
            } else {
                String status = responseObject.getString("status");
                String message = responseObject.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    JSONObject cart = responseObject.getJSONObject("cart");
                    int totalCartItems = cart.getInt("total_cart_items");
                    CommonMethods.setCartCount(appContext, totalCartItems);
                    CommonMethods.updateCartAndWishlistBadges(appContext, optionsMenu, MainActivity.this);
                    if (totalCartItems > 0) {
                        if (message.trim().isEmpty()) {
                            return;
                        }
                        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    } else {
                        CommonMethods.setCartCount(appContext, 0);
                        if (message.trim().isEmpty()) {
                            return;
                        }
                        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    }
                } else if (status.equalsIgnoreCase("failure")) {
                    if (message.trim().isEmpty()) {
                        return;
                    }
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            CommonMethods.handleException(MainActivity.this, e);
        }
    }

    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(this, SplashScreenActivity.class);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
    }

    /**
     * Shows the store's spin-and-win page full screen in a WebView with JavaScript and DOM storage
     * enabled. The use time is stored when the page requests a URL containing the used flag, and
     * the display time when the close button is tapped. shouldShowSpinWin reads both on later
     * visits.
     */
    private void showSpinWinPopup() {
        dismissLoadingDialog();
        LayoutInflater layoutInflater = LayoutInflater.from(appContext);
        View promptView = layoutInflater.inflate(R.layout.spin_win_webview_popup, null);

        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(promptView);
        // Not cancelable, so back and outside taps do nothing; the close image is the only way
        // out.
        dialog.setCancelable(false);
        dialog.show();
        final WebView spinWinWebView = (WebView) promptView.findViewById(R.id.spin_win_webview);
        spinWinWebView.getSettings().setLoadsImagesAutomatically(true);
        spinWinWebView.getSettings().setJavaScriptEnabled(true);
        spinWinWebView.requestFocusFromTouch();
        spinWinWebView.getSettings().setDomStorageEnabled(true);
        spinWinWebView.getSettings().setLoadWithOverviewMode(true);
        spinWinWebView.getSettings().setUseWideViewPort(true);
        spinWinWebView.getSettings().setBuiltInZoomControls(true);
        spinWinWebView.getSettings().setDisplayZoomControls(false);
        spinWinWebView.getSettings().setSupportZoom(true);
        spinWinWebView.getSettings().setDefaultTextEncodingName("utf-8");
        spinWinWebView.setWebChromeClient(new WebChromeClient());
        // The path is appended straight to the stored store URL, so that value must already end
        // with a slash.
        String url = AppPreferences.getViewStoreUrl(appContext) + "index.php?route=webservices/api&method=appSpinWin&version=1.6";
        spinWinWebView.loadUrl(url);

        spinWinWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // the wheel page signals its use through this query parameter
                if (request.getUrl().toString().contains("is_wheel_used=1")) {
                    // shouldInterceptRequest is called off the main thread, which is why only a
                    // preference write is done here and no UI is touched.
                    AppPreferences.setSpinWinUsedTime(appContext, String.valueOf(System.currentTimeMillis()));
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        // The window is stretched to full screen after show(), once the dialog has a window to
        // size.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ImageView popupCloseBtn = promptView.findViewById(R.id.spin_win_webview_popup_close_btn);
        popupCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The display time is stored only when the popup is closed, so a popup never
                // closed this way leaves the display time unchanged.
                AppPreferences.setSpinWinDisplayTime(appContext, String.valueOf(System.currentTimeMillis()));
            }
        });
    }

    /**
     * builder.show() builds and shows the dialog in one step. The dialog has only an OK button,
     * which closes it through the builder's default auto-dismiss.
     */
    private void showOrderPlacedDialog() {
        MaterialDialog.Builder feedbackDialogBuilder = new MaterialDialog.Builder(MainActivity.this)
                .typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""), AppPreferences.getFontType(appContext).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(appContext, R.string.app_text_congratulations))
                .titleColorRes((R.color.intro_social_color))
                .content(CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_order_placed_email))
                .contentColorRes(R.color.dark_black)
                .positiveText(CommonMethods.getLocalizedString(appContext, R.string.app_text_text_okay));
        feedbackDialogBuilder.show();
    }
}
