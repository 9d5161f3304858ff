/*
 * Binds the form in R.layout.activity_release, whose root is a ScrollView: inflate builds the tree
 * and passes its root to bind, which looks up four buttons and seven inputs, plus a
 * TextInputLayout for each input, and stores all eighteen in final fields. Lookups run in a fixed
 * order and stop at the first view not found, which makes bind throw. A binding that is returned
 * therefore has every field set, so callers need no null checks on them.
 */
package com.jalvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvetra.app.R;

public final class ActivityReleaseBinding implements ViewBinding {
  /**
   * Root of the inflated form, handed out by getRoot; bind casts the passed view to this type, so
   * the layout's root must be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnDaily;

  @NonNull
  public final MaterialButton btnMonthly;

  @NonNull
  public final MaterialButton releaseBtn;

  @NonNull
  public final MaterialButton releaseCancelBtn;

  /**
   * City, day, job type and month are AutoCompleteTextView inputs, while contact, phone and salary
   * are TextInputEditText, so code that reads or fills them has to use the matching view type.
   */
  @NonNull
  public final AutoCompleteTextView releaseCity;

  @NonNull
  public final TextInputLayout releaseCityLayout;

  @NonNull
  public final TextInputEditText releaseContact;

  @NonNull
  public final TextInputLayout releaseContactLayout;

  @NonNull
  public final AutoCompleteTextView releaseDay;

  @NonNull
  public final TextInputLayout releaseDayLayout;

  @NonNull
  public final AutoCompleteTextView releaseJobType;

  @NonNull
  public final TextInputLayout releaseJobTypeLayout;

  @NonNull
  public final AutoCompleteTextView releaseMonth;

  @NonNull
  public final TextInputLayout releaseMonthLayout;

  @NonNull
  public final TextInputEditText releasePhone;

  @NonNull
  public final TextInputLayout releasePhoneLayout;

  @NonNull
  public final TextInputEditText releaseSalary;

  @NonNull
  public final TextInputLayout releaseSalaryLayout;

  /**
   * Private so instances come only from bind, which passes views it has already checked for null;
   * the argument order must match the field order used there.
   */
  private ActivityReleaseBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnDaily,
      @NonNull MaterialButton btnMonthly, @NonNull MaterialButton releaseBtn,
      @NonNull MaterialButton releaseCancelBtn, @NonNull AutoCompleteTextView releaseCity,
      @NonNull TextInputLayout releaseCityLayout, @NonNull TextInputEditText releaseContact,
      @NonNull TextInputLayout releaseContactLayout, @NonNull AutoCompleteTextView releaseDay,
      @NonNull TextInputLayout releaseDayLayout, @NonNull AutoCompleteTextView releaseJobType,
      @NonNull TextInputLayout releaseJobTypeLayout, @NonNull AutoCompleteTextView releaseMonth,
      @NonNull TextInputLayout releaseMonthLayout, @NonNull TextInputEditText releasePhone,
      @NonNull TextInputLayout releasePhoneLayout, @NonNull TextInputEditText releaseSalary,
      @NonNull TextInputLayout releaseSalaryLayout) {
    this.rootView = rootView;
    this.btnDaily = btnDaily;
    this.btnMonthly = btnMonthly;
    this.releaseBtn = releaseBtn;
    this.releaseCancelBtn = releaseCancelBtn;
    this.releaseCity = releaseCity;
    this.releaseCityLayout = releaseCityLayout;
    this.releaseContact = releaseContact;
    this.releaseContactLayout = releaseContactLayout;
    this.releaseDay = releaseDay;
    this.releaseDayLayout = releaseDayLayout;
    this.releaseJobType = releaseJobType;
    this.releaseJobTypeLayout = releaseJobTypeLayout;
    this.releaseMonth = releaseMonth;
    this.releaseMonthLayout = releaseMonthLayout;
    this.releasePhone = releasePhone;
    this.releasePhoneLayout = releasePhoneLayout;
    this.releaseSalary = releaseSalary;
    this.releaseSalaryLayout = releaseSalaryLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReleaseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReleaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent, so
    // bind receives the ScrollView; the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_release, parent, false);
    if (attachToParent) {
      // A true flag needs a non-null parent, because the root is added to it directly here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReleaseBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // not found, so the single error path after the block serves all eighteen lookups.
    missingId: {
      // Lookups follow the field order, so when several views are missing only the first is
      // reported: if btn_monthly and release_city are both absent, the message names btn_monthly
      // and release_city is never searched.
      id = R.id.btn_daily;
      MaterialButton btnDaily = ViewBindings.findChildViewById(rootView, id);
      if (btnDaily == null) {
        break missingId;
      }

      id = R.id.btn_monthly;
      MaterialButton btnMonthly = ViewBindings.findChildViewById(rootView, id);
      if (btnMonthly == null) {
        break missingId;
      }

      id = R.id.release_btn;
      MaterialButton releaseBtn = ViewBindings.findChildViewById(rootView, id);
      if (releaseBtn == null) {
        break missingId;
      }

      id = R.id.release_cancel_btn;
      MaterialButton releaseCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (releaseCancelBtn == null) {
        break missingId;
      }

      id = R.id.release_city;
      AutoCompleteTextView releaseCity = ViewBindings.findChildViewById(rootView, id);
      if (releaseCity == null) {
        break missingId;
      }

      // Each layout wrapper has its own id and is checked separately from its input, so a layout
      // that keeps the input but drops the wrapper still fails here.
      id = R.id.release_city_layout;
      TextInputLayout releaseCityLayout = ViewBindings.findChildViewById(rootView, id);
      if (releaseCityLayout == null) {
        break missingId;
      }

      id = R.id.release_contact;
      TextInputEditText releaseContact = ViewBindings.findChildViewById(rootView, id);
      if (releaseContact == null) {
        break missingId;
      }

      id = R.id.release_contact_layout;
      TextInputLayout releaseContactLayout = ViewBindings.findChildViewById(rootView, id);
      if (releaseContactLayout == null) {
        break missingId;
      }

      id = R.id.release_day;
      AutoCompleteTextView releaseDay = ViewBindings.findChildViewById(rootView, id);
      if (releaseDay == null) {
        break missingId;
      }

      id = R.id.release_day_layout;
      TextInputLayout releaseDayLayout = ViewBindings.findChildViewById(rootView, id);
      if (releaseDayLayout == null) {
        break missingId;
      }

      id = R.id.release_job_type;
      AutoCompleteTextView releaseJobType = ViewBindings.findChildViewById(rootView, id);
      if (releaseJobType == null) {
        break missingId;
      }

      id = R.id.release_job_type_layout;
      TextInputLayout releaseJobTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (releaseJobTypeLayout == null) {
        break missingId;
      }

      id = R.id.release_month;
      AutoCompleteTextView releaseMonth = ViewBindings.findChildViewById(rootView, id);
      if (releaseMonth == null) {
        break missingId;
      }

      id = R.id.release_month_layout;
      TextInputLayout releaseMonthLayout = ViewBindings.findChildViewById(rootView, id);
      if (releaseMonthLayout == null) {
        break missingId;
      }

      id = R.id.release_phone;
      TextInputEditText releasePhone = ViewBindings.findChildViewById(rootView, id);
      if (releasePhone == null) {
        break missingId;
      }

      id = R.id.release_phone_layout;
      TextInputLayout releasePhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (releasePhoneLayout == null) {
        break missingId;
      }

      id = R.id.release_salary;
      TextInputEditText releaseSalary = ViewBindings.findChildViewById(rootView, id);
      if (releaseSalary == null) {
        break missingId;
      }

      id = R.id.release_salary_layout;
      TextInputLayout releaseSalaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (releaseSalaryLayout == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeeded; the cast requires the layout's root to
      // be a ScrollView.
      return new ActivityReleaseBinding((ScrollView) rootView, btnDaily, btnMonthly, releaseBtn,
          releaseCancelBtn, releaseCity, releaseCityLayout, releaseContact, releaseContactLayout,
          releaseDay, releaseDayLayout, releaseJobType, releaseJobTypeLayout, releaseMonth,
          releaseMonthLayout, releasePhone, releasePhoneLayout, releaseSalary, releaseSalaryLayout);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
