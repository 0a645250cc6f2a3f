package com.lecloud.leutils;

import java.io.BufferedReader;
import java.io.FileReader;

public class SystemUtils {

    private static final String CPU_MAX_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    /** The maximum clock of the first CPU in kHz as the kernel reports it, "-" when unreadable. */
    public static String getCPUClock() {
        // Many devices and emulators lack this file or deny reading it; "-" is returned then.
        // Example: "1800000" is 1.8 GHz.
        try (BufferedReader reader = new BufferedReader(new FileReader(CPU_MAX_FREQ))) {
            String line = reader.readLine();
            if (line != null && line.trim().length() > 0) {
                return line.trim();
            }
        } catch (Exception e) {
            LeLog.e("SystemUtils", "getCPUClock", e);
        }
        return "-";
    }
}
