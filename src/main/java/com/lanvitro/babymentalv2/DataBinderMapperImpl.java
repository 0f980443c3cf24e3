/*
 * Maps layout resources to their binding classes for the data binding library. A layout id is
 * first turned into a small local id through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then
 * switches on that id, checks the root view's tag and builds the matching binding class.
 * getLayoutId goes the other way, from tag string to layout id, and convertBrIdToString names the
 * bindable property ids held in BR. The tag strings in getDataBinder and InnerLayoutIdLookup must
 * match each other and the tags on the inflated views.
 */
package com.lanvitro.babymentalv2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvitro.babymentalv2.databinding.CustomBtnLayoutBindingImpl;
import com.lanvitro.babymentalv2.databinding.CustomSemiFragmentTopBindingImpl;
import com.lanvitro.babymentalv2.databinding.FragmentChatAnswerBindingImpl;
import com.lanvitro.babymentalv2.databinding.FragmentChatEnterBindingImpl;
import com.lanvitro.babymentalv2.databinding.FragmentConsultBindingImpl;
import com.lanvitro.babymentalv2.databinding.FragmentDevCheckBindingImpl;
import com.lanvitro.babymentalv2.databinding.FragmentDevFreePlayBindingImpl;
import com.lanvitro.babymentalv2.databinding.FragmentDevSaveVideoBindingImpl;
import com.lanvitro.babymentalv2.databinding.FragmentDirectConsultBindingImpl;
import com.lanvitro.babymentalv2.databinding.FragmentInitBindingImpl;
import com.lanvitro.babymentalv2.databinding.ItemProfListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * treats 0 as a layout this class does not handle.
   */
  private static final int LAYOUT_CUSTOMBTNLAYOUT = 1;

  private static final int LAYOUT_CUSTOMSEMIFRAGMENTTOP = 2;

  private static final int LAYOUT_FRAGMENTCHATANSWER = 3;

  private static final int LAYOUT_FRAGMENTCHATENTER = 4;

  private static final int LAYOUT_FRAGMENTCONSULT = 5;

  private static final int LAYOUT_FRAGMENTDEVCHECK = 6;

  private static final int LAYOUT_FRAGMENTDEVFREEPLAY = 7;

  private static final int LAYOUT_FRAGMENTDEVSAVEVIDEO = 8;

  private static final int LAYOUT_FRAGMENTDIRECTCONSULT = 9;

  private static final int LAYOUT_FRAGMENTINIT = 10;

  private static final int LAYOUT_ITEMPROFLIST = 11;

  /**
   * Sized for the eleven layouts; each key is an R.layout id and each value is one of the LAYOUT_
   * constants above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    // Adding a layout needs a put here, a case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup, or the new layout falls through to null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanvitro.babymentalv2.R.layout.custom_btn_layout, LAYOUT_CUSTOMBTNLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanvitro.babymentalv2.R.layout.custom_semi_fragment_top, LAYOUT_CUSTOMSEMIFRAGMENTTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanvitro.babymentalv2.R.layout.fragment_chat_answer, LAYOUT_FRAGMENTCHATANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanvitro.babymentalv2.R.layout.fragment_chat_enter, LAYOUT_FRAGMENTCHATENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanvitro.babymentalv2.R.layout.fragment_consult, LAYOUT_FRAGMENTCONSULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanvitro.babymentalv2.R.layout.fragment_dev_check, LAYOUT_FRAGMENTDEVCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanvitro.babymentalv2.R.layout.fragment_dev_free_play, LAYOUT_FRAGMENTDEVFREEPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanvitro.babymentalv2.R.layout.fragment_dev_save_video, LAYOUT_FRAGMENTDEVSAVEVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanvitro.babymentalv2.R.layout.fragment_direct_consult, LAYOUT_FRAGMENTDIRECTCONSULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanvitro.babymentalv2.R.layout.fragment_init, LAYOUT_FRAGMENTINIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanvitro.babymentalv2.R.layout.item_prof_list, LAYOUT_ITEMPROFLIST);
  }

  /**
   * Returns null for a layout that is not in the table. Throws when the root view has no tag, or
   * has a tag other than the one expected for that layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root carries no tag cannot be matched, so this throws rather than
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag "layout/<name>_0". For example, fragment_init with
      // root tag "layout/fragment_init_0" yields a FragmentInitBindingImpl for that view and
      // component.
      switch(localizedLayoutId) {
        case  LAYOUT_CUSTOMBTNLAYOUT: {
          if ("layout/custom_btn_layout_0".equals(tag)) {
            return new CustomBtnLayoutBindingImpl(component, view);
          }
          // The message names the expected layout and the tag actually found, which shows when a
          // view from a different layout was passed in.
          throw new IllegalArgumentException("The tag for custom_btn_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMSEMIFRAGMENTTOP: {
          if ("layout/custom_semi_fragment_top_0".equals(tag)) {
            return new CustomSemiFragmentTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_semi_fragment_top is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHATANSWER: {
          if ("layout/fragment_chat_answer_0".equals(tag)) {
            return new FragmentChatAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chat_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHATENTER: {
          if ("layout/fragment_chat_enter_0".equals(tag)) {
            return new FragmentChatEnterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chat_enter is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONSULT: {
          if ("layout/fragment_consult_0".equals(tag)) {
            return new FragmentConsultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_consult is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEVCHECK: {
          if ("layout/fragment_dev_check_0".equals(tag)) {
            return new FragmentDevCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dev_check is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEVFREEPLAY: {
          if ("layout/fragment_dev_free_play_0".equals(tag)) {
            return new FragmentDevFreePlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dev_free_play is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEVSAVEVIDEO: {
          if ("layout/fragment_dev_save_video_0".equals(tag)) {
            return new FragmentDevSaveVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dev_save_video is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIRECTCONSULT: {
          if ("layout/fragment_direct_consult_0".equals(tag)) {
            return new FragmentDirectConsultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_direct_consult is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINIT: {
          if ("layout/fragment_init_0".equals(tag)) {
            return new FragmentInitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_init is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFLIST: {
          if ("layout/item_prof_list_0".equals(tag)) {
            return new ItemProfListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_prof_list is invalid. Received: " + tag);
        }
      }
    }
    // Also reached when localizedLayoutId is 0, that is, when layoutId is not one of the eleven
    // entries.
    return null;
  }

  /**
   * Multi-root variant: returns null for a null or empty array, and otherwise reads the tag only
   * from the first view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here has a multi-root binding, so the switch has no cases. A known layout with a
      // tagged first view still ends in null, and an untagged first view still throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Returns 0 for a null tag or one not in InnerLayoutIdLookup; for instance
   * "layout/item_prof_list_0" returns R.layout.item_prof_list.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The Integer is unboxed only after the null check, so an unknown tag gives 0 instead of a
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the property name for a BR id; for example 1 gives "title", and any id other than 0 or 1
   * gives null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the library's base adapters mapper as the single dependency of this mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in a nested class so the table is built only on first use, since Java initializes a
   * static nested class when it is first accessed. Its keys must match the values in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "title");
    }
  }

  /**
   * Reverse of the tag checks in getDataBinder: each tag string maps to the R.layout id of the
   * layout it belongs to.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/custom_btn_layout_0", com.lanvitro.babymentalv2.R.layout.custom_btn_layout);
      sKeys.put("layout/custom_semi_fragment_top_0", com.lanvitro.babymentalv2.R.layout.custom_semi_fragment_top);
      sKeys.put("layout/fragment_chat_answer_0", com.lanvitro.babymentalv2.R.layout.fragment_chat_answer);
      sKeys.put("layout/fragment_chat_enter_0", com.lanvitro.babymentalv2.R.layout.fragment_chat_enter);
      sKeys.put("layout/fragment_consult_0", com.lanvitro.babymentalv2.R.layout.fragment_consult);
      sKeys.put("layout/fragment_dev_check_0", com.lanvitro.babymentalv2.R.layout.fragment_dev_check);
      sKeys.put("layout/fragment_dev_free_play_0", com.lanvitro.babymentalv2.R.layout.fragment_dev_free_play);
      sKeys.put("layout/fragment_dev_save_video_0", com.lanvitro.babymentalv2.R.layout.fragment_dev_save_video);
      sKeys.put("layout/fragment_direct_consult_0", com.lanvitro.babymentalv2.R.layout.fragment_direct_consult);
      sKeys.put("layout/fragment_init_0", com.lanvitro.babymentalv2.R.layout.fragment_init);
      sKeys.put("layout/item_prof_list_0", com.lanvitro.babymentalv2.R.layout.item_prof_list);
    }
  }
}
