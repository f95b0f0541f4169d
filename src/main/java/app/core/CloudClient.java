/*
 * Posts requests to the account cloud's endpoint and wraps the data safe's save and read calls.
 * setValue and getValue build a typed request with the user id as auth key and the token stored
 * under "cloud.userToken" in CloudStorage, then go through send. send serialises to JSON, gzips
 * when asked, posts and parses a CloudResult. Transport and JSON failures, a null answer and any
 * status other than 0 surface as CloudException.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.talnolor.cloud.model.CloudRequest;
import de.talnolor.cloud.model.CloudResult;
import de.talnolor.cloud.model.DataReadRequestData;
import de.talnolor.cloud.model.DataReadResultData;
import de.talnolor.cloud.model.DataSaveRequestData;
import de.talnolor.cloud.model.DataSaveResultData;
import de.talnolor.data.TalnolorDataTypes.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Client of the account cloud. It posts a CloudRequest as JSON to the endpoint and reads the
 * CloudResult; the data safe keeps one value per user and key, reached with the user's token.
 */
public final class CloudClient {
    private static final int TIMEOUT_SECONDS = 15;

    public final String endpoint;
    public final Gson serializer;
    private final CloudStorage storage;

    public CloudClient(String endpoint, Gson serializer, CloudStorage storage) {
        this.endpoint = endpoint;
        this.serializer = serializer;
        this.storage = storage;
    }

    /**
     * Zipable requests go gzip-compressed.
     */
    public CloudResult send(CloudRequest request) throws CloudException {
        // Checked before any serialising, so a missing or empty endpoint fails without a network
        // call.
        if (TextUtils.isEmpty(endpoint)) {
            throw new CloudException("No account cloud endpoint is configured");
        }
        try {
            byte[] body = serializer.toJson(request).getBytes(StandardCharsets.UTF_8);
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json;charset=UTF-8");
            // The UTF-8 bytes are compressed after they are made, and Content-Encoding tells the
            // endpoint to unzip them; Content-Type stays JSON either way.
            if (request.isZipable()) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                // Closing the GZIPOutputStream writes the gzip trailer, so toByteArray has to come
                // after this block, not inside it.
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(body);
                }
                body = zipped.toByteArray();
                headers.put("Content-Encoding", "gzip");
            }
            byte[] data = HttpLoader.load(endpoint, HttpMethod.POST, headers, body, TIMEOUT_SECONDS);
            // Gson returns null for an empty answer body, and that case gets its own
            // CloudException below.
            CloudResult result = serializer.fromJson(new String(data, StandardCharsets.UTF_8), CloudResult.class);
            if (result == null) {
                throw new CloudException("The account cloud sent no answer");
            }
            return result;
        } catch (IOException | JsonParseException e) {
            throw new CloudException("The account cloud can't be reached", e);
        }
    }

    public void setValue(String userId, String key, String value) throws CloudException {
        DataSaveRequestData request = new DataSaveRequestData.Builder()
                .setAuthKey(userId)
                .setUserToken(storage.get("cloud.userToken"))
                .setDataSafeKey(key)
                .setDataSafeValue(value)
                .create();
        DataSaveResultData result = send(new CloudRequest(request)).getDataSafeDepositResp();
        // Status 0 is success; a missing result or status counts as failure, and the message then
        // shows null.
        if (result == null || result.getStatus() == null || result.getStatus() != 0) {
            throw new CloudException("Saving " + key + " failed with status " + (result != null ? result.getStatus() : null));
        }
    }

    /**
     * Returns null when the data safe holds no value for the key.
     */
    public String getValue(String userId, String key) throws CloudException {
        DataReadRequestData request = new DataReadRequestData.Builder()
                .setAuthKey(userId)
                .setUserToken(storage.get("cloud.userToken"))
                .setDataSafeKey(key)
                .create();
        DataReadResultData result = send(new CloudRequest(request)).getDataSafeLookUpResp();
        if (result == null || result.getStatus() == null || result.getStatus() != 0) {
            throw new CloudException("Reading " + key + " failed with status " + (result != null ? result.getStatus() : null));
        }
        // A null value here means the safe has nothing under the key, not a failure, because the
        // status was already 0.
        return result.getDataSafeValue();
    }
}
