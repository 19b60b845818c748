/*
 * Gathers device and app facts for a Cordova plugin and returns them as JSON strings.
 * buildDeviceInfo is the main path: it reads build fields, calls getDeviceImei and getRamMemory,
 * asks DeviceIdentifier for an id, checks for a GPS provider, then measures storage with StatFs
 * using per-manufacturer directory guesses, and passes each size through formatBytes. Every field
 * starts as "NA" and the finally block writes whatever was gathered, so a failure partway still
 * yields an object with every key. getPermissionStatus maps permission names to short keys marked
 * Granted or Denied, and the date helpers open the system date screen and read the auto-time flag.
 * No instance state is shared between calls.
 */
package com.brisaria.bata.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.device.Device;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetails extends CordovaPlugin {

    /**
     * Reads the IMEI of SIM slot 0 on API 26 and up, or the legacy device id below that. When the
     * app is refused access, a SecurityException is thrown and the static uuid from the Cordova
     * Device plugin is returned instead. The result can still be null if telephony itself returns
     * null.
     */
    public static String getDeviceImei(TelephonyManager telephonyManager) {
        String imei = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei(0);
            } else {
                imei = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            imei = Device.uuid;
        }

        return imei;
    }

    /**
     * Scales a byte count by powers of 1024 using strict greater-than tests, so exactly 1024 bytes
     * gives kb = 1 and falls through to "1024 Bytes", while 1536 gives "1.5 KB". The bytes / 1024³
     * quotient carries the " GB" suffix, so 5,368,709,120 bytes becomes "5 GB". Zero or negative
     * input takes the last branch, for example "0 Bytes".
     */
    public String formatBytes(long bytes) {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 2.50 prints as "2.5" and
        // 3.00 prints as "3".
        DecimalFormat df = new DecimalFormat("#.##");

        double kb = bytes / 1024d;
        double mb = bytes / (1024d * 1024);
        double tb = bytes / (1024d * 1024 * 1024);
        String readableMemory = "";

        if (tb > 1)
            readableMemory = df.format(tb).concat(" GB");
        else if (mb > 1)
            readableMemory = df.format(mb).concat(" MB");
        else if (kb > 1)
            readableMemory = df.format(kb).concat(" KB");
        else
            readableMemory = df.format(bytes).concat(" Bytes");

        return readableMemory;
    }


    /**
     * Builds the JSON object described above. It needs cordova for the application context and the
     * location service, and telephonyManager for the IMEI. Each storage figure is a formatted
     * string or "NA", never a raw number.
     */
    public String buildDeviceInfo(TelephonyManager telephonyManager, CordovaInterface cordova) {
        String model = "NA", ramMemory = "NA";
        String deviceMan = "NA", gbTotal = "NA";
        String myVersion = "NA", gbAvailable = "NA";
        int sdkVersion = 0;
        String gbTotalExt = "NA";

        String gbAvailableExt = "NA";
        String androidId = "NA";
        String IMEI = "NA";
        String UUID = "NA";

        // A fixed literal that is reported as-is, whatever version of the package is installed.
        String appVersion = "8.3";
        String fineLocation = "NA";
        JSONObject deviceDetails = new JSONObject();

        try {
            model = Build.MODEL;
            deviceMan = Build.MANUFACTURER;
            myVersion = Build.VERSION.RELEASE;
            sdkVersion = Build.VERSION.SDK_INT;

            // May be null; see where IMEI is put into the JSON object below.
            IMEI = getDeviceImei(telephonyManager);
            // If the meminfo line holds no digits, parsing throws NumberFormatException into the
            // outer catch. Everything after this line is then skipped, so UUID, GPS and storage
            // all stay "NA".
            ramMemory = getRamMemory();

            try {
                // With a null cordova this throws, and the exception is caught here, so androidId
                // becomes "NA". The null check on the GPS line then also yields "NA".
                Context context = cordova.getActivity().getApplicationContext();
                androidId = new DeviceIdentifier(context).getUuid().toString();
            } catch (Exception e) {
                androidId = "NA";
                e.printStackTrace();
            }

            // An empty id is reported as "NA" rather than as an empty string.
            UUID = androidId.equalsIgnoreCase("") ? "NA" : androidId;

            // Tests only whether a GPS provider exists among all providers, enabled or not. "Yes"
            // therefore means the hardware is present, not that location is switched on.
            fineLocation = AppSettings.skipGpsCheck || cordova == null ? "NA" : (((LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE)).getAllProviders().contains(LocationManager.GPS_PROVIDER) ? "Yes" : "No");

            // Each vendor branch probes fixed subdirectories of the parent of the primary external
            // storage directory, and the names chosen differ by vendor. Matching ignores case, so
            // "Samsung" and "SAMSUNG" both take this branch.
            if ("samsung".equalsIgnoreCase(deviceMan)) {
                String externalRootDirectory = String.valueOf(Environment.getExternalStorageDirectory().getParentFile());

                String internalInfo = externalRootDirectory + "/sdcard0";
                File internal = new File(internalInfo);

                // Falls back to the sdcard path without checking that it exists. If that path is
                // also absent, StatFs fails and the outer catch leaves the remaining fields as
                // they are.
                String intSd = internal.exists() && internal.isDirectory() ? internal.getPath() : new File(externalRootDirectory + "/sdcard").getPath();

                if (intSd != null) {
                    StatFs fs = new StatFs(intSd);

                    // The casts come before the multiply because block size and count are ints.
                    // For example, 4096 × 20,000,000 = 81,920,000,000, which is far above the int
                    // limit of 2,147,483,647.
                    long total = ((long) fs.getBlockSize() * (long) fs.getBlockCount());
                    // Counts only the blocks available to this app, multiplied by the block size.
                    long availableBlocks = ((long) fs.getBlockSize() * (long) fs.getAvailableBlocks());

                    gbTotal = formatBytes(total);
                    gbAvailable = formatBytes(availableBlocks);
                } else {
                    gbTotal = "NA";
                    gbAvailable = "NA";
                }

                String extInfo = externalRootDirectory + "/extSdCard";
                File external = new File(extInfo);
                // The extSdCard directory must exist as a directory; otherwise both external
                // fields become "NA".
                String extSd = external.exists() && external.isDirectory() ? (external.getPath()) : null;
                if (extSd != null) {
                    StatFs fs = new StatFs(extSd);
                    long total = ((long) fs.getBlockSize() * (long) fs.getBlockCount());
                    long availableBlocks = ((long) fs.getBlockSize() * (long) fs.getAvailableBlocks());

                    gbTotalExt = formatBytes(total);
                    gbAvailableExt = formatBytes(availableBlocks);
                } else {
                    gbTotalExt = "NA";
                    gbAvailableExt = "NA";
                }

            } else if ("lava".equalsIgnoreCase(deviceMan) || "carbon".equalsIgnoreCase(deviceMan) || "xolo".equalsIgnoreCase(deviceMan) || "iball".equalsIgnoreCase(deviceMan)) {

                String externalRootDirectory = String.valueOf(Environment.getExternalStorageDirectory().getParentFile());

                String internalInfo = externalRootDirectory + "/sdcard0";
                File internal = new File(internalInfo);

                // Unlike the samsung branch there is no fallback path, so a missing sdcard0 gives
                // "NA" for the internal figures.
                String intSd = internal.exists() && internal.isDirectory() ? internal.getPath() : null;

                if (intSd != null) {
                    StatFs fs = new StatFs(intSd);
                    long total = ((long) fs.getBlockSize() * (long) fs.getBlockCount());
                    long availableBlocks = ((long) fs.getBlockSize() * (long) fs.getAvailableBlocks());

                    gbTotal = formatBytes(total);
                    gbAvailable = formatBytes(availableBlocks);
                } else {
                    gbTotal = "NA";
                    gbAvailable = "NA";
                }

                String extInfo = externalRootDirectory + "/sdcard1";
                File external = new File(extInfo);
                String extSd = external.exists() && external.isDirectory() ? external.getPath() : null;
                if (extSd != null) {
                    StatFs fs = new StatFs(extSd);
                    long total = ((long) fs.getBlockSize() * (long) fs.getBlockCount());
                    long availableBlocks = ((long) fs.getBlockSize() * (long) fs.getAvailableBlocks());

                    gbTotalExt = formatBytes(total);
                    gbAvailableExt = formatBytes(availableBlocks);
                } else {
                    gbTotalExt = "NA";
                    gbAvailableExt = "NA";
                }

            } else if ("micromax".equalsIgnoreCase(deviceMan)) {
                String externalRootDirectory = String.valueOf(Environment.getExternalStorageDirectory().getParentFile());

                // This branch swaps the roles: sdcard1 is measured as internal storage and sdcard0
                // as external.
                String internalInfo = externalRootDirectory + "/sdcard1";

                File internal = new File(internalInfo);
                String intSd = internal.exists() && internal.isDirectory() ? internal.getPath() : null;

                if (intSd != null) {
                    StatFs fs = new StatFs(intSd);
                    long total = ((long) fs.getBlockSize() * (long) fs.getBlockCount());
                    long availableBlocks = ((long) fs.getBlockSize() * (long) fs.getAvailableBlocks());

                    gbTotal = formatBytes(total);
                    gbAvailable = formatBytes(availableBlocks);
                } else {
                    gbTotal = "NA";
                    gbAvailable = "NA";
                }

                String extInfo = externalRootDirectory + "/sdcard0";
                File external = new File(extInfo);
                String extSd = external.exists() && external.isDirectory() ? external.getPath() : null;
                if (extSd != null) {
                    StatFs fs = new StatFs(extSd);
                    long total = ((long) fs.getBlockSize() * (long) fs.getBlockCount());
                    long availableBlocks = ((long) fs.getBlockSize() * (long) fs.getAvailableBlocks());

                    gbTotalExt = formatBytes(total);
                    gbAvailableExt = formatBytes(availableBlocks);
                } else {
                    gbTotalExt = "NA";
                    gbAvailableExt = "NA";
                }

            } else if ("htc".equalsIgnoreCase(deviceMan)) {
                String externalRootDirectory = String.valueOf(Environment.getExternalStorageDirectory().getParentFile());

                // Here emmc is read as internal storage and sdcard0 as external.
                String internalInfo = externalRootDirectory + "/emmc";

                File internal = new File(internalInfo);
                String intSd = internal.exists() && internal.isDirectory() ? internal.getPath() : null;

                if (intSd != null) {
                    StatFs fs = new StatFs(intSd);
                    long total = ((long) fs.getBlockSize() * (long) fs.getBlockCount());
                    long availableBlocks = ((long) fs.getBlockSize() * (long) fs.getAvailableBlocks());

                    gbTotal = formatBytes(total);
                    gbAvailable = formatBytes(availableBlocks);
                } else {
                    gbTotal = "NA";
                    gbAvailable = "NA";
                }

                String extInfo = externalRootDirectory + "/sdcard0";
                File external = new File(extInfo);
                String extSd = external.exists() && external.isDirectory() ? external.getPath() : null;
                if (extSd != null) {
                    StatFs fs = new StatFs(extSd);
                    long total = ((long) fs.getBlockSize() * (long) fs.getBlockCount());
                    long availableBlocks = ((long) fs.getBlockSize() * (long) fs.getAvailableBlocks());

                    gbTotalExt = formatBytes(total);
                    gbAvailableExt = formatBytes(availableBlocks);
                } else {
                    gbTotalExt = "NA";
                    gbAvailableExt = "NA";
                }

            } else if ("motorolla".equalsIgnoreCase(deviceMan) || "redmi".equalsIgnoreCase(deviceMan)) {

                String externalRootDirectory = String.valueOf(Environment.getExternalStorageDirectory().getParentFile());

                // The directory named 0 under the storage root is treated as primary storage.
                String extInfo = externalRootDirectory + "/0";
                File external = new File(extInfo);
                String extSd = external.exists() && external.isDirectory() ? external.getPath() : null;
                if (extSd != null) {
                    StatFs fs = new StatFs(extSd);

                    long blockSize = fs.getBlockSize();
                    int blockCounts = fs.getBlockCount();
                    long availableBlocks = ((long) fs.getBlockSize() * (long) fs.getAvailableBlocks());
                    // blockSize is a long, so the product is computed in long arithmetic even
                    // though blockCounts is an int.
                    gbTotal = formatBytes(blockSize * blockCounts);
                    gbAvailable = formatBytes(availableBlocks);
                } else {
                    gbTotal = "NA";
                    gbAvailable = "NA";
                }

                String secExtInfo = externalRootDirectory + "/sdcard1";
                File secExternal = new File(secExtInfo);
                String secExtSd = secExternal.exists() && secExternal.isDirectory() ? secExternal.getPath() : null;
                if (secExtSd != null) {
                    StatFs fs = new StatFs(secExtSd);
                    long total = ((long) fs.getBlockSize() * (long) fs.getBlockCount());
                    long availableBlocks = ((long) fs.getBlockSize() * (long) fs.getAvailableBlocks());

                    gbTotalExt = formatBytes(total);
                    gbAvailableExt = formatBytes(availableBlocks);
                } else {
                    gbTotalExt = "NA";
                    gbAvailableExt = "NA";
                }

            } else {
                // Primary storage totals, plus the first entry of SECONDARY_STORAGE as external storage
                try {
                    // Total is the capacity of the primary external storage volume. The
                    // "available" figure on the next line is the free space of the data partition,
                    // so the two numbers can describe different volumes.
                    long totalExternal = Environment.getExternalStorageDirectory().getTotalSpace();
                    long totalInternal = Environment.getDataDirectory().getFreeSpace();

                    gbTotal = formatBytes(totalExternal);
                    gbAvailable = formatBytes(totalInternal);
                    // SECONDARY_STORAGE is a colon-separated list, and only its first entry is
                    // used, so "/a:/b" measures "/a". When the variable is unset, only gbTotalExt
                    // is set here and gbAvailableExt keeps its default "NA".
                    String secondaryStorage = System.getenv("SECONDARY_STORAGE");

                    if (secondaryStorage == null) {
                        gbTotalExt = "NA";
                    } else {
                        secondaryStorage = secondaryStorage.split(":")[0];
                        File secondaryStorageFile = new File(secondaryStorage);
                        if (secondaryStorageFile.exists() && secondaryStorageFile.isDirectory()) {
                            secondaryStorage = secondaryStorageFile.getPath();
                            StatFs fs = new StatFs(secondaryStorage);
                            long total = ((long) fs.getBlockSize() * (long) fs.getBlockCount());
                            long availableBlocks = ((long) fs.getBlockSize() * (long) fs.getAvailableBlocks());

                            gbTotalExt = formatBytes(total);
                            gbAvailableExt = formatBytes(availableBlocks);

                        } else {
                            gbTotalExt = "NA";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any fields already assigned inside this try keep their values; only
                    // gbAvailableExt is reset.
                    gbAvailableExt = "NA";
                }
            }

        } catch (Exception e) {
            // Exceptions are logged and swallowed, and the finally block runs either way, so the
            // caller always gets a JSON string.
            e.printStackTrace();
        } finally {
            try {
                // The keys are fixed. sdkVersion goes in as a number, which is 0 if a failure
                // happened before it was read, and the other values go in as strings.
                deviceDetails.put("model", model);
                deviceDetails.put("deviceMan", deviceMan);
                deviceDetails.put("myVersion", myVersion);
                deviceDetails.put("sdkVersion", sdkVersion);
                deviceDetails.put("appVersion", appVersion);
                deviceDetails.put("gpsStatus", fineLocation);
                deviceDetails.put("ramMemory", ramMemory);
                deviceDetails.put("gbTotal", gbTotal);
                deviceDetails.put("gbAvailable", gbAvailable);
                deviceDetails.put("gbTotalExt", gbTotalExt);
                deviceDetails.put("gbAvailableExt", gbAvailableExt);
                // With org.json, putting a null value removes the key, so a null IMEI leaves
                // "IMEI" out of the output.
                deviceDetails.put("IMEI", IMEI);
                deviceDetails.put("UUID", UUID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return deviceDetails.toString();
    }


    /**
     * Checks each requested permission and records it under a short key as "Granted" or "Denied".
     * Names are matched by substring in a fixed order and the first match wins. A permission that
     * matches none adds no key, a repeated permission overwrites the earlier entry, and an empty
     * list returns "{}".
     */
    public static String getPermissionStatus(Context context, String... permissionList) {

        JSONObject permissionStatus = new JSONObject();
        for (String permission : permissionList) {
            // Checks the calling process during an IPC call, and this app's own process otherwise.
            int status = context.checkCallingOrSelfPermission(permission);
            // check if permission has been granted
            if (status == PackageManager.PERMISSION_GRANTED) {
                try {
                    // The key names and their order are the same in both branches, so a
                    // permission's key is the same whether it is granted or denied.
                    if (permission.contains("ACCESS_WIFI_STATE")) {
                        permissionStatus.put("WiFi", "Granted");
                    } else if (permission.contains("INTERNET")) {
                        permissionStatus.put("Internet", "Granted");
                    } else if (permission.contains("ACCESS_COARSE_LOCATION")) {
                        permissionStatus.put("coarseLocation", "Granted");
                    } else if (permission.contains("ACCESS_FINE_LOCATION")) {
                        permissionStatus.put("fineLocation", "Granted");
                    } else if (permission.contains("CAMERA")) {
                        permissionStatus.put("Camera", "Granted");
                    } else if (permission.contains("WRITE_EXTERNAL_STORAGE")) {
                        permissionStatus.put("writeSD", "Granted");
                    } else if (permission.contains("READ_EXTERNAL_STORAGE")) {
                        permissionStatus.put("readSD", "Granted");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // permission denied
            } else {
                try {
                    if (permission.contains("ACCESS_WIFI_STATE")) {
                        permissionStatus.put("WiFi", "Denied");
                    } else if (permission.contains("INTERNET")) {
                        permissionStatus.put("Internet", "Denied");
                    } else if (permission.contains("ACCESS_COARSE_LOCATION")) {
                        permissionStatus.put("coarseLocation", "Denied");
                    } else if (permission.contains("ACCESS_FINE_LOCATION")) {
                        permissionStatus.put("fineLocation", "Denied");
                    } else if (permission.contains("CAMERA")) {
                        permissionStatus.put("Camera", "Denied");
                    } else if (permission.contains("WRITE_EXTERNAL_STORAGE")) {
                        permissionStatus.put("writeSD", "Denied");
                    } else if (permission.contains("READ_EXTERNAL_STORAGE")) {
                        permissionStatus.put("readSD", "Denied");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return permissionStatus.toString();
    }

    /**
     * Reports total RAM from the first line of /proc/meminfo, which the kernel normally writes as
     * MemTotal in kB. The number is divided by powers of 1024 and labelled one unit above its
     * divisor, because the input is already in kB. For example, 3,900,000 kB / 1,048,576 ≈ 3.72
     * gives "3.72 GB".
     */
    public String getRamMemory() {
        String ramValue = "";
        DecimalFormat df = new DecimalFormat("#.##");
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            // Only this first line is read. An empty file returns null, and the matcher then
            // throws an unchecked exception that reaches the caller.
            String load = reader.readLine();

            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            // Keeps the last run of digits in the line, so any earlier number on that line is
            // ignored.
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();

            double bytes = Double.parseDouble(value);
            double kb = bytes / 1024d;
            double mb1 = bytes / (1024d * 1024);
            double tb = bytes / (1024d * 1024 * 1024);

            if (tb > 1)
                ramValue = df.format(tb).concat(" TB");
            else if (mb1 > 1)
                ramValue = df.format(mb1).concat(" GB");
            else if (kb > 1)
                ramValue = df.format(kb).concat(" MB");
            else
                ramValue = df.format(bytes).concat(" KB");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return ramValue;

    }

    /**
     * A thin wrapper that returns the same JSON string as buildDeviceInfo.
     */
    public String getDeviceInfo(TelephonyManager telephonyManager, CordovaInterface cordova) {
        return this.buildDeviceInfo(telephonyManager, cordova);
    }

    /**
     * Opens the system date and time settings screen. NEW_TASK is required when the context is not
     * an Activity, and CLEAR_TASK clears that task before the settings screen starts.
     */
    public void openDateSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * On API 17 and up the flag lives in Settings.Global; older releases keep it in
     * Settings.System. A missing setting defaults to 0 and reads as false, and only the value 1
     * counts as enabled.
     */
    public boolean isAutoTimeEnabled(Context context) {
        boolean isAutoTimeEnabled = false;
        if (Build.VERSION.SDK_INT >= 17) {
            isAutoTimeEnabled = (1 == Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0));
        } else {
            isAutoTimeEnabled = (1 == Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME, 0));
        }
        return isAutoTimeEnabled;
    }

}
