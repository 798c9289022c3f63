package com.jaldeza.genericapp.fragments;

import com.jaldeza.genericapp.classes.CartActionCallback;

/** Callback to execute code when product is added to cart */
class AddToCartCallback extends CartActionCallback 
{ 
	final AddToCartClickListener clickListener;
	
	AddToCartCallback(AddToCartClickListener clickListener)
	{
		super();
		this.clickListener = clickListener;
	}
	
	@Override
	public void onFailure() 
	{ }
	
	@Override
	public void onSuccess() 
	{
		// Show the quantity controls starting at one item
		clickListener.fragment.showCartControls(clickListener.cartView);
		// The stepper always starts at "1", so the add button is assumed to appear only when the
		// product is not yet in the cart.
		clickListener.quantityInput.setText("1");
	}
}
