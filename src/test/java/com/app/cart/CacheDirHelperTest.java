/*
 * Checks CacheDirHelper against Robolectric's application. A file of comma-separated JSON objects,
 * read back with readFileText and wrapped in brackets, must parse as a JSONArray with its
 * non-ASCII UTF-8 text intact. clearCache must delete a file under the cache path's cache folder.
 */
package com.app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CacheDirHelperTest {

    @Test
    public void bigDataFileBecomesJsonArrayAndCacheClears() throws Exception {
        CacheDirHelper helper = new CacheDirHelper(RuntimeEnvironment.getApplication());
        File dir = new File(helper.getCacheDir() + "/bigdata/");
        dir.mkdirs();
        File file = new File(dir, "bigdata.txt");
        FileOutputStream out = new FileOutputStream(file);
        // The objects are written without brackets and encoded as UTF-8, so the second object's
        // value only compares equal if readFileText decodes UTF-8.
        out.write("{\"a\":\"登录\"},{\"a\":\"退出\"}".getBytes("UTF-8"));
        out.close();
        // BigDataReporter uploads "[" + readFileText(file) + "]".
        JSONArray records = new JSONArray("[" + helper.readFileText(file.getPath()) + "]");
        assertEquals("退出", records.getJSONObject(1).getString("a"));

        File pdf = new File(helper.getCachePath() + "/cache/1");
        pdf.getParentFile().mkdirs();
        // The file is created before clearCache runs, so the assertion proves that something was
        // actually deleted.
        pdf.createNewFile();
        helper.clearCache(new File(helper.getCachePath() + "/cache/"));
        assertFalse(pdf.exists());
    }
}
