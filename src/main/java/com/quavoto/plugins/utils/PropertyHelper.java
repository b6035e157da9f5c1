/*
 * Parses properties text read through DataFileUtil and answers key lookups from two lazily loaded,
 * statically cached sets, apk_info.cnf and scenario.cnf. Each set is read on first use and kept
 * for the process, so later calls ignore their context argument.
 */
package com.quavoto.plugins.utils;

import android.content.Context;

import java.io.StringReader;
import java.util.Properties;

public class PropertyHelper {
    private static Properties apkInfo, scenarioP;

    public static Properties readProperty(Context context, String path) {
        String content = DataFileUtil.readToString(context == null ? AppConfig.getContext() : context, path);
        Properties p = new Properties();
        try {
            // A read or parse failure is only logged. The possibly empty Properties is still
            // returned, never null.
            p.load(new StringReader(content));
        } catch (Exception e) {
            LogHelper.printE("readProperty: " + e.getMessage());
        }
        return p;
    }

    public static String readConfig(Context context, String key, String def) {
        // Whatever the first load produced is cached, so an empty result is not retried and later
        // lookups fall back to def.
        if (apkInfo == null) {
            apkInfo = readProperty(context, "apk_info.cnf");
        }
        if (apkInfo == null) {
            return def;
        }
        return apkInfo.getProperty(key, def);
    }

    public static String readScenarioConfig(Context context, String key, String def) {
        if (scenarioP == null) {
            scenarioP = readProperty(context, "scenario.cnf");
        }
        if (scenarioP == null) {
            return def;
        }
        return scenarioP.getProperty(key, def);
    }
}
