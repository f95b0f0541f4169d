/*
 * Runs the final step of an HTTP call on the exchange the chain already holds: it writes the
 * request headers, optionally the body, finishes the request, then reads the response headers and
 * attaches a streaming body. Each codec IO failure is first passed to exchange.trackFailure and
 * then rethrown. intercept rethrows everything through sneakyThrow, so checked exceptions need no
 * throws clause. forWebSocket changes only how a 101 response is treated.
 */
package app.core;

import java.io.IOException;
import java.net.ProtocolException;

public final class CallServerInterceptor implements Interceptor {
    public final boolean forWebSocket;

    public CallServerInterceptor(boolean forWebSocket) {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public Response intercept(RealInterceptorChain realInterceptorChain) {
        try {
            Exchange exchange = realInterceptorChain.exchange;
            // Without an exchange there is no codec to write to, so the call stops with
            // IllegalStateException before anything is sent.
            if (exchange == null) {
                throw new IllegalStateException();
            }
            Request request = realInterceptorChain.request;
            // Taken before the headers are written, so sentRequestAtMillis marks the start of
            // sending.
            long sentRequestMillis = System.currentTimeMillis();
            try {
                exchange.codec.writeRequestHeaders(request);
            } catch (IOException e) {
                exchange.trackFailure(e);
                throw e;
            }
            Response.Builder responseBuilder = null;
            // A body is written only when permitsRequestBody accepts the method and the request
            // has a body; e.g. a request with a null body goes straight to messageDone.
            boolean invokeStartEvent = ServiceLocator.permitsRequestBody(request.method) && request.body != null;
            if (invokeStartEvent) {
                final String expectHeader = request.header("Expect");
                // With Expect: 100-continue the headers are flushed first so the server can answer
                // before the body; if readResponseHeaders returns a builder, the body is skipped
                // and that response is used.
                if ("100-continue".equalsIgnoreCase(expectHeader)) {
                    try {
                        exchange.codec.flushRequest();
                    } catch (IOException e) {
                        exchange.trackFailure(e);
                        throw e;
                    }
                    responseBuilder = exchange.readResponseHeaders(true);
                }
                if (responseBuilder == null) {
                    exchange.isDuplex = false;
                    long contentLength = request.body.contentLength();
                    Sink requestBodyOut = exchange.codec.createRequestBody(request, contentLength);
                    // The codec sink is wrapped in the exchange's RequestBodySink with the
                    // declared length, then buffered; closing it after writeTo pushes out the
                    // buffered bytes.
                    RealBufferedSink bufferedRequestBody = new RealBufferedSink(exchange.new RequestBodySink(requestBodyOut, contentLength));
                    request.body.writeTo(bufferedRequestBody);
                    bufferedRequestBody.close();
                } else {
                    exchange.call.messageDone(exchange, true, false, null);
                    // The body was never sent; on a connection without http2Connection,
                    // noNewExchanges keeps later exchanges off it.
                    if (exchange.getConnection().http2Connection == null) {
                        exchange.codec.getConnection().noNewExchanges();
                    }
                }
            } else {
                exchange.call.messageDone(exchange, true, false, null);
            }

            try {
                exchange.codec.finishRequest();
            } catch (IOException e) {
                exchange.trackFailure(e);
                throw e;
            }

            if (responseBuilder == null) {
                responseBuilder = exchange.readResponseHeaders(false);
            }

            responseBuilder.request = request;
            responseBuilder.handshake = exchange.getConnection().handshake;
            responseBuilder.sentRequestAtMillis = sentRequestMillis;
            responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();

            Response response = responseBuilder.build();
            int code = response.code;

            // A 100 status read here is only an interim answer, so the headers are read again and
            // stamped with the same times; e.g. 100 followed by 200 returns the 200.
            if (code == 100) {
                responseBuilder = exchange.readResponseHeaders(false);
                responseBuilder.request = request;
                responseBuilder.handshake = exchange.getConnection().handshake;
                responseBuilder.sentRequestAtMillis = sentRequestMillis;
                responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();
                response = responseBuilder.build();
                code = response.code;
            }

            if (forWebSocket && code == 101) {
                // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
                Response.Builder builder = new Response.Builder(response);
                builder.body = Util.EMPTY_RESPONSE;
                response = builder.build();
            } else {
                Response.Builder builder = new Response.Builder(response);
                try {
                    final String headerContentType = response.header("Content-Type");
                    long contentLength = exchange.codec.reportedContentLength(response);
                    RealBufferedSource rawResponseBody = new RealBufferedSource(exchange.new ResponseBodySource(exchange.codec.openResponseBodySource(response), contentLength));
                    builder.body = new RealResponseBody(headerContentType, contentLength, rawResponseBody);
                } catch (IOException e) {
                    exchange.trackFailure(e);
                    throw e;
                }
                response = builder.build();
            }

            // A Connection: close header on either the request or the response stops the
            // connection from taking new exchanges.
            if ("close".equalsIgnoreCase(response.request.header("Connection")) || "close".equalsIgnoreCase(response.header("Connection"))) {
                exchange.codec.getConnection().noNewExchanges();
            }

            // 204 and 205 must carry no content; e.g. a 204 reporting length 12 throws
            // ProtocolException, while 0 or a negative length passes.
            if ((code == 204 || code == 205) && response.body.contentLength() > 0L) {
                throw new ProtocolException("HTTP " + code + " had non-zero Content-Length: " + response.body.contentLength());
            }

            return response;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
