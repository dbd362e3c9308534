/*
 * Rewrites image URLs for a set of known image hosts so they carry the mode, width and height
 * segments of an imageView suffix, reusing any width or height already in the URL when none is
 * given. Other URLs pass through unchanged, and helpers pull the existing "/w/N" and "/h/N" parts
 * out with regexes.
 */
package com.velvemex.wutong.bitmap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlUtility {
    public static boolean isUrlOK(String url) {
        return (url != null && url.length() >= 2 && (url.startsWith("http://") || url.startsWith("https://")));
    }

    public static boolean isQiniuServer(String url) {
        if (url == null || url.length() == 0 || !isUrlOK(url))
            return false;
        return (url.contains("qiniucdn.com") || url.contains("qiniu.vendor.example")
                || url.contains("img.vendor.example") || url.contains("media.vendor.example") || url.contains("chat.vendor.example"));
    }

    public static String getUrlWidth(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        // All the digits are captured, so "/w/1200" yields "/w/1200". The result keeps the prefix,
        // e.g. "/w/300", or is "" when absent.
        String regex = "/w/\\d+";
        String output = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            output = matcher.group();
        }
        return output;
    }

    /**
     * Same as getUrlWidth but for the "/h/" segment, giving "" when it is absent.
     */
    public static String getUrlHeight(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        String regex = "/h/\\d+";
        String output = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            output = matcher.group();
        }
        return output;
    }

    public static String urlWH(String url, int mode, int width, int height) {
        String urlString = "";
        if (url != null && url.trim().length() != 0) {
            if (!isQiniuServer(url)) {
                return url;
            }
            String widthUrl = getUrlWidth(url);
            String heightUrl = getUrlHeight(url);
            StringBuilder urlBuf = new StringBuilder();
            urlString = url;
            // Everything from "/imageView" onward is cut, or from "?imageView" when the first is
            // absent, so old parameters are replaced rather than stacked.
            int ndx = urlString.indexOf("/imageView");
            if (ndx > 0) {
                urlString = urlString.substring(0, ndx);
            } else {
                ndx = urlString.indexOf("?imageView");
                if (ndx > 0) {
                    urlString = urlString.substring(0, ndx);
                }
            }
            // A base containing "vframe" is returned with its old suffix cut and nothing added.
            if (!urlString.contains("vframe")) {
                urlBuf.append(urlString);
                // With both sizes 0 and no suffix in the input the bare URL is returned; otherwise
                // a suffix is built, which also regenerates one that was present.
                if (width == 0 && height == 0 && !url.contains("/imageView") && !url.contains("?imageView")) {
                    urlString = urlBuf.toString();
                } else {
                    int queryIndex = urlString.indexOf("?");
                    if (queryIndex > 0) {
                        urlBuf.append("/imageView");
                    } else {
                        urlBuf.append("?imageView");
                    }
                    if (mode > 0) {
                        urlBuf.append("/" + mode);
                    }
                    if (width > 0) {
                        urlBuf.append("/w/" + width);
                    } else {
                        urlBuf.append(widthUrl);
                    }
                    if (height > 0) {
                        urlBuf.append("/h/" + height);
                    } else {
                        urlBuf.append(heightUrl);
                    }
                    urlString = urlBuf.toString();
                }
            }
        }
        return urlString;
    }
}
