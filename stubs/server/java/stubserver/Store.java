/*
 * Stand-in for the rider service's backend data store (the real server and its database can't be had).
 * Everything lives in memory as tables of rows (field name -> text), seeded at start from
 * stubserver/seed.txt on the class path; JSON is written by hand here.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {

    /** One record: field name to text, in insertion order (the order the JSON is written in). */
    static class Row extends LinkedHashMap<String, String> {
        String s(String key) {
            String v = get(key);
            return v == null ? "" : v;
        }
    }

    private final Map<String, List<Row>> tables = new HashMap<>();

    /** SMS code last sent to each phone. */
    final Map<String, String> smsCodes = new HashMap<>();

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.txt")) {
            if (in == null) {
                throw new IllegalStateException("stubserver/seed.txt not on the class path");
            }
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // kind|key=value|key=value...
                String[] parts = line.split("\\|");
                Row row = new Row();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    row.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
                }
                table(parts[0].trim()).add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    List<Row> table(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    Row find(String kind, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Row r : table(kind)) {
            if (value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    List<Row> where(String kind, String key, String value) {
        List<Row> out = new ArrayList<>();
        for (Row r : table(kind)) {
            if (value.equals(r.s(key))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Next numeric id for a table, one above the largest id in it (or the given start). */
    String nextId(String kind, String key, int start) {
        int max = start - 1;
        for (Row r : table(kind)) {
            try {
                max = Math.max(max, Integer.parseInt(r.s(key)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    // ---- helpers shared by the handlers and the pages ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static double num(String s, double dflt) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** 13800000000 -> 138****0000 */
    static String maskPhone(String s) {
        return s.length() == 11 ? s.substring(0, 3) + "****" + s.substring(7) : s;
    }

    // ---- JSON ----

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }

    static String object(Map<String, String> row) {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, String> e : row.entrySet()) {
            if (e.getKey().startsWith("_")) {
                continue; // internal fields are not sent
            }
            if (b.length() > 1) {
                b.append(',');
            }
            b.append(quote(e.getKey())).append(':').append(quote(e.getValue() == null ? "" : e.getValue()));
        }
        return b.append('}').toString();
    }

    /** {"RecordSet":[{...},...]} */
    static String recordSet(List<? extends Map<String, String>> rows) {
        StringBuilder b = new StringBuilder("{\"RecordSet\":[");
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0) {
                b.append(',');
            }
            b.append(object(rows.get(i)));
        }
        return b.append("]}").toString();
    }
}
