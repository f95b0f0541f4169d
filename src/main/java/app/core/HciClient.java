package app.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.talnolor.data.TalnolorDataTypes.HttpMethod;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceResultFrame;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends HCI requests: posts the request as JSON to the configured endpoint and reads the answer,
 * with each service frame's result decoded into the class of its method.
 */
public class HciClient {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(HCIServiceResultFrame.class, new HciServiceResultFrameDeserializer())
            .create();

    private final Context context;

    public HciClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Gson gson() {
        return GSON;
    }

    /**
     * Blocks until the answer is read. A network failure throws IOException; an answer whose
     * envelope carries an error other than OK throws HCIException. Errors of single frames are
     * left in the frames for the caller.
     */
    public HCIResult execute(HCIRequest request) throws IOException, HCIException {
        String url = HciConfig.url();
        if (url == null || url.isEmpty()) {
            throw new IOException("no HCI endpoint configured");
        }
        byte[] body = GSON.toJson(request).getBytes(StandardCharsets.UTF_8);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Accept", "application/json");
        byte[] answer = HttpLoader.load(url, HttpMethod.POST, headers, body, HciConfig.timeoutSeconds());
        HCIResult result;
        try {
            result = GSON.fromJson(new String(answer, StandardCharsets.UTF_8), HCIResult.class);
        } catch (RuntimeException e) {
            throw new IOException("malformed HCI answer", e);
        }
        if (result == null) {
            throw new IOException("empty HCI answer");
        }
        if (result.getErr() != null && result.getErr() != HCIServiceError.OK) {
            throw new HCIException(result.getErr(), result.getErrTxt());
        }
        return result;
    }
}
