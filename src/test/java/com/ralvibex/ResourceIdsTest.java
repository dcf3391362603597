/*
 * Checks that every field of the generated R classes holds the id the packaged resources resolve
 * for that type and name. Each nested R class is one resource type, and its simple name is the
 * type passed to getIdentifier. Two spot checks come first, one of them against com.dream.apilib's
 * R.
 */
package com.ralvibex;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource the app holds answers to the id R.java gives its name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void packagedResourcesKeepTheIdsOfR() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("toast_net_error_info", res.getResourceEntryName(com.dream.apilib.R.string.toast_net_error_info));
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name));
        int found = 0;
        for (Class<?> type : R.class.getClasses()) {
            // styleable fields hold attribute arrays and indexes rather than resource ids, so
            // there is nothing to compare them with.
            if (type.getSimpleName().equals("styleable")) continue;
            for (Field f : type.getFields()) {
                String name = f.getName();
                int id = res.getIdentifier(name, type.getSimpleName(), "com.ralvibex");
                // A style whose name has dots appears in R with underscores, so a missed style is
                // looked up again with the underscores turned back into dots.
                if (id == 0 && type.getSimpleName().equals("style")) {
                    id = res.getIdentifier(name.replace('_', '.'), "style", "com.ralvibex");
                }
                if (id == 0) continue; // not packaged
                assertEquals(type.getSimpleName() + "." + name, f.getInt(null), id);
                found++;
            }
        }
        System.out.println(found + " resources checked");
    }
}
