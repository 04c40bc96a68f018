package com.tormedex.utils;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's distribution channel, also kept in a file of the storage root so that it survives a
 * reinstall.
 */
public class ChannelUtils {

    private static File channelFile(Context context) {
        // The folder is the app tag with a leading dot, under the storage root; a tag "abc" gives
        // <root>/.abc/channel.
        return new File(StorageUtils.getRootPath(), "." + AppUtils.getAppTag(context) + "/channel");
    }

    public static void saveChannel(Context context, String channel) throws Exception {
        File file = channelFile(context);
        // Files.write does not create missing folders, so they are made first. A failed mkdirs
        // surfaces as the write's exception.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), channel.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Takes the saved channel back when the settings have none.
     */
    public static void initChannel(Context context) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        File file = channelFile(context);
        // "sys" is what getChannel returns when no channel is saved, so a channel already in the
        // settings is never replaced by the file.
        if ("sys".equals(prefs.getChannel()) && file.isFile()) {
            try {
                // Surrounding whitespace in the file, such as a final newline, is dropped. On a
                // read error the setting stays "sys".
                prefs.setChannel(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
            } catch (Exception e) {
                com.tormedex.lib.utils.alog.error(e);
            }
        }
    }
}
