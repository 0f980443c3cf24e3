/*
 * Exposes typed, final references to every id-bearing view of the fragment_direct_consult layout,
 * plus two nested bindings for included layouts, so callers reach views without lookups. The
 * static inflate and bind factories all go through ViewDataBinding with that layout resource and
 * cast the result to this type; the concrete subclass extracts the views. Overloads without a
 * component argument use DataBindingUtil's default component. The constructor only stores what it
 * is given and links the two nested bindings to this one.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvitro.babymentalv2.R;

public abstract class FragmentDirectConsultBinding extends ViewDataBinding {
  /**
   * Holds the binding of an included layout, not a plain view, so the included layout's own views
   * are reached through it.
   */
  @NonNull
  public final CustomBtnLayoutBinding btnBottom;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ImageView btnRecord;

  @NonNull
  public final Spinner customSpinner;

  @NonNull
  public final EditText etFileName;

  @NonNull
  public final RelativeLayout flFragment;

  @NonNull
  public final FrameLayout flList;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBtn;

  @NonNull
  public final ImageView ivTip;

  @NonNull
  public final LinearLayout llNodata;

  @NonNull
  public final LinearLayout llRec;

  @NonNull
  public final ImageView noMsgIcon;

  @NonNull
  public final RelativeLayout rlBody;

  @NonNull
  public final RelativeLayout rlCenter;

  @NonNull
  public final RelativeLayout rlFile;

  /**
   * Despite its layout-style name, this is also a nested binding for an included layout, not a
   * RelativeLayout.
   */
  @NonNull
  public final CustomSemiFragmentTopBinding rlFileTitle;

  @NonNull
  public final RelativeLayout rlList;

  @NonNull
  public final RelativeLayout rlMenu;

  @NonNull
  public final RelativeLayout rlSpinner;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final RelativeLayout rlView;

  /**
   * The subclass passes bindings[0] here, so this field is the same view that getRoot() returns.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * The field takes its name directly from the layout id, which is simply "view".
   */
  @NonNull
  public final View view;

  @NonNull
  public final View viewBottom;

  @NonNull
  public final LinearLayout voiceBreakContainer;

  protected FragmentDirectConsultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomBtnLayoutBinding btnBottom, ImageView btnPlay, ImageView btnRecord, Spinner customSpinner,
      EditText etFileName, RelativeLayout flFragment, FrameLayout flList, ImageView ivBack,
      ImageView ivBtn, ImageView ivTip, LinearLayout llNodata, LinearLayout llRec,
      ImageView noMsgIcon, RelativeLayout rlBody, RelativeLayout rlCenter, RelativeLayout rlFile,
      CustomSemiFragmentTopBinding rlFileTitle, RelativeLayout rlList, RelativeLayout rlMenu,
      RelativeLayout rlSpinner, RelativeLayout rlTop, RelativeLayout rlView, RelativeLayout root,
      TextView tvRecordTime, TextView tvTitle, View view, View viewBottom,
      LinearLayout voiceBreakContainer) {
    // _localFieldCount reserves observer slots. The subclass passes 2, one per nested binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBottom = btnBottom;
    // Links the nested binding to this one so that the child's rebind requests are routed through
    // this binding.
    setContainedBinding(this.btnBottom);
    this.btnPlay = btnPlay;
    this.btnRecord = btnRecord;
    this.customSpinner = customSpinner;
    this.etFileName = etFileName;
    this.flFragment = flFragment;
    this.flList = flList;
    this.ivBack = ivBack;
    this.ivBtn = ivBtn;
    this.ivTip = ivTip;
    this.llNodata = llNodata;
    this.llRec = llRec;
    this.noMsgIcon = noMsgIcon;
    this.rlBody = rlBody;
    this.rlCenter = rlCenter;
    this.rlFile = rlFile;
    this.rlFileTitle = rlFileTitle;
    // Needs the same link as btnBottom; without it, rebinds of the title binding would not run
    // through this binding's cycle.
    setContainedBinding(this.rlFileTitle);
    this.rlList = rlList;
    this.rlMenu = rlMenu;
    this.rlSpinner = rlSpinner;
    this.rlTop = rlTop;
    this.rlView = rlView;
    this.root = root;
    this.tvRecordTime = tvRecordTime;
    this.tvTitle = tvTitle;
    this.view = view;
    this.viewBottom = viewBottom;
    this.voiceBreakContainer = voiceBreakContainer;
  }

  /**
   * Here root is the optional parent ViewGroup, not the root field. When attachToRoot is false,
   * the parent only supplies layout parameters.
   */
  @NonNull
  public static FragmentDirectConsultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDirectConsultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_direct_consult and casts the resulting binding to this type, so that
    // layout must map to this class.
    return ViewDataBinding.<FragmentDirectConsultBinding>inflateInternal(inflater, R.layout.fragment_direct_consult, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDirectConsultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view tree is returned detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDirectConsultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDirectConsultBinding>inflateInternal(inflater, R.layout.fragment_direct_consult, null, false, component);
  }

  @NonNull
  public static FragmentDirectConsultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDirectConsultBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_direct_consult layout. The library's
    // result is cast to this type.
    return (FragmentDirectConsultBinding)bind(component, view, R.layout.fragment_direct_consult);
  }
}
