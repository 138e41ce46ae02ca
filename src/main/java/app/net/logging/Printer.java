package app.net.logging;

import app.net.util.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import okhttp3.Request;

/**
 * Formats and prints LoggingInterceptor's lines through NetUtils.log2. Headers are printed at the
 * HEADERS and BODY levels, bodies at BASIC and BODY.
 */
public class Printer {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Longest piece of a line that logLines prints when it cuts lines.
     */
    public static final int MAX_LINE_LENGTH = 110;
    public static final int JSON_INDENT = 3;

    /**
     * Indents JSON objects and arrays; any other text is returned as it is.
     */
    public static String formatBody(String body) {
        // Trimmed only to detect JSON; text that is not JSON comes back untrimmed.
        String trimmed = body.trim();
        try {
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(JSON_INDENT);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            // not JSON after all
        }
        return body;
    }

    /**
     * Prints each line behind a frame mark; with withLineSize, long lines are cut into pieces.
     */
    public static void logLines(int type, String tag, String[] lines, LogMarker marker, boolean withLineSize) {
        for (String line : lines) {
            // Example: a 250-char line cut at 110 prints pieces 0-110, 110-220 and 220-250.
            // Without cutting, the whole line is one piece.
            int step = withLineSize ? MAX_LINE_LENGTH : Math.max(line.length(), 1);
            // Math.max(..., 1) makes an empty line still print once, as a bare frame mark.
            for (int start = 0; start < Math.max(line.length(), 1); start += step) {
                NetUtils.log2(type, tag, "\u2502 " + line.substring(start, Math.min(start + step, line.length())));
            }
        }
    }

    public static String[] getRequestLines(Request request, LogLevel level) {
        String log = "Method: @" + request.method() + headerLines(request.headers().toString(), level);
        return log.split(LINE_SEPARATOR);
    }

    public static String[] getResponseLines(String headers, long tookMs, int code, boolean isSuccessful,
                                            LogLevel level, List<String> segments) {
        // Segments ["rest", "v2", "init"] give "/rest/v2/init - is success : true - Received in:
        // 42ms".
        String log = "/" + String.join("/", segments) + " - is success : " + isSuccessful
                + " - Received in: " + tookMs + "ms" + LINE_SEPARATOR + "Status Code: " + code
                + headerLines(headers, level);
        return log.split(LINE_SEPARATOR);
    }

    /**
     * For a request whose body is not readable text: the body itself is left out.
     */
    public static void printBasicRequest(LoggingInterceptor.Builder config, Request request) {
        String tag = config.getTag(true);
        NetUtils.log2(config.indent, tag, "\u250c\u2500\u2500\u2500 Request \u2500\u2500\u2500");
        // The URL is never cut, however long it is.
        logLines(config.indent, tag, new String[]{"URL: " + request.url()}, null, false);
        logLines(config.indent, tag, getRequestLines(request, config.level), null, true);
        // The omitted body is mentioned only when one exists; a GET has none.
        if (request.body() != null && (config.level == LogLevel.BASIC || config.level == LogLevel.BODY)) {
            logLines(config.indent, tag, new String[]{"Omitted request body"}, null, true);
        }
        NetUtils.log2(config.indent, tag, "\u2514\u2500\u2500\u2500");
    }

    /**
     * For a response whose body is not readable text: the body itself is left out.
     */
    public static void printBasicResponse(LoggingInterceptor.Builder config, long tookMs, boolean isSuccessful,
                                          int code, String headers, List<String> segments) {
        String tag = config.getTag(false);
        NetUtils.log2(config.indent, tag, "\u250c\u2500\u2500\u2500 Response \u2500\u2500\u2500");
        logLines(config.indent, tag, getResponseLines(headers, tookMs, code, isSuccessful, config.level, segments), null, true);
        // Printed at BASIC and BODY in every case.
        if (config.level == LogLevel.BASIC || config.level == LogLevel.BODY) {
            logLines(config.indent, tag, new String[]{"Omitted response body"}, null, true);
        }
        NetUtils.log2(config.indent, tag, "\u2514\u2500\u2500\u2500");
    }

    private static String headerLines(String headers, LogLevel level) {
        // Headers show only at HEADERS and BODY; an empty header block adds no lines.
        if (headers.isEmpty() || (level != LogLevel.HEADERS && level != LogLevel.BODY)) {
            return "";
        }
        return LINE_SEPARATOR + "Headers:" + LINE_SEPARATOR + headers.trim();
    }
}
