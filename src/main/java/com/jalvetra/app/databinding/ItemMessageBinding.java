/*
 * Inflates the item_message layout, or wraps a view already inflated from it, and exposes its
 * linear-layout root plus three child views. The inflate overloads hand the root to bind, which
 * checks each child by id and builds the binding only when all three exist.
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

import com.jalvetra.app.R;

public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemMsgAvatar;

  @NonNull
  public final TextView itemMsgName;

  @NonNull
  public final TextView itemMsgPreview;

  private ItemMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemMsgAvatar,
      @NonNull TextView itemMsgName, @NonNull TextView itemMsgPreview) {
    this.rootView = rootView;
    this.itemMsgAvatar = itemMsgAvatar;
    this.itemMsgName = itemMsgName;
    this.itemMsgPreview = itemMsgPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached, with parent used only for layout params. Passing
    // attachToParent as true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Order decides the reported id: with both avatar and preview missing, the message names
    // item_msg_avatar.
    missingId: {
      id = R.id.item_msg_avatar;
      ImageView itemMsgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgAvatar == null) {
        break missingId;
      }

      id = R.id.item_msg_name;
      TextView itemMsgName = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgName == null) {
        break missingId;
      }

      id = R.id.item_msg_preview;
      TextView itemMsgPreview = ViewBindings.findChildViewById(rootView, id);
      if (itemMsgPreview == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, even with all three children
      // present.
      return new ItemMessageBinding((LinearLayout) rootView, itemMsgAvatar, itemMsgName,
          itemMsgPreview);
    }
    // id still holds the id of the lookup that failed, because the block is left right after it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
