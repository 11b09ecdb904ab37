/*
 * Scans the device's regular codec list, skipping encoders, for the HEVC profiles its decoders
 * take, and collects each profile once. The profiles can then be joined into a comma list for
 * requests. isProfileSupported scans the codec list again on each call.
 */
package com.draletro.play.binding.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/** The HEVC profiles the device's decoders take, as the stream request lists them. */
public class VideoCodecUtils {

    public static List<Integer> getSupportedProfiles() {
        List<Integer> profiles = new ArrayList<>();
        // REGULAR_CODECS lists only the codecs suitable for regular playback.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // The MIME type match ignores case; the decoder's other types are skipped.
                if ("video/hevc".equalsIgnoreCase(type)) {
                    for (MediaCodecInfo.CodecProfileLevel pl : info.getCapabilitiesForType(type).profileLevels) {
                        // Several decoders or levels can share a profile, so duplicates are
                        // skipped, and the order follows first appearance.
                        if (!profiles.contains(pl.profile)) {
                            profiles.add(pl.profile);
                        }
                    }
                }
            }
        }
        return profiles;
    }

    /** Comma separated, "" for none. */
    public static String encodeProfiles(List<Integer> profiles) {
        StringBuilder sb = new StringBuilder();
        for (Integer p : profiles) {
            // Example: [1, 2] gives "1,2".
            if (sb.length() > 0) sb.append(',');
            sb.append(p);
        }
        return sb.toString();
    }

    /** 0 means the server asked for no particular profile. */
    public static boolean isProfileSupported(int profile) {
        // This builds the full list again on each call, so checking many profiles repeats the scan
        // each time.
        return profile == 0 || getSupportedProfiles().contains(profile);
    }
}
