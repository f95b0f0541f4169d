/*
 * Camera quirk that reads, once at construction, the output sizes the camera reports for one
 * stream format, and falls back to an empty list when the stream configuration map is missing.
 */
package app.core;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class CamcorderResolutionQuirk implements CameraQuirk {

    public final List<Size> supportedSizes;

    public CamcorderResolutionQuirk(CameraCharacteristicsWrapper characteristics) {
        StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // A missing map is only logged; construction still succeeds, with no sizes.
        if (streamConfigurationMap == null) {
            Logger2.log("CamcorderProfileResolutionQuirk", "StreamConfigurationMap is null");
        }
        Size[] outputSizes = streamConfigurationMap != null ? streamConfigurationMap.getOutputSizes(34) : null;
        // The array is cloned before wrapping, so the fixed-size list does not share the array
        // returned by the map; a null array gives an immutable empty list.
        this.supportedSizes = outputSizes != null ? Arrays.asList((Size[]) outputSizes.clone()) : Collections.emptyList();
        Objects.toString(this.supportedSizes);
        Logger2.isLoggable(3, "CamcorderProfileResolutionQuirk");
    }
}
