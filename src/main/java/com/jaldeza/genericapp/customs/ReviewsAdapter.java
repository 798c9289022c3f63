/*
 * Binds a list of Review objects to RecyclerView rows. onCreateViewHolder inflates row_review and
 * wraps it in a ReviewViewHolder, which looks up the row's five views once. onBindViewHolder then
 * fills those views from the review at the given position. The list given to the constructor is
 * kept as it is, so its size is the row count. Two contexts are held: the activity for inflating
 * and the context for text styling.
 */
package com.jaldeza.genericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.product.Review;

import java.util.ArrayList;

/*
 * ReviewsAdapter.java - Rows of the product reviews dialog.
 * Each review shows its author, title, text, rating and date.
 * */
public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ReviewViewHolder> {

	/**
	 * The reviews shown, one row each in list order, as passed to the constructor.
	 */
	private ArrayList<Review> reviewsList;
	/**
	 * Used only for the CommonMethods styling of title and content.
	 */
	private Context context;
	/**
	 * Rows are inflated with the activity, so they get its theme.
	 */
	private Activity activity;

	public ReviewsAdapter(ArrayList<Review> reviewsList, Context context, Activity activity)
	{
		this.reviewsList = reviewsList;
		this.context = context;
		this.activity = activity;
	}

	@Override
	public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(activity).inflate(R.layout.row_review, parent, false);
		return new ReviewViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ReviewViewHolder holder, int position)
	{
		Review review = reviewsList.get(position);

		holder.authorView.setText(review.getCustomer_name());
		holder.titleView.setText(review.getTitle());
		holder.contentView.setText(review.getContent());
		holder.dateView.setText(review.getDate_add());

		// The rating comes as a number string such as "4" or "4.0".
		if (review.getRating() != null && !review.getRating().isEmpty())
		{
			holder.ratingBar.setRating(Float.parseFloat(review.getRating()));
		}
		else
		{
			// Reset to 0 rather than left alone, so a recycled holder never keeps the stars of the
			// review it showed before.
			holder.ratingBar.setRating(0);
		}

		// Styling is applied on every bind, so recycled rows get it too.
		CommonMethods.styleTextView(context, holder.titleView);
		CommonMethods.styleTextViewAlt(context, holder.contentView);
	}

	@Override
	public int getItemCount()
	{
		return reviewsList.size();
	}

	/**
	 * Found once per inflated row, so binding a recycled row needs no further findViewById calls.
	 */
	public static class ReviewViewHolder extends RecyclerView.ViewHolder {

		TextView authorView, titleView, contentView, dateView;
		RatingBar ratingBar;

		public ReviewViewHolder(View itemView)
		{
			super(itemView);
			authorView = (TextView) itemView.findViewById(R.id.textViewReviewAuthor);
			titleView = (TextView) itemView.findViewById(R.id.textViewReviewTitle);
			contentView = (TextView) itemView.findViewById(R.id.textViewReviewContent);
			dateView = (TextView) itemView.findViewById(R.id.textViewReviewDate);
			ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBarReview);
		}
	}
}
