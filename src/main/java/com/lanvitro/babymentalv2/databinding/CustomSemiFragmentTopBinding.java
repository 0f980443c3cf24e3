/*
 * Abstract binding for custom_semi_fragment_top that exposes a close ImageView, the RelativeLayout
 * rlFileTitle and the TextView tvTitle, plus one bindable title string. The static inflate and
 * bind methods pass that layout id to ViewDataBinding, which builds the concrete subclass. The
 * overloads that take no component use DataBindingUtil.getDefaultComponent(). setTitle is left to
 * the subclass, which stores mTitle and schedules the pass that writes it into tvTitle.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvitro.babymentalv2.R;

public abstract class CustomSemiFragmentTopBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout rlFileTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Title last given to setTitle; it stays null until then, and getTitle returns it as stored.
   */
  @Bindable
  protected String mTitle;

  /**
   * The three views arrive already resolved and are kept in final fields, so they cannot be
   * swapped after construction.
   */
  protected CustomSemiFragmentTopBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivClose, RelativeLayout rlFileTitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.rlFileTitle = rlFileTitle;
    this.tvTitle = tvTitle;
  }

  /**
   * In CustomSemiFragmentTopBindingImpl this stores the value and requests a rebind, so tvTitle
   * updates on the following binding pass rather than during this call.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static CustomSemiFragmentTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomSemiFragmentTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root or only takes layout
    // parameters from it.
    return ViewDataBinding.<CustomSemiFragmentTopBinding>inflateInternal(inflater, R.layout.custom_semi_fragment_top, root, attachToRoot, component);
  }

  @NonNull
  public static CustomSemiFragmentTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomSemiFragmentTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing no parent and false leaves the new view detached, with no parent layout parameters.
    return ViewDataBinding.<CustomSemiFragmentTopBinding>inflateInternal(inflater, R.layout.custom_semi_fragment_top, null, false, component);
  }

  public static CustomSemiFragmentTopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomSemiFragmentTopBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to be the root of custom_semi_fragment_top.
    return (CustomSemiFragmentTopBinding)bind(component, view, R.layout.custom_semi_fragment_top);
  }
}
