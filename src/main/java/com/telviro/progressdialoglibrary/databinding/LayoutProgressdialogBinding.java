/*
 * Binds the views of the progress-dialog layout to typed fields so callers can reach them without
 * repeated lookups. The inflate overloads build the view tree from the layout resource and pass it
 * to bind. bind looks up each required child by ID and either returns a fully populated instance
 * or throws when any child is absent. Every field is assigned once in the private constructor, and
 * getRoot exposes the top-level container for callers to place in a window or parent.
 */
package com.telviro.progressdialoglibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.telviro.progressdialoglibrary.R;

public final class LayoutProgressdialogBinding implements ViewBinding {
	/**
	 * Top-level container of the inflated layout; it stays private and is reached through getRoot.
	 */
	@NonNull private final ConstraintLayout rootView;

	@NonNull public final ConstraintLayout dialogLayout;

	@NonNull public final ConstraintLayout layoutContent;

	@NonNull public final MaterialButton negativeButton;

	@NonNull public final TextView progressTextView;

	@NonNull public final ProgressBar progressbarDeterminate;

	@NonNull public final ProgressBar progressbarIndeterminate;

	@NonNull public final TextView textViewDeterminate;

	@NonNull public final TextView textViewIndeterminate;

	@NonNull public final TextView timeElapsedTextView;

	@NonNull public final TextView titleView;

	/**
	 * Called only from bind, after every child lookup has succeeded, so no field ends up null.
	 */
	private LayoutProgressdialogBinding(@NonNull ConstraintLayout rootView,
	                                    @NonNull ConstraintLayout dialogLayout, @NonNull ConstraintLayout layoutContent,
	                                    @NonNull MaterialButton negativeButton, @NonNull TextView progressTextView,
	                                    @NonNull ProgressBar progressbarDeterminate,
	                                    @NonNull ProgressBar progressbarIndeterminate,
	                                    @NonNull TextView textViewDeterminate,
	                                    @NonNull TextView textViewIndeterminate,
	                                    @NonNull TextView timeElapsedTextView,
	                                    @NonNull TextView titleView) {
		this.rootView = rootView;
		this.dialogLayout = dialogLayout;
		this.layoutContent = layoutContent;
		this.negativeButton = negativeButton;
		this.progressTextView = progressTextView;
		this.progressbarDeterminate = progressbarDeterminate;
		this.progressbarIndeterminate = progressbarIndeterminate;
		this.textViewDeterminate = textViewDeterminate;
		this.textViewIndeterminate = textViewIndeterminate;
		this.timeElapsedTextView = timeElapsedTextView;
		this.titleView = titleView;
	}

	@NonNull
	public static LayoutProgressdialogBinding bind(@NonNull View rootView) {
		// Holds the ID being looked up, so that after a break it names the first view that was not
		// found.
		int id;
		// Any failed lookup leaves this labelled block early; only a run where every view is found
		// reaches the return inside it.
		missingId: {
			// Lookups run in a fixed order and stop at the first miss, so only one missing ID is
			// reported even when several are absent.
			id = R.id.dialog_layout;
			ConstraintLayout dialogLayout = ViewBindings.findChildViewById(rootView, id);
			if (dialogLayout == null) {
				break missingId;
			}

			id = R.id.layoutContent;
			ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
			if (layoutContent == null) {
				break missingId;
			}

			id = R.id.negativeButton;
			MaterialButton negativeButton = ViewBindings.findChildViewById(rootView, id);
			if (negativeButton == null) {
				break missingId;
			}

			id = R.id.progressTextView;
			TextView progressTextView = ViewBindings.findChildViewById(rootView, id);
			if (progressTextView == null) {
				break missingId;
			}

			id = R.id.progressbar_determinate;
			ProgressBar progressbarDeterminate = ViewBindings.findChildViewById(rootView, id);
			if (progressbarDeterminate == null) {
				break missingId;
			}

			id = R.id.progressbar_indeterminate;
			ProgressBar progressbarIndeterminate = ViewBindings.findChildViewById(rootView, id);
			if (progressbarIndeterminate == null) {
				break missingId;
			}

			id = R.id.textView_determinate;
			TextView textViewDeterminate = ViewBindings.findChildViewById(rootView, id);
			if (textViewDeterminate == null) {
				break missingId;
			}

			id = R.id.textView_indeterminate;
			TextView textViewIndeterminate = ViewBindings.findChildViewById(rootView, id);
			if (textViewIndeterminate == null) {
				break missingId;
			}

			id = R.id.timeElapsedTextView;
			TextView timeElapsedTextView = ViewBindings.findChildViewById(rootView, id);
			if (timeElapsedTextView == null) {
				break missingId;
			}

			id = R.id.titleView;
			TextView titleView = ViewBindings.findChildViewById(rootView, id);
			if (titleView == null) {
				break missingId;
			}

			// The root is cast without a check, so binding a view whose root is not a
			// ConstraintLayout throws ClassCastException.
			return new LayoutProgressdialogBinding((ConstraintLayout) rootView, dialogLayout,
				layoutContent, negativeButton, progressTextView, progressbarDeterminate,
				progressbarIndeterminate, textViewDeterminate, textViewIndeterminate,
				timeElapsedTextView, titleView);
		}
		// Missing identifier
		String missingId = rootView.getResources().getResourceName(id);
		// The message carries the full resource name of the missing ID, in the form
		// package:id/name, rather than the raw integer.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static LayoutProgressdialogBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates without a parent, so the root's XML layout parameters are not resolved against
		// any container.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static LayoutProgressdialogBinding inflate(@NonNull LayoutInflater inflater,
	                                                  @Nullable ViewGroup parent,
	                                                  boolean attachToParent) {
		// Inflation never attaches here; attaching on the next line means bind always receives the
		// layout root rather than the parent.
		View root = inflater.inflate(R.layout.layout_progressdialog, parent, false);
		// When attachToParent is true, parent must not be null, because addView is called on it.
		if (attachToParent) parent.addView(root);
		return bind(root);
	}

	@Override
	@NonNull public ConstraintLayout getRoot() {
    	return rootView;
    }
}
