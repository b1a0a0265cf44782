/*
 * Keeps ad-related settings in shared preferences as encrypted strings, using a SecureStore built
 * from a data blob, the package name and the device's Android ID. isAdFree decides from these
 * settings whether ads are off. It checks, in order, an unlock flag, an installed paid package,
 * and a ten-day period counted from a stored timestamp.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public final class AdSettings {
  public final SyncScheduler syncScheduler;
  private final SharedPreferences preferences;
  private final SecureStore cipher;
  private final Context context;

  public AdSettings(SyncScheduler sync, Context context, SharedPreferences preferences) {
    syncScheduler = sync;
    this.preferences = preferences;
    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    cipher = new SecureStore(DataBlobHolder.DATA_BLOB, "ch.teamtasks.tasks", androidId);
    this.context = context;
  }

  public final boolean isAdFree() {
    boolean adFree = true;
    if("true".equals(getDecryptedSetting("ch.teamtasks.tasks.setting.ads.ADS_UNLOCKED", ""))) {
      return adFree;
    }

    // also disable ads if the paid app is installed
    if(context.getPackageManager().getLaunchIntentForPackage("ch.teamtasks.tasks.paid") != null) {
      return adFree;
    }

    String value = getDecryptedSetting("ch.teamtasks.tasks.setting.ads.AD_FREE_STARTED", "0");
    long timestamp;
    try {
      timestamp = Long.parseLong(value);
    }catch (NumberFormatException e) {
      return false;
    }

    // the ad-free period lasts ten days from its start
    long now = System.currentTimeMillis();
    // Ten days is 864,000,000 ms. A start three days ago gives true; a start eleven days ago, or
    // any start in the future, gives false.
    if(timestamp > now || now > timestamp + 1000l * 60l * 60l * 24l * 10l) {
      adFree = false;
    }
    return adFree;
  }

  /**
   * Reads the stored string, which is empty when the key is missing, and returns its decrypted
   * text. The default comes back only when decrypt throws DecryptException.
   */
  public final String getDecryptedSetting(String key, String _default) {
    String encrypted = preferences.getString(key, "");

    try {
      _default = cipher.decrypt(encrypted);
    }catch (DecryptException e) {

    }

    return _default;
  }

  public final void storeEncryptedSetting(String key, String value) {
    final String encrypted = cipher.encrypt(value);
    preferences.edit().putString(key, encrypted).commit();
  }
}
