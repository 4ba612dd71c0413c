/*
 * Maps two layout resource ids to their generated binding classes, checking the root view's tag
 * against the expected tag text before building a binding. Layouts it does not know give null, and
 * collectDependencies lists two further mappers for those. getLayoutId turns a tag back into a
 * layout id.
 */
package com.galrifen.digihud;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_MODEALERTCATEGORYITEM = 1;

  private static final int LAYOUT_STATISTICSITEM = 2;

  /**
   * The lookup holds the local constants 1 and 2. SparseIntArray.get returns 0 for a missing key,
   * so a value above 0 means the layout is handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galrifen.hud.R.layout.mode_alert_category_item, LAYOUT_MODEALERTCATEGORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galrifen.hud.R.layout.statistics_item, LAYOUT_STATISTICSITEM);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ht.commons.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose view has no tag throws at once instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MODEALERTCATEGORYITEM: {
          // Only the exact tag ending in "_0" is accepted. Any other tag for this layout throws
          // IllegalArgumentException instead of falling through to null.
          if ("layout/mode_alert_category_item_0".equals(tag)) {
            return new databinding.ModeAlertCategoryItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mode_alert_category_item is invalid. Received: " + tag);
        }
        case  LAYOUT_STATISTICSITEM: {
          if ("layout/statistics_item_0".equals(tag)) {
            return new databinding.StatisticsItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for statistics_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup. For a known layout, only the first
    // view's tag is checked, and null is still returned.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag matches neither string and gives 0.
    if ("layout/mode_alert_category_item_0".equals(tag)) return com.galrifen.hud.R.layout.mode_alert_category_item;
    if ("layout/statistics_item_0".equals(tag)) return com.galrifen.hud.R.layout.statistics_item;
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
