package com.gartanix.mars;

/**
 * Manages which Mars engine implementation is used.
 */
public final class MarsConfig {
    public enum EngineMode {
        /** Auto-detect by checking common Mars-v2 classes. */
        AUTO,
        /** Always use the original Mars implementation. */
        FORCE_V1,
        /** Always use Mars-v2. */
        FORCE_V2
    }

    public enum DnsIpStrategy {
        /** Default Mars behavior. */
        OFF,
        /** Prefer IPv4 addresses. */
        PREFER_IPV4,
        /** Use IPv4 addresses only. */
        FORCE_IPV4
    }

    private static volatile EngineMode mode = EngineMode.AUTO;
    private static volatile DnsIpStrategy dnsIpStrategy = DnsIpStrategy.OFF;
    // Copy-on-write set: reads are lock-free, writes create an immutable snapshot.
    private static volatile java.util.Set<String> dnsStrategyHosts = createDefaultDnsStrategyHosts();

    private MarsConfig() {
    }

    /**
     * null falls back to AUTO, so getEngineMode never returns null.
     */
    public static void setEngineMode(EngineMode engineMode) {
        mode = engineMode == null ? EngineMode.AUTO : engineMode;
    }

    public static EngineMode getEngineMode() {
        return mode;
    }

    /**
     * Control the IPv4/IPv6 address preference.
     * Default is {@link DnsIpStrategy#OFF} to keep Mars default behavior.
     */
    public static void setDnsIpStrategy(DnsIpStrategy strategy) {
        // null falls back to OFF, so this field is never null.
        dnsIpStrategy = strategy == null ? DnsIpStrategy.OFF : strategy;
    }

    public static DnsIpStrategy getDnsIpStrategy() {
        return dnsIpStrategy;
    }

    /**
     * Configure which hosts are eligible for Java-level DNS ordering strategies.
     *
     * <p>Default includes {@code service.example}. Calling this method replaces the existing set.</p>
     */
    public static synchronized void setDnsStrategyHosts(java.util.Collection<String> hosts) {
        // null or empty clears the set, including the default host.
        if (hosts == null || hosts.isEmpty()) {
            dnsStrategyHosts = java.util.Collections.emptySet();
            return;
        }

        // Entries that normalize to null are dropped, and duplicates collapse: "Example.COM." and
        // "example.com" become one entry.
        java.util.HashSet<String> normalized = new java.util.HashSet<>();
        for (String host : hosts) {
            String value = normalizeHost(host);
            if (value != null) {
                normalized.add(value);
            }
        }
        dnsStrategyHosts = java.util.Collections.unmodifiableSet(normalized);
    }

    /**
     * Add one host to the DNS-strategy whitelist.
     */
    static synchronized void addDnsStrategyHost(String host) {
        // Synchronized with setDnsStrategyHosts so two writers can't each copy the old set and
        // lose one update.
        String value = normalizeHost(host);
        if (value == null || dnsStrategyHosts.contains(value)) {
            return;
        }
        java.util.HashSet<String> next = new java.util.HashSet<>(dnsStrategyHosts);
        next.add(value);
        dnsStrategyHosts = java.util.Collections.unmodifiableSet(next);
    }

    /**
     * Returns the current unmodifiable snapshot; later writes swap in a new set rather than
     * changing this one.
     */
    public static java.util.Set<String> getDnsStrategyHosts() {
        return dnsStrategyHosts;
    }

    /**
     * Compares normalized forms, so case, surrounding spaces and one trailing dot don't matter.
     */
    static boolean shouldApplyDnsStrategy(String host) {
        String value = normalizeHost(host);
        if (value == null) {
            return false;
        }
        return dnsStrategyHosts.contains(value);
    }

    /**
     * " Example.COM. " becomes "example.com"; null, blank or "." give null. Locale.US keeps
     * lowercasing independent of the device locale.
     */
    private static String normalizeHost(String host) {
        if (host == null) {
            return null;
        }
        String value = host.trim();
        if (value.isEmpty()) {
            return null;
        }
        if (value.endsWith(".")) {
            value = value.substring(0, value.length() - 1);
        }
        if (value.isEmpty()) {
            return null;
        }
        return value.toLowerCase(java.util.Locale.US);
    }

    private static java.util.Set<String> createDefaultDnsStrategyHosts() {
        java.util.HashSet<String> defaults = new java.util.HashSet<>();
        defaults.add("service.example");
        return java.util.Collections.unmodifiableSet(defaults);
    }

    public static boolean supportsV2() {
        // Mars-v2 counts as available only when all of its core classes can be loaded.
        return classExists("com.tencent.mars.app.Context")
                && classExists("com.tencent.mars.stn.StnManager")
                && classExists("com.tencent.mars.sdt.SdtManager")
                && classExists("com.tencent.mars.app.AppManager");
    }

    private static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
