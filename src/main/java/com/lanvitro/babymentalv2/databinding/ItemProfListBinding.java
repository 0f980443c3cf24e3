/*
 * Exposes typed, final references to the seven views of the item_prof_list layout, whose root is a
 * LinearLayout. The static inflate and bind factories route through ViewDataBinding with that
 * layout resource and cast the result to this type. Overloads without a component argument use
 * DataBindingUtil's default component. The constructor only stores the views the subclass
 * extracted, and nothing is observed.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvitro.babymentalv2.R;

public abstract class ItemProfListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final LinearLayout llFile;

  /**
   * The subclass passes bindings[0] here, so this is the item's root view.
   */
  @NonNull
  public final LinearLayout llProfList;

  @NonNull
  public final RelativeLayout rlProfList;

  @NonNull
  public final TextView tvFileDate;

  @NonNull
  public final TextView tvFileName;

  /**
   * The field takes its name directly from the layout id, which is simply "view".
   */
  @NonNull
  public final View view;

  protected ItemProfListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivPlay, LinearLayout llFile, LinearLayout llProfList, RelativeLayout rlProfList,
      TextView tvFileDate, TextView tvFileName, View view) {
    // The subclass passes 0 for the field count because nothing in this layout is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPlay = ivPlay;
    this.llFile = llFile;
    this.llProfList = llProfList;
    this.rlProfList = rlProfList;
    this.tvFileDate = tvFileDate;
    this.tvFileName = tvFileName;
    this.view = view;
  }

  /**
   * Here root is the parent ViewGroup. When attachToRoot is false, the parent only supplies layout
   * parameters.
   */
  @NonNull
  public static ItemProfListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemProfListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemProfListBinding>inflateInternal(inflater, R.layout.item_prof_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProfListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemProfListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates item_prof_list with no parent, so the view tree is returned detached.
    return ViewDataBinding.<ItemProfListBinding>inflateInternal(inflater, R.layout.item_prof_list, null, false, component);
  }

  @NonNull
  public static ItemProfListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemProfListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_prof_list layout. The result is cast to this
    // type.
    return (ItemProfListBinding)bind(component, view, R.layout.item_prof_list);
  }
}
