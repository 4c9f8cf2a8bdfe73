package com.example.foxconniqdemo.theme.Activity_CL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.example.foxconniqdemo.PDF.ReaderView;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ReadTest;
import com.valroto.widght.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A notice's attachments: a PDF opens in the PDF reader, another file in the web page screen. */
public class InformAttachmentTest extends ReadTest {

    @Test
    public void pdfAttachmentInThePdfReaderOtherInAWebPage() {
        login();
        String pdf = server.base() + "File/pdf/notice1.pdf", doc = server.base() + "File/doc/rules.docx";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Inform_Activity.class)
                .putExtra("Notice_ke_bean", "{\"name\":\"Safety week\",\"content\":\"Read both files.\",\"url\":\"" + pdf + "," + doc + "\"}");
        Inform_Activity notice = Robolectric.buildActivity(Inform_Activity.class, intent).setup().get();
        RecyclerView files = notice.findViewById(R.id.inform_recy);
        waitShown(() -> files.getChildCount() == 2);

        files.getChildAt(0).performClick();
        Inform_pdf_activity reader = Robolectric.buildActivity(Inform_pdf_activity.class, shadowOf(notice).getNextStartedActivity()).setup().get();
        waitShown(() -> ((SeekBar) reader.findViewById(R.id.pageSlider)).getMax() == 2);
        ReaderView pages = (ReaderView) ((android.view.ViewGroup) reader.findViewById(R.id.layout_rel)).getChildAt(0);
        pages.setDisplayedViewIndex(2);
        assertEquals(2, ((SeekBar) reader.findViewById(R.id.pageSlider)).getProgress());

        files.getChildAt(1).performClick();
        Intent web = shadowOf(notice).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("Safety week", page.getTitle().toString());
        WebView view = page.findViewById(R.id.wv_big);
        assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        assertEquals(true, web.getStringExtra("url").endsWith("src=" + doc));
    }
}
