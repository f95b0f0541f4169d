/*
 * Builds, at construction time, the list of camera ids the app may use, and later hands out camera
 * objects for those ids. The constructor reads every id from the camera manager and can narrow the
 * list through a selection filter. It keeps ids "0" and "1" as they are, plus any other id whose
 * capabilities include the backward compatible one. Camera info objects are cached per id in a map
 * that both the filter step and createCamera use, so each id has one shared instance. Camera
 * service errors during construction become CameraInitException.
 */
package app.core;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public final class CameraFactory implements CameraFactoryApi {

    /** Map to store references of existing camera device implementations. */
    public final HashMap cameras;
    public final CameraConfig mConfig;
    public final CameraCharacteristicsProvider mProvider;
    public final CameraRepository mCameraRepository;
    public final CameraSettingsStore mSettingsStore;

    /** The ids for the cameras that have been added to this factory. */
    public final ArrayList mAvailableCameraIds;

    public CameraFactory(
            Context context,
            CameraSelectorConfig cameraxConfig,
            CameraSelectionFilter cameraSelectionFilter)
            throws CameraInitException {
        cameras = new HashMap<>();
        mConfig = cameraxConfig;
        mSettingsStore = new CameraSettingsStore();
        mProvider = CameraCharacteristicsProvider.create(context,
                cameraxConfig.characteristicsConfig);
        mCameraRepository = CameraRepository.getInstance(context);
        try {
            ArrayList<String> allCameraIds = new ArrayList<>();
            // Assumes the provider's impl is a CameraManagerWrapper; any other type fails here
            // with ClassCastException.
            CameraManagerWrapper managerWrapper = (CameraManagerWrapper) mProvider.impl;
            String[] cameraIds;
            try {
                cameraIds = managerWrapper.cameraManager.getCameraIdList();
            } catch (CameraAccessException e) {
                // Wrapped so the outer catch converts it to CameraInitException, like the other
                // camera service errors.
                throw new CameraException(e);
            }
            List<String> cameraIdList = Arrays.asList(cameraIds);
            // Filter cameras if a filter is set
            if (cameraSelectionFilter == null) {
                allCameraIds.addAll(cameraIdList);
            } else {
                String prioritizedCameraID;
                // Try to resolve the prioritized camera selected with the IDs from Camera
                // Manager
                try {
                    // If resolving throws IllegalStateException, there is simply no prioritized
                    // id; null then matches no id, so every id goes to the filter.
                    prioritizedCameraID = CameraIdResolver.resolve(mProvider,
                            cameraSelectionFilter.getPreferredCameraId(), cameraIdList);
                } catch (IllegalStateException e) {
                    prioritizedCameraID = null;
                }
                ArrayList filteredCameraInfos = new ArrayList();
                // The prioritized id is never handed to the filter, so this branch cannot add it
                // to allCameraIds; with ids "0", "1", "2" and "1" prioritized, the filter sees
                // infos only for "0" and "2".
                for (String id : cameraIdList) {
                    if (!id.equals(prioritizedCameraID)) {
                        // Skip, if it's the prioritized camera
                        filteredCameraInfos.add(getOrCreateDevice(id));
                    }
                }

                // Each item the filter returns is cast to IdentifiedCameraInfo to read its id, so
                // the filter must return that type; the order of its result becomes the order of
                // available ids.
                for (CameraInfoItem cameraInfoItem
                        : (List<CameraInfoItem>) cameraSelectionFilter.filterCameraInfos(filteredCameraInfos)) {
                    IdentifiedCameraInfo info = (IdentifiedCameraInfo) cameraInfoItem;
                    allCameraIds.add(info.getCameraId());
                }
            }

            ArrayList availableCameraIds = new ArrayList<>();
            // Initialize the available camera id list checking camera hardware capabilities
            for (String id : allCameraIds) {
                // Ids other than "0" and "1" are checked for their capabilities
                if (!id.equals("0") && !id.equals("1")) {
                    if ("robolectric".equals(Build.FINGERPRINT)) {
                        // Skip validation in Robolectric tests.
                        availableCameraIds.add(id);
                    } else {
                        int[] capabilities;
                        try {
                            // A failed characteristics lookup aborts construction instead of
                            // skipping the id.
                            capabilities = mProvider.getCharacteristics(id)
                                    .get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                        } catch (CameraException e) {
                            throw new CameraInitException(ExceptionMapper.map(e));
                        }
                        boolean backwardCompatible = false;
                        // A null capability array counts as not backward compatible, so the id is
                        // dropped.
                        if (capabilities != null) {
                            for (int capability : capabilities) {
                                // 0 is the backward compatible capability
                                if (capability == 0) {
                                    backwardCompatible = true;
                                    break;
                                }
                            }
                        }
                        if (backwardCompatible) {
                            availableCameraIds.add(id);
                        } else {
                            // Dropped ids are only logged at debug level; the call passes a tag
                            // and no id.
                            Logger2.log(Log.DEBUG, "Camera2CameraFactory");
                        }
                    }
                } else {
                    // Ids "0" and "1" are added without validation.
                    availableCameraIds.add(id);
                }
            }

            // Assigned only after every id is checked, so any exception before this point means no
            // factory is created.
            mAvailableCameraIds = availableCameraIds;
        } catch (CameraException e) {
            throw new CameraInitException(ExceptionMapper.map(e));
        } catch (CameraInfoException e) {
            throw new CameraInitException(e);
        }
    }

    @Override
    public LinkedHashSet getCameraIds() {
        // Returns a fresh copy on each call, keeping list order and dropping duplicate ids, so
        // callers can change it without touching the factory.
        return new LinkedHashSet<>(mAvailableCameraIds);
    }

    @Override
    public CameraCharacteristicsProvider getCharacteristicsProvider() {
        return mProvider;
    }

    @Override
    public CameraImpl createCamera(String cameraId)
            throws CameraInfoException {
        // Only ids accepted by the constructor can be opened; any other id, including null, fails
        // here.
        if (!mAvailableCameraIds.contains(cameraId)) {
            throw new IllegalArgumentException("The given camera id is not on the available camera"
                    + " id list.");
        }

        // Reuses the cached info, so repeated calls for one id share a single CameraDevice2 but
        // each get a new CameraImpl.
        CameraDevice2 cameraInfo = getOrCreateDevice(cameraId);

        return new CameraImpl(
                    mProvider,
                    cameraId,
                    cameraInfo,
                    mSettingsStore,
                    mConfig.getUseCaseConfig(),
                    mConfig.getSessionConfig(),
                    mCameraRepository);
    }

    /**
     * Lazy per-id cache: the first call for an id builds and stores a CameraDevice2, and later
     * calls return that same instance.
     */
    public final CameraDevice2 getOrCreateDevice(String cameraId)
            throws CameraInfoException {
        try {
            CameraDevice2 cameraDevice = (CameraDevice2) cameras.get(cameraId);
            if (cameraDevice == null) {
                cameraDevice =
                        new CameraDevice2(cameraId, mProvider);
                cameras.put(cameraId, cameraDevice);
            }
            return cameraDevice;
        } catch (CameraException e) {
            throw ExceptionMapper.map(e);
        }
    }
}
