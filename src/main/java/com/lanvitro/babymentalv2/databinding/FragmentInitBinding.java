/*
 * Exposes typed, final references to the five id-bearing views of the fragment_init layout,
 * including its ConstraintLayout root. The static inflate and bind factories route through
 * ViewDataBinding with that layout resource and cast the result to this type. Overloads without a
 * component argument use DataBindingUtil's default component. The constructor only stores the
 * views the subclass extracted.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvitro.babymentalv2.R;

public abstract class FragmentInitBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideHoriImg;

  @NonNull
  public final ImageView imgInit;

  /**
   * The subclass passes bindings[0] here, so this is the layout's root view.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textTitle;

  protected FragmentInitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideHoriImg, ImageView imgInit, ConstraintLayout root, TextView textContent,
      TextView textTitle) {
    // The subclass passes 0 for the field count because nothing in this layout is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.guideHoriImg = guideHoriImg;
    this.imgInit = imgInit;
    this.root = root;
    this.textContent = textContent;
    this.textTitle = textTitle;
  }

  /**
   * Here root is the optional parent ViewGroup, not the root field. When attachToRoot is false,
   * the parent only supplies layout parameters.
   */
  @NonNull
  public static FragmentInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentInitBinding>inflateInternal(inflater, R.layout.fragment_init, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates fragment_init with no parent, so the view tree is returned detached.
    return ViewDataBinding.<FragmentInitBinding>inflateInternal(inflater, R.layout.fragment_init, null, false, component);
  }

  @NonNull
  public static FragmentInitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInitBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_init layout. The result is cast to this
    // type.
    return (FragmentInitBinding)bind(component, view, R.layout.fragment_init);
  }
}
