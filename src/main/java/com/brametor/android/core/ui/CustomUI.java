package com.brametor.android.core.ui;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.AssetPropertiesLoader;

/**
 * The main application object globals and utility methods.
 */
public class CustomUI extends Application {

    /**
     * Logger
     */
    private static final  Logger log = LoggerFactory.getLogger("ItsOnActivity");

    private HashMap<String, String> strings = new HashMap<String, String>();
    private HashMap<String, UsageState> drawables = new HashMap<String, UsageState>();
    private HashMap<String, UsageState> ninePatches = new  HashMap<String, UsageState>();
    private HashMap<String, String> colors = new HashMap<String, String>();
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    private HashMap<String, ImageData> ninePatchCache = new HashMap<String, ImageData>();

    /**
     * Helpers used to load and parse the assets
     */
    Map currentValues = null;
    UsageState currentSpec = new UsageState(this);
    String stringLocale = "";
     DisplayMetrics displayMetrics = null;
     Configuration configuration = null;
    ContentKind assetType;
     String localeName = "";

     HashSet<String> seenKeys = new HashSet<String>();

    // Do we have any branding assets
    private boolean brandingPresent = false;

    // Has the initialization been done
    private boolean assetsLoaded = false;

    // Locations and names of the branded asset files
    private final String carrierResourcesDir = "/carrier/itson/resources/";
    private final String vendorResourcesDir = "/system/vendor/itson/resources/";
    private final String assetsZipName = "assets.zip";
    private final String replacementsEntryName = "asset.replacements";
    private final String assetsZipPath = "/" + assetsZipName;

    private boolean initialized = false;

    private boolean reloadNeeded = false;

    // The branding assets archive
    private ZipFile assetsZip = null;

    // The branded apk that may contain the assets archive
    private ZipFile brandingZip = null;

    /**
     * @return - The name of the brand.
     */
    public final String getBrandName() {

        // Without a branded brand name, the app's own default string is used.
        if (hasString(StringRes.brandName)) {
            return getStringResource(StringRes.brandName);
        } else {
            return getResources().getString(StringRes.defaultBrandName);
        }
    }

    /**
     * Is custom gradient color set up
     * @return - Whether custom colors are present
     */
    public final boolean hasGradientColors() {
        // Either end alone counts, although applyActivityTheme needs both ends to parse.
        return ((colors.containsKey(getResources().getResourceEntryName(ColorRes.backgroundGradientStart))) ||
                (colors.containsKey(getResources().getResourceEntryName(ColorRes.backgroundGradientEnd))));
    }

    /**
     * @return - whether the assets are present
     */
    public final boolean isBrandingPresent() {
        return brandingPresent;
    }

    /**
     * Set the activity to the appropriate theme, based on the background gradient.
     * @param act The activity to theme.
     */
    public final void applyActivityTheme(Activity act) {

        int[] gradientColors = new int[2];
        gradientColors[0] = getColorResource(ColorRes.backgroundGradientStart);
        gradientColors[1] = getColorResource(ColorRes.backgroundGradientEnd);
        // An opaque white color also parses to -1, so it cannot be told apart from a missing or
        // unparseable color here.
        if (gradientColors[0] == -1 || gradientColors[1] == -1) {
            return;
        }

        // Strip off the alpha channels for the computations
        gradientColors[0] &= 0xffffff;
        // Without the alpha byte the values are positive, and the packed RGB is compared as one
        // number, so red weighs most. For example, 0x102030 and 0x304050 average to 0x203040,
        // which is below 0x7fffff and selects the dark theme.
        gradientColors[1] &= 0xffffff;

        // Find the average of start and end color
        int avgColor = (gradientColors[0] + gradientColors[1]) / 2;

        // If the color is dark, use Theme.Black
        if (avgColor < 0x7fffff) {
            act.setTheme(android.R.style.Theme_Black_NoTitleBar);
        } else {
            act.setTheme(android.R.style.Theme_Light_NoTitleBar);
        }
    }

    /**
     * @return Branded accent color.
     */
    public final int getAccentColor() {
        return getColorResource(ColorRes.accent);
    }

    /**
     * Set a gradient background on a view if the host activity params have been overridden in the alt-assets file
     * @param v to apply the gradient to
     * @param hostActivityContext to check the context before applying the gradient (if null than a gradient is applied)
     */
    public final void applyViewGradient(View v, String hostActivityContext) {
        if (v == null) {
            return;
        }

        // Bypass these activities, because gradients ruin their legibility.
        if (hostActivityContext != null && (hostActivityContext.contains("AccountJoinWaitView")
                || hostActivityContext.contains("ChooseLockPasswordActivity")
                || hostActivityContext.contains("CurfewLauncherActivity")
                || hostActivityContext.contains("PlansChangeActivity"))) {
            return;
        }

        if (hasColor(ColorRes.accentGradientStart) && hasColor(ColorRes.accentGradientEnd)) {

            int[] colors = new int[2];
            colors[0] = getColorResource(ColorRes.backgroundGradientStart);
            colors[1] = getColorResource(ColorRes.backgroundGradientEnd);
            GradientDrawable gd =
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            // Only MainDashboard gets the background gradient. Every other context, including
            // null, gets the accent gradient on v itself.
            if ((hostActivityContext != null) && (hostActivityContext.contains("MainDashboard"))) {
                gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                v.setBackgroundDrawable(gd);
            }
            int[] accentColors = new int[2];
            accentColors[0] = getColorResource(ColorRes.accentGradientStart);
            accentColors[1] = getColorResource(ColorRes.accentGradientEnd);
            GradientDrawable gradAccent =
                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, accentColors);
            if ((hostActivityContext != null) && (hostActivityContext.contains("MainDashboard"))) {
                // For MainDashboard the view must be a ViewGroup with at least two children. The
                // accent gradient goes on child 1 instead of on v.
                ViewGroup vg = (ViewGroup) v;
                v = vg.getChildAt(1);
                gradAccent.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                gradAccent.setCornerRadius(23);
            }
            v.setBackgroundDrawable(gradAccent);
        }
    }

    /**
     * Gives a title view the branded title text color, when the branding has one.
     *
     * @param v The title view.
     */
    public final void applyTitle(TextView v) {
        if ((v != null) && hasColor(ColorRes.title_text_color)) {
            v.setTextColor(getColorResource(ColorRes.title_text_color));
        }
    }

    /**
     * Apply a gradient to the background of this view
     *
     * @param v The view to apply the gradient to.
     */
    public final void applyGradientBackground(View v) {

        if (v != null) {

            if (hasColor(ColorRes.gradientStart) && hasColor(ColorRes.gradientEnd)) {

                int[] colors = new int[2];
                colors[0] = getColorResource(ColorRes.gradientStart);
                colors[1] = getColorResource(ColorRes.gradientEnd);
                GradientDrawable gd =
                        new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                v.setBackgroundDrawable(gd);
            }

        }
    }

    /**
     * Apply a gradient to the background of this view
     *
     * @param v The view to apply the gradient to.
     */
    public final void applyAltGradientBackground(View v) {

        if (v != null) {

            if (hasColor(ColorRes.altGradientStart) && hasColor(ColorRes.altGradientEnd)) {

                int[] colors = new int[2];
                colors[0] = getColorResource(ColorRes.altGradientStart);
                colors[1] = getColorResource(ColorRes.altGradientEnd);
                GradientDrawable gd =
                        new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                v.setBackgroundDrawable(gd);
            }

        }
    }

    /**
     * This is a helper method to copy a file.
     * @param src - the source file
     * @param dst - the destination file
     * @throws IOException
     */
    private static void copyFile(File src, String dst) throws IOException {
        InputStream sSream = new FileInputStream(src);
        OutputStream oStream = new FileOutputStream(dst);

        // Transfer bytes from sStream to oStream
        byte[] buf = new byte[1024];
        int len;
        // FileInputStream returns -1 at the end of the file and 0 only for an empty buffer, so
        // this ends at end of file.
        while ((len = sSream.read(buf)) > 0){
            oStream.write(buf, 0, len);
        }
        sSream.close();
        oStream.close();
    }

    /**
     * Helper method to read an input stream to an output stream
     * @param is the input stream
     * @param os the output stream
     * @throws IOException
     */
    private static void copyStream(InputStream is, OutputStream os)
            throws IOException {
        // The streams are not closed here. The caller closes both.
        int c = is.read();
        while (c != -1) {
            os.write(c);
            c = is.read();
        }
    }

    /**
     * Sets up all the branded assets.
     *
     * @param dm DisplayMetrics to use when loading assets.
     */
    public final int loadAssets(DisplayMetrics dm) {
        // The configuration and locale must be set before parsing, because size and string entries
        // are compared against them.
        configuration = this.getResources().getConfiguration();
        localeName = Locale.getDefault().toString();

        // Check for a device name
        FileInputStream fin = null;
        String deviceName = null;
        try {
            fin = new FileInputStream("/system/build.prop");
            Properties properties = new Properties();
            properties.load(fin);
            deviceName = properties.getProperty("ro.product.device");
            fin.close();
        } catch (IOException e) {
            log.warn("Problem reading devicename from build property in CustomUI.");
        }

        // set the directory path based on the device type
        String resourcesInject = "";
        // The device name picks the resource directory. A missing build.prop or property falls
        // back to the carrier directory.
        if ((deviceName != null) && ((deviceName.compareTo("cayman") == 0) || (deviceName.contains("m3s")))) {
            resourcesInject = vendorResourcesDir;
        } else {
            resourcesInject = carrierResourcesDir;
        }

        // Check if we are a debug build and look in a few places
        File filesDir = this.getFilesDir();
        AssetPropertiesLoader apl = new AssetPropertiesLoader(this.getAssets());
        Properties props = apl.loadProperties("version.properties");
        boolean hasDebug = (props != null) && (props.getProperty("build.conf") != null) &&
                (props.getProperty("build.conf").compareToIgnoreCase("debug") == 0);
        if (hasDebug)
        {
            // In debug builds the Downloads copy is tried first. Only the first existing file is
            // copied, and it overwrites any earlier copy.
            final File files[] = {
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + assetsZipName),
                    new File(resourcesInject + assetsZipName)
            };

            try
            {
                for (int i = 0; i < files.length; i++)
                {
                    File f = files[i];
                    if (f.exists())
                    {
                        copyFile(f, filesDir.getAbsolutePath() + "/" + assetsZipName);
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                log.warn("Couldn't copy external file.");
            }
        }
        else
        {
            File f = new File(resourcesInject + assetsZipName);
            try
            {
                if (f.exists())
                {
                    // With no source file, any copy left in the files directory from an earlier
                    // run is still used.
                    copyFile(f, filesDir.getAbsolutePath() + "/" + assetsZipName);
                }
            }
            catch (Exception e)
            {
                log.warn("Couldn't copy external file.");
            }
        }

        // check for the branding assets file
        File assetsFile = new File(filesDir.getAbsolutePath() + "/" + assetsZipName);

        // Without an installed branding package there is no apk path, and the assets file alone
        // decides below.
        String brandingApkPath = findBrandingApkPath();
        File brandingFile = (brandingApkPath != null) ? new File(brandingApkPath) : null;
        if (brandingFile != null && brandingFile.exists() == true) {
            try {
                brandingZip = new ZipFile(brandingFile);

                // Extract the assets from the branded apk if they were not copied yet
                if (assetsFile.exists() == false) {
                    // The entry stream is opened before the output file is created. A missing
                    // entry therefore throws without leaving an empty assets file behind.
                    InputStream is = brandingZip.getInputStream(brandingZip.getEntry("assets/" + assetsZipName));
                    OutputStream os = new FileOutputStream(assetsFile);
                    copyStream(is, os);
                    is.close();
                    os.close();
                } else {
                    log.info("Branding assets are present");
                }
            } catch (Exception e) {
                log.info("Failed to load branding assets", e);
            }
        } else {
            log.info("No branding assets are present");
        }

        // Go get our assets, if there are any
        int ret = -1;
        // Branding counts as present once the file exists, even if reading it fails later.
        if (assetsFile.exists()) {
            brandingPresent = true;
            try {
                assetsZip = new ZipFile(assetsFile);
            } catch (Exception e) {
                log.info("Failed to load branding assets", e);
                return ret;
            }

            // Load up the assets file to tweak the config
            displayMetrics = dm;
            ZipEntry ze = assetsZip.getEntry(replacementsEntryName);
            InputStream str;
            try {
                str = assetsZip.getInputStream(ze);
            } catch (Exception e1) {
                log.info("Assets File could not be loaded - " + e1.getMessage());
                // This return leaves assetsLoaded false.
                return ret;
            }

            try {
                Scanner s = new Scanner(str,"UTF-8");
                // Lines are "#" comments, "+Section[,qualifier]" headers or "key=value" entries.
                // Blank lines are skipped.
                while (s.hasNextLine()) {
                    String nextItem = s.nextLine();

                    // Skip empty and comment lines
                    if ((nextItem == null) || (nextItem.length() == 0) ||
                            (nextItem.startsWith("#"))) {
                        continue;
                    }

                    // Section headers
                    if (nextItem.startsWith("+")) {

                        // The delimiter is set before reading here, so "+Strings,en_US" gives the
                        // locale "en_US". A header without a locale keeps the previous
                        // stringLocale, and currentSpec is left untouched.
                        if (nextItem.startsWith("+Strings")) {
                            currentValues = strings;
                            Scanner sLine = new Scanner(nextItem);
                            sLine.useDelimiter(",");
                            String line = sLine.next();

                            // Try to get the language
                            if (sLine.hasNext()) {
                                stringLocale = (sLine.next()).replace(" ", "");
                            }
                            assetType = ContentKind.STRING;
                            continue;

                        } else if (nextItem.compareTo("+Colors") == 0) {
                            currentValues = colors;
                            assetType = ContentKind.COLOR;
                        } else if (nextItem.startsWith("+Drawables")) {
                            currentValues = drawables;
                            assetType = ContentKind.IMAGES;
                        } else if (nextItem.startsWith("+Ninepatch")) {
                            currentValues = ninePatches;
                            assetType = ContentKind.IMAGES;
                        }

                        // Image sections may specify a density or a screen size
                        if (assetType == ContentKind.IMAGES) {
                            // The first token is read before the delimiter changes, so it ends at
                            // whitespace. "+Drawables, hdpi" yields the qualifier "hdpi".
                            // "+Drawables,hdpi" is a single token, so there is no qualifier and
                            // both fields reset to 0. An unrecognised qualifier leaves both fields
                            // as the previous image section set them.
                            Scanner sLine = new Scanner(nextItem);
                            String line = sLine.next();
                            sLine.useDelimiter(",");
                            if (sLine.hasNext()) {
                                String density = (sLine.next()).replace(" ", "");
                                if (density.compareToIgnoreCase("ldpi") == 0) {
                                    // These are the standard densityDpi values for each density
                                    // bucket.
                                    currentSpec.usedAmount = 120;
                                } else if (density.compareToIgnoreCase("mdpi") == 0) {
                                    currentSpec.usedAmount = 160;
                                } else if (density.compareToIgnoreCase("hdpi") == 0) {
                                    currentSpec.usedAmount = 240;
                                } else if (density.compareToIgnoreCase("xhdpi") == 0) {
                                    currentSpec.usedAmount = 320;
                                } else if (density.compareToIgnoreCase("xxhdpi") == 0) {
                                    currentSpec.usedAmount = 480;
                                } else if (density.compareToIgnoreCase("normal") == 0) {
                                    // These equal the Configuration screen size constants for
                                    // normal, large and xlarge.
                                    currentSpec.totalAmount = 2;
                                } else if (density.compareToIgnoreCase("large") == 0) {
                                    currentSpec.totalAmount = 3;
                                } else if (density.compareToIgnoreCase("xlarge") == 0) {
                                    currentSpec.totalAmount = 4;
                                }
                            } else {
                                currentSpec.usedAmount = 0;
                                currentSpec.totalAmount = 0;
                            }
                        } else {
                            // Strings and colors carry no qualifiers, so a stale spec must not
                            // follow them.
                            currentSpec.clear();
                        }
                        continue;
                    }



                    // Otherwise split the key and value and store
                    int index = nextItem.indexOf("=");
                    // Lines without "=", or starting with it, are ignored. Only the first "="
                    // splits, so a value may contain "=" and "key=" stores an empty value.
                    if (index > 0) {


                        String key = nextItem.substring(0, nextItem.indexOf("="));
                        if (nextItem.indexOf("=") < nextItem.length()) {

                            // Process
                            String value = nextItem.substring(nextItem.indexOf("=") + 1);
                            if ((key != null) && (value != null)) {


                                // Save the value
                                if (assetType == ContentKind.STRING) {

                                    // If the first three characters of the language don't match, we are out
                                    int prefixLength = Math.min(3, Math.min(stringLocale.length(), localeName.length()));
                                    if (!stringLocale.regionMatches(0, localeName, 0, prefixLength)) {
                                        continue;
                                    }

                                    // Replace any escaped chars
                                    value = value.replace("\\n", "\n");
                                    value = value.replace("\\t", "\t");
                                    value = value.replace("\\\"", "\"");
                                    value = value.replace("\\'", "'");
                                    value = value.replace("<![CDATA[", "");
                                    value = value.replaceAll("]]>","");
                                }

                                // If we already have an image for this item, keep it unless the
                                // current section is a better match for the display
                                boolean useExisting = false;
                                // String and color values are not UsageState, so a repeated key
                                // always overwrites the earlier value.
                                if (currentValues.containsKey(key)) {
                                    Object obj = currentValues.get(key);
                                    if (obj.getClass().equals(UsageState.class)) {

                                        UsageState us = (UsageState)obj;
                                        // An entry whose density equals the display density always
                                        // replaces the stored one. Otherwise the stored entry is
                                        // kept when it has no qualifier. If it has one, the
                                        // density and size tests below decide.
                                        if ((currentSpec.hasUsage()) && (currentSpec.usedAmount == displayMetrics.densityDpi)) {
                                            useExisting = false;
                                        } else if ((us.hasUsage()) || (us.hasTotal())) {

                                            // Use only if we haven't yet seen any acceptable values or the current
                                            // assets is a better match for display density or screen size
                                            boolean useSize = false;
                                            boolean useDensity = false;

                                            // Check if we have seen a size yet
                                            if (currentSpec.hasTotal()) {

                                                // Check if we current density and screen layout match
                                                if (!us.hasTotal()) {
                                                    // Size counts as better when the stored entry has
                                                    // none, or when the current size is no larger than
                                                    // the size bits of configuration.screenLayout but
                                                    // larger than the stored size.
                                                    useSize = true;
                                                }
                                                else if ((currentSpec.totalAmount <= (this.configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)) && (currentSpec.totalAmount > us.totalAmount)) {
                                                    useSize = true;
                                                }
                                            }

                                            // Look to see if yet seen a density amount that matches or
                                            // is better than the one already seen
                                            if (currentSpec.hasUsage()) {

                                                // Seen not density value yet
                                                if (!us.hasUsage()) {
                                                    // Density counts as better when the stored entry has
                                                    // none, or when it is at or above the display
                                                    // density and lower than the stored one, or when it
                                                    // is closer to the display density. For example, on
                                                    // a 320 dpi display a stored 480 loses to a new 240,
                                                    // because 80 is less than 160.
                                                    useDensity = true;
                                                } else if ((currentSpec.usedAmount >= displayMetrics.densityDpi)
                                                        && (currentSpec.usedAmount < us.usedAmount)) {
                                                    useDensity = true;
                                                } else if (absolute(currentSpec.usedAmount - displayMetrics.densityDpi) <
                                                        absolute(us.usedAmount - displayMetrics.densityDpi)) {
                                                    useDensity = true;
                                                }
                                            }

                                            // If there was a total amount on the file
                                            if (us.hasUsage() && us.hasTotal()) {
                                                // A stored entry with both qualifiers is replaced
                                                // only when the current section wins on both density
                                                // and size.
                                                useExisting = !(useDensity && useSize);
                                            } else if (!us.hasUsage() && !us.hasTotal()) {
                                                useExisting = false;
                                            }

                                            // If there are only screen totals on the the file
                                            else if (! us.hasUsage() && us.hasTotal()) {

                                                // Use the current file only if it fits the screen size better
                                                useExisting = !useSize;
                                            }

                                            // Screen usages only on the existing file
                                            else if (us.hasUsage() && !us.hasTotal()) {

                                                // If a screen usage wasn't specified on the current file or the right
                                                // density wasn't specified.
                                                if (! currentSpec.hasTotal()) {
                                                    // When the stored entry has only a density and the
                                                    // current section has a size, useExisting stays
                                                    // false and the current value replaces it.
                                                    useExisting = (((! currentSpec.hasUsage())) || (!useDensity));
                                                }
                                            }
                                        } else {
                                            // A stored image with neither qualifier is never
                                            // replaced by a later section.
                                            useExisting = true;
                                        }
                                    }
                                }
                                if (useExisting) {
                                    continue;
                                }

                                // Save the image assets
                                if (assetType == ContentKind.IMAGES) {
                                    // currentSpec is one object that every line reuses. Each image
                                    // entry is therefore stored as a new UsageState built from it,
                                    // with the file name as label.
                                    currentSpec.label = value;
                                    UsageState us = new UsageState(this, currentSpec);
                                    currentValues.put(key, us);
                                    continue;
                                }
                                currentValues.put(key, value);

                            }

                        }

                    }
                }

            } catch (Exception e ) {
                // Entries read before the exception are kept, and loading still counts as
                // finished.
                log.warn("Couldn't initialize alternate assets.  Exception while loading file - " + e.getMessage());
            }

            // Finished initializing
            assetsLoaded = true;
            ret = 0;

        } else {
            log.info("No branding assets are present");
            assetsLoaded = true;
            ret = 0;
        }
        return ret;
    }

    /**
     *
     * @param res The drawable resource specified.
     * @param ext The extension of the branded image resource.
     * @return The height and width scale factors.
     */
    private float[] computeScaleFactors (int res, String ext) {

        Drawable di = getResources().getDrawable(res);
        // pub is true, so this reads res/drawable of the branded apk, not the assets archive.
        InputStream drawableInput = this.openAssetStream(getResources().getResourceEntryName(res) + ext, true);
        Bitmap bmd = BitmapFactory.decodeStream(drawableInput);
        if (bmd == null) {
            // Try .jpg
            drawableInput = this.openAssetStream(getResources().getResourceEntryName(res) + ".jpg", true);
            bmd = BitmapFactory.decodeStream(drawableInput);
        }

        // Index 0 is the height ratio and index 1 the width ratio of the built-in drawable to the
        // branded image of the same name. For example, a 48x48 built-in and a 96x96 branded image
        // give 0.5, so a 200x100 asset becomes 100x50. If both the given extension and .jpg fail
        // to decode, bmd is null.
        if (bmd == null) {
            return new float[] {1f, 1f};
        }
        float[] scaleFactors = {(float)di.getIntrinsicHeight() / (float)bmd.getHeight(),
                (float)di.getIntrinsicWidth() / (float)bmd.getWidth()};
        return scaleFactors;
    }

    /**
     * @return full apk file path with branding resources
     */
    private String findBrandingApkPath() {

        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        // The first installed package matching either name, ignoring case, wins. It returns null
        // if none matches.
        for (ApplicationInfo packageInfo : packages) {
            Log.d("PackageList", "package: " + packageInfo.packageName + ", sourceDir: " + packageInfo.sourceDir);
            if ((packageInfo.packageName.compareToIgnoreCase("com.brametor.android.itsonclient") == 0) ||
                    (packageInfo.packageName.compareToIgnoreCase("com.virginmobileusa.custom.control") == 0)) {
                return packageInfo.sourceDir;
            }
        }
        return null;
    }

    /**
     * @param path the entry to open
     * @param pub whether to read from the drawables of the branded apk instead of the assets archive
     * @return the stream of the entry, or null if it could not be opened
     */
    private InputStream openAssetStream (String path, boolean pub) {

        // A missing entry or an unopened archive ends in the catch, so callers get null rather
        // than an exception.
        InputStream str = null;
        try {
            if (pub) {
                ZipEntry ze = brandingZip.getEntry("res/drawable/" + path);
                str = brandingZip.getInputStream(ze);
            } else {
                ZipEntry ze = assetsZip.getEntry(path);
                str = assetsZip.getInputStream(ze);
            }
        } catch (Exception e) {
            log.info("Exception reading branding asset", e);
            str = null;
        }
        return str;
    }

    /**
     * Integer.MIN_VALUE stays negative. The dpi differences passed here are far from that range.
     */
    private static int absolute (int val) {
        if (val < 0) {
            return val * -1;
        } else {
            return val;
        }
    }

    /**
     * @return - whether the assets are loaded
     */
    public final boolean isAssetsLoaded() {
        return assetsLoaded;
    }

    /**
     * @param id - Get a string by resource id.
     * @return - The string value mathing the ids resource entry name or null.
     */
    public final String getStringResource(int id) {

        String name = getResources().getResourceEntryName(id);
        return strings.get(name);
    }

    /**
     * @param id - Whether a drawable resource exists.
     * @return - Whether the resource was corresponds to a drawable resource.
     */
    public final boolean hasDrawable(int id) {
        String name = getResources().getResourceEntryName(id);
        UsageState us = drawables.get(name);
        return (us != null);
    }

    /**
     * @param id - Whether a color resource exists.
     * @return Is this a color resource
     */
    public final boolean hasColor(int id) {
        String name = getResources().getResourceEntryName(id);
        String us = colors.get(name);
        return (us != null);
    }

    /**
     * @param id - Whether a string resource exists.
     * @return Whether or not this is a string resource.
     */
    public final boolean hasString(int id) {
        String name = getResources().getResourceEntryName(id);
        String us = strings.get(name);
        return (us != null);
    }

    /**
     * Get a themed color value.
     * @param id The color resource id.
     * @return The themed color value or -1 if no theme resources match the provided id.
     */
    public final int getColorResource(int id) {
        String name = getResources().getResourceEntryName(id);
        String stringColor = colors.get(name);
        if (stringColor == null) {
            // -1 also covers parse failures, the same value opaque white parses to.
            return -1;
        }

        int ret = -1;

        try {
            ret = Color.parseColor(stringColor);
        } catch (Exception e) {
            // Error parsing
            log.warn("Could not parse hex color, exception: " + e.getMessage());
        }

        return ret;
    }

    /**
     * Get a themed Drawable value.
     * @param id the id of the Drawable value.
     * @return - The themed Drawable resource or null if the resources don't match the ids.
     */
    public final Drawable getDrawableResource(int id) {
        String name = getResources().getResourceEntryName(id);
        Drawable ret = null;
        // The cached bitmap is already scaled. Each call wraps it in a new drawable sharing that
        // bitmap.
        if (bitmapCache.containsKey(name)) {
            ret = new BitmapDrawable(getResources(), bitmapCache.get(name));
        } else {
            UsageState us = drawables.get(name);
            if (us == null) {
                return null;
            }

            // Try to get the drawable
            InputStream str = this.openAssetStream(us.label, false);
            if (str != null) {

                // Compute the scale factor
                float[] scaleFactors = computeScaleFactors(id, ".png");

                // Read the bitmap and modify the resource
                Bitmap bmd = BitmapFactory.decodeStream(str);

                // The casts truncate, so a width of 101 at factor 0.5 becomes 50.
                int newWidth = (int) ((float) bmd.getWidth() * scaleFactors[1]);
                int newHeight = (int) ((float) bmd.getHeight() * scaleFactors[0]);
                Bitmap scaled = Bitmap.createScaledBitmap(bmd, newWidth, newHeight, true);
                ret = new BitmapDrawable(getResources(), scaled);

                // Close the input stream
                try {
                    str.close();
                } catch (Exception e) {
                }

                // Save the item in the cache
                bitmapCache.put(name, scaled);
            }
        }
        return ret;
    }

    /**
     * @param id - A view id.
     * @return - Whether the branded strings hide the view: its id's entry name set to "gone".
     */
    public final boolean isHidden(int id) {
        String name = getResources().getResourceEntryName(id);
        return "gone".equals(strings.get(name));
    }

    /**
     * @param id - Ninepatch resource to check whether available
     * @return - If the id corresponds to a branded ninepatch resource it will return true.
     */
    public final boolean hasNinePatch(int id) {
        String name = getResources().getResourceEntryName(id);
        UsageState us = ninePatches.get(name);
        return (us != null);
    }

    /**
     * Gets a branded ninepatch image resource.
     * @param id - The ninepatch resource id.
     * @return - The NinePatchDrawable resource if a branded resource with a matching ninepatch id exists.
     */
    public final Drawable getNinePatchResource(int id) {
        String name = getResources().getResourceEntryName(id);
        UsageState us = ninePatches.get(name);
        if (us == null) {
            return null;
        }

        InputStream str = null;
        try {

            // See if this ninebatch is cached
            Drawable ret =  null;
            if (ninePatchCache.containsKey(name)) {

                // Get the cached value and create a new drawable so we don't have leaky stuff
                ImageData wp = ninePatchCache.get(name);
                // Cached drawables share the scaled bitmap and the already scaled chunk, so the
                // scaling is not applied twice.
                ret = new NinePatchDrawable(getResources(), wp.bitmap, wp.chunk, wp.padding, null);
                return ret;
            }

            // Compute the scale factor
            float[] scaleFactors = computeScaleFactors(id, ".9.png");

            str = this.openAssetStream(us.label, false);

            // Read the bitmap
            Bitmap bm = BitmapFactory.decodeStream(str);

            // Save the size
            int oldWidth = bm.getWidth();
            int oldHeight = bm.getHeight();

            // Create a new bitmap
            int newWidth = (int) ((float) oldWidth * scaleFactors[1]);
            int newHeight = (int) ((float) oldHeight * scaleFactors[0]);

            Bitmap scaled = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);

            // Extract the ninepatch chunk
            byte[] chunk = bm.getNinePatchChunk();
            Rect r = null;
            // Padding comes from the parsed chunk when it is valid. Otherwise it is built from the
            // scaled chunk bytes below.
            if (NinePatch.isNinePatchChunk(chunk)) {
                NinePatchChunk ninePatchChunk = NinePatchChunk.parse(chunk);
                r = ninePatchChunk.padding;
                if (name.compareToIgnoreCase("subhead_bar_background") == 0) {
                    r = new Rect(8,4,8,0);
                }
            }

            // Find all the appropriate stored values based on offsets in c structure
            chunk[12] *= scaleFactors[1];
            chunk[16] *= scaleFactors[1];
            chunk[20] *= scaleFactors[0];
            chunk[24] *= scaleFactors[0];
            if (r == null) {
                r = new Rect(chunk[12], chunk[16], chunk[20], chunk[24]);
            }
            chunk[32] *= scaleFactors[1];
            chunk[36] *= scaleFactors[1];
            chunk[40] *= scaleFactors[0];
            chunk[44] *= scaleFactors[0];

            ret = new NinePatchDrawable(getResources(), scaled, chunk, r, null);
            ImageData im = new ImageData(this, chunk, r, scaled);
            ninePatchCache.put(name, im);

            return ret;

        } catch (Exception e) {
            log.warn("Exception creating Drawable: " + e.getMessage());
        } finally {
            // The stream is closed on every path, including the cache-hit return and failures.
            if (str!=null) {
                try {
                    str.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

}
