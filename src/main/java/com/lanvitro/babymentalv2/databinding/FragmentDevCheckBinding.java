/*
 * Holds typed, non-null references to the dev-check screen's views: two RecyclerViews, a filter
 * row with its label and icon, a back image and a horizontal guideline. It also provides static
 * factories that create the binding. All inflate overloads end in ViewDataBinding.inflateInternal
 * with R.layout.fragment_dev_check, and bind attaches to a view that already exists. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent(). Unlike the consult and free-play
 * bindings, it exposes no root field; the top view is reached through getRoot().
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitro.babymentalv2.R;

public abstract class FragmentDevCheckBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideHoriContent;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgFilter;

  @NonNull
  public final LinearLayout layoutFilter;

  @NonNull
  public final RecyclerView recyclerDevCheck;

  @NonNull
  public final RecyclerView recyclerDevMonth;

  @NonNull
  public final TextView textviewFilter;

  /**
   * The base constructor runs first and records the root view and local field count. Each view is
   * then stored in a final field.
   */
  protected FragmentDevCheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideHoriContent, ImageView imgBack, ImageView imgFilter, LinearLayout layoutFilter,
      RecyclerView recyclerDevCheck, RecyclerView recyclerDevMonth, TextView textviewFilter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideHoriContent = guideHoriContent;
    this.imgBack = imgBack;
    this.imgFilter = imgFilter;
    this.layoutFilter = layoutFilter;
    this.recyclerDevCheck = recyclerDevCheck;
    this.recyclerDevMonth = recyclerDevMonth;
    this.textviewFilter = textviewFilter;
  }

  @NonNull
  public static FragmentDevCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDevCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated layout is added to root. root may be null, in
    // which case the layout stays detached.
    return ViewDataBinding.<FragmentDevCheckBinding>inflateInternal(inflater, R.layout.fragment_dev_check, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDevCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDevCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDevCheckBinding>inflateInternal(inflater, R.layout.fragment_dev_check, null, false, component);
  }

  public static FragmentDevCheckBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDevCheckBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base bind result to this type for the fragment_dev_check layout.
    return (FragmentDevCheckBinding)bind(component, view, R.layout.fragment_dev_check);
  }
}
