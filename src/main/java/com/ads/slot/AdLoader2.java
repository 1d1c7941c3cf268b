package com.ads.slot;

import android.os.Handler;
import android.os.Looper;

import com.ads.slot.admob.AdmobProvider;
import com.galrotia.ConfigAcademic;
import com.gamesdk.core.common.mirevel.manager.AdConfig;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Starts the networks' ad loads, one network at a time for each type, and fetches the ad config.
 */
public class AdLoader2 {

    /** For every type, the networks queued to initialise it. */
    public static HashMap<AdType, ArrayList<AdNetwork>> pendingLoads = new HashMap<>();

    static {
        // Every type gets an empty list up front, so load() can use get(type) without a null
        // check.
        for (AdType type : AdType.values()) {
            pendingLoads.put(type, new ArrayList<AdNetwork>());
        }
    }

    /**
     * Only admob has a controller here; Null and any other network return null.
     */
    public static AdController getLoader(AdNetwork network) {
        switch (network) {
            case admob:
                return AdmobProvider.getInstance();
            default:
                return null;
        }
    }

    /**
     * Initialises the next queued network of that type that has not started on it yet. Each
     * network's init finishing calls this again for the next one.
     */
    public static void load(AdType type) {
        // Each network is removed before its readiness is checked, so one not ready for this type
        // is dropped, not retried. The loop stops at the first ready network and leaves the rest
        // for the next call.
        ArrayList<AdNetwork> queue = pendingLoads.get(type);
        while (!queue.isEmpty()) {
            AdController loader = getLoader(queue.remove(0));
            if (loader.isReady(type)) {
                switch (type) {
                    case AD:
                        loader.initAd();
                        return;
                    case Video:
                        loader.initVideo();
                        return;
                    case Banner:
                        loader.initBanner();
                        return;
                    case Native:
                        loader.initNative();
                        return;
                }
            }
        }
    }

    /**
     * Each call advances every type's queue by at most one started init.
     */
    public static void scheduleNext() {
        for (AdType type : AdType.values()) {
            load(type);
        }
    }

    /**
     * Lists are emptied, not removed, so every type keeps its entry.
     */
    public static void reset() {
        for (ArrayList<AdNetwork> queue : pendingLoads.values()) {
            queue.clear();
        }
    }

    /**
     * Fetches the ad config from the backend as AdConfig's local config, then loads the remote
     * config on the main thread, which applies one of them.
     */
    public static void fetchAdData() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ConfigAcademic.getInstance().getURL_REQ_ADCONFIG()).openConnection();
        // Both limits are 10 000 ms; a stall throws SocketTimeoutException, an IOException, to the
        // caller.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            // read() returns -1 at end of stream; only n bytes are written because a chunk may be
            // partial.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            in.close();
        } finally {
            // Runs even when reading throws; localConfigJson is then left unchanged, since it is
            // set afterwards.
            connection.disconnect();
        }
        // Decoding the whole body at once keeps multibyte characters split across 4096-byte chunks
        // intact.
        AdConfig.getInstance().localConfigJson = body.toString("UTF-8");
        // This method does network I/O, so it must run off the main thread; the config is then
        // applied on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                com.mirevel.AdController.loadRemoteConfig();
            }
        });
    }
}
