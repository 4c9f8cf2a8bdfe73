/*
 * Static helpers that turn OkGo's HttpHeaders and HttpParams into OkHttp request parts, and that
 * pick a name for a downloaded file. createUrlFromParams appends encoded query pairs to a URL.
 * appendHeaders copies the header map into a fresh Request.Builder, and
 * generateMultipartRequestBody chooses between a url-encoded and a multipart body. getNetFileName
 * tries the Content-Disposition header first, then the URL path, then a fixed default.
 */
package com.lzy.okgo.utils;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    /**
     * 从url中获取文件名字
     *
     * @return 返回下载的文件名
     */
    private static String getUrlFileName(String url) {
        int position = url.lastIndexOf('?');
        if (position > 1) {
            return url.substring(url.lastIndexOf('/') + 1, position);
        } else {
            return url.substring(url.lastIndexOf('/') + 1);
        }
    }

    /**
     * 拼接get请求的参数
     *
     * @param url    请求的基础URL
     * @param params get请求调用put方法传进来的参数
     * @return 返回拼接好的URL，格式为
     * param1=Value1&param2=Value2
     */
    public static String createUrlFromParams(String url, Map<String, List<String>> params) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(url);
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) stringBuilder.append("&");
            else stringBuilder.append("?");
            for (Map.Entry<String, List<String>> params1 : params.entrySet()) {
                for (String value : params1.getValue()) {
                    // Only values are URL-encoded as UTF-8, so a space becomes '+'; keys are
                    // appended as given. A key with two values produces two key=value pairs.
                    String encodeValue = URLEncoder.encode(value, "UTF-8");
                    stringBuilder.append(params1.getKey()).append("=").append(encodeValue).append("&");
                }
            }
            // Drops the trailing '&' left by the last pair. With an empty map it drops the
            // separator added above, so the URL comes back unchanged.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

            return stringBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            OkLogger.e(e);
        }

        // Reached only when UTF-8 encoding fails; the URL is returned without any parameters.
        return url;
    }

    /**
     * 通过响应头部信息获取文件名
     *
     * @param response 请求返回信息
     * @return 返回文件名
     */
    private static String getHeaderFileName(Response response) {
        // Takes everything after the first "filename=" up to the end of the header and strips
        // every double quote, so `attachment; filename="a.zip"` yields a.zip.
        String contentDisposition = response.header("Content-Disposition");
        if (contentDisposition != null) {
            String key = "filename=";
            int keyWordPosition = contentDisposition.indexOf(key);
            if (keyWordPosition != -1) {
                int fileNamePosition = keyWordPosition + key.length();
                String fileName = contentDisposition.substring(fileNamePosition, contentDisposition.length());
                fileName = fileName.replaceAll("\"", "");
                return fileName;
            }
        }
        // Null when the header is absent or has no "filename=", which makes getNetFileName fall
        // back to the URL.
        return null;
    }

    /**
     * 获取文件名字
     *
     * @param response 下载返回的响应数据
     * @param url      将根据url找是否有后缀来获取文件名
     * @return 返回文件名字，是Content-Disposition中filename的值，或者是url中的
     */
    public static String getNetFileName(Response response, String url) {
        String fileName = getHeaderFileName(response);
        // An empty header value counts as missing too, so the URL path is tried next, and
        // "nofilename" is used if that is empty as well.
        if (TextUtils.isEmpty(fileName)) fileName = getUrlFileName(url);
        if (TextUtils.isEmpty(fileName)) fileName = "nofilename";
        return fileName;
    }

    /**
     * 把HttpHeaders封装成okhttp支持的Request.Builder对象
     *
     * @param headers 封装着头的数据
     * @return 返回okhttp支持的Request.Builder对象
     */
    public static Request.Builder appendHeaders(HttpHeaders headers) {
        Request.Builder httpHeaders = new Request.Builder();
        // With an empty map the builder is returned with no headers set at all.
        if (!headers.headersMap.isEmpty()) {
            Headers.Builder builder = new Headers.Builder();
            // The try wraps the whole loop, so if add throws on one entry the remaining entries
            // are skipped, but the ones already added are still applied below.
            try {
                for (Map.Entry<String, String> params : headers.headersMap.entrySet()) {
                    builder.add(params.getKey(), params.getValue());
                }
            } catch (Exception e) {
                OkLogger.e(e);
            }
            // headers() replaces every header on the Request.Builder with the collected set.
            httpHeaders.headers(builder.build());
        }
        return httpHeaders;
    }

    /**
     * 把HttpParams封装成okhttp支持的RequestBody对象
     *
     * @param params HttpParams
     * @return okhttp支持的RequestBody对象
     */
    public static RequestBody generateMultipartRequestBody(HttpParams params, boolean isSpliceUrl) {
        // A plain url-encoded form is used only when there are no files and isSpliceUrl is false;
        // otherwise the body is multipart, even when there are no files.
        if (params.fileParamsMap.isEmpty() && !isSpliceUrl) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (String key : params.urlParamsMap.keySet()) {
                List<String> values = params.urlParamsMap.get(key);
                for (String value : values) {
                    bodyBuilder.add(key, value);
                }
            }
            return bodyBuilder.build();
        } else {
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (!params.urlParamsMap.isEmpty()) {
                for (Map.Entry<String, List<String>> params1 : params.urlParamsMap.entrySet()) {
                    for (String value : params1.getValue()) {
                        bodyBuilder.addFormDataPart(params1.getKey(), value);
                    }
                }
            }

            for (Map.Entry<String, List<HttpParams.FileWrapper>> params1 : params.fileParamsMap.entrySet()) {
                for (HttpParams.FileWrapper fileWrapper : params1.getValue()) {
                    // Each FileWrapper becomes its own part under the key, carrying its file name
                    // and content type; several files under one key give several parts.
                    RequestBody fileBody = RequestBody.create(fileWrapper.contentType, fileWrapper.file);
                    bodyBuilder.addFormDataPart(params1.getKey(), fileWrapper.fileName, fileBody);
                }
            }

            return bodyBuilder.build();
        }
    }
}
