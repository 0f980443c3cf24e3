/*
 * Stores one child's profile in the private SharedPreferences file "ChildInfo" and reads it back
 * as a ModelKidsInfo. The reader and the writer use the same nine keys, so a value saved by
 * setKidsInfo returns under the same key from geKidsInfo, and removeAllKidsInfo empties the file.
 * The one Editor made in the constructor is reused by every write.
 */
package com.lanvitro.babymentalv2.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvitro.babymentalv2.data.kids.ModelKidsInfo;

public class KidsCreator {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public KidsCreator(Context context) {
        prefs = context.getSharedPreferences("ChildInfo", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public ModelKidsInfo geKidsInfo() {
        // Before anything is saved, or after removeAllKidsInfo, childId reads as -2 and each
        // string below falls back to an empty string.
        int childId = prefs.getInt("child_id", -2);
        String childUniqueId = prefs.getString("child_unique_id", "");
        String childName = prefs.getString("child_name", "");
        String childBirth = prefs.getString("child_birth", "");
        String birthFormat = prefs.getString("birth_format", "");
        String gender = prefs.getString("Gender", "");
        String relation = prefs.getString("relation", "");
        String created = prefs.getString("Created", "");
        String updated = prefs.getString("Updated", "");

        // The two arguments after relation are always empty strings, because no key for them is
        // read or written here.
        return new ModelKidsInfo(childId, childUniqueId, childName,
                childBirth, birthFormat, gender, relation, "", "", created, updated);
    }

    public void setKidsInfo(ModelKidsInfo data) {
        editor.putInt("child_id", data.getChildId());
        editor.putString("child_unique_id", data.getChildUniqueId());
        editor.putString("child_name", data.getChildName());
        editor.putString("child_birth", data.getChildBirth());
        editor.putString("birth_format", data.getBirthFormat());
        editor.putString("Gender", data.getGender());
        editor.putString("relation", data.getRelation());
        editor.putString("Created", data.getCreated());
        editor.putString("Updated", data.getUpdated());
        // commit writes the batch synchronously before returning, so a geKidsInfo call made right
        // after sees the new values.
        editor.commit();
    }

    public void removeAllKidsInfo() {
        // clear marks every key in ChildInfo for removal, and commit applies it; the next
        // geKidsInfo then returns -2 and empty strings.
        editor.clear();
        editor.commit();
    }
}
