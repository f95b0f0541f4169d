/*
 * Builds the tile layers for one map mode and hands each one out as a TileUrlProvider. The
 * constructor uses retina URLs when the device supports them and any exist, and otherwise the
 * standard URLs. It creates one NoticeTileLayer per non-null URL, with a z-index requested from a
 * shared generator by list position. If the mode has offline support, it starts an
 * OfflineDownloadTask with an OfflineTileSource listener and registers that support under the mode
 * id. All layers share the manager's context, mode and its single noticeView, so the notice is
 * attached once and any layer can remove it.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.map.R;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.view.BasicMapContent;
import de.talnolor.utils.TalnolorTextUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * The MapTileLayerManager is responsible for managing the tile layer of a map.
 */
public final class MapTileLayerManager {

    public final Context context;
    public final MapMode mapMode;
    public final MapComponent mapComponent;
    public final BasicMapContent mapContent;
    public final boolean retinaEnabled;
    /**
     * Shared by all layers of this manager; null means no notice is attached, which lets
     * getTileUrl and provideAdditionalContent add it only once.
     */
    public TextView noticeView;
    /**
     * Filled only in the constructor; each layer's z-index is requested with its position in this
     * list at the moment it is added.
     */
    public final ArrayList<NoticeTileLayer> layers = new ArrayList<>();

    public final ZIndexGenerator zIndices = new ZIndexGenerator(0f);

    public MapTileLayerManager(final Context context,
                               final MapMode mapMode,
                               final MapComponent mapComponent,
                               final BasicMapContent mapContent) {
        this.context = context;
        this.mapMode = mapMode;
        this.mapComponent = mapComponent;
        this.mapContent = mapContent;
        // Decided once here; it selects the URL list below, the tile size and the retina suffix
        // applied in getTileBaseUrl.
        retinaEnabled = TalnolorUtils.isRetinaSupported(context);

        // Retina URLs become 512-pixel tiles; null entries are skipped, so a list of only nulls
        // leaves layers empty and the standard URLs are used instead.
        if (retinaEnabled && mapMode.getRetinaUrls().size() > 0) {
            for (int i = 0; i < this.mapMode.getRetinaUrls().size(); ++i) {
                String tileUrl = this.mapMode.getRetinaUrls().get(i);
                if (tileUrl != null) {
                    layers.add(new NoticeTileLayer(
                            zIndices.nextZIndex(layers.size()),
                            512,
                            TalnolorUtils.normalizeUrl(tileUrl)));
                }
            }
        }

        // Standard URLs are used only when retina is off or no retina layer was built, so the two
        // lists never both contribute layers.
        if (!retinaEnabled || layers.isEmpty()) {
            if (this.mapMode.getUrls().size() > 0) {
                for (int i = 0; i < this.mapMode.getUrls().size(); ++i) {
                    String tileUrl = this.mapMode.getUrls().get(i);
                    if (tileUrl != null) {
                        // normalise URL
                        tileUrl = TalnolorUtils.normalizeUrl(tileUrl);
                        // A standard URL still gets 512-pixel tiles when retina is enabled and the
                        // URL itself is recognised as retina; retina off always gives 256.
                        final int tileSize =
                                retinaEnabled && TalnolorUtils.isRetinaUrl(tileUrl) ? 512 : 256;
                        layers.add(new NoticeTileLayer(zIndices.nextZIndex(layers.size()),
                                tileSize,
                                tileUrl));
                    }
                }
            }
        }

        // start the offline download and register the offline support
        if (mapMode.getOfflineSupport() != null) {
            // Started before the support is registered under the mode id, the same id
            // getOfflineUrl later passes to ensureAvailable.
            final OfflineDownloadTask offlineTask =
                    new OfflineDownloadTask(context, null, new OfflineTileSource());
            offlineTask.start();
            final OfflineSupportRegistry registry = OfflineSupportRegistry.getInstance();
            registry.offlineSupports.put(this.mapMode.getId(), this.mapMode.getOfflineSupport());
        }
    }

    /**
     * Describes this mode's offline tile package to the download task; a mode without offline
     * support yields an empty package name and no directory.
     */
    public final class OfflineTileSource implements OfflineDownloadTask.Listener {

        public File offlineDir;

        public OfflineTileSource() {
            if (!TextUtils.isEmpty(this.getBasePackage())) {
                // Tiles go into a per-package folder under the app's external "tiles" directory.
                this.offlineDir = new File(context.getExternalFilesDir("tiles"), getBasePackage());
            }
        }

        @Override
        public String getBasePackage() {
            return mapMode.getOfflineSupport() != null ?
                    mapMode.getOfflineSupport().getBasePackage() : "";
        }

        /**
         * No mirror URL or auth token is supplied, so the task gets null for both.
         */
        @Override
        public String getMirrorUrl() {
            return null;
        }

        @Override
        public String getAuthToken() {
            return null;
        }

        @Override
        public int getPriority() {
            return -1;
        }

        @Override
        public boolean isDownloadNeeded() {
            // A download is needed only when a directory was set up and does not exist yet; an
            // existing folder, even an empty one, counts as already downloaded.
            return this.offlineDir != null && !this.offlineDir.exists();
        }
    }

    /**
     * One tile source per configured URL, expanded over the mode's host list and rotated through
     * on each request.
     */
    public final class NoticeTileLayer implements TileUrlProvider {

        /**
         * Defaults to false, so getTileUrl returns null until setEnabled(true) is called.
         */
        public boolean enabled;
        public final int tileSize;

        public final float zIndex;
        /**
         * Starts at -1 so the first getTileBaseUrl call advances to index 0.
         */
        public int hostIndex = -1;
        public final ArrayList<String> tileUrls = new ArrayList<>();

        public NoticeTileLayer(final float zIndex, final int tileSize, final String url) {
            this.zIndex = zIndex;
            this.tileSize = tileSize;
            // handle multiple host entries.
            final String hosts = mapMode.getHosts();
            // A comma-separated list such as "a,b" yields one URL per host, with the "host" part
            // replaced; a null or empty list keeps the given URL as the only entry.
            final String[] hostNames = hosts != null && !TextUtils.isEmpty(hosts) ?
                    hosts.split(",") : null;
            if (hostNames != null) {
                for (final String host : hostNames) {
                    tileUrls.add(TalnolorUtils.replaceUrlPart(url, "host", host));
                }
            } else {
                tileUrls.add(url);
            }
        }

        @Override
        public int getTileHeight() {
            return tileSize;
        }

        @Override
        public int getTileWidth() {
            return tileSize;
        }

        @Override
        public URL getTileUrl(int x, int y, int z) {
            if (!enabled) {
                return null;
            }
            // check if we should show a notice!
            final MapMode map = mapMode;
            // A literal notice wins over the resource looked up by notice key; both being null
            // means there is no notice.
            final String notice =
                    map.getNotice() != null ? map.getNotice() : TalnolorTextUtils.getResourceStringByName(context, map.getNoticeKey(), null);
            // While a notice exists but no notice view is attached, each tile request re-adds this
            // layer to the map component and tries to attach the notice to the map content's
            // layout; once noticeView is set this is skipped.
            if (notice != null && noticeView == null) {
                mapComponent.addLayer(this);
                if (mapContent != null) {
                    provideAdditionalContent(mapContent.a());
                }
            }

            // Each tile advances the host rotation through getTileBaseUrl; a URL that java.net.URL
            // rejects yields null instead of an exception.
            final String url =
                    TalnolorUtils.buildTileUrl(x, y, z, this.getTileBaseUrl());
            try {
                return new URL(url);
            } catch (MalformedURLException e) {
                return null;
            }
        }

        @Override
        public String getTileBaseUrl() {
            // Round-robin over the host variants: with three URLs hostIndex goes 0, 1, 2, 0 and so
            // on, spreading tiles across hosts.
            hostIndex = (hostIndex + 1) % this.tileUrls.size();
            // The chosen URL is reduced to its base form, given the retina suffix when retina is
            // enabled, and then expanded against the context.
            final String url = TalnolorUtils.applyRetinaSuffix(TalnolorUtils.toBaseUrl(tileUrls.get(hostIndex)), retinaEnabled);
            return StringUtils3.expandUrl(context, url);
        }

        @Override
        public String getOfflineUrl() {
            // Only makes sure this mode's offline package is available; it returns null in every
            // case.
            if (mapMode.getOfflineSupport() != null) {
                final OfflineSupportRegistry registry = OfflineSupportRegistry.getInstance();
                registry.ensureAvailable(context, mapMode.getId());
            }
            return null;
        }

        @Override
        public float getZIndex() {
            return zIndex;
        }

        @Override
        public int getMaxZoomlevel() {
            int maxZoom;
            // The offline limit, if any, is tightened by the mode's own limit: offline 16 and mode
            // 18 give 16; with neither, the result is Integer.MAX_VALUE.
            if (mapMode.getOfflineSupport() != null &&
                    mapMode.getOfflineSupport().getMaxZoomlevel() != null) {
                maxZoom = mapMode.getOfflineSupport().getMaxZoomlevel();
            } else {
                maxZoom = Integer.MAX_VALUE;
            }
            if (mapMode.getMaxZoomlevel() != null) {
                maxZoom = Math.min(maxZoom, mapMode.getMaxZoomlevel());
            }
            return maxZoom;
        }

        @Override
        public int getMinZoomlevel() {
            int minZoom;
            // Mirror of getMaxZoomlevel that keeps the larger bound: offline 5 and mode 3 give 5;
            // with neither, the result is Integer.MIN_VALUE.
            if (mapMode.getOfflineSupport() != null &&
                    mapMode.getOfflineSupport().getMinZoomlevel() != null) {
                minZoom = mapMode.getOfflineSupport().getMinZoomlevel();
            } else {
                minZoom = Integer.MIN_VALUE;
            }
            if (mapMode.getMinZoomlevel() != null) {
                minZoom = Math.max(minZoom, mapMode.getMinZoomlevel());
            }
            return minZoom;
        }

        @Override
        public boolean isOnlyOnline() {
            return false;
        }

        @Override
        public String getID() {
            return mapMode.getId();
        }

        @Override
        public float getAlpha() {
            // The mode's alpha is a percentage truncated to an int, e.g. 75 gives 0.75; no alpha
            // means fully opaque.
            return
                    mapMode.getAlpha() != null ? mapMode.getAlpha().intValue() / 100f : 1f;
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void provideAdditionalContent(RelativeLayout parent) {
            final MapMode map = mapMode;
            final String notice =
                    map.getNotice() != null ? map.getNotice() : TalnolorTextUtils.getResourceStringByName(context, map.getNoticeKey(), null);
            // Nothing is attached for an empty notice or a missing parent.
            if (!TextUtils.isEmpty(notice) && parent != null) {
                // The cast truncates, so only a layer whose z-index lies strictly between -1 and 1
                // creates the view, and the shared noticeView keeps it to one view per manager.
                if (noticeView == null && (int) zIndex == 0) {
                    noticeView = (TextView) LayoutInflater.from(context)
                            .inflate(R.layout.haf_view_layer_notice, parent, false);
                    noticeView.setMovementMethod(LinkMovementMethod.getInstance());
                    // The notice is parsed as HTML, and the link movement method makes its links
                    // tappable.
                    noticeView.setText(Html.fromHtml(notice));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Index 0 puts the notice first among the parent's children, pinned to the
                    // bottom-right corner.
                    parent.addView(noticeView, 0, layoutParams);
                }
            }
        }

        @Override
        public void removeAdditionalContent(RelativeLayout parent) {
            // Clearing noticeView lets a later tile request or provideAdditionalContent attach the
            // notice again.
            if (noticeView != null && parent != null) {
                parent.removeView(noticeView);
                noticeView = null;
            }
        }

    }
}
