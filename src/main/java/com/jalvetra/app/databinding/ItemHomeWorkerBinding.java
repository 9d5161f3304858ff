/*
 * Inflates the item_home_worker layout, or wraps a view already inflated from it, and exposes its
 * card root and eight child views as typed final fields. The inflate overloads delegate to bind,
 * which resolves each child by id in a fixed order before the private constructor runs. Because of
 * this, a binding either has every view set or is never created: a missing child raises an
 * exception naming its resource id. The class keeps no state beyond these view references.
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

public final class ItemHomeWorkerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView itemWorkerAdImage;

  @NonNull
  public final TextView itemWorkerAge;

  @NonNull
  public final TextView itemWorkerCity;

  @NonNull
  public final LinearLayout itemWorkerContainer;

  @NonNull
  public final TextView itemWorkerName;

  @NonNull
  public final TextView itemWorkerPhone;

  @NonNull
  public final TextView itemWorkerSkill;

  @NonNull
  public final TextView itemWorkerToday;

  /**
   * Called only from bind once all eight lookups returned a view, which is what makes the non-null
   * annotations hold.
   */
  private ItemHomeWorkerBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView itemWorkerAdImage, @NonNull TextView itemWorkerAge,
      @NonNull TextView itemWorkerCity, @NonNull LinearLayout itemWorkerContainer,
      @NonNull TextView itemWorkerName, @NonNull TextView itemWorkerPhone,
      @NonNull TextView itemWorkerSkill, @NonNull TextView itemWorkerToday) {
    this.rootView = rootView;
    this.itemWorkerAdImage = itemWorkerAdImage;
    this.itemWorkerAge = itemWorkerAge;
    this.itemWorkerCity = itemWorkerCity;
    this.itemWorkerContainer = itemWorkerContainer;
    this.itemWorkerName = itemWorkerName;
    this.itemWorkerPhone = itemWorkerPhone;
    this.itemWorkerSkill = itemWorkerSkill;
    this.itemWorkerToday = itemWorkerToday;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    // Returns the card with its own type, narrowing the View that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static ItemHomeWorkerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeWorkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false here: parent only supplies layout params, and attaching
    // is left to the explicit addView so that bind always receives the layout's own root. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_home_worker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here, a root that was just attached stays in parent.
    return bind(root);
  }

  @NonNull
  public static ItemHomeWorkerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The first failed lookup ends the block, so later ids are never searched. With
    // item_worker_name and item_worker_today both missing, the exception names item_worker_name.
    missingId: {
      id = R.id.item_worker_ad_image;
      ImageView itemWorkerAdImage = ViewBindings.findChildViewById(rootView, id);
      if (itemWorkerAdImage == null) {
        break missingId;
      }

      id = R.id.item_worker_age;
      TextView itemWorkerAge = ViewBindings.findChildViewById(rootView, id);
      if (itemWorkerAge == null) {
        break missingId;
      }

      id = R.id.item_worker_city;
      TextView itemWorkerCity = ViewBindings.findChildViewById(rootView, id);
      if (itemWorkerCity == null) {
        break missingId;
      }

      id = R.id.item_worker_container;
      LinearLayout itemWorkerContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemWorkerContainer == null) {
        break missingId;
      }

      id = R.id.item_worker_name;
      TextView itemWorkerName = ViewBindings.findChildViewById(rootView, id);
      if (itemWorkerName == null) {
        break missingId;
      }

      id = R.id.item_worker_phone;
      TextView itemWorkerPhone = ViewBindings.findChildViewById(rootView, id);
      if (itemWorkerPhone == null) {
        break missingId;
      }

      id = R.id.item_worker_skill;
      TextView itemWorkerSkill = ViewBindings.findChildViewById(rootView, id);
      if (itemWorkerSkill == null) {
        break missingId;
      }

      id = R.id.item_worker_today;
      TextView itemWorkerToday = ViewBindings.findChildViewById(rootView, id);
      if (itemWorkerToday == null) {
        break missingId;
      }

      // All lookups succeeded by this point; a root that is not a MaterialCardView still fails at
      // the cast with ClassCastException.
      return new ItemHomeWorkerBinding((MaterialCardView) rootView, itemWorkerAdImage,
          itemWorkerAge, itemWorkerCity, itemWorkerContainer, itemWorkerName, itemWorkerPhone,
          itemWorkerSkill, itemWorkerToday);
    }
    // Reached only via break, with id set just before the failed lookup, so the name belongs to
    // the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
