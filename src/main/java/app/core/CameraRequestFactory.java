/*
 * Builds the default option set for a camera use case from its kind and capture mode. createConfig
 * fills a mutable config with session settings and capture settings, each carrying a template type
 * chosen from the kind's ordinal. It attaches a handler for each, adds the preview size and
 * display rotation from the shared repository, and returns a frozen copy. The two template choices
 * differ for ordinal 0: with capture mode 2 both become 5, but with any other mode the session
 * uses 1 while the capture settings use 2.
 */
package app.core;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

public final class CameraRequestFactory implements UseCaseConfigProvider {

    /**
     * Per-context repository that supplies the preview size and the display used for rotation.
     */
    public final CameraRepository deviceInfo;

    public CameraRequestFactory(Context context) {
        this.deviceInfo = CameraRepository.getInstance(context);
    }

    @Override
    public final OptionConfig createConfig(UseCaseConfigProvider.CaptureKind captureKind, int captureMode) {
        MutableConfig config = MutableConfig.create();
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        CaptureSettings.Builder builder = new CaptureSettings.Builder();
        ArrayList firstList = new ArrayList();
        ArrayList secondList = new ArrayList();
        ArrayList thirdList = new ArrayList();
        ArrayList fourthList = new ArrayList();
        // Session template: ordinal 0 picks 5 for capture mode 2 and 1 otherwise, ordinals 1 and 2
        // pick 1, and ordinal 3 picks 3; any other ordinal leaves the builder's default.
        int ordinal = captureKind.ordinal();
        if (ordinal == 0) {
            builder.templateType = captureMode == 2 ? 5 : 1;
        } else if (ordinal == 1 || ordinal == 2) {
            builder.templateType = 1;
        } else if (ordinal == 3) {
            builder.templateType = 3;
        }
        // Only preview adds the tonemap override, and only when the quirk registry reports
        // PreviewTonemapQuirk; the options are frozen before they are wrapped, so the builder
        // receives a fixed option set.
        if (captureKind == UseCaseConfigProvider.CaptureKind.PREVIEW && (PreviewTonemapQuirk) QuirkRegistry.get(PreviewTonemapQuirk.class) != null) {
            MutableConfig tonemapOptions = MutableConfig.create();
            tonemapOptions.put(RequestOptionSet.keyFor(CaptureRequest.TONEMAP_MODE), 2);
            FrozenConfig frozenTonemapOptions = FrozenConfig.of(tonemapOptions);
            builder.addOptions(new RequestOptionSet(frozenTonemapOptions));
        }
        // All the lists passed here are freshly created and empty, so the session settings carry
        // only the template and any tonemap option held by the builder.
        config.put(UseCaseOptions.DEFAULT_SESSION_CONFIG, new SessionSettings(new ArrayList(linkedHashSet), firstList, secondList, fourthList, thirdList, builder.build(), null));
        config.put(UseCaseOptions.SESSION_CONFIG_HANDLER, SessionConfigHandler.INSTANCE);
        HashSet hashSet = new HashSet();
        MutableConfig captureOptions = MutableConfig.create();
        ArrayList captureList = new ArrayList();
        MutableTagMap tags = MutableTagMap.create();
        int ordinal2 = captureKind.ordinal();
        // Capture template starts at 2: ordinal 0 keeps 2 unless capture mode is 2 (then 5),
        // ordinals 1 and 2 get 1, ordinal 3 gets 3, and any other ordinal gets -1.
        int templateType = 2;
        if (ordinal2 != 0) {
            templateType = -1;
            if (ordinal2 != 1 && ordinal2 != 2) {
                if (ordinal2 == 3) {
                    templateType = 3;
                }
            } else {
                templateType = 1;
            }
        } else if (captureMode == 2) {
            templateType = 5;
        }
        Object defaultOption = CaptureSettings.DEFAULT_OPTION;
        ArrayList options = new ArrayList(hashSet);
        FrozenConfig frozenCaptureOptions = FrozenConfig.of(captureOptions);
        TagMap emptyTags = TagMap.EMPTY;
        ArrayMap tagValues = new ArrayMap();
        // Copies every tag into an ArrayMap for the TagMap; the tag source was created just above
        // and is empty, so the resulting map has no entries.
        for (String key : tags.keys()) {
            tagValues.put(key, tags.get(key));
        }
        TagMap tagMap = new TagMap(tagValues);
        config.put(UseCaseOptions.DEFAULT_CAPTURE_CONFIG, new CaptureSettings(options, frozenCaptureOptions, templateType, captureList, false, tagMap, null));
        // Image capture gets its own capture handler; every other kind shares the general one.
        config.put(UseCaseOptions.CAPTURE_CONFIG_HANDLER, captureKind == UseCaseConfigProvider.CaptureKind.IMAGE_CAPTURE ? ImageCaptureConfigHandler.INSTANCE : CaptureConfigHandler.INSTANCE);
        if (captureKind == UseCaseConfigProvider.CaptureKind.PREVIEW) {
            // Only preview caps its resolution, using the repository's preview size.
            config.put(ImageOutputOptions.MAX_RESOLUTION, this.deviceInfo.getPreviewSize());
        }
        // Rotation is read from the display at call time, so configs created before and after the
        // device rotates carry different values.
        config.put(ImageOutputOptions.TARGET_ROTATION, Integer.valueOf(this.deviceInfo.getDisplay().getRotation()));
        return FrozenConfig.of(config);
    }
}
