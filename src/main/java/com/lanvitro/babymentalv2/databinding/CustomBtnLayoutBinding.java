/*
 * Abstract binding for custom_btn_layout that exposes the RelativeLayout rlSend, the TextView
 * btnSend and one bindable title string. The static inflate and bind methods hand the layout id to
 * ViewDataBinding, which builds the concrete subclass. The overloads that take no component pass
 * DataBindingUtil.getDefaultComponent(). A subclass implements setTitle to store mTitle and
 * schedule a rebind that writes it into btnSend.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvitro.babymentalv2.R;

public abstract class CustomBtnLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnSend;

  @NonNull
  public final RelativeLayout rlSend;

  @Bindable
  protected String mTitle;

  protected CustomBtnLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnSend, RelativeLayout rlSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSend = btnSend;
    this.rlSend = rlSend;
  }

  /**
   * CustomBtnLayoutBindingImpl stores the value and requests a rebind, so the text on screen only
   * changes when the next binding pass runs.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static CustomBtnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomBtnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<CustomBtnLayoutBinding>inflateInternal(inflater, R.layout.custom_btn_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CustomBtnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomBtnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false creates the view detached, with no layout parameters
    // from a parent.
    return ViewDataBinding.<CustomBtnLayoutBinding>inflateInternal(inflater, R.layout.custom_btn_layout, null, false, component);
  }

  public static CustomBtnLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomBtnLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to come from custom_btn_layout, since the lookup is made with that
    // layout id.
    return (CustomBtnLayoutBinding)bind(component, view, R.layout.custom_btn_layout);
  }
}
