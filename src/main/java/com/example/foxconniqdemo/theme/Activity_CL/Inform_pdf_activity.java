/*
 * Downloads a PDF whose URL and title come from LocalStore and shows it in a paged ReaderView
 * backed by MuPDFCore, with a page slider, an outline screen and a full-screen panel on the last
 * page. onCreate first checks for a plugin file under MyApplication.libsPath and downloads it
 * through StudyRecorder when it is missing; init then downloads the document to a cache path.
 * Handlers carry the results back: hdl_pdf message 1 sets is_run and calls onResume, which runs
 * afterViews once to open the file and build the UI. Failures reveal pdfview_res as a retry
 * button, and reading progress is uploaded once through send_learn.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.MyApplication.MyApplication;
import com.api.AppConfig;
import com.app.cart.CacheDirHelper;
import com.bean.User_Info;
import com.example.foxconniqdemo.PDF.MuPDFCore;
import com.example.foxconniqdemo.PDF.MuPDFPageAdapter;
import com.example.foxconniqdemo.PDF.OutlineActivity;
import com.example.foxconniqdemo.PDF.ReaderView;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.theme.TagCloudDrawable;
import com.example.foxconniqdemo.tools.LocalStore;
import com.facebook.drawee.view.SimpleDraweeView;
import com.net.DownloadTask;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class Inform_pdf_activity extends BaseActivity implements ReaderView.ToggleUIListener{

    private String titles;
    private TextView pdfview_res, textpage, title,tipText;
    private RelativeLayout res;
    private  CacheDirHelper pathHelper;
    private SimpleDraweeView back;
    /**
     * Cache path of the downloaded document, set in init_id; null if the cache base path could not
     * be read.
     */
    private String filepath_pdf = null;
    /**
     * init_id overwrites this with filepath_pdf, so showPDF reads the same file under either name.
     */
    private String filepath_file = Environment.getExternalStorageDirectory() + "/docreader/book_content/1.pdf";
    /**
     * onCreate replaces this default with the URL stored under "keyvalue".
     */
    private String url_pdf = "http://library.example:8080/book_content/10000968/10000968.pdf";
    protected ArrayList<OutlineActivity.Item> mFlatOutline;
    /**
     * One-based page currently shown; the slider uses pageNumber - 1.
     */
    private Integer pageNumber = 0;
    private ReaderView mReaderView;
    private SeekBar mPageSlider;
    private TextView mOutlineBtn;
    private int mPageSliderRes;
    private int pageNum = 1;
    private int pageNumTemp = 0;
    private boolean mButtonsVisible;
    private MuPDFCore core;
    private SharedPreferences preferences_page;
    private SharedPreferences.Editor editor_page;
    /**
     * Page count of the open document; it stays zero until createUI runs, and while it is zero
     * send_learn uploads nothing.
     */
    private int pagecount = 0;
    /**
     * Set by hdl_pdf message 1 so that the onResume call which follows opens the document exactly
     * once.
     */
    private boolean is_run = false;
    private PopupWindow lastPagePopup;
    /**
     * Cleared when the user leaves, so late download and plugin callbacks stop opening the
     * document or its dialogs.
     */
    private boolean is_activity = true;
    private String currenttime;
    /**
     * Set once the last-page panel has been shown, so it appears at most once per opening.
     */
    private boolean pw_false = false;
    private int NAVIGATE_REQUEST = 2;
    /**
     * Guards send_learn so the learning record is uploaded at most once.
     */
    private boolean is_learn = false;
    private int gold_con = 0;
    private AlertDialog.Builder mAlertBuilder;
    private ProgressDialog progressDialog;

    private Handler hdl_pdf = new Handler() {
        public void handleMessage(Message msg) {
            // what 1 means the file is ready; onResume is called directly because is_run alone
            // would otherwise wait for the next real resume.
            if (msg.what == 1) {
                is_run = true;
                onResume();
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException ingore) {
                    }
                }
            }
            // what 2 means the download failed: the retry text appears and the dialog closes.
            if (msg.what == 2) {
                pdfview_res.setVisibility(View.VISIBLE);
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException ingore) {
                }
            }
        }
    };
    private TextView progressText;

    private boolean is_plugin = false;
    private Handler pluginHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 means the plugin is in place, so the document download can start.
            if (msg.what == 1) {
                try {
                    plugin_dialog.dismiss();
                } catch (IllegalArgumentException ingore) {
                }
                is_plugin = true;
                // After the screen is left there is no document to open.
                if (is_activity) {
                    init();
                }
            }
            // what 2 and 3 both leave the plugin missing; tapping the retry text then starts a new
            // plugin download.
            if (msg.what == 2 || msg.what == 3) {
                try {
                    plugin_dialog.dismiss();
                } catch (IllegalArgumentException ingore) {
                }
                is_plugin = false;
                pdfview_res.setVisibility(View.VISIBLE);
            }
        }
    };
    private ProgressDialog plugin_dialog;
    // Shows download progress text: what 1 for the PDF dialog, what 2 for the plugin dialog
    private Handler downloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    progressText.setText("" + msg.obj.toString());
                } catch (NullPointerException ingore) {
                } catch (Exception ignore) {
                }
            }
            if (msg.what == 2) {
                try {
                    pluginProgressText.setText("" + msg.obj.toString());
                } catch (NullPointerException ingore) {
                } catch (Exception ignore) {
                }
            }
        }
    };
    /**
     * One-based page to jump to once the view is built; zero means stay on the first page.
     */
    int skip_page = 0;
    boolean skip_b = false;
    private TextView pluginProgressText;

    private void changeProcess() {
        // Slider progress is zero-based, so page 5 puts the thumb at 4.
        mPageSlider.setProgress(pageNumber - 1);
        textpage.setText(String.format("", pageNumber + "", pagecount + ""));
    }

    private void initListener() {
        mReaderView.setToggleUIListener(this);
        mPageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public int targetPage = -1;

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int proVal, boolean arg2) {
                // Only drags by the user update the target; the label shows the one-based page, so
                // progress 0 reads "1 / pagecount".
                if (arg2) {
                    targetPage = proVal;
                    textpage.setText((proVal + 1) + " / " + pagecount);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // The jump happens once, on release, rather than on each progress step.
                mReaderView.setDisplayedViewIndex(targetPage);
            }
        });

        mOutlineBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // onActivityResult handles the page that OutlineActivity returns as its result
                // code.
                AppSession.currentPdfPage = pageNumber;
                Intent intent = new Intent(Inform_pdf_activity.this, OutlineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("POSITION", pageNumber);
                bundle.putSerializable("OUTLINE", mFlatOutline);
                intent.putExtras(bundle);
                startActivityForResult(intent, NAVIGATE_REQUEST);
            }
        });
    }

    private void init_id() throws NullPointerException {
        AppSession.playPositionSeconds = 0;
        pw_false = false;
        pathHelper = new CacheDirHelper(this);
            // A null base path leaves filepath_pdf null, and finish() only schedules the close, so
            // the File call below throws and onCreate's catch closes the screen.
            try {
                filepath_pdf = pathHelper.getBasePath() + "/cache/123.sh";
            }catch (NullPointerException ingore){
                finish();
            }

        // Deleting any earlier copy makes init download the document afresh for each opening.
        if (new File(filepath_pdf).exists()) {
            new File(filepath_pdf).delete();
        }


        // Creates the cache folder so the download can write its file.
        if (filepath_pdf != null && (!new File(filepath_pdf).getParentFile().exists())) {
            new File(filepath_pdf).getParentFile().mkdirs();
        }

        filepath_file = filepath_pdf;
        pdfview_res = (TextView) findViewById(R.id.pdfview_res);
        res = (RelativeLayout) findViewById(R.id.layout_rel);
        textpage = (TextView) findViewById(R.id.pdfview_text);
        back = (SimpleDraweeView) findViewById(R.id.PDF_back);
        title = (TextView) findViewById(R.id.PDF_title);
        mOutlineBtn = (TextView) findViewById(R.id.outline_button);
        mPageSlider = (SeekBar) findViewById(R.id.pageSlider);
        tipText = (TextView) findViewById(R.id.inform_pdf_tv);
        mReaderView = new ReaderView(this);
        textpage.setTextSize(ScreenMetrics.scaledUnit40());
        title.setTextSize(ScreenMetrics.scaledUnit40());
        mOutlineBtn.setTextSize(ScreenMetrics.fontUnit35());
        pdfview_res.setTextSize(ScreenMetrics.scaledUnit40());
        title.setText(titles);
        setListen();
        // The background drawable is built from a one-item list holding the current user's value
        // from User_Info.
        ArrayList<String> list =new ArrayList<>();
        list.add(""+ User_Info.getUser());
        tipText.setBackgroundDrawable(new TagCloudDrawable(this,list,30,ScreenMetrics.scaledUnit40()));
    }

    /**
     * Resets to page one and shows the progress dialog whose text downloadHandler updates. A
     * missing file with the screen still open starts the download; otherwise is_down is set and
     * hdl_pdf message 1 opens the existing file.
     */
    private void init() {
        AppSession.currentPdfPage = 1;
        pageNumber = 1;
        progressDialog = new ProgressDialog(this, R.style.dialog);
        if (is_activity) {
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setContentView(R.layout.customprogressdialog2);
            progressText = (TextView) progressDialog.findViewById(R.id.tipTextViews);
            progressText.setText("");
        }

        if (!(new File(filepath_pdf).exists()) && is_activity) {
            Log.e("pdf_read", "");
            download_pdf(url_pdf, filepath_pdf);
        } else {
            Log.e("pdf_read", "");
            is_down = true;
            hdl_pdf.sendEmptyMessage(1);
        }


        // The slider stays hidden until toggleUI shows it.
        mPageSlider.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs from onResume after hdl_pdf message 1, and only while the screen is open.
     */
    void afterViews() {
        if (is_activity) {
            showPDF();
            initListener();
        }
    }

    public void createUI() {

        if (core != null && is_activity) {
            mReaderView.setAdapter(new MuPDFPageAdapter(Inform_pdf_activity.this, core));
            // getCurrent is zero-based, so the first page gives pageNumber 1.
            pageNumber = mReaderView.getCurrent() + 1;
            pagecount = core.countPages();
            mFlatOutline = core.getOutline();

            // The outline button is shown only when the document has outline entries.
            if (mFlatOutline != null && mFlatOutline.size() > 0) {
                mOutlineBtn.setVisibility(View.VISIBLE);
            } else {
                mOutlineBtn.setVisibility(View.INVISIBLE);
            }

            // A max of pagecount - 1 maps slider values 0..pagecount-1 to pages 1..pagecount; for
            // example, 12 pages give a max of 11.
            mPageSlider.setMax(pagecount - 1);
            changeProcess();

            if (is_activity) {
                try {
                    res.addView(mReaderView);
                } catch (NullPointerException ingore) {

                }
                textpage.bringToFront();
                // skip_page is one-based: a value of 3 displays index 2.
                if (skip_page != 0 && !skip_b) {
                    mReaderView.setDisplayedViewIndex(skip_page - 1);
                }
            }
        } else if (core == null) {
            // A null core means the file could not be opened or has no pages, so the retry text is
            // shown.
            pdfview_res.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void toggleUI() {
        // Called through ToggleUIListener; it flips the slider between shown and gone.
        if (mPageSlider.getVisibility() == View.VISIBLE) {
            mPageSlider.setVisibility(View.GONE);
        } else
            mPageSlider.setVisibility(View.VISIBLE);
    }

    @Override
    public void changePage() {

        // Called by the reader on each page change; the reader index is zero-based.
        pageNumber = mReaderView.getCurrent() + 1;
        textpage.setText(pageNumber + "/" + pagecount);
        // Integer math sets the 80 percent mark: with 12 pages, 12 * 80 / 100 = 9, so reaching
        // page 9 uploads the record.
        if (pageNumber >= pagecount * 80 / 100) {
            send_learn();
        }
        // Clamped to 1..pagecount before the last-page check.
        if (pageNumber <= 0) {
            pageNumber = 1;
        } else if (pageNumber > pagecount) {
            pageNumber = pagecount;
        }

        // The last-page panel opens only on the final page of a multi-page document, only in
        // portrait, and only once per opening, because pw_false stays set.
        if (pageNumber == core.countPages() && pageNumber != 1) {
            try {
                if ((lastPagePopup == null || !lastPagePopup.isShowing()) && !pw_false) {
                    Log.e("", "");
                    if (isScreenOriatationPortrait(this)) {
                        pw_false = true;
                        createpopuwindows();
                    }
                }
            } catch (NullPointerException ingore) {

            } catch (Exception ignore) {

            }
        }
        changeProcess();
    }

    /**
     * Sized to cover the screen, with width and height swapped when not in portrait, and dropped
     * below the title. Its image comes from the update info's page URL when present, otherwise
     * from AppConfig.pagePicUrl.
     */
    public void createpopuwindows() {
        View con = LayoutInflater.from(Inform_pdf_activity.this).inflate(R.layout.pdf_lastpage, null);
        if (isScreenOriatationPortrait(Inform_pdf_activity.this)) {
            lastPagePopup = new PopupWindow(con, (int) com.pelvalix.ScreenMetrics.screenWidth, (int) com.pelvalix.ScreenMetrics.screenHeight);
        } else {
            lastPagePopup = new PopupWindow(con, (int) com.pelvalix.ScreenMetrics.screenHeight, (int) com.pelvalix.ScreenMetrics.screenWidth);
        }
        lastPagePopup.setFocusable(true);
        lastPagePopup.setBackgroundDrawable(new ColorDrawable());
        lastPagePopup.setOutsideTouchable(true);
        lastPagePopup.showAsDropDown(title);
        SimpleDraweeView lastpage_sdv = (SimpleDraweeView) con.findViewById(R.id.pdf_lastpage_sdv);
        if (null != AppSession.updateInfo && null != AppSession.updateInfo.getPageUrl()) {
            lastpage_sdv.setImageURI(Uri.parse(AppSession.updateInfo.getPageUrl()));
        } else {
            lastpage_sdv.setImageURI(Uri.parse(AppConfig.pagePicUrl));
        }

        lastpage_sdv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the image closes the panel.
                lastPagePopup.dismiss();
            }

        });

        lastPagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void screty() {
        String packageName = (3265L << 999) + "";
        Log.e("", packageName + "");
        long shifted = Long.parseLong(packageName) >> 999;
        Log.e("", shifted + "");
    }

    /**
     * Posts what 2 so the retry text is shown by hdl_pdf.
     */
    public void fail_pdf() {
        hdl_pdf.sendEmptyMessage(2);
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * pdfview_res doubles as a retry button: with the plugin present it downloads the document
     * again, otherwise it restarts the plugin download.
     */
    private void setListen() {
        pdfview_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_plugin) {
                    pdfview_res.setVisibility(View.GONE);
                    progressDialog.show();
                    download_pdf(url_pdf, filepath_pdf);
                } else {
                    pdfview_res.setVisibility(View.GONE);
                    StudyRecorder.downloadPdfPlugin(pluginHandler, Inform_pdf_activity.this, downloadHandler);
                    plugin_dialog.show();
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cleared first so that the checks below and any pending callbacks see the screen
                // as closed.
                is_activity = false;
                String id_plugin = MyApplication.libsPath + File.separator + "";
                // A plugin that has not finished installing is deleted so the next opening
                // downloads it again; an unfinished document is deleted the same way while is_down
                // is false.
                if (!is_activity && !is_plugin && new File(id_plugin).exists()) {
                    new File(id_plugin).delete();
                }
                if (!is_activity && !is_down) {
                    if (new File(filepath_pdf).exists()) {
                        new File(filepath_pdf).delete();
                    }
                }
                finish();
            }
        });
    }

    /**
     * DownloadTask fetches url into path and reports progress to downloadHandler. onFailed always
     * reports failure, while onComplete opens the file only when a name came back and the screen
     * is still open, and otherwise reports failure only while open.
     */
    public void download_pdf(String url, String path) {
        new DownloadTask("", new DownloadTask.Listener() {
            @Override
            public void onFailed() {
                fail_pdf();
            }

            @Override
            public void onComplete(String filename) {
                if (filename != null && is_activity) {
                    is_down = true;
                    show_pdf();
                } else {
                    if (is_activity) {
                        fail_pdf();
                    }

                }
            }
        }, downloadHandler).execute(url, path);
    }

    /**
     * Set once the document file is complete, either downloaded or already present; the back
     * handlers keep the file only when it is set.
     */
    private boolean is_down = false;

    public void show_pdf() {
        hdl_pdf.sendEmptyMessage(1);

    }

    public SSLContext getSLLContext() {
        SSLContext ssl = null;
        try {
            ssl = SSLContext.getInstance("TLS");
            ssl.init(null, null, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssl;
    }

    private HostnameVerifier hostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostnamet, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostnamet, session);
        }
    };

    @Override
    protected void onPause() {
        Log.e("view", "------onPause()");
        AppSession.startIdleTimer();
        super.onPause();

    }


    @Override
    protected void onResume() {
        Log.e("view", "------onresume()");
        AppSession.reportLoginSuccess();
        try {
            super.onResume();
            // hdl_pdf message 1 calls onResume directly, and is_run limits the document setup to
            // that single call.
            if (is_run) {
                afterViews();
                is_run = false;
            }
        } catch (java.lang.IllegalArgumentException ingore) {

        }
    }

    @Override
    protected void onDestroy() {
        is_activity = false;
        pw_false = false;
        // Uploads the learning record if changePage has not already done so, so leaving early
        // still records progress once a page count is known.
        send_learn();
        // Zero marks that no PDF page is open.
        AppSession.currentPdfPage = 0;
        if (mReaderView != null) {
            mReaderView.releaseResources();
        }
        if (core != null) {
            core = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infrom_pdf);
        Log.e("view", "------oncreate()");
        currenttime = StudyRecorder.currentTimeString();
        preferences_page = getSharedPreferences("phone_move", MODE_PRIVATE);
        editor_page = preferences_page.edit();
        // Inform_Activity writes both keys before it starts this screen.
        url_pdf = LocalStore.get(Inform_pdf_activity.this,"keyvalue","").toString();
        titles=LocalStore.get(Inform_pdf_activity.this,"keyvalue_title","").toString();
        String id_plugin = MyApplication.libsPath + File.separator + "";
        boolean onCreate_is = true;
        try {
            init_id();
        } catch (NullPointerException ingore) {
            onCreate_is = false;
            finish();
        } catch (Exception ignore) {
            onCreate_is = false;
            finish();
        }
        if (onCreate_is) {
            File xml_plugin = new File(id_plugin);
            // "down_so" holds the expected plugin size; a nonzero value that differs from the file
            // length, e.g. 50000 stored against 32000 on disk, deletes the file so it is
            // downloaded again.
            if (preferences_page.getInt("down_so", 0) != 0 && xml_plugin.exists()) {
                Log.e("SO\u6587\u4ef6\u4eec\u7684\u5927\u5c0f:", xml_plugin.length() + "," + preferences_page.getInt("down_so", 0));
                if (xml_plugin.length() != preferences_page.getInt("down_so", 0)) {
                    xml_plugin.delete();
                }
            }
            // With the plugin in place the document download starts at once; otherwise the plugin
            // download runs first and pluginHandler calls init when it finishes.
            if (xml_plugin.exists()) {
                is_plugin = true;
                init();
            } else {
                is_plugin = false;
                StudyRecorder.downloadPdfPlugin(pluginHandler, Inform_pdf_activity.this, downloadHandler);
                plugin_dialog = new ProgressDialog(this, R.style.dialog);
                plugin_dialog.setCanceledOnTouchOutside(false);
                plugin_dialog.show();
                plugin_dialog.setContentView(R.layout.customprogressdialog2);
                // downloadHandler writes plugin progress into this text view.
                pluginProgressText = (TextView) plugin_dialog.findViewById(R.id.tipTextViews);
                pluginProgressText.setText("");
            }

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            switch (keyEvent.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    // The first Back press does the same cleanup as the back arrow; held repeats
                    // are ignored.
                    if (keyEvent.getRepeatCount() == 0) {
                        this.is_activity = false;
                        String id_plugin = MyApplication.libsPath + File.separator + "";
                        if (!is_activity && !is_plugin && new File(id_plugin).exists()) {
                            new File(id_plugin).delete();
                        }
                        if (!is_activity && !is_down) {
                            Log.e("pdf_read_false:", "false");
                            if (new File(filepath_pdf).exists()) {
                                new File(filepath_pdf).delete();
                            }
                        }
                        finish();
                    }
                    break;
            }
        }
        return false;
    }

    public void showPDF() {
        // Uses filepath_file when it exists, otherwise filepath_pdf when that exists; init_id sets
        // both to the same path. An opening error leaves core null and a zero-page document is
        // dropped, so createUI then shows the retry text.
        File file_pdf = new File(filepath_pdf);
        if (!(new File(filepath_file).exists())) {
            if (file_pdf.exists()) {
                fileString = filepath_pdf;
            }
        } else {
            fileString = filepath_file;
        }
        if (core == null) {
            try {
                core = new MuPDFCore(fileString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (core != null && core.countPages() == 0) {
                core = null;
            }
        }
        createUI();
    }

    private String fileString;

    private void send_learn() {
        // Stores the current page in AppSession and uploads the learning record through
        // StudyRecorder, at most once per screen and only once pagecount is known.
        try {
            if (!is_learn) {
                AppSession.currentPdfPage = pageNumber;
                if (pagecount != 0) {
                    if (pageNumber >= pagecount * 80 / 100) {
                        is_learn = true;
                        StudyRecorder.uploadLearningRecord("", hdl_pdf);
                    } else {
                        is_learn = true;
                        StudyRecorder.uploadLearningRecord("", hdl_pdf);
                    }
                }
            }
        } catch (NullPointerException ignore) {
            Log.e("PDF_read", "");
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NAVIGATE_REQUEST) {
            // OutlineActivity returns a one-based page as its result code; for example, 5 shows
            // index 4 and sets pageNumber to 5, and codes below 1 leave the page unchanged.
            if (resultCode >= 1) {
                mReaderView.setDisplayedViewIndex(resultCode - 1);
                pageNumber = resultCode - 1 + 1;
                changeProcess();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The panel was sized for the previous orientation, so it is closed on a switch to either
        // portrait or landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (lastPagePopup != null) {
                if (lastPagePopup.isShowing()) {
                    lastPagePopup.dismiss();
                }
            }
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (lastPagePopup != null) {
                if (lastPagePopup.isShowing()) {
                    lastPagePopup.dismiss();
                }
            }
        }

    }
}
