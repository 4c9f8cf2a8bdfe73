package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.telnolio.glycuresis.Kecheng_playcontent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The Home tab (Public_user_test1) against the server stand-in, for a guest. */
public class HomeTabTest extends ServerTest {

    @Test
    public void homeShowsTheCatalogueAndPagesTheRecommendedCourses() {
        Public_user_test1 home = Robolectric.buildActivity(Public_user_test1.class).setup().get();
        GridView recommended = home.findViewById(R.id.public_gridview2);
        GridView featured = home.findViewById(R.id.public_jingpin_gridview2);
        LinearLayout projects = home.findViewById(R.id.my_li1_public);
        LinearLayout categories = home.findViewById(R.id.ll_categroy_photo);
        // Like the other screens, the home keeps the display's width as ScreenMetrics.screenHeight.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels, ScreenMetrics.screenHeight, 0);
        waitFor(() -> recommended.getAdapter() != null && featured.getAdapter() != null
                && projects.getChildCount() == 1 && categories.getChildCount() == 1);
        assertEquals(4, recommended.getAdapter().getCount());
        assertEquals(1, featured.getAdapter().getCount());
        home.findViewById(R.id.public_jingpin_tj_more).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(3, ((java.util.List<?>) more.getSerializableExtra("data")).size());

        home.onFooterLoad(null);
        waitFor(() -> recommended.getAdapter().getCount() == 8);
        home.onFooterLoad(null);
        waitFor(() -> recommended.getAdapter().getCount() == 9);
        home.onFooterLoad(null);
        waitFor(() -> "数据已全部加载完成".equals(ShadowToast.getTextOfLatestToast()));

        recommended.performItemClick(null, 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Kecheng_playcontent.class.getName(), next.getComponent().getClassName());
        assertEquals(2011, AppSession.currentTj.getCourseId());
    }
}
