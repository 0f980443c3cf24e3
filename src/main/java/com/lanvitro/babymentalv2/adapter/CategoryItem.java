/*
 * Holds one feature entry as public fields: a name plus either a drawable icon or an icon path
 * string, with an optional Bundle of extra data. Each constructor fills one combination and leaves
 * the other icon field null.
 */
package com.lanvitro.babymentalv2.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

// 기능 아이템 구분 클래스
public class CategoryItem {
    // 일반 기능 아이템일 경우 mIconDrawable에 데이터 저장
    public String mName;
    public Drawable mIconDrawable;
    public String mIconPath;
    public Bundle mDataBundle;

    public CategoryItem(String name, Drawable iconDrawable) {
        this.mName = name;
        this.mIconDrawable = iconDrawable;
    }

    public CategoryItem(String name, Drawable iconDrawable, Bundle bundle) {
        this.mName = name;
        this.mIconDrawable = iconDrawable;
        this.mDataBundle = bundle;
    }

    public CategoryItem(String name, String iconUrl, Bundle bundle) {
        this.mName = name;
        this.mIconPath = iconUrl;
        this.mDataBundle = bundle;
    }

}
