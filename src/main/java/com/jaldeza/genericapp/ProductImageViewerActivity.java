package com.jaldeza.genericapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaldeza.genericapp.classes.AppConstants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/*
 * ProductImageViewerActivity.java - Full screen images of a product.
 * Pages through the image URLs given under AppConstants.KEY_IMAGE_URLS, one image per page.
 * */
public class ProductImageViewerActivity extends Activity {

    ArrayList<String> imageUrls = new ArrayList<>();
    ViewPager imagePager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title bar and no status bar: the images take the whole screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_product_image_viewer);

        //Reading the image URLs from the Intent
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(AppConstants.KEY_IMAGE_URLS)) {
            imageUrls = extras.getStringArrayList(AppConstants.KEY_IMAGE_URLS);
        }

        imagePager = (ViewPager) findViewById(R.id.viewPagerProductImages);
        imagePager.setAdapter(new ImagePagerAdapter());
    }

    /**
     * One full screen ImageView per image URL.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ProductImageViewerActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // A missing or empty URL shows the error drawable, as the slider does.
            String url = imageUrls.get(position);
            if (url != null && !url.isEmpty()) {
                Picasso.with(ProductImageViewerActivity.this).load(url).error(R.drawable.error).into(imageView);
            } else {
                Picasso.with(ProductImageViewerActivity.this).load(R.drawable.error).into(imageView);
            }

            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
