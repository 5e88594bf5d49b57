/*
 * Decides whether two server addresses name the same portal. First it compares their normalized
 * forms locally. If they differ, it downloads the portal list from the panel and looks for one
 * portal entry that lists both addresses.
 */
package spark.player;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SparkServerAliases {
    /**
     * Rejects addresses that carry user info, a query, a fragment or a scheme other than http(s),
     * then lowercases scheme and host and trims trailing slashes.
     */
    public static String normalized(String value) throws Exception {
        URI base = new URI(value.trim());
        String scheme = base.getScheme();
        if (base.getHost() == null || base.getUserInfo() != null || base.getQuery() != null || base.getFragment() != null || (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))) throw new IllegalArgumentException("Invalid server address.");
        int port = base.getPort();
        int defaultPort = "https".equalsIgnoreCase(scheme) ? 443 : 80;
        int normalizedPort = port == defaultPort ? -1 : port;
        String path = base.getPath() == null ? "" : base.getPath().replaceAll("/+$", "");
        return new URI(scheme.toLowerCase(Locale.US), null, base.getHost().toLowerCase(Locale.US), normalizedPort, path, null, null).toString();
    }

    /**
     * Invalid direct or trusted values throw here; only the portal entries themselves are checked
     * leniently.
     */
    public static boolean belongs(JSONObject configuration, String directValue, String trustedValue) throws Exception {
        String direct = normalized(directValue);
        String trusted = normalized(trustedValue);
        JSONArray portals = configuration.optJSONArray("portals");
        if (portals == null) return false;
        for (int i = 0; i < portals.length(); i++) {
            JSONObject portal = portals.getJSONObject(i);
            JSONArray urls = portal.optJSONArray("urls");
            // A portal without a urls array is checked against its single url field.
            if (urls == null) urls = new JSONArray().put(portal.optString("url"));
            boolean hasDirect = false;
            boolean hasTrusted = false;
            for (int j = 0; j < urls.length(); j++) {
                // A malformed alias is skipped so one bad entry cannot fail the whole check.
                try {
                    String url = normalized(urls.getString(j));
                    hasDirect |= direct.equals(url);
                    hasTrusted |= trusted.equals(url);
                } catch (Exception ignored) { }
            }
            // Both addresses must appear in the same portal; one match in each of two different
            // portals does not count.
            if (hasDirect && hasTrusted) return true;
        }
        return false;
    }

    public static boolean matches(String directValue, String trustedValue) throws Exception {
        // Equal normalized addresses return true without any network request.
        if (normalized(directValue).equals(normalized(trustedValue))) return true;
        Class<?> settings = Class.forName("spark.player.RemoteSettings");
        String endpoint = (String) settings.getMethod("api").invoke(null);
        // The portal list lives beside the configured endpoint, so the endpoint must end in
        // /api/authenticate for that suffix to be stripped.
        if (!endpoint.endsWith("/api/authenticate")) throw new IOException("Invalid panel configuration.");
        String baseEndpoint = endpoint.substring(0, endpoint.length() - "/api/authenticate".length());
        if (!"https".equalsIgnoreCase(new URI(baseEndpoint).getScheme())) throw new IOException("Secure panel required.");
        URL url = new URL(baseEndpoint + "/api/rovix2/authenticate/load/portals");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try { connection.setInstanceFollowRedirects(false); connection.setUseCaches(false); connection.setConnectTimeout(10000); connection.setReadTimeout(15000); connection.setRequestProperty("Accept", "application/json");
        // Redirects are disabled, so a 3xx reply also ends here as a failure.
        if (connection.getResponseCode() != 200) throw new IOException("Unable to verify server aliases.");
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Responses larger than 262144 bytes abort instead of being parsed.
        try (InputStream input = connection.getInputStream()) { byte[] data = new byte[4096]; int read; while ((read = input.read(data)) != -1) { if (buffer.size() + read > 262144) throw new IOException("Invalid server list."); buffer.write(data, 0, read); } }
        return belongs(new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8)), directValue, trustedValue);
        } finally { connection.disconnect(); }
    }
}
