/*
 * Implements a network-library dependency adapter that turns an injected client depend into a JSON
 * configuration string and forwards network callbacks to it. A static inJect call stores the
 * depend and registers the singleton with both Cronet managers; after that, the managers call the
 * getters and event methods. Every getter checks whether the stored depend also implements a
 * narrower interface (multi-network, net detect, quality estimator, HTTP/2, HTTP DNS, QUIC) and
 * falls back to built-in defaults or null when it does not. getGetDomainDefaultJSON assembles the
 * document by hand from format templates, filling in optional fragments that each end in a comma.
 */
package com.bytedance.ttnet.cronet;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.ttnet.Http2Config;
import com.bytedance.ttnet.HttpDnsConfig;
import com.bytedance.ttnet.IHttp2Depend;
import com.bytedance.ttnet.IHttpDnsDepend;
import com.bytedance.ttnet.IMNetClientBaseDepend;
import com.bytedance.ttnet.IMultiNetworkDepend;
import com.bytedance.ttnet.INetDetectDepend;
import com.bytedance.ttnet.INetworkQualityEstimatorDepend;
import com.bytedance.ttnet.IQuicDepend;
import com.bytedance.ttnet.MultiNetworkConfig;
import com.bytedance.ttnet.NetDetectConfig;
import com.bytedance.ttnet.NetworkQualityEstimatorConfig;
import com.bytedance.ttnet.QuicConfig;
import com.bytedance.ttnet.a;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.chromium.CronetAppProviderManager;
import org.chromium.CronetDependManager;

/**
 * Keeps its state in static fields, so every instance, and both inJect overloads, share one depend
 * and one opaque-data flag.
 */
public class BizDefaultCronetDepend extends AbsCronetDependAdapter {
    /**
     * The single adapter instance that both inJect overloads register with the two managers.
     */
    public static BizDefaultCronetDepend INSTANCE = new BizDefaultCronetDepend();

    /**
     * The source of all config and the target of all callbacks; while it is null, every instanceof
     * check fails, so getters return defaults or null and callbacks are dropped.
     */
    private static IMNetClientBaseDepend sMNetClientBaseDepend = null;

    /**
     * Written by setEnableOpaqueData and also overwritten inside getOpaqueData; the JSON built
     * here does not read it, since opaque_data_enabled is fixed at 0.
     */
    private static boolean sEnableOpaqueData = false;

    /** Appends the list items as quoted, comma-separated JSON array elements. */
    private StringBuilder constructJsonArray(List<String> list, StringBuilder builder) {
        // A null or empty list appends nothing and returns the builder unchanged, so callers get
        // an empty JSON array body. Items are appended exactly as given, without escaping. For
        // example, ["a","b"] appends "a","b" to the builder.
        if (list != null && !list.isEmpty()) {
            int index = 0;
            while (index < list.size()) {
                builder.append("\"");
                builder.append(list.get(index));
                builder.append("\"");
                // The comma is skipped after the last item, so the result can sit directly inside
                // brackets with no trailing comma.
                if (index != list.size() - 1) {
                    builder.append(",");
                }
                index++;
            }
        }
        return builder;
    }

    /**
     * Stores the depend before registering the adapter, so the depend is already in place by the
     * time either manager can call back into INSTANCE. A later call replaces the depend for all
     * users, because the field is static.
     */
    public static void inJect(IMNetClientBaseDepend depend) {
        sMNetClientBaseDepend = depend;
        CronetDependManager.inst().setAdapter(INSTANCE);
        CronetAppProviderManager.inst().setAdapter(INSTANCE);
    }

    /**
     * Returns false for null or empty input and for any Throwable thrown by Pattern.compile, so
     * one bad regex is dropped instead of stopping the JSON build.
     */
    private boolean isPatternStringValid(String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return false;
        }
        try {
            Pattern.compile(pattern);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Registers the adapter without touching the stored depend; whatever an earlier inJect(depend)
     * set, or null, stays in effect.
     */
    public static void inJect() {
        CronetDependManager.inst().setAdapter(INSTANCE);
        CronetAppProviderManager.inst().setAdapter(INSTANCE);
    }

    @Override
    public String getGetDomainDefaultJSON() {
        // Each optional fragment starts as an empty string and is replaced only when the depend
        // supplies an enabled config, so a missing section adds nothing to the output.
        String multiNetworkJson = "";
        IMNetClientBaseDepend multiNetworkDepend = sMNetClientBaseDepend;
        if (multiNetworkDepend instanceof IMultiNetworkDepend) {
            MultiNetworkConfig multiNetworkConfig = ((IMultiNetworkDepend) multiNetworkDepend).getMultiNetworkConfig();
            // A disabled or null multi-network config leaves the fragment empty; once it is
            // enabled, at least two detect hosts are required or the whole build throws.
            if (multiNetworkConfig != null && multiNetworkConfig.enable) {
                List<String> detectHosts = multiNetworkConfig.CellToWifiDetectTargetHosts;
                if (detectHosts != null && detectHosts.size() >= 2) {
                    StringBuilder hostsBuilder = new StringBuilder();
                    constructJsonArray(detectHosts, hostsBuilder);
                    // The enable field is hard-coded to 1 because this branch runs only when the
                    // config is enabled.
                    multiNetworkJson = String.format("\"ttnet_multinetwork_config\":{\n                \"enable\":%d,\n                \"auto_switch\":1,\n                \"retry_paths_filter\":[\n    \n                ],\n                \"wifi_to_cellular_conf\":{\n                    \"poor_net_level\":5,\n                    \"trigger_window_ms\":7000\n                },\n                \"cellular_to_wifi_conf\":{\n                    \"detect_target_hosts\":[\n                       %s\n                    ],\n                    \"detect_interval_ms\":3000,\n                    \"recover_rtt_ms\":100,\n                    \"trigger_window_ms\":30000\n                }\n            },", Integer.valueOf(1), hostsBuilder.toString());
                } else {
                    throw new IllegalArgumentException("you must set at least 2 detect hosts");
                }
            }
        }
        String netDetectJson = "";
        NetDetectConfig netDetectConfig;
        IMNetClientBaseDepend netDetectDepend = sMNetClientBaseDepend;
        // The assignment inside the condition both reads the config and skips this section when it
        // is null.
        if ((netDetectDepend instanceof INetDetectDepend) && (netDetectConfig = ((INetDetectDepend) netDetectDepend).getNetDetectConfig()) != null) {
            boolean enableFeedback = netDetectConfig.enableFeedback;
            boolean enableException = netDetectConfig.enableException;
            boolean enablePolling = netDetectConfig.enablePolling;
            List<String> detectUrls;
            // Detect URLs are required only when polling or exception detection is on; a
            // feedback-only config with no URLs passes and produces an empty targets array.
            if ((enablePolling || enableException) && ((detectUrls = netDetectConfig.detectUrls) == null || detectUrls.isEmpty())) {
                throw new IllegalArgumentException("you must set detect urls");
            }
            StringBuilder urlsBuilder = new StringBuilder();
            constructJsonArray(netDetectConfig.detectUrls, urlsBuilder);
            netDetectJson = String.format("\"ttnet_detect_config\":{\n                    \"enable_feedback\":%d,\n                    \"enable_except\":%d,\n                    \"enable_polling\":%d,\n                    \"actions\":%d,\n                    \"interval\":1800,\n                    \"polling_interval\":3600,\n                    \"polling_max\":20,\n                    \"polling_start_delay\":60,\n                    \"report_request_log\":1,\n                    \"report_response_headers\":1,\n                    \"targets\":[\n                        %s\n                    ],\n                    \"timeout\":30,\n                    \"version\":\"20230327001\"\n                },", Integer.valueOf(enableFeedback ? 1 : 0), Integer.valueOf(enableException ? 1 : 0), Integer.valueOf(enablePolling ? 1 : 0), Integer.valueOf(netDetectConfig.actions), urlsBuilder.toString());
        }
        String fakeNetworkJson = "";
        IMNetClientBaseDepend qualityEstimatorDepend = sMNetClientBaseDepend;
        if (qualityEstimatorDepend instanceof INetworkQualityEstimatorDepend) {
            NetworkQualityEstimatorConfig networkQualityEstimatorConfig = ((INetworkQualityEstimatorDepend) qualityEstimatorDepend).getNetworkQualityEstimatorConfig();
            // The fragment is built only when fake-network detection is enabled, so the
            // detect_enable value written below is always 1.
            if (networkQualityEstimatorConfig != null && networkQualityEstimatorConfig.enableFakeNetworkDetect) {
                List<String> fakeDetectHosts = networkQualityEstimatorConfig.fakeNetworkDetectHosts;
                if (fakeDetectHosts != null && !fakeDetectHosts.isEmpty()) {
                    StringBuilder hostsBuilder = new StringBuilder();
                    constructJsonArray(networkQualityEstimatorConfig.fakeNetworkDetectHosts, hostsBuilder);
                    fakeNetworkJson = String.format("\"ttnet_fake_network_detect_config\":{\n                    \"bypass_httpdns\":1,\n                    \"detect_enable\":%d,\n                    \"detect_hosts\":[\n                        %s\n                    ],\n                    \"detect_result_timeout_ms\":3000,\n                    \"detect_timeout_ms\":5000,\n                    \"detect_types\":[\n                        1\n                    ]\n                },", Integer.valueOf(networkQualityEstimatorConfig.enableFakeNetworkDetect ? 1 : 0), hostsBuilder.toString());
                } else {
                    throw new IllegalArgumentException("you must set detect hosts");
                }
            }
        }
        // Both host lists start with one built-in entry, and configured hosts are appended after
        // it. The numeric defaults apply only when the depend gives no Http2Config; with a config,
        // all three ping values and both session-check values are taken from it.
        StringBuilder pingKeepAliveHostsBuilder = new StringBuilder("\"httpdns.volcengineapi.com:443\"");
        StringBuilder sessionCheckHostsBuilder = new StringBuilder("\"httpdns.volcengineapi.com:443\"");
        boolean pingKeepAliveEnabled = true;
        int pingKeepAliveInterval = 30;
        int pingProbeTimeout = 10;
        int sessionCheckInterval = 65;
        boolean sessionCheckEnabled = true;
        String preconnectJson = "";
        Http2Config http2Config;
        IMNetClientBaseDepend http2Depend = sMNetClientBaseDepend;
        if ((http2Depend instanceof IHttp2Depend) && (http2Config = ((IHttp2Depend) http2Depend).getHttp2Config()) != null) {
            pingKeepAliveEnabled = http2Config.pingKeepAliveEnabled;
            pingKeepAliveInterval = http2Config.pingKeepAliveInterval;
            pingProbeTimeout = http2Config.pingProbeTimeout;
            List<String> pingKeepAliveHosts = http2Config.pingKeepAliveHosts;
            // The comma is added only for a non-empty list, so the built-in entry never ends with
            // a dangling separator.
            if (pingKeepAliveHosts != null && !pingKeepAliveHosts.isEmpty()) {
                pingKeepAliveHostsBuilder.append(",");
                constructJsonArray(pingKeepAliveHosts, pingKeepAliveHostsBuilder);
            }
            List<String> sessionCheckHosts = http2Config.sessionCheckHosts;
            if (sessionCheckHosts != null && !sessionCheckHosts.isEmpty()) {
                sessionCheckHostsBuilder.append(",");
                constructJsonArray(sessionCheckHosts, sessionCheckHostsBuilder);
            }
            sessionCheckInterval = http2Config.sessionCheckInterval;
            sessionCheckEnabled = http2Config.sessionCheckEnabled;
            Map<String, Integer> preconnectUrls = http2Config.preconnectUrls;
            // Each valid entry is written as "key":value followed by a comma. Entries with an
            // empty key or a value of zero or less are skipped. For example, {"u1":2, "":1,
            // "u2":0} yields "u1":2, only.
            if (preconnectUrls != null && !preconnectUrls.isEmpty()) {
                StringBuilder preconnectBuilder = new StringBuilder();
                for (Map.Entry<String, Integer> entry : preconnectUrls.entrySet()) {
                    String key = entry.getKey();
                    int intValue = entry.getValue().intValue();
                    if (!TextUtils.isEmpty(key) && intValue > 0) {
                        preconnectBuilder.append("\"");
                        preconnectBuilder.append(key);
                        preconnectBuilder.append("\":");
                        preconnectBuilder.append(String.valueOf(intValue));
                        preconnectBuilder.append(",");
                    }
                }
                // No comma means no entry was valid, so the block is left out.
                int lastComma = preconnectBuilder.lastIndexOf(",");
                if (lastComma >= 0) {
                    // Cuts the text at the last comma, which drops the trailing separator. For
                    // example, "u1":2,"u3":4, becomes "u1":2,"u3":4 inside the block.
                    preconnectJson = String.format("\"ttnet_preconnect_urls\": {\n  %s\n },", preconnectBuilder.substring(0, lastComma));
                }
            }
        }
        // The preconnect fragment, possibly empty, is placed in front of the HTTP/2 block. The
        // HTTP/2 block itself is always emitted, using config values or the defaults above.
        String h2Json = String.format(" %s\n        \"ttnet_h2_config\":{\n        \"h2_session_check_enabled\":%d,\n        \"h2_session_check_interval\":%d,\n        \"ping_keepalive_hosts\":[\n            %s\n        ],\n        \"ping_keepalive_enabled\":%d,\n        \"ping_keepalive_interval\":%d,\n        \"ping_probe_timeout\":%d,\n        \"session_check_hosts\":[\n            %s\n        ]\n    },", preconnectJson, Integer.valueOf(sessionCheckEnabled ? 1 : 0), Integer.valueOf(sessionCheckInterval), pingKeepAliveHostsBuilder.toString(), Integer.valueOf(pingKeepAliveEnabled ? 1 : 0), Integer.valueOf(pingKeepAliveInterval), Integer.valueOf(pingProbeTimeout), sessionCheckHostsBuilder.toString());
        StringBuilder whiteListBuilder = new StringBuilder();
        StringBuilder whiteListRegexBuilder = new StringBuilder();
        StringBuilder preloadBatchHostsBuilder = new StringBuilder();
        StringBuilder forbiddenWildcharHostsBuilder = new StringBuilder();
        StringBuilder bypassStrDomainsBuilder = new StringBuilder();
        // These defaults feed the HTTP DNS fragment when the depend has no HttpDnsConfig; in that
        // case all five list builders stay empty and their arrays are written as [].
        int httpdnsTimeout = 5;
        int localdnsTimeout = 60;
        boolean httpdnsPrefer = true;
        String asyncHttpdnsJson = "";
        String raceStaleCacheJson = "";
        String persistentHostCacheJson = "";
        HttpDnsConfig httpDnsConfig;
        IMNetClientBaseDepend httpDnsDepend = sMNetClientBaseDepend;
        if ((httpDnsDepend instanceof IHttpDnsDepend) && (httpDnsConfig = ((IHttpDnsDepend) httpDnsDepend).getHttpDnsConfig()) != null) {
            httpdnsTimeout = httpDnsConfig.httpdnsTimeout;
            localdnsTimeout = httpDnsConfig.localdnsTimeout;
            httpdnsPrefer = httpDnsConfig.httpdnsPrefer;
            // The async, race-stale-cache and persistent-cache blocks are independent toggles;
            // each one fills its placeholder only when its flag is set.
            if (httpDnsConfig.enableAsyncHttpdns) {
                asyncHttpdnsJson = String.format("\"ttnet_async_httpdns_config\":{\n            \"batch_size_threshold\":3,\n            \"batch_timeout_threshold\":180,\n            \"cache_stale_interval\":1800,\n            \"enabled_wildcard_hosts\":[\n                \"*\"\n            ]\n        },");
            }
            if (httpDnsConfig.enableRaceDnsStaleCache) {
                raceStaleCacheJson = String.format("\"race_dns_stale_cache_config\":{\n            \"quic_radical_enabled\":1,\n            \"stale_interval\":432000,\n            \"wildchar_hosts\":[\n                \"*\"\n            ]\n        },");
            }
            if (httpDnsConfig.enablePersistentHostCache) {
                List<String> wildCharHosts = httpDnsConfig.persistentHostCacheWildCharHosts;
                // The check uses strictly greater than, so a list exactly at the limit passes.
                // With a limit of 10, eleven hosts throw and ten are accepted. A null list skips
                // the check and yields an empty array.
                if (wildCharHosts != null && wildCharHosts.size() > httpDnsConfig.persistentHostCacheCountLimit) {
                    throw new IllegalArgumentException("hosts exceed count limit");
                }
                StringBuilder hostsBuilder = new StringBuilder();
                constructJsonArray(wildCharHosts, hostsBuilder);
                persistentHostCacheJson = String.format("\"ttnet_persistent_host_cache_param\":{\n            \"count_limit\":%d,\n            \"first_saving_interval\":30,\n            \"repeat_saving_interval\":300,\n            \"stale_interval\":432000,\n            \"sync_load_count_limit\":10,\n            \"sync_load_wildchar_hosts\":[\n                %s\n            ]\n        },", Integer.valueOf(httpDnsConfig.persistentHostCacheCountLimit), hostsBuilder.toString());
            }
            constructJsonArray(httpDnsConfig.httpdnsWhiteListDomain, whiteListBuilder);
            // Patterns that are empty or fail to compile are dropped silently. If all of them are
            // invalid, the regex white list array is written empty.
            if (httpDnsConfig.httpdnsWhiteListRegex != null) {
                List<String> validRegexList = new ArrayList<>();
                for (String regex : httpDnsConfig.httpdnsWhiteListRegex) {
                    if (isPatternStringValid(regex)) {
                        validRegexList.add(regex);
                    }
                }
                constructJsonArray(validRegexList, whiteListRegexBuilder);
            }
            // These three lists go through constructJsonArray directly, so null lists become empty
            // arrays without a separate check.
            constructJsonArray(httpDnsConfig.preloadBatchHosts, preloadBatchHostsBuilder);
            constructJsonArray(httpDnsConfig.httpdnsForbiddenWildcharHosts, forbiddenWildcharHostsBuilder);
            constructJsonArray(httpDnsConfig.httpdnsBypassStrDomains, bypassStrDomainsBuilder);
        }
        // Wraps everything in a fixed data object and inserts the fragments in this order:
        // multi-network, fake network, net detect, HTTP/2, HTTP DNS. Each filled fragment ends in
        // a comma, and an empty one leaves only whitespace, so the object stays well formed before
        // the fixed last key. The HTTP DNS fragment repeats several keys already set in the base
        // object, this time with the configured prefer and timeout values and with HTTP DNS
        // enabled.
        return String.format("{\n        \"data\":{\n            \"opaque_data_enabled\":0,\n            \"ttnet_quic_enabled\":1,\n            \"ttnet_url_dispatcher_enabled\":1,\n            \"ttnet_dispatch_actions_epoch\":2079241520,\n            \"ttnet_dispatch_actions\":[\n                {\n                    \"act_priority\":45010,\n                    \"action\":\"dispatch\",\n                    \"param\":{\n                        \"dispatch_strategy\":3,\n                        \"equal_group\":[\n                            \"/resolve\"\n                        ],\n                        \"host_group\":[\n                            \"httpdns.volcengineapi.com\"\n                        ],\n                        \"service_name\":\"tthttpdns\",\n                        \"strategy_info\":{\n                            \"forbid_duration\":300,\n                            \"forbid_threshold\":0.2,\n                            \"least_sample\":5,\n                            \"target_hosts\":[\n                                \"httpdns.volcengineapi.com\",\n                                \"101.36.166.16\"\n                            ]\n                        }\n                    }\n                }\n            ],\n            \"ttnet_h2_enabled\":1,\n            \"ttnet_http_dns_addr\":{\n                \"httpdns.volcengineapi.com\":\"101.36.166.16,101.36.166.18,101.36.166.17,101.36.166.19\"\n            },\n            \"ttnet_http_dns_enabled\":0,\n            \"ttnet_http_dns_google\":0,\n            \"ttnet_http_dns_prefer\":1,\n            \"ttnet_http_dns_timeout\":2,\n            \"ttnet_local_dns_time_out\":60,\n            \"ttnet_local_dns_timeout_map\":{\n                \"httpdns.volcengineapi.com\":1\n            },\n            \"ttnet_prefer_address_family\":0,\n            \"ttnet_tt_http_dns\":1,\n            \"request_retry_forbide_host_list\":\"httpdns.volcengineapi.com,101.36.166.16\",\n            \"tt_ssl_config\":{\n                \"enable_file_cache\":1,\n                \"enable_tls13_all\":1,\n                \"file_cache_whitelist\":[\n                    \"httpdns.volcengineapi.com:443\"\n                ],\n                \"session_timeout\":259200\n            },\n            %s\n            %s\n            %s\n            %s\n            %s\n            \"ttnet_enable_cronet_request_report\": 1        },\n        \"message\":\"success\"\n    }", multiNetworkJson, fakeNetworkJson, netDetectJson, h2Json, String.format(" \"ttnet_http_dns_addr\":{\n        \"httpdns.volcengineapi.com\":\"101.36.166.16,101.36.166.18,101.36.166.17,101.36.166.19\"\n    },\n    \"ttnet_http_dns_enabled\":1,\n    \"ttnet_http_dns_google\":0,\n    \"ttnet_http_dns_prefer\":%d,\n    \"ttnet_http_dns_timeout\":%d,\n    \"ttnet_local_dns_time_out\":%d,\n    \"ttnet_local_dns_timeout_map\":{\n        \"httpdns.volcengineapi.com\":1\n    },\n    %s\n    %s\n    %s\n    \"ttnet_prefer_address_family\":0,\n    \"ttnet_http_dns_host_white_list\":[\n       %s\n    ],\n    \"ttnet_http_dns_host_white_list_regex\":[\n       %s\n    ],\n    \"ttnet_tt_http_dns_preload_batch_host\":[\n       %s\n    ],\n    \"ttnet_http_dns_forbidden_wildchar_hosts\":[\n       %s\n    ],\n    \"ttnet_http_dns_bypass_str_domains\":[\n       %s\n    ],\n    \"ttnet_tt_http_dns\":1,", Integer.valueOf(httpdnsPrefer ? 1 : 0), Integer.valueOf(httpdnsTimeout), Integer.valueOf(localdnsTimeout), asyncHttpdnsJson, raceStaleCacheJson, persistentHostCacheJson, whiteListBuilder.toString(), whiteListRegexBuilder.toString(), preloadBatchHostsBuilder, forbiddenWildcharHostsBuilder, bypassStrDomainsBuilder));
    }

    @Override
    public ArrayList<byte[]> getOpaqueData() {
        // The assignment in the condition overwrites sEnableOpaqueData with the depend's answer on
        // every call where the depend has that type, replacing any value set through
        // setEnableOpaqueData. The list is returned only when that answer is true; otherwise the
        // result is null.
        if ((sMNetClientBaseDepend instanceof a) && (sEnableOpaqueData = ((a) sMNetClientBaseDepend).a())) {
            return ((a) sMNetClientBaseDepend).b();
        }
        return null;
    }

    @Override
    public Map<String, Pair<Integer, Integer>> getQuicHint() {
        // Returns null when there is no QUIC depend or its config is null. getQuicConfig is called
        // twice, so the returned map comes from the second call.
        if (!(sMNetClientBaseDepend instanceof IQuicDepend) || ((IQuicDepend) sMNetClientBaseDepend).getQuicConfig() == null) {
            return null;
        }
        return ((IQuicDepend) sMNetClientBaseDepend).getQuicConfig().quicHint;
    }

    /**
     * Sets the shared flag directly; a later getOpaqueData call on a depend of the matching type
     * replaces this value.
     */
    public static void setEnableOpaqueData(boolean enableOpaqueData) {
        sEnableOpaqueData = enableOpaqueData;
    }

    @Override
    public boolean isEnableQuic() {
        QuicConfig quicConfig;
        // QUIC is reported as off unless a QUIC depend supplies a non-null config, in which case
        // its enable field is returned as is.
        if ((sMNetClientBaseDepend instanceof IQuicDepend) && (quicConfig = ((IQuicDepend) sMNetClientBaseDepend).getQuicConfig()) != null) {
            return quicConfig.enable;
        }
        return false;
    }

    @Override
    public void onEffectiveConnectionTypeChanged(int type) {
        // Forwarded only when the depend implements the quality-estimator interface; otherwise the
        // event is dropped without error.
        if (sMNetClientBaseDepend instanceof INetworkQualityEstimatorDepend) {
            ((INetworkQualityEstimatorDepend) sMNetClientBaseDepend).onEffectiveConnectionTypeChanged(type);
        }
    }

    @Override
    public void onMultiNetworkStateChanged(int previousState, int currentState) {
        // Passes both states through unchanged; if the depend lacks the multi-network interface or
        // is null, nothing happens.
        if (sMNetClientBaseDepend instanceof IMultiNetworkDepend) {
            ((IMultiNetworkDepend) sMNetClientBaseDepend).onMultiNetworkStateChanged(previousState, currentState);
        }
    }

    @Override
    public void onRTTOrThroughputEstimatesComputed(int httpRttMs, int transportRttMs, int downstreamThroughputKbps) {
        // All three estimates are forwarded as received, with no conversion; the event is dropped
        // when the depend does not implement the estimator interface.
        if (sMNetClientBaseDepend instanceof INetworkQualityEstimatorDepend) {
            ((INetworkQualityEstimatorDepend) sMNetClientBaseDepend).onRTTOrThroughputEstimatesComputed(httpRttMs, transportRttMs, downstreamThroughputKbps);
        }
    }

    @Override
    public void onTTNetDetectResult(String result) {
        // The detect result string goes to the depend unchanged, and only when it implements the
        // net-detect interface.
        if (sMNetClientBaseDepend instanceof INetDetectDepend) {
            ((INetDetectDepend) sMNetClientBaseDepend).onTTNetDetectResult(result);
        }
    }
}
