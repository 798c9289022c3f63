/*
 * Handles a tap on a product's add-to-cart button in the horizontal product row. A product whose
 * attribute flag is "0" is added to the cart through the host MainActivity, and AddToCartCallback
 * gets this listener so it can switch the row to the quantity stepper. Any other product opens
 * ProductActivity with its id and the fragment's list of ids.
 */
package com.jaldeza.genericapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaldeza.genericapp.MainActivity;
import com.jaldeza.genericapp.ProductActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.models.home.Products;

/** Class to define what happens when a product's add to cart button is clicked */
class AddToCartClickListener implements View.OnClickListener
{ 
	final HorizontalProductsFragment fragment;
	final Products product;
	final View cartView;
	final EditText quantityInput;
	
	AddToCartClickListener(final HorizontalProductsFragment fragment, Products product, View cartView, EditText quantityInput) 
	{
		this.fragment = fragment;
		this.product = product; 
		this.cartView = cartView; 
		this.quantityInput = quantityInput;
	}
	
	@Override
	public void onClick(View v) 
	{
		// A null attribute flag goes to the else branch, so such a product opens the detail screen
		// rather than being added directly.
		if(product.getHasAttributes()!=null && product.getHasAttributes().equalsIgnoreCase("0"))
			((MainActivity) fragment.hostActivity).addProductToCart(product.getId(), new AddToCartCallback(this));
		else
		{
			Intent productcompletedetails = new Intent(fragment.hostActivity, ProductActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(AppConstants.KEY_PRODUCT_ID, product.getId());
			bundle.putStringArrayList("productIdsList", fragment.productIds);
			productcompletedetails.putExtras(bundle);
			fragment.hostActivity.startActivity(productcompletedetails);
		}
	}
}
