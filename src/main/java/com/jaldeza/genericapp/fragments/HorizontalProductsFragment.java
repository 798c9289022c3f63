/*
 * Builds a horizontally scrolling row of product cards, entirely in code, from the arguments
 * bundle each time the view is created. Each card stacks an image, the name, the price with an
 * optional struck-through discount, a rating, a wishlist heart, cart controls when the host is
 * MainActivity, and "new" or "sale" badges. Tapping the image opens the activity named in the
 * arguments with the product id and the ordered id list. The heart adds or removes the product
 * from the wishlist for a logged-in user. The cart buttons report quantity changes to the host
 * through CartListener. onAttach must run before onCreateView, because every view is built with
 * hostActivity as its context.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.LoginActivity;
import com.jaldeza.genericapp.MainActivity;
import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.listeners.CartListener;
import com.jaldeza.genericapp.callbacks.WishlistAddCallback;
import com.jaldeza.genericapp.callbacks.WishlistRemoveCallback;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.home.Products;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class HorizontalProductsFragment extends Fragment {

	/**
	 * The activity this fragment is attached to; AddToCartClickListener reaches the host through it.
	 */
	FragmentActivity hostActivity;
	
	// Layout fields
	TextView titleView;	TextView subtitleView;
	
	// String fields
	String heading;
	/**
	 * Fully qualified class name, resolved with Class.forName when a product image is tapped.
	 */
	String clickActivityName;
	
	// Integer fields
	int deviceWidth;
	
	// List fields
	ArrayList<Products> products = new ArrayList<Products>();
	/**
	 * Distinct product ids in display order, filled by addProductId during onCreateView and passed
	 * to detail screens as "productIdsList".
	 */
	ArrayList<String> productIds = new ArrayList<String>();
	
	/**
	 * Set only when the host is a MainActivity. The cart buttons that call it are created under
	 * the same instanceof check on the same activity, so those buttons always have a listener.
	 */
	CartListener cartListener;
	
		
	 /**
	  * Keeps the host as a FragmentActivity for building views and starting screens; the cast
	  * fails for any other host type.
	  */
	 @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		hostActivity = (FragmentActivity) activity;
		if(activity instanceof MainActivity)
			cartListener = (CartListener) activity;
	}
	
	/**
	 * Every card and handler is rebuilt from the arguments on each call. The only state kept
	 * between calls is the productIds field and the flags inside the Products objects.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_horizontal_scroll_view, container, false);
		
		// The arguments bundle is required. The heading and the product list must be present,
		// because heading.trim() and the loop below dereference them.
		heading = getArguments().getString("headingFragment");
		// Replaces the empty list the field was initialised with.
		products = (ArrayList<Products>) getArguments().getSerializable("sproductDetails");
		clickActivityName = getArguments().getString("activityNameForClickEvent");
		// Image sizing below uses this width supplied by the caller, not a value measured by the
		// fragment.
		deviceWidth = getArguments().getInt("deviceWidth");
		
		// Five dp converted to pixels, used as the left or side padding of the text views.
		int sidePadding = CommonMethods.dpToPx(5, hostActivity);
		
		LinearLayout linearLayoutNoProductFound = (LinearLayout) view.findViewById(R.id.linearLayoutNoProductFound);
		LinearLayout layout_scroll_view = (LinearLayout) view.findViewById(R.id.linearLayoutFragmentHorizontallScrollView);
		
		titleView = (TextView) view.findViewById(R.id.textViewNoProductFoundTitle);
        subtitleView = (TextView) view.findViewById(R.id.textViewNoProductFoundSubTitle);
        titleView.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_no_data_found));
        subtitleView.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_module_not_installed));
		
		TextView textViewMainHeading = (TextView) view.findViewById(R.id.textViewHeadingNameFragmentHorizontallScrollView);
		// The stored colour lacks the leading '#' that Color.parseColor needs; a value that cannot
		// be parsed makes parseColor throw IllegalArgumentException.
		textViewMainHeading.setBackgroundColor(Color.parseColor("#"+AppPreferences.getBackgroundColor(hostActivity)));
		// A blank or whitespace-only heading removes the heading bar from the layout instead of
		// showing an empty strip.
		if(heading.trim().isEmpty())
		{
			textViewMainHeading.setVisibility(View.GONE);
		}
		else
		{
			textViewMainHeading.setText(heading.toUpperCase());
		}
		CommonMethods.styleTextView(hostActivity, textViewMainHeading);
		
		// Each product yields one card appended to layout_scroll_view. An empty list leaves the
		// row and productIds empty.
		for(final Products product : products)
		{
			// Add product ID to our list
			addProductId(product.getId());
			
			final FrameLayout frameLayout = new FrameLayout(hostActivity);
			final LinearLayout.LayoutParams linearLayoutParamsForFrameLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			frameLayout.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.product_grid_view_background));
			frameLayout.setLayoutParams(linearLayoutParamsForFrameLayout);
			
			LinearLayout productLayout = new LinearLayout(hostActivity);
			productLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			productLayout.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout imageAndPriceLayout = new LinearLayout(hostActivity);
			imageAndPriceLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			imageAndPriceLayout.setOrientation(LinearLayout.VERTICAL);
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
	        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	        // The image is two fifths of the supplied width with a 5:6 width-to-height ratio,
	        // using integer division. For example, 1080 gives 2160 / 5 = 432 wide and 432 * 6 / 5
	        // = 518 tall.
	        int imageWidth = deviceWidth * 2 / 5;
	        int aspectRatioWidth = 5;
	        int aspectRatioHeight = 6;
	        
			
			final GifImageView imageView = new GifImageView(hostActivity);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, imageWidth*aspectRatioHeight/aspectRatioWidth));
			// The placeholder is both the image and the background until a Picasso load succeeds,
			// which then clears the background.
			imageView.setImageResource(R.drawable.shopping_bag);
			imageView.setBackgroundResource(R.drawable.shopping_bag);
			
			FrameLayout framelayoutRelative=new FrameLayout(hostActivity);
	        framelayoutRelative.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

			TextView textView = new TextView(hostActivity);			
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			textView.setPadding(sidePadding, 0, 0, 0);
			// getDimension returns an already scaled pixel value, so it is applied with
			// COMPLEX_UNIT_PX to avoid scaling it a second time.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,hostActivity.getResources().getDimension(R.dimen._10sdp));
			textView.setTextColor(Color.BLACK);
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setMaxLines(1);
			textView.setLayoutParams(linearLayoutParams);
			textView.setText(product.getName());
			
			LinearLayout linearLayoutPriceAndRating = new LinearLayout(hostActivity);
			linearLayoutPriceAndRating.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			// The outer row is made horizontal so cards sit side by side; doing it on every pass
			// changes nothing after the first.
			layout_scroll_view.setOrientation(LinearLayout.HORIZONTAL);
			FrameLayout frameLayoutForRightAlignment = new FrameLayout(hostActivity);
			frameLayoutForRightAlignment.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			FrameLayout.LayoutParams linearLayoutParamsForFrame = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			
			TextView textViewPrice = new TextView(hostActivity);			
			textViewPrice.setPadding(sidePadding, 0, 0, 0);
			textViewPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,hostActivity.getResources().getDimension(R.dimen._11sdp));
			textViewPrice.setTextColor(ContextCompat.getColor(hostActivity, R.color.module_title_text));
			textViewPrice.setEllipsize(TextUtils.TruncateAt.END);
			textViewPrice.setLayoutParams(linearLayoutParamsForFrame);
			textViewPrice.setText(product.getPrice());
			
			View divider = new View(hostActivity);
			FrameLayout.LayoutParams linearLayoutParamsForDivider = new FrameLayout.LayoutParams(60,1);
			linearLayoutParamsForDivider.gravity = Gravity.CENTER;
			linearLayoutParamsForDivider.setMargins(2, 2, 0, 0);
			divider.setLayoutParams(linearLayoutParamsForDivider);
			divider.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.dark_gary));
			
			
			frameLayoutForRightAlignment.addView(textViewPrice);
			
			LayoutInflater inflaterAvgRating = LayoutInflater.from(hostActivity);
			View viewAvgRating = inflaterAvgRating.inflate(R.layout.layout_average_rating, null);			
			LinearLayout.LayoutParams linearLayoutParamsForAvgRating = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			linearLayoutParamsForAvgRating.setMargins(15, 0, 0, 0);
			viewAvgRating.setLayoutParams(linearLayoutParamsForAvgRating);
			TextView textViewAverageRating = (TextView) viewAvgRating.findViewById(R.id.textViewAverageRating);
			// The rating shows only when the product has at least one review. INVISIBLE rather
			// than GONE keeps its space, so the price sits in the same place on every card.
			if (product.getNumberOfReviews() > 0) 
            {
				viewAvgRating.setVisibility(View.VISIBLE);
				textViewAverageRating.setText(product.getAveragecomments());				
			}
			else viewAvgRating.setVisibility(View.INVISIBLE);
						
			CommonMethods.styleTextView(hostActivity, textView);
			CommonMethods.styleTextViewAlt(hostActivity, textViewPrice);
			
			LinearLayout linearLayoutDiscount = new LinearLayout(hostActivity);
			linearLayoutDiscount.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			linearLayoutDiscount.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout linearLayoutContent = new LinearLayout(hostActivity);
			LinearLayout.LayoutParams linearLayoutParamsForContent = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			// This 0.2 weight and the wishlist area's 0.8 share the row whose weightSum is 1.0.
			linearLayoutParamsForContent.weight=0.2f;
			linearLayoutContent.setOrientation(LinearLayout.VERTICAL);
			linearLayoutContent.setLayoutParams(linearLayoutParamsForContent);
					
			TextView textViewDiscountPrice = new TextView(hostActivity);
			LinearLayout.LayoutParams linearLayoutParamsDiscountPrice = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			textViewDiscountPrice.setPadding(sidePadding, 0, sidePadding, sidePadding);
			textViewDiscountPrice.setTextSize(12);
			textViewDiscountPrice.setTextColor(ContextCompat.getColor(hostActivity, R.color.module_title_text));
			textViewDiscountPrice.setEllipsize(TextUtils.TruncateAt.END);
			textViewDiscountPrice.setLayoutParams(linearLayoutParamsDiscountPrice);
			CommonMethods.styleTextViewAlt(hostActivity, textViewDiscountPrice);
			
			TextView textViewOfferPercentage = new TextView(hostActivity);			
			textViewOfferPercentage.setPadding(0, 0, 0, sidePadding);
			textViewOfferPercentage.setTextSize(11);
			textViewOfferPercentage.setTextColor(ContextCompat.getColor(hostActivity, R.color.intro_social_color));
			textViewOfferPercentage.setLines(1);
			textViewOfferPercentage.setMaxLines(1);
			textViewOfferPercentage.setEllipsize(TextUtils.TruncateAt.END);
			textViewOfferPercentage.setLayoutParams(linearLayoutParamsDiscountPrice);
			
			// With the pixel unit the scaled dimen replaces the plain sizes set earlier; only the
			// last setTextSize call counts.
			textViewDiscountPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,hostActivity.getResources().getDimension(R.dimen._11sdp));
			textViewOfferPercentage.setTextSize(TypedValue.COMPLEX_UNIT_PX,hostActivity.getResources().getDimension(R.dimen._10sdp));
			
			linearLayoutDiscount.addView(textViewDiscountPrice);
			linearLayoutDiscount.addView(textViewOfferPercentage);
			
			
			
			// Discount pricing applies only when both discount fields are non-null and
			// CommonMethods.toBooleanFlag accepts their trimmed values. The regular price is then
			// shrunk, greyed and struck through, while the discount price and "% off" text are
			// filled in.
			if(product.getDiscount_price()!=null && product.getDiscount_percentage()!=null && CommonMethods.toBooleanFlag(product.getDiscount_price().trim(),product.getDiscount_percentage().trim()))
			{
				textViewPrice.setTextSize(11);
				textViewPrice.setTextColor(ContextCompat.getColor(hostActivity, R.color.dark_gary));
				textViewDiscountPrice.setText(product.getDiscount_price());
				textViewOfferPercentage.setText(product.getDiscount_percentage() + CommonMethods.getLocalizedString(hostActivity, R.string.app_text_percent_off));
				textViewPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, hostActivity.getResources().getDimension(R.dimen._10sdp));
				// OR-ing keeps the paint flags already set on the TextView and adds strikethrough.
				textViewPrice.setPaintFlags(textViewPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
				
			} 
			else
			{
				// Products without a discount get empty labels. The labels stay in the layout, so
				// cards keep a similar height.
				textViewDiscountPrice.setText("");
				textViewOfferPercentage.setText("");
			}
			
			imageAndPriceLayout.addView(imageView);
			
			LinearLayout linearLayoutPriceAndShowMore = new LinearLayout(hostActivity);
			// A fixed height of 100 pixels for the name, price and heart row, whatever the screen
			// density.
			LinearLayout.LayoutParams  linearLayoutParamsForPriceAndShowMore= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,100);
			linearLayoutPriceAndShowMore.setOrientation(LinearLayout.HORIZONTAL);
			linearLayoutPriceAndShowMore.setLayoutParams(linearLayoutParamsForPriceAndShowMore);
			linearLayoutPriceAndShowMore.setWeightSum(1.0f);
			
			linearLayoutContent.addView(textView);
			// The price and discount are hidden only when the product is both unavailable for
			// order and marked not to show its price. INVISIBLE keeps the card the same height as
			// the others.
			if(product.getAvailable_for_order()!=null && product.getAvailable_for_order().trim().equalsIgnoreCase("0") && product.getShow_price().trim().equalsIgnoreCase("0"))
			{
				frameLayoutForRightAlignment.setVisibility(View.INVISIBLE);
				linearLayoutDiscount.setVisibility(View.INVISIBLE);
			}
			linearLayoutPriceAndRating.addView(frameLayoutForRightAlignment);
			linearLayoutPriceAndRating.addView(viewAvgRating);
			linearLayoutContent.addView(linearLayoutPriceAndRating);
			
			LinearLayout linearLayoutForShowMore = new LinearLayout(hostActivity);
			final LinearLayout.LayoutParams linearLayoutParamsShowMore = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			linearLayoutParamsShowMore.gravity = Gravity.END;
			linearLayoutParamsShowMore.weight = 0.8f;
			linearLayoutForShowMore.setLayoutParams(linearLayoutParamsShowMore);
	        final LinearLayout.LayoutParams layoutParamsForLayoutMoreImageView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,CommonMethods.dpToPx(36, hostActivity));
	        final ImageView imageViewWishlistImage = new ImageView(hostActivity);
	        imageViewWishlistImage.setPadding(CommonMethods.dpToPx(6, hostActivity), CommonMethods.dpToPx(6, hostActivity), CommonMethods.dpToPx(2, hostActivity), CommonMethods.dpToPx(6, hostActivity));
	        imageViewWishlistImage.setLayoutParams(layoutParamsForLayoutMoreImageView);
	        // Only "true", ignoring case, shows the filled heart; null or any other value shows
	        // the outline.
	        if(product.getIs_in_wishlist()!=null && product.getIs_in_wishlist().equalsIgnoreCase("true")) imageViewWishlistImage.setImageResource(R.drawable.ic_favorite_pink_300_36dp);
			else imageViewWishlistImage.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
	        
	      
	        // The wishlist preference "1" shows the heart; any other value removes it from the
	        // layout.
	        if (AppPreferences.getWishlistActiveStatus(hostActivity).equalsIgnoreCase("1")) 
			{						
	        	imageViewWishlistImage.setVisibility(View.VISIBLE);															
			}
			else imageViewWishlistImage.setVisibility(View.GONE);
			
			
	        linearLayoutForShowMore.addView(imageViewWishlistImage);
	        linearLayoutContent.addView(linearLayoutDiscount);

			// Signed-out users are sent to LoginActivity. For signed-in users the heart pulses
			// while the request runs, and the product's own flag decides whether it is added or
			// removed.
			linearLayoutForShowMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					GlobalClass customerSessionObj = (GlobalClass)hostActivity.getApplicationContext();
		        	if (customerSessionObj.isLoggedIn()) 
		        	{
		        		final Animation animationScale = AnimationUtils.loadAnimation(hostActivity,R.anim.scale_up_down);
		        		imageViewWishlistImage.startAnimation(animationScale);
		        		// With a null flag no request is sent.
		        		if(product.getIs_in_wishlist()!=null)
			        	{
		        			// Only "false", ignoring case, triggers an add; any other non-null
		        			// value is treated as already in the wishlist and triggers a removal.
		        			if(product.getIs_in_wishlist().equalsIgnoreCase("false"))
		        			{
								// Call the method in common class to add the product to wishlist
		        				CommonMethods.addProductToWishlist(getContext().getApplicationContext(), getActivity(), product.getId(), new WishlistAddCallback() {
									
									@Override
									public void onFailure() 
									{
										// On failure only the pulse stops. The heart image and the
										// product flag stay as they were, so a retry sends the
										// same request.
										animationScale.cancel();
										animationScale.reset();
										imageViewWishlistImage.clearAnimation();
									}

									@Override
									public void onSuccess() 
									{
										// Clear the animation
										animationScale.cancel();
										animationScale.reset();
										imageViewWishlistImage.clearAnimation();
										
										// The heart image and the flag change only after the
										// success callback, so the next tap sends the opposite
										// request.
										Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity, R.string.app_text_wishlist_item_added), Toast.LENGTH_SHORT).show();
										// Update the product heart icon
										imageViewWishlistImage.setImageResource(0);
										imageViewWishlistImage.setImageResource(R.drawable.ic_favorite_pink_300_36dp);
										// Update the flag in product
										product.setIs_in_wishlist("true");
										// Refresh the cart and wishlist badges
										CommonMethods.updateCartAndWishlistBadges(hostActivity.getApplicationContext(), MainActivity.optionsMenu, hostActivity);
									}
								});
		        			}
		        			else
		        			{
		        				CommonMethods.removeFromWishlist(getContext().getApplicationContext(), getActivity(), product.getId(), "", "", new WishlistRemoveCallback() {
									
									@Override
									public void onFailure() 
									{
										animationScale.cancel();
										animationScale.reset();
										imageViewWishlistImage.clearAnimation();
									}
									
									@Override
									public void onSuccess() 
									{
										// Clear the animation
										animationScale.cancel();
										animationScale.reset();
										imageViewWishlistImage.clearAnimation();
										// Update the flag in product
										product.setIs_in_wishlist("false");
										// The flag is already "false" here, so a later tap goes
										// down the add branch.
										Toast.makeText(hostActivity, CommonMethods.getLocalizedString(hostActivity, R.string.app_text_wishlist_item_removed), Toast.LENGTH_SHORT).show();
										imageViewWishlistImage.setImageResource(0);
										imageViewWishlistImage.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
										// Refresh the cart and wishlist badges
										CommonMethods.updateCartAndWishlistBadges(hostActivity.getApplicationContext(), MainActivity.optionsMenu, hostActivity);
									}
								});		        		
		        			}
						}
		        		       		
					} 
		        	else
		        	{
		        		// Login receives the wishlist screen as the calling activity and the
		        		// product id, so it has the product that was tapped.
		        		Intent intent = new Intent(hostActivity,LoginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString(AppConstants.KEY_CALLING_ACTIVITY, AppConstants.APP_PACKAGE+".WishlistActivity");
						bundle.putString(AppConstants.KEY_PRODUCT_ID, product.getId());
						intent.putExtras(bundle);
						hostActivity.startActivity(intent);
					}
				}
			});
			// With the wishlist switched off the hidden heart's area takes no taps either.
			if (imageViewWishlistImage.getVisibility() != View.VISIBLE) linearLayoutForShowMore.setOnClickListener(null);
			linearLayoutPriceAndShowMore.addView(linearLayoutContent);
			linearLayoutPriceAndShowMore.addView(linearLayoutForShowMore);		
			
			imageAndPriceLayout.addView(linearLayoutPriceAndShowMore);
			
			productLayout.addView(framelayoutRelative);
			productLayout.addView(imageAndPriceLayout);
			
			// We want to display the add to cart button layout in the main activity(fragments)			
			if (hostActivity instanceof MainActivity) 
			{				
				LayoutInflater inflaterAddToCart = LayoutInflater.from(hostActivity);
				final View addToCartButtonRowView = inflaterAddToCart.inflate(R.layout.add_to_cart_button_layout, null);
								
				Button addToCartButtonHorizontalGridItem = (Button)addToCartButtonRowView.findViewById(R.id.addToCartButtonHorizontalGridItem);
				final Button addToCartMinusStepHorizontalGridItem = (Button)addToCartButtonRowView.findViewById(R.id.addToCartMinusStepHorizontalGridItem);
				final Button addToCartPlusStepHorizontalGridItem = (Button)addToCartButtonRowView.findViewById(R.id.addToCartPlusStepHorizontalGridItem);
				final EditText addToCartTextViewHorizontalGridItem = (EditText)addToCartButtonRowView.findViewById(R.id.addToCartTextViewHorizontalGridItem);
				LinearLayout addToCartByStepsHorizontalGridItem = (LinearLayout)addToCartButtonRowView.findViewById(R.id.addToCartByStepsHorizontalGridItem);
				addToCartButtonHorizontalGridItem.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_add_to_cart));
				addToCartButtonHorizontalGridItem.setBackgroundColor(Color.parseColor("#"+AppPreferences.getColorAccent(hostActivity)));
				addToCartMinusStepHorizontalGridItem.setBackgroundColor(Color.parseColor("#"+AppPreferences.getColorAccent(hostActivity)));
				addToCartPlusStepHorizontalGridItem.setBackgroundColor(Color.parseColor("#"+AppPreferences.getColorAccent(hostActivity)));
				
				// At load the stepper shows only for products already in the cart that have no
				// attributes, seeded with the cart quantity. All others start with the add button
				// alone.
				if(product.getCartQuantity()>0 && product.getHasAttributes()!=null && product.getHasAttributes().equalsIgnoreCase("0"))
				{
					showCartControls(addToCartButtonRowView);
					addToCartTextViewHorizontalGridItem.setText(String.valueOf(product.getCartQuantity()));
				}
				else hideCartControls(addToCartButtonRowView);
				
				// The listener holds this fragment, the row and the quantity field, so on success
				// its callback can switch to the stepper and set the quantity to "1".
				addToCartButtonHorizontalGridItem.setOnClickListener(new AddToCartClickListener(this, product, addToCartButtonRowView, addToCartTextViewHorizontalGridItem));
				
				addToCartMinusStepHorizontalGridItem.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						// Get the number of items in the cart for that product; an emptied field shows the error
						String totalItemsInCart;
						try {
							// For example, a field showing "3" sends "2" to decreaseCartQuantity.
							// Empty or non-numeric text lands in the catch block, shows the error
							// and sends nothing.
							totalItemsInCart = String.valueOf((Integer.parseInt(addToCartTextViewHorizontalGridItem.getText().toString().trim())-1));
						} catch (NumberFormatException e) {
							addToCartTextViewHorizontalGridItem.setError("Quantity should be greater than 0");
							return;
						}
						// The field is updated as soon as the request is issued, without waiting
						// for a result. Reaching "0" switches the row back to the add button.
						cartListener.decreaseCartQuantity(product.getId(), totalItemsInCart);
						addToCartTextViewHorizontalGridItem.setText(totalItemsInCart);
						if(totalItemsInCart.equalsIgnoreCase("0")) hideCartControls(addToCartButtonRowView);
					}
				});
				addToCartPlusStepHorizontalGridItem.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						// Get the number of items in the cart for that product; an emptied field shows the error
						final String totalItemsInCart;
						try {
							// For example, "3" becomes "4". No upper limit is checked before the
							// increase is sent.
							totalItemsInCart = String.valueOf((Integer.parseInt(addToCartTextViewHorizontalGridItem.getText().toString().trim())+1));
						} catch (NumberFormatException e) {
							addToCartTextViewHorizontalGridItem.setError("Quantity should be greater than 0");
							return;
						}
						cartListener.increaseCartQuantity(product.getId(), totalItemsInCart);
						addToCartTextViewHorizontalGridItem.setText(totalItemsInCart);
					}
				});
				
				// We want this quantity to be entered manually also
				addToCartTextViewHorizontalGridItem.setOnKeyListener(new OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) 
					{
						// Only the Enter key-down is handled and consumed. Every other event
						// returns false, so normal typing in the field continues.
						if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
						{
							// Zero, negative, empty or non-numeric quantities show an error and are not sent.
							int typedQuantity;
							try {
								typedQuantity = Integer.parseInt(addToCartTextViewHorizontalGridItem.getText().toString().trim());
							} catch (NumberFormatException e) {
								// Text that cannot be parsed is treated as zero, so it takes the
								// same error path as a zero or negative entry.
								typedQuantity = 0;
							}
							if(typedQuantity>0) 
							{
								// The trimmed text is sent rather than the parsed number, so "007"
								// is sent as "007". The stepper stays visible.
								cartListener.updateCartQuantity(product.getId(), addToCartTextViewHorizontalGridItem.getText().toString().trim());								
							}
							else addToCartTextViewHorizontalGridItem.setError("Quantity should be greater than 0");
							return true;
						}
						return false;
					}
				});
				
				productLayout.addView(addToCartButtonRowView);
			}
			
			frameLayout.addView(productLayout);
			
			// The badge frame wraps a container that wraps the card, so badges added later in this
			// frame draw over the card's top corners.
			final FrameLayout frameLayoutWithBadges=new FrameLayout(hostActivity);
			final FrameLayout.LayoutParams layoutparams=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layoutparams.setMargins(6,0,6,0);
			frameLayoutWithBadges.setLayoutParams(layoutparams);
			
			FrameLayout frameMainContainer = new FrameLayout(hostActivity);
			FrameLayout.LayoutParams layoutparamsNew=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layoutparamsNew.setMargins(2,0,2,0);
			frameMainContainer.setLayoutParams(layoutparamsNew);
			frameMainContainer.addView(frameLayout);
			
			
			layout_scroll_view.addView(frameLayoutWithBadges);		
			frameLayoutWithBadges.addView(frameMainContainer);
			
			// Check and add relevant badges
			addBadges(frameLayoutWithBadges, product);
			
			// A null or empty image URL loads the error drawable directly. In both branches a
			// successful load clears the placeholder background.
			if(product.getSrc() != null && !product.getSrc().isEmpty()) 
			{
				// If the URL fails to load, the error drawable is shown and onError leaves the
				// placeholder background behind it.
				Picasso.with(hostActivity)
				.load(product.getSrc())
				.error(R.drawable.error)
				.into(imageView,new Callback() {
					
					@Override
					public void onSuccess() 
					{
						imageView.setBackground(null);
					}
					
					@Override
					public void onError() {
					}
				});
			}
			else
			{
				Picasso.with(hostActivity)
				.load(R.drawable.error)
				.error(R.drawable.error)
				.into(imageView,new Callback() {
					
					@Override
					public void onSuccess() 
					{
						imageView.setBackground(null);
					}
					
					@Override
					public void onError() {
					}
				});
			}
			
			// Centre-crop is always set. The content mode only toggles adjustViewBounds:
			// "scaleAspectFill" turns it off, and any other value, including null, turns it on.
			imageView.setScaleType(ScaleType.CENTER_CROP);
			
			if(product.getImageContentMode()!=null && product.getImageContentMode().equalsIgnoreCase("scaleAspectFit")) 
			{
				imageView.setAdjustViewBounds(true);
			} 
			else if(product.getImageContentMode()!=null && product.getImageContentMode().equalsIgnoreCase("scaleAspectFill")) 
			{
				imageView.setAdjustViewBounds(false);
			} 
			else imageView.setAdjustViewBounds(true);
			
			// The id is copied into a final local so the listener below opens the product from
			// this pass of the loop.
			final String id = product.getId();
			CommonMethods.animateView(imageView);
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					Class<?> activityClass = null;
					// A null name skips the lookup. A name that Class.forName cannot resolve is
					// printed, and activityClass stays null.
					if(clickActivityName != null)
					{
						try {
							activityClass = Class.forName(clickActivityName);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}				
					Intent productcompletedetails = new Intent(hostActivity, activityClass);
					Bundle bundle = new Bundle();
					bundle.putString(AppConstants.KEY_PRODUCT_ID, id);
					// The shared list is read at tap time. By then the loop has finished, so it
					// holds every product of this row.
					bundle.putStringArrayList("productIdsList", productIds);
					productcompletedetails.putExtras(bundle);
					startActivity(productcompletedetails);
				}
			});
		} 
		
		return view;
	}
	
	/**
	 * Adds a 35 dp "new" strip at the top left and a "sale" strip at the top right of the frame.
	 * Each appears only when its flag equals "1", and both can appear together.
	 */
	private void addBadges(FrameLayout frameLayoutForProducts, Products product)
	{
		// Check if new badge required
		if(product.getNew_products()!=null && product.getNew_products().equalsIgnoreCase("1"))
		{
			TextView textViewNewItem = new TextView(hostActivity);
			textViewNewItem.setGravity(Gravity.TOP);
			textViewNewItem.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.new_strip_color));
			textViewNewItem.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_new));
			textViewNewItem.setTextColor(ContextCompat.getColor(hostActivity, R.color.white));
			// This centre gravity replaces the TOP gravity set a few lines above.
			textViewNewItem.setGravity(Gravity.CENTER);
			textViewNewItem.setTextSize(8);
			
			int badgeWidth = CommonMethods.dpToPx(35, hostActivity);
			FrameLayout.LayoutParams layoutParamsForCategory = new FrameLayout.LayoutParams(badgeWidth,LayoutParams.WRAP_CONTENT);
			layoutParamsForCategory.setMarginEnd(1);
			layoutParamsForCategory.gravity = Gravity.LEFT|Gravity.TOP;
		    frameLayoutForProducts.addView(textViewNewItem,layoutParamsForCategory); 
			
		}
		// Check if offers badge required
		if(product.getOn_sale_products()!=null && product.getOn_sale_products().equalsIgnoreCase("1"))
		{
			TextView textViewSaleItem = new TextView(hostActivity);
			textViewSaleItem.setGravity(Gravity.TOP);
			textViewSaleItem.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.sale_strip_color));
			textViewSaleItem.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_sale));
			textViewSaleItem.setTextColor(ContextCompat.getColor(hostActivity, R.color.white));
			textViewSaleItem.setGravity(Gravity.CENTER);
			textViewSaleItem.setTextSize(8);
			
			int badgeWidth = CommonMethods.dpToPx(35, hostActivity);
			
			FrameLayout.LayoutParams layoutParamsForCategory = new FrameLayout.LayoutParams(badgeWidth,LayoutParams.WRAP_CONTENT);
			layoutParamsForCategory.gravity = Gravity.RIGHT|Gravity.TOP;
			layoutParamsForCategory.setMarginEnd(1);
			textViewSaleItem.setLayoutParams(layoutParamsForCategory);
		    frameLayoutForProducts.addView(textViewSaleItem,layoutParamsForCategory);
		}		
	}
	
	/**
	 * Keeps ids unique in first-seen order. contains is a linear scan, so a repeated id is
	 * skipped.
	 */
	private void addProductId(String productId)
	{
		if(!productIds.contains(productId)) productIds.add(productId);		
	}
	
	/**
	 * Switches the row to stepper mode: the add button is hidden and the minus, plus, quantity
	 * field and their container are shown. Used at load and by AddToCartCallback on success.
	 */
	public void showCartControls(View addToCartButtonRowView)
	{
		addToCartButtonRowView.findViewById(R.id.addToCartButtonHorizontalGridItem).setVisibility(View.GONE);
		addToCartButtonRowView.findViewById(R.id.addToCartMinusStepHorizontalGridItem).setVisibility(View.VISIBLE);
		addToCartButtonRowView.findViewById(R.id.addToCartPlusStepHorizontalGridItem).setVisibility(View.VISIBLE);
		addToCartButtonRowView.findViewById(R.id.addToCartTextViewHorizontalGridItem).setVisibility(View.VISIBLE);
		addToCartButtonRowView.findViewById(R.id.addToCartByStepsHorizontalGridItem).setVisibility(View.VISIBLE);
	}
	
	/**
	 * The inverse of showCartControls. Used at load and when the minus button brings the quantity
	 * to "0".
	 */
	public void hideCartControls(View addToCartButtonRowView)
	{
		addToCartButtonRowView.findViewById(R.id.addToCartButtonHorizontalGridItem).setVisibility(View.VISIBLE);
		addToCartButtonRowView.findViewById(R.id.addToCartMinusStepHorizontalGridItem).setVisibility(View.GONE);
		addToCartButtonRowView.findViewById(R.id.addToCartPlusStepHorizontalGridItem).setVisibility(View.GONE);
		addToCartButtonRowView.findViewById(R.id.addToCartTextViewHorizontalGridItem).setVisibility(View.GONE);
		addToCartButtonRowView.findViewById(R.id.addToCartByStepsHorizontalGridItem).setVisibility(View.GONE);
	}
	
}
