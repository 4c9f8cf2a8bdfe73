/*
 * Collects stateless helpers: Gson parsing that returns null on failure, two-decimal rounding,
 * number extraction, trailing-zero trimming, comma and space splitting, RSA encryption with the
 * embedded server key, and an image download. saveFile is the only part with state. It downloads
 * on its own thread and sends every progress update, and the final hide, back to the progress
 * bar's UI thread through View.post.
 */
package com.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.google.gson.Gson;
import com.view.RoundProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * 数据处理工具：JSON解析、数字格式、字符串拆分、加密、图片保存
 */
public class DataUtils {

    /**
     * 服务器的RSA公钥（X.509, Base64），PayDialog 的购买数据也用它加密
     */
    public static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3Lcdxi2whFNR1ddfwj6jv/nB+c2cOygg\n"
            + "yfp1P5Bk5dSvusLjS3DSsaBhVGqNocFcFlubclcMdmpG/vTSrrv7p2i7uI0toiGqSeCBomqpcfqS\n"
            + "hXv7K9o5iCuvqTzvhdNr7+SHO7wgeQvMiwQ13K6Rh3VBB8eRuX7g3as0wucpgCBoPTVrdnFybt3y\n"
            + "Tu2UjP017Ns0DIpQ7ZDBGfbr6wI9DQibWeRbh9uLeRV+QB8VOKJSCE4hQwCXjiLe9cOno9OvxLhd\n"
            + "13boxUN5VFDJQySPwaNAxbQEdsCnlXd22Nheta9aWyigo8Wv3SeaoiTzERwHc4HMVd6fppColf4w\n"
            + "6/JAcwIDAQAB";

    /**
     * Gson解析；json为空或格式不对时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseJson(String json, Type type, Context context) {
        try {
            // Any exception from Gson, such as malformed JSON or a value of the wrong type,
            // becomes null, so callers must check the result for null.
            return (T) new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseJson1(String json, Type type, Context context) {
        return parseJson(json, type, context);
    }

    public static <T> T parseJson2(String json, Type type, Context context) {
        return parseJson(json, type, context);
    }

    /**
     * 保留两位小数（四舍五入），如 0.8f*200 得 160.0
     */
    public static double getDouble(double value) {
        // Going through Double.toString keeps the shortest decimal form, so 2.675 rounds half up
        // to 2.68, whereas the exact binary value of 2.675 would round down to 2.67.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double getDouble1(double value) {
        return getDouble(value);
    }

    /**
     * 取出字符串中的第一个数字，如 "50元现金券" 得 "50"；没有数字时返回 ""
     */
    public static String getNumbers(String content) {
        if (content == null) {
            return "";
        }
        // The pattern takes digits with an optional decimal part, so "1.5折" gives "1.5" and
        // "满100减20" gives only "100".
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(content);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * 去掉小数末尾的0和小数点，如 "90.0" 得 "90"，"90.50" 得 "90.5"
     */
    public static String subZeroAndDot(String s) {
        // Trailing zeros are stripped only when the dot comes after the first character. An
        // integer such as "100" keeps its zeros, and a string starting with the dot, like ".50",
        // is left unchanged.
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * 按逗号拆分
     */
    public static String[] splitD(Context context, String s) {
        // String.split drops trailing empty parts, so "a,b,," yields two elements; a null input
        // gives null rather than an empty array.
        return s == null ? null : s.split(",");
    }

    /**
     * 按空格拆分，如 "2017-05-01 10:00:00" 的 [0] 是日期
     */
    public static String[] splitK(Context context, String s) {
        return s == null ? null : s.split(" ");
    }

    /**
     * RSA/ECB/PKCS1Padding 公钥加密后 Base64
     */
    public static String encryptByPublicKey(String data) throws Exception {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
        // A single doFinal call means the UTF-8 bytes must fit in one RSA block, the key length in
        // bytes minus 11 for PKCS#1 padding, or doFinal throws. The random padding makes each
        // output differ for the same input.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * 下载图片保存到本应用的图片目录，下载进度显示在 progressBar 上
     */
    public static void saveFile(final Context context, final String url, final RoundProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        // When the server sends no length this is -1, and no progress is posted
                        // until the final 100.
                        int total = conn.getContentLength();
                        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        dir.mkdirs();
                        // The file is named after the last path segment of the URL, so two URLs
                        // ending in the same name overwrite each other.
                        File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
                        in = conn.getInputStream();
                        out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        int len;
                        long done = 0;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                // Progress is computed in long before the int cast: 3000 of 12000
                                // bytes posts 25.
                                postProgress(progressBar, (int) (done * 100 / total));
                            }
                        }
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } finally {
                            try {
                                if (in != null) {
                                    in.close();
                                }
                            } finally {
                                conn.disconnect();
                            }
                        }
                    }
                    // The final 100 is posted only after a complete download. On an exception it
                    // is skipped, but the bar is still hidden below.
                    postProgress(progressBar, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bar is hidden after both success and failure, and through post, so the view
                // is touched only on its own thread.
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    private static void postProgress(final RoundProgressBar progressBar, final int progress) {
        // Each update is queued with View.post because the download loop runs off the UI thread.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }
}
