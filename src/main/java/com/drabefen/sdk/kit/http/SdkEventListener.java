/*
 * Records a wall-clock timestamp for each phase of one OkHttp call: DNS, connect, request headers
 * and body, response headers and body, and call end. printEvent runs when the call ends or fails.
 * Each field keeps the last time its event fired and stays 0 for phases that never happened, such
 * as DNS and connect on a pooled connection. The secure-connect, connect-failed and connection
 * acquire and release hooks only call the superclass and record nothing.
 */
package com.drabefen.sdk.kit.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class SdkEventListener extends EventListener {
    private Call call;

    /**
     * Times are epoch milliseconds, so a phase lasts end minus start; for example, dnsStart 1000
     * and dnsEnd 1042 mean 42 ms.
     */
    private long callStart;
    private long dnsStart;
    private long dnsEnd;
    private long connectStart;
    private long connectEnd;
    private long requestHeaderStart;
    private long requestHeaderEnd;
    private long requestBodyStart;
    private long requestBodyEnd;
    private long responseHeaderStart;
    private long responseHeaderEnd;
    private long responseBodyStart;
    private long responseBodyEnd;
    private long callEnd;

    public SdkEventListener(Call call) {
        this.call = call;
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        callStart = System.currentTimeMillis();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        // If OkHttp fires this again within the same call, the later time overwrites the earlier
        // one.
        dnsStart = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        dnsEnd = System.currentTimeMillis();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        // Fires once per route attempt, so after a failed route this reflects the last attempt.
        connectStart = System.currentTimeMillis();
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // Set only on a successful connect; a failed attempt leaves connectEnd at its previous
        // value or 0.
        connectEnd = System.currentTimeMillis();
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        requestHeaderStart = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        requestHeaderEnd = System.currentTimeMillis();
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        requestBodyStart = System.currentTimeMillis();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        requestBodyEnd = System.currentTimeMillis();
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        super.requestFailed(call, ioe);
        // A request failure also writes requestBodyEnd, so that field marks where the request
        // phase stopped, whether it finished or failed.
        requestBodyEnd = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        responseHeaderStart = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        responseHeaderEnd = System.currentTimeMillis();
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        responseBodyStart = System.currentTimeMillis();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        responseBodyEnd = System.currentTimeMillis();
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        super.responseFailed(call, ioe);
        // A response failure also writes responseBodyEnd, which then marks where reading stopped.
        responseBodyEnd = System.currentTimeMillis();
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        callEnd = System.currentTimeMillis();
        // OkHttp fires exactly one of callEnd or callFailed per call, so printEvent runs once per
        // call with the final timestamps.
        printEvent();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        callEnd = System.currentTimeMillis();
        printEvent();
    }

    private void printEvent() {
    }
}
