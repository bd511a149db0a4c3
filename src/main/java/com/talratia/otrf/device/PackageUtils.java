package com.talratia.otrf.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talratia.otrf.strings.LogMessages;
import com.talratia.otrf.util.ContentReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Collect package specific info
 */
public final class PackageUtils extends BaseInfoProvider {

    /**
     * Package-private, so instances are created only from inside this package.
     */
    PackageUtils() {}

    /** Returns package name of current app
     *
     * @param ctx context
     * @return returns package name of current running app
     */
    private static String currentPackageName(final Context ctx) {
        return ctx.getPackageName();
    }

    /** Returns the name of the app or package that installed the given package
     *
     * @param ctx context
     * @param packageName package name
     * @return returns package name of the installer
     */
    private static String getInstallerName(final Context ctx, final String packageName) {
        // Returns an empty string on failure. The platform itself returns null when no installer
        // is recorded, so callers must handle both values.
        try {
            return ctx.getPackageManager().getInstallerPackageName(packageName);
        } catch (IllegalArgumentException ex) {
            Logger.log(LogMessages.err_package_installer_name.text() + ex.getMessage());
        } catch (Exception ex) {
            Logger.log(LogMessages.err_package_installer_name_general.text() + ex.getMessage());
        }
        return "";
    }
    /**
     * Checks if the given PackageInfo contains requested permissions
     * @param pi Package info
     * @param permissions the permissions to be checked
     * @param anyPermissions Allow for any or all permissions (OR/AND)
     * @return True if any/all permissions are requested in the given PackageInfo, False otherwise
     */
    private static boolean hasRequestedPermissions(final PackageInfo pi,
                                                          final String[] permissions,
                                                          final boolean anyPermissions) {
        // A package that requests no permissions has a null array. It yields false even for an
        // empty list of checked permissions.
        final String[] requestedPermissions = pi.requestedPermissions;
        if (requestedPermissions != null) {
            final List<String> piPermissions = Arrays.asList(requestedPermissions);
            final List<String> requestedPiPermissions = Arrays.asList(permissions);
            if (anyPermissions) {
                // OR mode: true when at least one checked permission is requested by the package.
                return !Collections.disjoint(piPermissions, requestedPiPermissions);
            } else {
                // AND mode: every checked permission must be requested. Duplicates in the checked
                // list do not change the result.
                return piPermissions.containsAll(requestedPiPermissions);
            }
        }
        return false;
    }
    /**
     * Case-insensitive wildcard match ('*' any sequence, '?' any single character)
     * @param firstString string to test
     * @param secondString wildcard pattern
     * @return True if the string matches the pattern, False otherwise
     */
    private static boolean matchesWildcard(final String firstString, final String secondString){
        // An empty string or empty pattern never matches, so even "*" does not match "".
        if ((firstString == null) || (firstString.length() == 0) || (secondString == null) || (secondString.length() == 0)){
            return false;
        }
        // Both sides are lowercased, so "Com.App" matches "com.app".
        final String tmpFirstString = firstString.toLowerCase();
        final String tmpSecondString = secondString.toLowerCase();
        int i, j=0;
        // Matches the literal prefix up to the first '*', where '?' accepts any character. Any
        // mismatch here is final, because no star exists to backtrack to.
        for(i=0; i<tmpFirstString.length() && j<tmpSecondString.length() && tmpSecondString.charAt(j)!='*'; i++, j++){
            if ((tmpFirstString.charAt(i)!=tmpSecondString.charAt(j)) &&
                    (tmpSecondString.charAt(j)!='?'))
                return false;
        }
        // cp and mp are the backtrack points. mp is the pattern index just after the last '*'. cp
        // is the next text index that star should try to absorb.
        if (j>=tmpSecondString.length() || tmpSecondString.charAt(j)!='*')
            return (i==tmpFirstString.length()) && (j>=tmpSecondString.length());
        int cp=i;
        int mp=j;
        while  (i<tmpFirstString.length()){
            if ((j<tmpSecondString.length()) && tmpSecondString.charAt(j)=='*'){
                // A trailing '*' swallows the rest of the text.
                if (++j==tmpSecondString.length())
                    return true;
                else {
                    mp=j;
                    cp=i+1;
                }
            }
            else if ((j<tmpSecondString.length()) && (tmpSecondString.charAt(j)=='?' || tmpFirstString.charAt(i)==tmpSecondString.charAt(j))) {
                j++;
                i++;
            }
            else{
                // On a mismatch after a star, restart the pattern just after that star and let the
                // star absorb one more character. For "a.b.c" against "*.c", the text is retried
                // from each later position until ".c" lines up.
                j=mp;
                i=cp++;
            }
        }
        // Trailing stars match nothing, so "abc" still matches "abc**".
        while (j<tmpSecondString.length() && tmpSecondString.charAt(j)=='*')
            j++;
        if ((i==tmpFirstString.length()) && (j>=tmpSecondString.length()))
            return true;
        else
            return false;
    }

    /**
     * Returns a list of packages that match packageName match pattern and require a list of permissions
     * @param ctx context
     * @param namePattern name pattern wildcard eg.*.google.* , match any package that contains   .google.
     * @param permissions the permissions to be checked ( semi colon seperator )
     * @param checkAnyPermission "and" to require all permissions, "or" to require any of them
     * @return names of the matching packages
     */
    private static String[] findPackagesByPermissions(final Context ctx, final String namePattern,
                                                             final String permissions, final String checkAnyPermission) {

        final PackageManager pm = ctx.getPackageManager();
        // GET_PERMISSIONS fills requestedPermissions. GET_UNINSTALLED_PACKAGES also lists packages
        // that were uninstalled but kept their data.
        final List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);
        final List<String> result = new ArrayList<>(packages.size());
        final boolean forAnyPermissions;
        // Only "and" and "or" are accepted. Any other mode returns an empty array without scanning
        // packages.
        if (checkAnyPermission.equals("and"))
            forAnyPermissions = false;
        else if (checkAnyPermission.equals("or"))
            forAnyPermissions = true;
        else {
            return result.toArray(new String[result.size()]);
        }
        // For example, "A;B" becomes ["A", "B"].
        final String[] pipermissions = permissions.split(";");
        final boolean checkAllowAll;
        // An empty permissions string would split into [""], which no package requests. It is
        // therefore treated as "no permission filter", and only the name pattern decides.
        checkAllowAll = permissions.length() == 0;
        for (final PackageInfo pi : packages) {
            final boolean packageNameMatched = matchesWildcard(pi.packageName, namePattern);
            boolean permissionMatched;
            if (checkAllowAll) {
                permissionMatched = true;
            } else {
                permissionMatched = hasRequestedPermissions(pi, pipermissions, forAnyPermissions);
            }
            if (packageNameMatched && permissionMatched) {
                result.add(pi.packageName);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Returns package display name
     * @param ctx context
     * @param packageName package name
     * @return returns the app name associated with the package name
     */
    private static String getAppLabel(final Context ctx, final String packageName) {
        // Returns an empty string when the package is not installed.
        String ret = "";
        final PackageManager pm = ctx.getPackageManager();
        try {
            final ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            ret = pm.getApplicationLabel(ai).toString();
        } catch (final PackageManager.NameNotFoundException e) {
            // ignore
        }
        return ret;
    }

    /**
     * Opens the APK of a package and reads an entry of it
     *
     * @param ctx context
     * @param apkFile package whose APK is read
     * @param asset asset file
     * @param codePage code page
     * @return string contents of the asset
     */
    private static String readZipEntry(final Context ctx, final String apkFile,
                                          final String asset, final String codePage) {
        // The apkFile argument is a package name; it is turned into its APK path through the
        // source directory. An unknown package yields an empty path, ZipFile then fails, and the
        // result is "".
        int found = 0;
        String ret = "";
        ZipFile zf = null;
        InputStream is = null;

        try {
            final String packageFileName = ResourceUtils.getSourceDir(ctx, apkFile);
            zf = new ZipFile(packageFileName);
            final Enumeration<? extends ZipEntry> loEnumEntry = zf.entries();
            // Stops at the first entry whose name equals the asset exactly. The name is
            // case-sensitive and has no leading slash.
            while (found == 0 && loEnumEntry.hasMoreElements()) {
                final ZipEntry zEntry = loEnumEntry.nextElement();
                if (zEntry.getName().equals(asset)) {
                    is = zf.getInputStream(zEntry);
                    ret = ContentReader.read(is, codePage);
                    found = 1;
                }
            }
        } catch (final IOException e) {// ignore
        }
        // Closed here rather than in the first try, so the streams are released whether or not the
        // read succeeded.
        try {
            if (is != null)
                is.close();
            if (zf != null)
                zf.close();
        } catch (final IOException e) {// ignore
        }
        return ret;
    }
}
