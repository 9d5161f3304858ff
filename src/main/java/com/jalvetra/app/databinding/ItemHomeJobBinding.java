/*
 * Inflates the item_home_job layout, or wraps a view already inflated from it, and exposes its
 * card root and eight child views as typed final fields. Both inflate overloads end in bind. bind
 * looks up every required child by id and calls the private constructor only when all of them are
 * found, so any instance holds a full set of views. A missing child ends in an exception naming
 * its resource id, never a binding with null fields.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.jalvetra.app.R;

public final class ItemHomeJobBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView itemJobAdImage;

  @NonNull
  public final TextView itemJobCity;

  @NonNull
  public final TextView itemJobContact;

  @NonNull
  public final LinearLayout itemJobContainer;

  @NonNull
  public final TextView itemJobDate;

  @NonNull
  public final TextView itemJobPhone;

  @NonNull
  public final TextView itemJobSalary;

  @NonNull
  public final TextView itemJobType;

  /**
   * Reached only from bind after every lookup succeeded, so each argument really is non-null as
   * annotated.
   */
  private ItemHomeJobBinding(@NonNull MaterialCardView rootView, @NonNull ImageView itemJobAdImage,
      @NonNull TextView itemJobCity, @NonNull TextView itemJobContact,
      @NonNull LinearLayout itemJobContainer, @NonNull TextView itemJobDate,
      @NonNull TextView itemJobPhone, @NonNull TextView itemJobSalary,
      @NonNull TextView itemJobType) {
    this.rootView = rootView;
    this.itemJobAdImage = itemJobAdImage;
    this.itemJobCity = itemJobCity;
    this.itemJobContact = itemJobContact;
    this.itemJobContainer = itemJobContainer;
    this.itemJobDate = itemJobDate;
    this.itemJobPhone = itemJobPhone;
    this.itemJobSalary = itemJobSalary;
    this.itemJobType = itemJobType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeJobBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // own layout attributes are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build layout params from it, and the root is
    // always inflated unattached; attaching is done by the addView below. When attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_home_job, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a child is missing the exception is thrown while the
    // root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ItemHomeJobBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order, so when several ids are missing the message names the first.
    // For example, if item_job_city and item_job_phone are both absent, the block is left at the
    // city check and id still holds item_job_city.
    missingId: {
      id = R.id.item_job_ad_image;
      ImageView itemJobAdImage = ViewBindings.findChildViewById(rootView, id);
      if (itemJobAdImage == null) {
        break missingId;
      }

      id = R.id.item_job_city;
      TextView itemJobCity = ViewBindings.findChildViewById(rootView, id);
      if (itemJobCity == null) {
        break missingId;
      }

      id = R.id.item_job_contact;
      TextView itemJobContact = ViewBindings.findChildViewById(rootView, id);
      if (itemJobContact == null) {
        break missingId;
      }

      id = R.id.item_job_container;
      LinearLayout itemJobContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemJobContainer == null) {
        break missingId;
      }

      id = R.id.item_job_date;
      TextView itemJobDate = ViewBindings.findChildViewById(rootView, id);
      if (itemJobDate == null) {
        break missingId;
      }

      id = R.id.item_job_phone;
      TextView itemJobPhone = ViewBindings.findChildViewById(rootView, id);
      if (itemJobPhone == null) {
        break missingId;
      }

      id = R.id.item_job_salary;
      TextView itemJobSalary = ViewBindings.findChildViewById(rootView, id);
      if (itemJobSalary == null) {
        break missingId;
      }

      id = R.id.item_job_type;
      TextView itemJobType = ViewBindings.findChildViewById(rootView, id);
      if (itemJobType == null) {
        break missingId;
      }

      // Reaching this line means all eight children were found. The cast throws ClassCastException
      // if rootView is not a MaterialCardView.
      return new ItemHomeJobBinding((MaterialCardView) rootView, itemJobAdImage, itemJobCity,
          itemJobContact, itemJobContainer, itemJobDate, itemJobPhone, itemJobSalary, itemJobType);
    }
    // Reached only through a break, so id is the missing view's id; getResourceName turns it into
    // the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
