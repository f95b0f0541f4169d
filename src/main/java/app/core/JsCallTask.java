/*
 * Runnable that calls a JavaScript function in a fragment's WebView with four string arguments,
 * choosing the function by kind. Each value is converted with ConfigFlags.toJsonString, the
 * results are joined by commas inside a javascript: URL, and that URL is passed to loadUrl.
 */
package app.core;

public final class JsCallTask implements Runnable {
    /**
     * Only 0 selects setAuthCode; every other value, negative ones included, falls to the default
     * branch.
     */
    public final int kind;
    public final WebViewFragment host;
    public final String value1;
    public final String value2;
    public final String value3;
    public final String value4;

    public JsCallTask(WebViewFragment host, String value1, String value2, String value3, String value4, int kind) {
        this.kind = kind;
        this.host = host;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    @Override
    public final void run() {
        // 0 passes the values to setAuthCode, any other kind to resultData
        switch (this.kind) {
            case 0:
                WebViewFragment host = this.host;
                String first = this.value1;
                String second = this.value2;
                String third = this.value3;
                String fourth = this.value4;
                // Values a, b, c, d give "javascript:setAuthCode(" followed by the four converted
                // values separated by commas, then ")".
                host.webView.loadUrl(StringBuilders.create("javascript:setAuthCode(").append(ConfigFlags.toJsonString(first)).append(",").append(ConfigFlags.toJsonString(second)).append(",").append(ConfigFlags.toJsonString(third)).append(",").append(ConfigFlags.toJsonString(fourth)).append(")").toString());
                return;
            default:
                WebViewFragment resultHost = this.host;
                String resultFirst = this.value1;
                String resultSecond = this.value2;
                String resultThird = this.value3;
                String resultFourth = this.value4;
                // Same URL shape as the setAuthCode branch; only the function name differs.
                resultHost.webView.loadUrl(StringBuilders.create("javascript:resultData(").append(ConfigFlags.toJsonString(resultFirst)).append(",").append(ConfigFlags.toJsonString(resultSecond)).append(",").append(ConfigFlags.toJsonString(resultThird)).append(",").append(ConfigFlags.toJsonString(resultFourth)).append(")").toString());
                return;
        }
    }
}
