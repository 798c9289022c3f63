package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.jaldeza.genericapp.callbacks.WishlistAddCallback;
import com.jaldeza.genericapp.callbacks.WishlistRemoveCallback;
import com.jaldeza.genericapp.interfaces.ProductNavigationListener;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.SwipeGestureListener;
import com.jaldeza.genericapp.customs.ReviewsAdapter;
import com.jaldeza.genericapp.network.NetworkManager;
import com.jaldeza.genericapp.fragments.OptionsFragment;
import com.jaldeza.genericapp.fragments.SellerDetailsFragment;
import com.jaldeza.genericapp.fragments.ProductInfoFragment;
import com.jaldeza.genericapp.fragments.HorizontalProductsFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.home.Products;
import com.jaldeza.genericapp.models.product.Images;
import com.jaldeza.genericapp.models.product.Main_Product;
import com.jaldeza.genericapp.models.product.Options;
import com.jaldeza.genericapp.models.product.Product;
import com.jaldeza.genericapp.models.product.Product_info;
import com.jaldeza.genericapp.models.product.RelatedProductsItems;
import com.jaldeza.genericapp.models.product.Review;
import com.jaldeza.genericapp.models.product.Seller_details;
import com.jaldeza.genericapp.classes.CommonMethods;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * ProductActivity.java - Details of a product.
 * Loads details of the product from the WebApp and displays them.
 * Dynamically loads all attributes and options using different fragments.
 * */
public class ProductActivity extends FragmentActivity implements BaseSliderView.OnSliderClickListener, ProductNavigationListener {

    //=====================================================================================================
    //Declaring Variables
    private Context appContext;
    GlobalClass globalApp;

    /**
     * Defaults to empty so the comparison in addProductToCart works when the extra is absent.
     */
    private String callingActivity = "";
    private String productId;
    private SliderLayout sliderLayout;
    LinearLayout fragmentContainer, overflowButtonsLayout, relatedProductsContainer; //Fragment container in this activity where fragments of attributes and options are placed dynamically.
    ScrollView productScrollView;
    public Button addToCartButton;
    public Button wishlistButton;
    ArrayList<String> optionFragmentTags = new ArrayList<>();
    TextView productNameText, priceText, stockStatusText, discountPriceText, discountPercentText, writeReviewHeading, ratingLabel;
    View centerLine;
    LinearLayout discountLayout;
    public boolean cartClicked;
    /**
     * Holds "true" or "false" after parsing and is empty before that.
     */
    private String wishlistState = "";
    public ProductIdReceiver receiver;
    private int deviceWidth;
    private GestureDetector gestureDetector;
    ImageView shareButton;
    private Menu optionsMenu;
    //Product Review Fields
    FrameLayout writeReviewFrame;
    String allowOutOfStock = "";
    /**
     * Set to "1" only when stock is below the minimum and out-of-stock orders are not allowed.
     */
    String outOfStockFlag = "0";
    Button viewReviewsButton, writeReviewButton;
    TextView reviewCountText;
    /**
     * minimumQuantity is the lower bound for the stepper, and quantity is the amount sent to the
     * cart.
     */
    int minimumQuantity = 1, quantity;
    EditText reviewTitleField, reviewCommentField;
    RatingBar reviewRatingBar, averageRatingBar;
    String reviewCount = "";
    Button cancelReviewButton, saveReviewButton, quantityPlusButton, quantityMinusButton;
    RelativeLayout writeReviewPanel;
    TextView quantityText;
    //Progress Dialog
    private boolean productLoaded = false; //To check whether loading product details is finished or not.
    ProgressBar progressBar; //To show progress dialog when loading product details
    MaterialDialog loadingDialog;
    DialogPlus writeReviewDialog, reviewsDialog;
    ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Null unless the opener passed "productIdsList"; swipe navigation is off while it is null.
     */
    ArrayList<String> productIdList;

    //Declaring Variables
    //=====================================================================================================

    /*
     *   LIFE CYCLE METHODS
     * */
    /*-----------------------------------------------------------------------------------
     Start of Activity lifecycle life methods, which are over-written
     -----------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Language is applied before the layout is inflated and applied again in onResume.
        CommonMethods.setAppLocale(ProductActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));

        setContentView(R.layout.activity_product);

        appContext = getApplicationContext();
        // The application class must be GlobalClass; otherwise this cast throws
        // ClassCastException.
        globalApp = (GlobalClass) appContext;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width in pixels is handed to the related products fragment.
        deviceWidth = metrics.widthPixels;

        // To show a title and back arrow button on ActionBar
        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleOrText(actionBar, ProductActivity.this, CommonMethods.getLocalizedString(appContext, R.string.app_text_product));

        CommonMethods.setActionBarBackground(appContext, actionBar);
        // The stored color is hex without the leading "#", for example "FFFFFF" becomes "#FFFFFF".
        // A malformed value makes parseColor throw IllegalArgumentException.
        findViewById(R.id.product_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(appContext)));

        //Reading the product details as parameter from the Intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(AppConstants.KEY_PRODUCT_ID)) {
                productId = extras.getString(AppConstants.KEY_PRODUCT_ID);
            }
            if (extras.containsKey(AppConstants.KEY_CALLING_ACTIVITY)) {
                callingActivity = extras.getString(AppConstants.KEY_CALLING_ACTIVITY);
            }
            if (extras.containsKey("productIdsList")) {
                productIdList = extras.getStringArrayList("productIdsList");
            }
        }

        writeReviewPanel = (RelativeLayout) findViewById(R.id.relativeLayoutWriteReview);
        writeReviewFrame = (FrameLayout) findViewById(R.id.frameLayoutWriteReview);
        productScrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);
        // The scroll view stays hidden until parseProductDetails finishes without an exception.
        productScrollView.setVisibility(View.GONE); //Product Info will be shown once its loaded successfully.

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE); //Progress dialog will be shown while loading product details. Will be hidden once completed.

        // Initialize all text views and fragments. And set the text for all fields.
        fragmentContainer = (LinearLayout) findViewById(R.id.lnrLayoutLoadFragments);
        overflowButtonsLayout = (LinearLayout) findViewById(R.id.linearLayoutOverFlowButtons);
        relatedProductsContainer = (LinearLayout) findViewById(R.id.lnrLayoutLoadHorizontalProductsFragments);
        addToCartButton = (Button) findViewById(R.id.buttonAddToCart);
        wishlistButton = (Button) findViewById(R.id.buttonAddToWishlist);
        productNameText = (TextView) findViewById(R.id.textViewProductName);
        priceText = (TextView) findViewById(R.id.textViewPrice);
        stockStatusText = (TextView) findViewById(R.id.textViewStockStatus);
        discountPriceText = (TextView) findViewById(R.id.textViewDiscountPrice);
        discountPercentText = (TextView) findViewById(R.id.textViewDiscountPercentage);
        centerLine = findViewById(R.id.viewCenterHorizontalLine);
        discountLayout = (LinearLayout) findViewById(R.id.linearLayoutDiscountApplied);

        reviewRatingBar = (RatingBar) findViewById(R.id.ratingBar);

        reviewTitleField = (EditText) findViewById(R.id.editTextTitle);
        // The title field is hidden here, but the seller review still sends its text.
        reviewTitleField.setVisibility(View.GONE); //Disabled the review title field.

        reviewCommentField = (EditText) findViewById(R.id.editTextComment);

        cancelReviewButton = (Button) findViewById(R.id.buttonCancelUserDetails);
        saveReviewButton = (Button) findViewById(R.id.buttonSaveUserDetails);

        writeReviewHeading = (TextView) findViewById(R.id.textViewWriteReview);
        ratingLabel = (TextView) findViewById(R.id.textViewRating);

        //Set texts for Write Reviews Panel
        writeReviewHeading.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_write_review));
        ratingLabel.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_review_rating));
        reviewTitleField.setHint(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_review_title));
        reviewCommentField.setHint(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_review_comment));
        saveReviewButton.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_save));
        cancelReviewButton.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_cancel));

        shareButton = (ImageView) findViewById(R.id.shareProductImageButton);

        //Apply styles to buttons
        CommonMethods.styleButton(appContext, addToCartButton);
        addToCartButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(appContext)));
        CommonMethods.setButtonDrawableTint(appContext, addToCartButton, AppPreferences.getButtonTextColor(appContext));
        CommonMethods.styleButton(appContext, addToCartButton);
        CommonMethods.styleButton(appContext, wishlistButton);
        CommonMethods.styleButton(appContext, cancelReviewButton);
        CommonMethods.styleButton(appContext, saveReviewButton);

        //Apply styles to text views
        CommonMethods.styleTextView(appContext, productNameText);
        CommonMethods.styleTextViewAlt(appContext, priceText);

        //Apply style to buttons
        CommonMethods.setButtonBackgroundShape(appContext, addToCartButton);

        //Set Text for Wishlist button and Add to Cart button
        wishlistButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_add_to_wishlist));
        addToCartButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_add_to_cart));
        stockStatusText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_instock));

        //Get wishlist module status. If module installed, the Wishlist Button will be shown. Else hidden.
        if (AppPreferences.getWishlistActiveStatus(appContext).equalsIgnoreCase("1")) {
            CommonMethods.setButtonBackgroundShape(appContext, wishlistButton);
            wishlistButton.setVisibility(View.VISIBLE);
        } else {
            wishlistButton.setVisibility(View.GONE);
        }

        //Load product details from API.
        HashMap<String, String> headers = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", productId);

        //Webservice Call to get product details
        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setActivity(ProductActivity.this)
                .setURL(AppConstants.PRODUCT_DETAILS_URL)
                .setMessage("ProductActivity.java|onCreate|getProductDetails| Getting product details")
                .setHeaderParams(headers)
                .setParams(params)
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String responseString) {
                        try {
                            // The flag is set before parsing, so the menu actions work even when
                            // the response turns out to be unusable.
                            productLoaded = true; //Loading of the product info has finished.
                            JSONObject response = new JSONObject(responseString);

                            // A missing "install_module" key throws and falls into the catch
                            // below, which hides the product view. A non-empty value shows a
                            // warning instead of the product, and the scroll view stays hidden.
                            String installModuleMessage = response.getString("install_module");
                            if (!installModuleMessage.trim().isEmpty()) {
                                CommonMethods.showWarningDialog(ProductActivity.this, installModuleMessage.trim());
                            } else {
                                parseProductDetails(responseString); //Calling the method which will parse the product details received from the API and display them.
                            }
                        } catch (Exception ce) {
                            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                            //Track the exceptions if any
                            CommonMethods.trackEvent(appContext, CommonMethods.getUserEmail(appContext), "ProductActivity", "onCreate", ce.getMessage());

                            productScrollView.setVisibility(View.GONE);
                            overflowButtonsLayout.setVisibility(View.GONE);
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        productLoaded = true; //Loading of the product info has finished.
                        productScrollView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        // The screen closes only when the device is offline. Other errors leave an
                        // empty screen with the progress bar hidden.
                        if (!CommonMethods.isNetworkConnected(appContext)) {
                            finish();
                        }
                    }
                });

        NetworkManager.getInstance(appContext).addToRequestQueue(networkModel);

        // This receiver is registered here and unregistered in onDestroy. Both calls must stay
        // paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(getString(R.string.action_remove_from_wishlist));
        receiver = new ProductActivity.ProductIdReceiver();
        registerReceiver(receiver, filter);

        // The swipe listener is given this activity, which receives onSwipePrevious and
        // onSwipeNext.
        gestureDetector = new GestureDetector(ProductActivity.this, new SwipeGestureListener(ProductActivity.this));

        //Quantity Stepper
        View quantityStepper = findViewById(R.id.product_quantity_stepper);
        LinearLayout quantityStepperContainer = (LinearLayout) quantityStepper.findViewById(R.id.quantity_stepper_container_ll);
        quantityText = (TextView) quantityStepper.findViewById(R.id.quantity_stepper_quantity_value_tv);
        quantityMinusButton = (Button) quantityStepper.findViewById(R.id.quantity_stepper_minus_btn);
        quantityPlusButton = (Button) quantityStepper.findViewById(R.id.quantity_stepper_plus_btn);

        CommonMethods.setRoundedBackground(appContext, quantityMinusButton, "left");
        CommonMethods.setRoundedBackground(appContext, quantityPlusButton, "right");


        // The quantity starts at 1. The minus button never goes below minimumQuantity, and the
        // plus button has no upper bound here.
        quantity = 1;
        quantityText.setText(String.valueOf(quantity));
        quantityMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quantity > minimumQuantity) {
                    quantity--;
                    quantityText.setText(String.valueOf(quantity));
                }
            }
        });
        quantityPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity++;
                quantityText.setText(String.valueOf(quantity));
            }
        });

        viewReviewsButton = (Button) findViewById(R.id.btnViewReview);
        writeReviewButton = (Button) findViewById(R.id.btnWriteReview);
        averageRatingBar = (RatingBar) findViewById(R.id.avgRatingBar);
        reviewCountText = (TextView) findViewById(R.id.textViewNumberOfReviews);

        viewReviewsButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_view_reviews));
        writeReviewButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_write_reviews));

        viewReviewsButton.setBackgroundColor(CommonMethods.parseColorSafe(AppPreferences.getColorPrimary(appContext)));
        writeReviewButton.setBackgroundColor(CommonMethods.parseColorSafe(AppPreferences.getColorPrimary(appContext)));

        viewReviewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadReviews();
            }
        });

        writeReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWriteReviewDialog();
            }
        });
    }//End of OnCreate

    @Override
    public void onStart() {
        super.onStart();

        // The menu is rebuilt only after it has been created once, so onCreateOptionsMenu runs
        // again and refreshes the badges on return to this screen.
        if (optionsMenu != null) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        CommonMethods.addBottomNavigation(ProductActivity.this, (ViewGroup) findViewById(R.id.bottom_navigation_view_product_activity), "Others");
        CommonMethods.adjustPaddingForBottomNav(ProductActivity.this, R.id.bottom_navigation_view_product_activity, R.id.linearLayoutOverFlowButtons);
        CommonMethods.setAppLocale(ProductActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));

        // On the first resume optionsMenu can still be null, because the menu is created after
        // onResume.
        CommonMethods.updateCartAndWishlistBadges(appContext, optionsMenu, ProductActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This undoes the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // The reviews dialog is checked first, then the write-review dialog, and only then does
        // the default back handling run.
        if (reviewsDialog != null && reviewsDialog.isShowing()) {
            reviewsDialog.dismiss();
        } else if (writeReviewDialog != null && writeReviewDialog.isShowing()) {
            writeReviewDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swipes that switch products are detected only outside the image slider and the
        // related-products strip, so horizontal drags there still reach those views. When the
        // detector reports a gesture, the event is consumed and the views below never see it.
        if (gestureDetector != null && !isTouchInsideViews(ev, sliderLayout, relatedProductsContainer) && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }


    /*
    *   CALL BACK METHODS
    * */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Any slide opens the viewer with the full list of image URLs, not just the tapped one.
        Intent intent = new Intent(appContext, ProductImageViewerActivity.class);
        Bundle b = new Bundle();
        b.putStringArrayList(AppConstants.KEY_IMAGE_URLS, imageUrls);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void onSwipePrevious() {
        // Swiping does nothing unless a product id list came in with the intent.
        if (productIdList != null) {
            openPreviousProduct();
        }
    }

    @Override
    public void onSwipeNext() {
        if (productIdList != null) {
            openNextProduct();
        }
    }

    /**
     * Function adds the option fragments to the activity.
     * Activity will contain a main container linearLayout which will have all the fragments.
     * Each option and attribute will be loaded as fragments.
     * Option fragments are created dynamically, based on the number of options that is returned by the API.
     */
    private void addOptionFragment(Options options) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction(); //Begins a new fragment transaction.


        //Adding Select Options Fragment
        Fragment selFragment = new OptionsFragment();
        Bundle bselectOptions = new Bundle();
        bselectOptions.putString("headingFragment", options.getTitle());
        // The popup heading is the localized "select" text, a space, and the option title.
        bselectOptions.putString("headingPopup", CommonMethods.getLocalizedString(appContext, R.string.app_text_select) + " " + options.getTitle());
        // The option items are passed as Serializable in the fragment arguments.
        bselectOptions.putSerializable("optionItems", options.getItems());
        //Set fragment arguments
        selFragment.setArguments(bselectOptions);
        // The tag carries the option id, which bindAddToCartButton splits back out. Tags collect
        // in optionFragmentTags in the order options arrive.
        String tag = "optionFragment_" + options.getId();
        optionFragmentTags.add(tag);
        fragmentTransaction.add(fragmentContainer.getId(), selFragment, tag);
        fragmentTransaction.commit();
    }


    /*-----------------------------------------------------------------------------------
     Start of User Written methods, which are used internally in the program
     -----------------------------------------------------------------------------------*/

    /**
     * Function adds the attribute fragments to the activity.
     * Activity will contain a main container linearLayout which will have all the fragments.
     * Creates the fragment for Product details and attributes and loads it in the activity.
     */
    private void addProductInfoFragment(Product product) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction(); //Begins a new fragment transaction.
        HashMap<String, String> mapAttributes = new HashMap<String, String>();

        Product_info[] productAttributesArray = product.getProduct_info();
        // Attributes are keyed by name, so a repeated name keeps only the last value.
        for (Product_info ainfo : productAttributesArray) {
            mapAttributes.put(ainfo.getName(), ainfo.getValue());
        }

        //Adding Product Info Fragment
        Fragment productInfoFragment = new ProductInfoFragment();
        Bundle bundleDescription = new Bundle();
        bundleDescription.putString("headingFragment", CommonMethods.getLocalizedString(appContext, R.string.app_text_product_info));
        bundleDescription.putString("shortTextDescription", product.getShortDescription());
        bundleDescription.putString("textDescription", product.getDescription());
        bundleDescription.putSerializable("attributesHashMap", mapAttributes);
        productInfoFragment.setArguments(bundleDescription);
        // The fixed tag means there is one product info fragment per screen.
        fragmentTransaction.add(fragmentContainer.getId(), productInfoFragment, "descriptionFragment");
        fragmentTransaction.commit();
    }

    /**
     * Feature: Product Reviews
     * Function displays the Write Reviews Panel.
     */
    public void showWriteReviewPanel() {
        writeReviewFrame.setVisibility(View.VISIBLE);
        writeReviewPanel.setVisibility(View.VISIBLE);

        Animation slideDown = AnimationUtils.loadAnimation(appContext, R.anim.bottom_up);
        writeReviewPanel.startAnimation(slideDown);
        slideDown.setDuration(AppConstants.ANIMATION_DURATION);
    }

    /**
     * Feature: Product Reviews
     * Function closes the Write Reviews Panel.
     */
    public void hideWriteReviewPanel() {
        hideKeyboard();

        writeReviewPanel.setVisibility(View.GONE);
        final Animation slideUp = AnimationUtils.loadAnimation(appContext, R.anim.bottom_down);
        writeReviewPanel.startAnimation(slideUp);
        slideUp.setDuration(AppConstants.ANIMATION_DURATION);
        writeReviewFrame.setVisibility(View.GONE);
    }

    /**
     * Feature: Product Reviews
     * Function clears the Write Reviews Panel Fields.
     */
    private void clearReviewForm() {
        reviewTitleField.setText("");
        reviewCommentField.setText("");
        // The rating is reset to 0, so validateRating fails until the user rates again.
        reviewRatingBar.setRating(0);
    }

    /**
     * Feature: Keyboard
     * Function closes the Keyboard if open.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when some view holds focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Function to parse the product details received from the WebApp
     *
     * @param responseString JSON response containing the product details
     */
    private void parseProductDetails(String responseString) {
        try {
            HashMap<String, String> mapImages = new LinkedHashMap<>();
            responseString = responseString.replace("&quot;", "\\\"").replaceAll("&amp;", "&");
            JSONObject response = new JSONObject(responseString);

            Gson gson = new Gson();
            Main_Product productDetailsPlus = gson.fromJson(response.toString(), Main_Product.class);

            //Adding Product reviews
            reviewCount = productDetailsPlus.getProduct().getNumberOfReviews();
            if (productDetailsPlus.getProduct().getDisplayReadReviews() != null && productDetailsPlus.getProduct().getDisplayReadReviews().equalsIgnoreCase("1")) {
                viewReviewsButton.setVisibility(View.VISIBLE);
            } else {
                viewReviewsButton.setVisibility(View.GONE);
            }

            // The review count label is hidden for a null, empty or "0" count. loadReviews uses
            // the same rule to skip the request.
            if (reviewCount != null && !reviewCount.isEmpty() && !reviewCount.equalsIgnoreCase("0")) {
                reviewCountText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_number_of_reviews) + reviewCount);
                reviewCountText.setVisibility(View.VISIBLE);
            } else {
                reviewCountText.setVisibility(View.GONE);
            }

            if (productDetailsPlus.getProduct().getAveragecomments() != null && !productDetailsPlus.getProduct().getAveragecomments().isEmpty()) {
                // The average comes as a string. A non-numeric value throws and lands in the outer
                // catch, which hides the whole product view.
                averageRatingBar.setRating((float) Double.parseDouble(productDetailsPlus.getProduct().getAveragecomments()));
            } else {
                averageRatingBar.setVisibility(View.GONE);
            }

            if (productDetailsPlus.getProduct().getDisplayWriteReviews() != null && productDetailsPlus.getProduct().getDisplayWriteReviews().equalsIgnoreCase("1")) {
                writeReviewButton.setVisibility(View.VISIBLE);
            } else {
                writeReviewButton.setVisibility(View.GONE);
            }

            //Save the product in the recent products list, which the home screen shows.
            CommonMethods.addRecentProduct(ProductActivity.this, productDetailsPlus.getProduct());

            //Set the name and price of the product
            productNameText.setText(productDetailsPlus.getProduct().getName());
            priceText.setText(productDetailsPlus.getProduct().getPrice());

            //To Share Product Details
            bindShareButton(productDetailsPlus.getProduct().getName(), productDetailsPlus.getProduct().getProduct_url());

            // When the flag is missing, the state becomes "false" but the icon is left as laid
            // out.
            if (productDetailsPlus.getProduct().getIs_in_wishlist() != null) {
                if (productDetailsPlus.getProduct().getIs_in_wishlist().equalsIgnoreCase("true")) {
                    wishlistState = "true";

                    // In right-to-left layouts the heart icon goes on the right; otherwise it goes
                    // on the left.
                    if (!CommonMethods.isRtlLayout(appContext)) {
                        // From Lollipop on, the drawable is loaded with the activity theme. Older
                        // versions use the theme-less overload.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp, getTheme()), null, null, null);
                        } else {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp), null, null, null);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp, getTheme()), null);
                        } else {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp), null);
                        }
                    }
                } else {
                    wishlistState = "false";

                    if (!CommonMethods.isRtlLayout(appContext)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp, getTheme()), null, null, null);
                        } else {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp), null, null, null);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp, getTheme()), null);
                        } else {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp), null);
                        }
                    }

                }
            } else {
                wishlistState = "false";
            }

            //If the Product quantity is less than the minimal quantity, then mark the product as out of stock.
            if (productDetailsPlus.getProduct().getAllow_out_of_stock() != null) {
                allowOutOfStock = productDetailsPlus.getProduct().getAllow_out_of_stock().trim();
                // Both values are parsed as integers. A non-numeric value throws here, and the
                // outer catch then keeps the whole product view hidden. Example: quantity "0" with
                // minimal "1" counts as out of stock.
                if (Integer.parseInt(productDetailsPlus.getProduct().getQuantity()) < Integer.parseInt(productDetailsPlus.getProduct().getMinimal_quantity())) {
                    // The add is blocked only when out-of-stock orders are not allowed. In every
                    // below-minimum case the button and label below still switch to the
                    // out-of-stock look.
                    if (allowOutOfStock.equalsIgnoreCase("0")) {
                        outOfStockFlag = "1";
                    }
                    // This styling is applied even when out-of-stock orders are allowed. In that
                    // case the button looks disabled but the add request is still sent.
                    addToCartButton.setBackgroundResource(R.color.button_disable);
                    stockStatusText.setBackgroundResource(R.drawable.out_of_stock_shape);
                    stockStatusText.setTextColor(androidx.core.content.ContextCompat.getColor(appContext, R.color.out_of_stock_color));
                    stockStatusText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_outstock));
                }
            }

            //Adding Discount Details
            //If Discount details are empty, the text boxes will be set to empty and the discount views hidden.
            String sellerId = "";
            // Both discount values must be non-null before they are trimmed. The helper then
            // decides from the trimmed pair whether a discount is shown.
            if (productDetailsPlus.getProduct().getDiscount_price() != null && productDetailsPlus.getProduct().getDiscount_percentage() != null && CommonMethods.toBooleanFlag(productDetailsPlus.getProduct().getDiscount_price().trim(), productDetailsPlus.getProduct().getDiscount_percentage().trim())) {
                discountPriceText.setText(productDetailsPlus.getProduct().getDiscount_price().trim());
                discountPercentText.setText(productDetailsPlus.getProduct().getDiscount_percentage().trim() + CommonMethods.getLocalizedString(appContext, R.string.app_text_off));
                discountPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen._11sdp));
                discountPercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen._10sdp));
                CommonMethods.styleTextViewAlt(appContext, discountPriceText);

                // If the product has a discount, then the regular price will be shown using strike through
                priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen._10sdp));
                priceText.setTextColor(androidx.core.content.ContextCompat.getColor(appContext, R.color.dark_gary));
                // The strike-through flag is ORed in, so other paint flags already set on the
                // price stay in place.
                priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                discountPriceText.setText("");
                discountPercentText.setText("");
                centerLine.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
            }

            //Adding the product images to the slider.
            Images[] imagesArray = productDetailsPlus.getProduct().getImages();
            int counter = 0;
            for (Images i : imagesArray) {
                // URLs are appended to imageUrls, in array order, for the full-screen viewer. The
                // list is never cleared in this class.
                imageUrls.add(i.getSrc());
                mapImages.put(String.valueOf(counter), i.getSrc());
                counter++;
            }
            setupImageSlider(mapImages);

            Options[] optionsArray = productDetailsPlus.getProduct().getOptions();
            for (Options o : optionsArray) {
                addOptionFragment(o);
            }

            //Add Product Info Fragment
            addProductInfoFragment(productDetailsPlus.getProduct());

            //Add Related Products Info Fragment
            if (productDetailsPlus.getProduct().getRelatedProducts() != null && productDetailsPlus.getProduct().getRelatedProducts().getRelatedProductsItems() != null && productDetailsPlus.getProduct().getRelatedProducts().getRelatedProductsItems().length > 0) {
                // The related products fragment is added only when the list exists and has at
                // least one item.
                addRelatedProductsFragment(productDetailsPlus.getProduct());
            }

            if (AppPreferences.getMarketPlace(getApplicationContext()) && productDetailsPlus.getProduct().getSeller_info() != null && productDetailsPlus.getProduct().getSeller_info().length > 0) {
                // Each seller adds its own fragment, and sellerId ends up as the id of the last
                // seller in the array. Reviews saved from the panel go to that seller.
                for (Seller_details sd : productDetailsPlus.getProduct().getSeller_info()) {
                    addSellerFragment(sd);
                    sellerId = sd.getSeller_id();
                }

                // The review panel's close, cancel and save handlers are bound only in this
                // branch. Without the seller module or seller info those controls get no listeners
                // from this class.
                bindCloseReviewPanel();
                bindCancelReviewButton();
                bindSaveReviewButton(sellerId);
            }

            // The cart and wishlist buttons get listeners only after a successful parse. Before
            // that, taps on them do nothing.
            bindAddToCartButton(); //Binds the Add to Cart button.

            bindWishlistButton();

            // These views become visible only when every step above finished without an exception.
            productScrollView.setVisibility(View.VISIBLE);
            overflowButtonsLayout.setVisibility(View.VISIBLE);
        } catch (Exception ce) {
            //Track the exceptions if any
            CommonMethods.handleException(ProductActivity.this, ce);

            productScrollView.setVisibility(View.GONE);
            overflowButtonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Function adds the Horizontal Related Products fragments to the activity.
     * It will load all the products which are related to the current product and allow it to be swiped horizontally.
     */
    private void addRelatedProductsFragment(Product product) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction(); //Begins a new fragment transaction.

        //Adding related products details in Products class which implements Serializable, so that we can pass the whole ArrayList to the fragment.
        ArrayList<Products> listProducts = new ArrayList<Products>();
        for (RelatedProductsItems r : product.getRelatedProducts().getRelatedProductsItems()) {
            Products p = new Products();
            p.setId(r.getId());
            p.setName(r.getName());
            p.setSrc(r.getSrc());
            p.setPrice(r.getPrice());
            p.setDiscount_price(r.getDiscountPrice());
            p.setDiscount_percentage(r.getDiscountPercentage());
            p.setIs_in_wishlist(r.getIsInWishlist());
            listProducts.add(p);
        }

        Fragment relatedProductsFragment = new HorizontalProductsFragment();
        Bundle bundleDescription = new Bundle();
        bundleDescription.putString("headingFragment", CommonMethods.getLocalizedString(appContext, R.string.app_text_related_products));
        bundleDescription.putSerializable("sproductDetails", listProducts);
        // The fully qualified name of this activity is passed on for the fragment's item clicks.
        bundleDescription.putString("activityNameForClickEvent", "com.jaldeza.genericapp.ProductActivity");
        bundleDescription.putInt("deviceWidth", deviceWidth);
        relatedProductsFragment.setArguments(bundleDescription);
        fragmentTransaction.add(relatedProductsContainer.getId(), relatedProductsFragment, "relatedProductsFragment");
        fragmentTransaction.commit();
    }

    /**
     * Function adds the seller details fragments to the activity.
     */
    private void addSellerFragment(Seller_details seller) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction(); //Begins a new fragment transaction.
        Fragment sellerFragment = new SellerDetailsFragment();
        Bundle sellerBundle = new Bundle();
        sellerBundle.putString("headingFragment", CommonMethods.getLocalizedString(appContext, R.string.app_text_seller_details));
        sellerBundle.putSerializable("sellerDetails", seller);
        sellerFragment.setArguments(sellerBundle);
        // Every seller fragment gets the same tag, so a lookup by this tag can reach only one of
        // them.
        fragmentTransaction.add(fragmentContainer.getId(), sellerFragment, "sellerDetailFragment");
        fragmentTransaction.commit();
    }

    /**
     * Feature: Image Slider
     * Function sets up the Image Slider for the product, with multiple images.
     *
     * @param images HashMap containing the position of each image and its URL.
     */
    private void setupImageSlider(HashMap<String, String> images) {
        sliderLayout = (SliderLayout) findViewById(R.id.slider);

        // Slides are added in the map's iteration order, which parseProductDetails keeps as the
        // image order.
        for (String name : images.keySet()) {
            BaseSliderView textSlider = new DefaultSliderView(ProductActivity.this);
            // A null or empty URL gets the error drawable, so every image entry still yields a
            // slide.
            if (images.get(name) != null && !images.get(name).isEmpty()) {
                textSlider.image(images.get(name));
            } else {
                textSlider.image(R.drawable.error);
            }
            textSlider.setScaleType(BaseSliderView.ScaleType.CenterInside);
            textSlider.setOnSliderClickListener(ProductActivity.this);
            sliderLayout.addSlider(textSlider);
        }
        PagerIndicator pagerIndicator = (PagerIndicator) findViewById(R.id.custom_indicator);
        sliderLayout.setCustomIndicator(pagerIndicator);
        sliderLayout.setCurrentPosition(0);

        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams mLayoutParams = sliderLayout.getLayoutParams();
        // The height is set to the display width so the slider is square. For example, a 1080 px
        // wide display gives a 1080 px high slider.
        mLayoutParams.height = display.getWidth();
        sliderLayout.setLayoutParams(mLayoutParams);
    }

    /**
     * Load next product details using swipe gesture
     */
    private void openNextProduct() {
        Intent intent = new Intent(ProductActivity.this, ProductActivity.class);//Creating intent to open the product activity
        Bundle b = new Bundle();                //Creating a bundle enclosure for this intent
        int position = productIdList.indexOf(productId);
        // The index wraps to the first product after the last. With 3 ids and the current product
        // at index 2, index 0 opens. If the current id is not in the list, indexOf gives -1 and
        // index 0 opens.
        b.putString(AppConstants.KEY_PRODUCT_ID, productIdList.get(position == productIdList.size() - 1 ? 0 : (position + 1))); //put the product id to open
        b.putStringArrayList("productIdsList", productIdList);
        intent.putExtras(b);                    //Putting the bundle to the intent
        ProductActivity.this.startActivity(intent); //Open the Product Activity with the next product id
        // The current screen is finished so the back stack does not grow by one activity per
        // swipe. The same list is passed on, so swiping can keep going in the new screen.
        ProductActivity.this.finish();
    }

    /**
     * Load previous product details using swipe gesture
     */
    private void openPreviousProduct() {
        Intent intent = new Intent(ProductActivity.this, ProductActivity.class);//Creating intent to open the product activity
        Bundle b = new Bundle();                //Creating a bundle enclosure for this intent
        int position = productIdList.indexOf(productId);
        // The index wraps to the last product before the first. With 3 ids and the current product
        // at index 0, index 2 opens.
        b.putString(AppConstants.KEY_PRODUCT_ID, productIdList.get(position == 0 ? (productIdList.size() - 1) : (position - 1))); //put the product id to open
        b.putStringArrayList("productIdsList", productIdList);
        intent.putExtras(b);                    //Putting the bundle to the intent
        ProductActivity.this.startActivity(intent); //Open the Product Activity with the previous product id
        ProductActivity.this.finish();
    }

    /**
     * Bind function for Cancel button within write review panel
     */
    private void bindCancelReviewButton() {
        cancelReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWriteReviewPanel();
                clearReviewForm();
            }
        });
    }

    /**
     * Bind function which closes the write review panel when it is clicked
     */
    private void bindCloseReviewPanel() {
        writeReviewPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWriteReviewPanel();
            }
        });
    }

    /**
     * Bind function for Save button within write review panel
     */
    private void bindSaveReviewButton(final String sellerId) {
        saveReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The comment is checked first. Because of the short-circuit, an empty comment
                // stops the rating check, so only one message shows at a time.
                if (validateRequiredText(reviewCommentField) && validateRating()) {
                    submitSellerReview(sellerId);
                }
            }
        });
    }

    /**
     * Feature: Product Reviews
     * Function to validate that a rating was given in the review form.
     *
     * @return true if a rating was given
     */
    private boolean validateRating() {
        boolean result = false;

        // Only a rating of exactly 0 is rejected here; any half or full star passes.
        if (reviewRatingBar.getRating() == 0) {
            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_rating), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Function to validate if there is any text in the editText fields
     *
     * @return true if the field is not empty
     */
    private boolean validateRequiredText(EditText editText) {
        boolean result = false;

        // Whitespace-only text counts as empty. A valid field has its earlier error cleared.
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) {
            editText.setError(CommonMethods.getLocalizedString(appContext, R.string.app_text_required));
        } else {
            result = true;
            editText.setError(null);
        }

        return result;
    }

    /**
     * Feature: Seller Reviews
     * Function to post the review written in the write review panel for a seller on WebApp.
     */
    private void submitSellerReview(String sellerId) {
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("seller_id", sellerId);
        // The title field is hidden in onCreate, so this is normally an empty string.
        params.put("title", reviewTitleField.getText().toString().trim());
        params.put("text", reviewCommentField.getText().toString().trim());
        // The rating is sent as a float string, for example 4 stars becomes "4.0".
        params.put("rating", String.valueOf(reviewRatingBar.getRating()));

        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setActivity(ProductActivity.this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.SELLER_REVIEW_URL)
                .setMessage("ProductActivity.java - saveUserDetails - Save User Reviews for the seller")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        parseSellerReviewResponse(response);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                    }
                });

        NetworkManager.getInstance(appContext).addToRequestQueue(networkModel);
    }

    /**
     * Feature: Seller Reviews
     * Function to handle the response of posting a seller review.
     *
     * @param responseString JSON response from the WebApp
     */
    private void parseSellerReviewResponse(String responseString) {
        try {
            // The dialog is dismissed before parsing, so it also closes when the response throws.
            dismissLoadingDialog();
            JSONObject response = new JSONObject(responseString);
            String installModuleMessage = response.getString("install_module");
            if (!installModuleMessage.trim().isEmpty()) {
                CommonMethods.showWarningDialog(ProductActivity.this, installModuleMessage.trim());
            } else {
                String status = response.getString("status");
                String message = response.getString("message");
                // Status matching ignores case. Any status other than success or failure shows the
                // generic error.
                if (status.equalsIgnoreCase("success")) {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    hideWriteReviewPanel();
                    clearReviewForm();
                } else if (status.equalsIgnoreCase("failure")) {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ce) {
            //Track the exceptions if any
            CommonMethods.handleException(ProductActivity.this, ce);
        }
    }

    /**
     * Feature: Product Reviews
     * Function to post a product review on WebApp.
     */
    public void postProductReview(String userName, String reviewTitle, String reviewComment, float rating) {
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("title", reviewTitle);
        params.put("content", reviewComment);
        params.put("customer_name", userName);
        params.put("rating", String.valueOf(rating));
        // Session data is sent only for logged-in users; guests post with only the name they
        // typed.
        if (globalApp.isLoggedIn()) {
            params.put("session_data", globalApp.getCartSessionData());
        }

        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setActivity(ProductActivity.this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.ADD_REVIEW_URL)
                .setMessage("ProductActivity.java - onCreate - Fetch product details")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        dismissLoadingDialog();

                        try {
                            JSONObject addProductReviewResponse = new JSONObject(response);
                            // The result is expected inside a nested "response" object. Without a
                            // "status" key, nothing is shown.
                            JSONObject responseObject = addProductReviewResponse.getJSONObject("response");
                            if (responseObject.has("status")) {
                                if (responseObject.getString("status").equalsIgnoreCase("success")) {
                                    // Only a success status reaches this dialog handling; the
                                    // server message is shown for both outcomes.
                                    if (writeReviewDialog.isShowing()) {
                                        writeReviewDialog.dismiss();
                                    }
                                    Toast.makeText(getApplicationContext(), responseObject.getString("message"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), responseObject.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });

        NetworkManager.getInstance(appContext).addToRequestQueue(networkModel);
    }

    /**
     * Feature: Product Reviews
     * Function loads the reviews of the product from the WebApp and shows them in a dialog.
     */
    public void loadReviews() {
        // No request is made when the count is null, empty or "0".
        if (reviewCount != null && !reviewCount.isEmpty() && !reviewCount.equalsIgnoreCase("0")) {
            showLoadingDialog();
            final ArrayList<Review> reviewsList = new ArrayList<>();
            HashMap<String, String> params = new HashMap<>();
            params.put("product_id", productId);
            if (globalApp.isLoggedIn()) {
                params.put("session_data", globalApp.getCartSessionData());
            }

            NetworkModel networkModel = new NetworkModel(getApplicationContext())
                    .setActivity(ProductActivity.this)
                    .setContext(getApplicationContext())
                    .setURL(AppConstants.REVIEWS_URL)
                    .setMessage("ProductActivity.java - onCreate - Fetch product details")
                    .setHeaderParams(null)
                    .setParams(params)
                    .setVolleyCallback(new NetworkManager.VolleyCallback() {
                        @Override
                        public void onSuccess(String response) {
                            dismissLoadingDialog();

                            try {
                                JSONArray comments = new JSONObject(response).getJSONObject("reviews").getJSONArray("comments");
                                for (int index = 0; index < comments.length(); index++) {
                                    // Each element of "comments" is read as its own JSON string.
                                    Review review = new Gson().fromJson(comments.getString(index), Review.class);
                                    reviewsList.add(review);
                                }
                                showReviewsDialog(reviewsList);
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            dismissLoadingDialog();
                        }
                    });

            NetworkManager.getInstance(appContext).addToRequestQueue(networkModel);
        } else {
            Toast.makeText(getApplicationContext(), CommonMethods.getLocalizedString(appContext, R.string.app_text_no_reviews), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Feature: Shopping Cart
     * Function to perform cart operations.
     * Will add the product to cart with the selected options and quantity.
     */
    public void bindAddToCartButton() {
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {

                // The flag is set before validation, so it is true even when the add is stopped
                // below.
                cartClicked = true; //Indicate that the user has clicked the Add to Cart button.
                try {
                    JSONObject requestObj = new JSONObject();
                    JSONArray cartProducts = new JSONArray();

                    JSONObject product = new JSONObject();
                    product.put("product_id", productId);
                    // The quantity comes from the stepper and is sent as a string.
                    product.put("quantity", String.valueOf(quantity));

                    JSONArray optionsArray = new JSONArray();
                    boolean allOptionsSelected = true;
                    // Tags are visited in the order the options were added. The loop stops at the
                    // first option with no selection, scrolls to the option area and opens that
                    // option's selector. In that case allOptionsSelected stays false and no cart
                    // request is sent.
                    for (String tag : optionFragmentTags) {
                        OptionsFragment oFragment = (OptionsFragment) getSupportFragmentManager().findFragmentByTag(tag);
                        JSONObject option = new JSONObject();
                        // An option whose fragment can no longer be found by its tag is skipped.
                        // It is left out of the request and does not block adding to cart.
                        if (oFragment == null) {
                            continue;
                        }
                        if (oFragment.selectedValueId.isEmpty()) {
                            allOptionsSelected = false;
                            productScrollView.scrollTo(0, fragmentContainer.getTop());
                            oFragment.optionSelector.performClick();
                            break;
                        } else {
                            // The option id is read back from the tag built in addOptionFragment,
                            // "optionFragment_<id>". For example, "optionFragment_12" splits to
                            // "12". Only the piece between the first and second underscore is
                            // kept, so an id that itself contains "_" would be cut short.
                            option.put("id", tag.split("_")[1]);
                            option.put("selected_value_id", oFragment.selectedValueId);
                        }
                        optionsArray.put(option);
                    }

                    product.put("option", optionsArray);
                    cartProducts.put(product);

                    requestObj.put("cart_products", cartProducts);
                    // Coupon, voucher and user type are always sent empty from this screen.
                    requestObj.put("coupon", "");
                    requestObj.put("voucher", "");
                    requestObj.put("email", CommonMethods.getUserEmail(appContext));
                    requestObj.put("user_type", "");
                    requestObj.put("request_type", "add");

                    if (allOptionsSelected == true) {
                        // Both flags are needed: outOfStockFlag is set to "1" only when the stock
                        // is below the minimum and allowOutOfStock is "0". Otherwise the request
                        // goes ahead regardless of stock.
                        if (allowOutOfStock.equalsIgnoreCase("0") && (outOfStockFlag.equalsIgnoreCase("1"))) {
                            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_product_no_stock), Toast.LENGTH_LONG).show();
                        } else {
                            //If all the options have been selected by the user, the product will be allowed to be added to cart.
                            addProductToCart(requestObj.toString()); //Sends the 'Add to Cart' request to the WebApp API.
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Feature: Wishlist
     * Function to perform wishlist operations.
     * Will toggle the state of the product in wishlist.
     */
    public void bindWishlistButton() {
        wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {

                if (globalApp.isLoggedIn()) {
                    //If the Product is not already in Wishlist of the Customer, it is added. Else it is removed.
                    if (wishlistState.equalsIgnoreCase("false")) {
                        CommonMethods.addProductToWishlist(appContext, ProductActivity.this, productId, new WishlistAddCallback() {
                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void onSuccess() {
                                if (CommonMethods.isRtlLayout(appContext)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp, getTheme()), null);
                                    } else {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp), null);
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp, getTheme()), null, null, null);
                                    } else {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp), null, null, null);
                                    }
                                }
                                Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_wishlist_item_added), Toast.LENGTH_SHORT).show();
                                // State and icon change only in onSuccess. A failed request leaves
                                // both as they were.
                                wishlistState = "true";
                                CommonMethods.updateCartAndWishlistBadges(appContext, optionsMenu, ProductActivity.this);
                            }
                        });
                    } else {
                        CommonMethods.removeFromWishlist(appContext.getApplicationContext(), ProductActivity.this, productId, "", "", new WishlistRemoveCallback() {
                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void onSuccess() {
                                wishlistState = "false";
                                if (CommonMethods.isRtlLayout(appContext)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp, getTheme()), null);
                                    } else {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp), null);
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp, getTheme()), null, null, null);
                                    } else {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp), null, null, null);
                                    }
                                }

                                Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_wishlist_item_removed), Toast.LENGTH_SHORT).show();
                                CommonMethods.updateCartAndWishlistBadges(appContext.getApplicationContext(), optionsMenu, ProductActivity.this);
                            }
                        });
                    }
                } else {
                    //If the customer is not logged-in, then ask the customer to login before adding the product to wishlist.

                    //Opens the Login/Registration Activity. The WishlistActivity param is used to redirect the user to the WishList Activity after login.
                    Intent i = new Intent(ProductActivity.this, LoginActivity.class);
                    Bundle b = new Bundle();
                    // The wishlist screen is passed as the calling activity, together with the
                    // product id, for use after login.
                    b.putString(AppConstants.KEY_CALLING_ACTIVITY, "com.jaldeza.genericapp.WishlistActivity");
                    b.putString(AppConstants.KEY_PRODUCT_ID, productId);
                    i.putExtras(b);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Function binds the share button to share the product through other apps.
     *
     * @param name Name of the product being shared.
     * @param url  URL of the product being shared.
     */
    public void bindShareButton(final String name, final String url) {

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The share chooser is started with NEW_TASK added to the send intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, CommonMethods.getLocalizedString(appContext, R.string.app_text_subject) + name);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, CommonMethods.getLocalizedString(appContext, R.string.app_text_text_extra_share) + url);
                startActivity(Intent.createChooser(intent, CommonMethods.getLocalizedString(appContext, R.string.app_text_share_intent_title)));
            }
        });
    }

    //End of User Written methods, which are used internally in the program

    /**
     * Function to dismiss the progress dialog that was displayed while a request to the WebApp was running.
     */
    public void dismissLoadingDialog() {
        // Calls with no dialog, or a dialog that is not showing, do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
            loadingDialog.dismiss();
        }
    }

    /**
     * Function shows a progress dialog while a request to the WebApp is running.
     */
    public void showLoadingDialog() {
        // The previous dialog is dismissed before a new one replaces the loadingDialog reference.
        dismissLoadingDialog();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // The "fonts/" prefix is stripped from the stored path, for example "fonts/x.ttf" becomes
        // "x.ttf".
        builder.typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""), AppPreferences.getFontType(appContext).replace("fonts/", ""));
        builder.title(CommonMethods.getLocalizedString(appContext, R.string.app_text_wait));
        builder.content(CommonMethods.getLocalizedString(appContext, R.string.app_text_loading));
        builder.progress(true, 0);
        loadingDialog = builder.build();
        loadingDialog.show();
    }

    /**
     * Function opens a dialog to display the reviews of a product.
     *
     * @param reviewsList List containing all the reviews of a product.
     */
    public void showReviewsDialog(ArrayList<Review> reviewsList) {
        LayoutInflater li = LayoutInflater.from(appContext);
        View promptsView = li.inflate(R.layout.container_reviews_layout, null);
        ReviewsAdapter mAdapter = new ReviewsAdapter(reviewsList, getApplicationContext(), ProductActivity.this);
        RecyclerView reviewsRecyclerView = (RecyclerView) promptsView.findViewById(R.id.recyclerViewReviews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ProductActivity.this);
        reviewsRecyclerView.setLayoutManager(layoutManager);
        reviewsRecyclerView.setAdapter(mAdapter);

        DialogPlusBuilder builder = DialogPlus.newDialog(ProductActivity.this);
        builder.setContentHolder(new ViewHolder(promptsView));
        builder.setExpanded(false);
        builder.setContentWidth(WindowManager.LayoutParams.MATCH_PARENT);
        builder.setContentHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The field is replaced on every call, so onBackPressed sees only the latest reviews
        // dialog.
        reviewsDialog = builder.create();
        reviewsDialog.show();
    }

    /**
     * Function scrolls the product details to the bottom.
     */
    public void scrollToBottom() {
        // The scroll is posted so it runs after pending layout, when the content height is known.
        productScrollView.post(new Runnable() {
            @Override
            public void run() {
                productScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Function to show a dialog allowing the customer to write a new review for a product.
     */
    public void showWriteReviewDialog() {
        LayoutInflater li = LayoutInflater.from(appContext);
        View promptsView = li.inflate(R.layout.layout_add_review, null);
        DialogPlusBuilder builder = DialogPlus.newDialog(ProductActivity.this);
        builder.setContentHolder(new ViewHolder(promptsView));
        builder.setExpanded(false);
        builder.setContentWidth(WindowManager.LayoutParams.MATCH_PARENT);
        builder.setContentHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The field is replaced on every call, and postProductReview and onBackPressed use the
        // latest one.
        writeReviewDialog = builder.create();
        writeReviewDialog.show();

        final EditText nickField = (EditText) promptsView.findViewById(R.id.editTextNick);
        final EditText titleField = (EditText) promptsView.findViewById(R.id.editTextTitle);
        final EditText commentField = (EditText) promptsView.findViewById(R.id.editTextComment);
        final RatingBar ratingBar = (RatingBar) promptsView.findViewById(R.id.ratingBar);
        Button cancelBtn = (Button) promptsView.findViewById(R.id.btnClose);
        Button saveBtn = (Button) promptsView.findViewById(R.id.btnAddReview);
        TextView headingText = (TextView) promptsView.findViewById(R.id.textViewHeading);

        cancelBtn.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_close));
        saveBtn.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_add_review));
        headingText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_write_a_review));
        nickField.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_nick));
        titleField.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_review_title));
        commentField.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_review_comment));

        cancelBtn.setBackgroundColor(CommonMethods.parseColorSafe(AppPreferences.getColorPrimary(appContext)));
        saveBtn.setBackgroundColor(CommonMethods.parseColorSafe(AppPreferences.getColorPrimary(appContext)));

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nick, title and comment are all required, and whitespace-only input counts as
                // empty. Ratings below 1.0, such as 0.5, are rejected next.
                if (nickField.getText().toString().trim().isEmpty() || titleField.getText().toString().trim().isEmpty() || commentField.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), CommonMethods.getLocalizedString(appContext, R.string.app_text_please_fill_all_details), Toast.LENGTH_LONG).show();
                } else if (ratingBar.getRating() < 1.0f) {
                    Toast.makeText(getApplicationContext(), CommonMethods.getLocalizedString(appContext, R.string.app_text_minimum_rating), Toast.LENGTH_LONG).show();
                } else {
                    postProductReview(nickField.getText().toString().trim(), titleField.getText().toString().trim(), commentField.getText().toString().trim(), ratingBar.getRating());
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (writeReviewDialog.isShowing()) {
                    writeReviewDialog.dismiss();
                }
            }
        });
    }

    /**
     * Feature: Wishlist
     * Receives the id of a product that was removed from the wishlist. If it is the product shown here, the wishlist button is clicked to update its state.
     */
    public class ProductIdReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast about this product triggers the same handler as a user tap, including
            // its login check and its network request.
            if (intent.getStringExtra("productID").equalsIgnoreCase(productId)) {
                wishlistButton.performClick();
            }
        }
    }

    /*-----------------------------------------------------------------------------------
     Start of User Written methods, which are used internally in the program
     -----------------------------------------------------------------------------------*/
    private boolean isTouchInsideViews(MotionEvent ev, View... views) {
        // Only the vertical position is compared, against each view's top and bottom on screen;
        // the horizontal position is ignored. Null views are skipped, which covers the slider
        // before the product images are bound. The bounds are strict, so a touch exactly on a
        // view's edge counts as outside.
        boolean result = false;
        for (View view : views) {
            if (view != null) {
                int[] viewLocation = new int[2];
                view.getLocationOnScreen(viewLocation);
                result = ev.getY() > viewLocation[1] && ev.getY() < viewLocation[1] + view.getHeight();
                if (result) {
                    return result;
                }
            }
        }
        return result;
    }

    /*
    *   OPTIONS MENU METHODS
    * */
    /*-----------------------------------------------------------------------------------
     Start of User Written methods, which are used to Override existing methods like `onCreateOptionsMenu` for implementing options menu on the Activity.
     -----------------------------------------------------------------------------------*/

    /**
     * onCreateOptionsMenu() inflates the menu and sets the titles and badges of its items
     *
     * @param menu the options menu
     * @return true to display the menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_only_cart, menu);
        // The menu is kept so the badges can be refreshed from onResume and the network callbacks.
        optionsMenu = menu;

        //Set localized menu item titles
        menu.findItem(R.id.action_wishlist).setTitle(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_wishlist));
        menu.findItem(R.id.action_cart).setTitle(CommonMethods.getLocalizedString(appContext, R.string.app_text_cart));

        //Showing Cart badge on the cart icon which contain the count
        CommonMethods.updateCartAndWishlistBadges(appContext, optionsMenu, ProductActivity.this);

        return true;
    }

    /**
     * Handles the menu item actions: back arrow, wishlist and cart.
     *
     * @param item the selected menu item
     * @return the result of the default handling
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //If Background Loading of the product details is yet to complete. Then most of the elements will not be loaded. Hence, prevent callback to open new activities.
        if (productLoaded && id == android.R.id.home) {
            onBackPressed();
        }

        //If Background Loading of the product details is yet to complete. Then most of the elements will not be loaded. Hence, prevent callback to open new activities.
        if (productLoaded && id == R.id.action_wishlist) {
            Intent intent = new Intent(this, WishlistActivity.class);
            startActivity(intent);
        }

        //If Background Loading of the product details is yet to complete. Then most of the elements will not be loaded. Hence, prevent callback to open new activities.
        if (productLoaded && id == R.id.action_cart) {
            Intent intent = new Intent(this, ShoppingBagActivity.class);
            startActivity(intent);
        }

        // The default handling runs for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    //End of User Written methods, which are derived from Options classes

    /*-----------------------------------------------------------------------------------
     Start of User Written methods, which are used to make Web Service calls to the WebApp
     -----------------------------------------------------------------------------------*/

    /**
     * Webservice call to add a product to the shopping cart.
     * Submits webservice call with a Json String containing the `product_id`, `quantity` and all required `options`
     *
     * @param jsonString JSON request containing the cart products
     */
    private void addProductToCart(String jsonString) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cart_products", jsonString);

        //Webservice Call
        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setActivity(ProductActivity.this)
                .setURL(AppConstants.URL_ADD_TO_CART)
                .setMessage("ProductActivity.java|addProductToCart|SaveCartDetails| Adding product to cart")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String responseString) {
                        try {
                            JSONObject cartProductsResponse = new JSONObject(responseString);
                            String installModuleMessage = cartProductsResponse.getString("install_module");
                            if (!installModuleMessage.trim().isEmpty()) {
                                CommonMethods.showWarningDialog(ProductActivity.this, installModuleMessage.trim());
                            } else {
                                // Adding to cart from a screen opened by the wishlist, while
                                // logged in, also removes the product from the wishlist. The
                                // outcome of that removal is ignored.
                                if (globalApp.isLoggedIn() && callingActivity.equalsIgnoreCase("com.jaldeza.genericapp.WishlistActivity")) {
                                    CommonMethods.removeFromWishlist(appContext, ProductActivity.this, productId, "", "", new WishlistRemoveCallback() {
                                        @Override
                                        public void onFailure() {

                                        }

                                        @Override
                                        public void onSuccess() {

                                        }
                                    });
                                }

                                //If the total number of cart items is returned by the API, then it immediately updates the cart count
                                if (cartProductsResponse.has("total_cart_items")) {
                                    String cartCount = cartProductsResponse.getString("total_cart_items"); //fetch the total number of cart items
                                    // The count must be an integer string. Otherwise the catch
                                    // below shows the generic error, even though the cart request
                                    // itself already succeeded.
                                    CommonMethods.setCartCount(appContext, Integer.parseInt(cartCount)); //Update the saved total number of cart items
                                    CommonMethods.updateCartAndWishlistBadges(appContext, optionsMenu, ProductActivity.this);
                                }

                                // The app setting decides whether the cart screen opens after a
                                // successful add. The toast is shown either way.
                                if (globalApp.shouldOpenCartAfterAdd()) {
                                    //Once the product is added to cart, the customer is redirected to the shopping cart activity to view the details of shopping cart.
                                    Intent intent = new Intent(ProductActivity.this, ShoppingBagActivity.class);
                                    startActivity(intent);
                                }
                                Toast.makeText(appContext, cartProductsResponse.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ce) {
                            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                            //Track the exceptions if any
                            CommonMethods.trackEvent(appContext, CommonMethods.getUserEmail(appContext), "ProductActivity", "addProductToCart", ce.getMessage());
                        }
                    }

                    // Network errors produce no message or UI change here.
                    @Override
                    public void onError(VolleyError error) {
                    }
                });

        NetworkManager.getInstance(appContext).addToRequestQueue(networkModel);
    }
    //End of User Written methods, which are used to make Web Service calls to the WebApp
}
