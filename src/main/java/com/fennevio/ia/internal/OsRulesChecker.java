/*
 * Compares device facts read from an AndroidDeviceInfoProvider against rule values stored through
 * the protected setters, then check reports whether every configured rule holds. Rules left unset
 * keep their sentinels (-1 for versions, null for strings) and are skipped. The setters have to
 * run before check for their rules to take part. The tests stop at the first mismatch, whose
 * message is logged at debug level.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OsRulesChecker {

    private static final Logger LOG = LoggerFactory.getLogger(OsRulesChecker.class);
		private String keystore = null;
		private String rooted = null;
		private int osVersion = -1;
		private int maxOsVersion = -1;
		private int minOsVersion = -1;
		private DeviceInfoProvider store = null;

    public OsRulesChecker(Context context) {
        this.store = new AndroidDeviceInfoProvider(context);
    }

    /**
     * Returns the first optionally signed integer in the text, or -1 when there is none; "13.1"
     * gives 13. Any exception, such as a number too large for int, also gives -1, so a real "-1"
     * in the text can't be told apart from no match.
     */
    private static int parseVersion(String proc) {
				try {
						Pattern pattern = Pattern.compile("-?\\d+");
						Matcher m = pattern.matcher(proc);
						if(m.find()) return Integer.valueOf(m.group()).intValue();
						} catch(Exception e){

						}
						return -1;
   }

    protected final void setKeystore(String keystore) {
        this.keystore = keystore;
    }

		protected final void setRooted(String rooted) {
        this.rooted = rooted;
    }

		protected final void setMinOsVersion(int minOsVersion) {
        this.minOsVersion = minOsVersion;
    }

		protected final void setMaxOsVersion(int maxOsVersion) {
        this.maxOsVersion = maxOsVersion;
    }

		protected final void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    /*
     * Retrieve local version, keystore and rooted values, and compare with those provided in the rules
		 */
    protected final boolean check() {
        LOG.debug("-->");
				String message="";;
        char[] localVersion=store.getValue("osversion");
        char[] localKeystore = store.getValue("keystore");
        char[] localRooted = store.getValue("isrooted");
				// A local version that parses to -1 skips all three version rules, leaving only
				// the keystore and rooted rules to compare. The version rules run in the order
				// exact, minimum, maximum, and the first one that fails sets the message.
				if(osVersion!=-1 && (parseVersion(new String(localVersion))!=osVersion && parseVersion(new String(localVersion))!=-1)){
						message="Rules Os servion does not match with local os version";
				}else if(minOsVersion!=-1 && (parseVersion(new String(localVersion))<minOsVersion && parseVersion(new String(localVersion))!=-1)){
						message="local os version inferior to the rules minOsVersion";
				}else if(maxOsVersion!=-1 && (parseVersion(new String(localVersion))>maxOsVersion && parseVersion(new String(localVersion))!=-1)){
						message="local os version  superior to the rules maxOsVersion";
				}else if(keystore!=null && !(new String(localKeystore).equals(keystore))){
						message="Rules keystore does not match with local os keystore";
				}else if(rooted!=null && !(new String(localRooted).equalsIgnoreCase(rooted))){
						message="Rules rooted item does not match with local os rooted item";
				}else {
						LOG.debug("Rules match with local information");
						LOG.debug("--<");
                        return true;
				}
				LOG.debug(message);
				return false;
    }
}
