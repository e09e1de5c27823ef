/*
 * Collects independent helpers. Static methods check the Android version, the screen size and
 * installed packages. Instance methods delete files and directories, show or hide the soft
 * keyboard, parse masked numbers, hash text, match URLs against the sync server host, build
 * FileProvider URIs and configure WebViews. The only state is the Context given to the
 * constructor, which the server-host check uses to read system parameters. The other instance
 * methods take what they need as arguments.
 */
package com.cyvavik.umovandroid.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * Device, file, keyboard and text helpers shared by screens and services.
 */
public class UMovUtils {

    private final Context context;

    public UMovUtils(Context context) {
        this.context = context;
    }

    public static boolean isMarshmallowOrHigherVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNougatOrHigherVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOreoOrHigherVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isXLargeScreen(Activity activity) {
        // The mask keeps only the size bits of screenLayout; XLARGE is the largest size value, so
        // only extra-large screens pass.
        int screenLayoutSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find; on Android
            // 11 and later this includes installed packages that package-visibility rules hide
            // from this app.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The color with its alpha multiplied by factor: 0.5 halves the opacity.
     */
    public static int adjustAlpha(int color, float factor) {
        // Example: alpha 200 with factor 0.5 gives Math.round(100.0) = 100, while the red, green
        // and blue channels stay as they are.
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Now, in the internal date and time format.
     */
    public static String getCurrentTime() {
        return new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date());
    }

    /**
     * The app's own directory on the device storage.
     */
    public static File getUMovDirectory(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and File then uses
        // the child alone, giving the relative path uMov.
        return new File(context.getExternalFilesDir(null), "uMov");
    }

    public void deleteUMovDirectory(Context context) {
        deleteDirectory(getUMovDirectory(context));
    }

    /**
     * Deletes the directory with everything in it.
     */
    public boolean deleteDirectory(File directory) {
        if (directory == null || !directory.exists()) {
            return false;
        }
        // listFiles returns null when the path is not a directory or cannot be read; deletion then
        // goes straight to the directory itself.
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        // Child results are ignored; if any child could not be removed, the directory is not empty
        // and this returns false.
        return directory.delete();
    }

    public boolean deleteFile(String fileNameWithPath) {
        if (TextUtils.isEmpty(fileNameWithPath)) {
            return false;
        }
        File file = new File(fileNameWithPath);
        // A missing file gives false without any delete attempt.
        return file.exists() && file.delete();
    }

    public void closeKeyboard(View view, InputMethodManager inputMethodManager) {
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void openKeyboard(View view, InputMethodManager inputMethodManager) {
        if (view != null && inputMethodManager != null) {
            // SHOW_IMPLICIT is a request the input method may ignore, and the view normally needs
            // focus for the keyboard to appear.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Reads a typed number of the field. Currency symbols and group separators are dropped: the US
     * currency mask groups with "," and has "." as decimal point; the other masks group with "."
     * and have "," as decimal point. Returns null when nothing numeric remains.
     */
    public BigDecimal parseToBigDecimal(Field field, String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String number = value;
        // Example: with the US mask and symbol "$", the value "$1,234.56" becomes "1,234.56" here,
        // then "1234.56" below.
        if ((field.useMonetaryMask() || field.isApplyMaskUSCurrency()) && !TextUtils.isEmpty(field.getFormattedCurrencySymbol())) {
            number = number.replace(field.getFormattedCurrencySymbol().trim(), "");
        }
        if (field.isApplyMaskUSCurrency()) {
            number = number.replace(",", "");
        } else {
            // Dots are removed before commas become dots, because the other order would erase the
            // decimal point: "1.234,56" gives "1234,56", then "1234.56".
            number = number.replace(".", "").replace(',', '.');
        }
        // Drops spaces, letters and any leftover symbol; an empty result or a lone "-" makes
        // BigDecimal throw, which is caught below and returns null.
        number = number.replaceAll("[^0-9.\\-]", "");
        try {
            return new BigDecimal(number);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String createMD5(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // String.valueOf turns null into the text "null", which is then hashed like any other
            // string.
            byte[] digest = messageDigest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder md5 = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps the signed byte to 0 to 255, and %02x keeps leading
                // zeros, so the 16 digest bytes give 32 hex characters.
                md5.append(String.format("%02x", b & 0xff));
            }
            return md5.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * True when the URL points at the host of the configured sync server.
     */
    public boolean isUrlFromUMovEnvironment(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String serverHost = new SystemParametersService(context).getSystemParameters().getUrl1();
        return host != null && !TextUtils.isEmpty(serverHost) && host.equalsIgnoreCase(Uri.parse("http://" + serverHost).getHost());
    }

    /**
     * The authority is the one the manifest gives the file provider: package name + ".fileprovider".
     */
    public Uri getUriForFile(Context context, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for that provider.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void addSettingsOnWebView(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Overview mode and wide viewport together fit the page width to the screen; zoom then
        // works by pinch, with the on-screen buttons hidden.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }
}
