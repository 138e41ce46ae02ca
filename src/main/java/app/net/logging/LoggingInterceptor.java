/*
 * Logs HTTP traffic as an OkHttp interceptor and injects configured headers. intercept first
 * applies the Builder's headers through setHeader. Then, when enabled and the level is not NONE,
 * it logs the request between opening and closing banner lines for readable text bodies, or
 * through Printer.printBasicRequest otherwise. It times chain.proceed and logs the response the
 * same way. A readable response body is consumed while logging, so a rebuilt body replaces it
 * before return. The Builder holds every setting and stays shared with each interceptor it builds.
 */
package app.net.logging;

import android.text.TextUtils;

import app.net.util.NetUtils;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Web 请求日志拦截器
 */

public class LoggingInterceptor implements Interceptor {
	/**
	 * Copied once from the Builder at construction, so calling setEnabled later does not affect an
	 * interceptor already built.
	 */
	public boolean enabled;
	/**
	 * Read on every request for the level, indent, tags and headers, so changes to those do take
	 * effect on live interceptors.
	 */
	public Builder config;

	public LoggingInterceptor(Builder config) {
		this.config = config;
		this.enabled = Builder.isEnabled(config);
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Chain realChain = chain;
		Request request = realChain.request();
		// Runs before the enabled check, so configured headers are applied even when logging is
		// off or the level is NONE.
		request = setHeader(request);
		LogLevel level = config.level;
		// 若不允许打印日志则向下传递下去
		if (!enabled || level == LogLevel.NONE) {
			return realChain.proceed(request);
		}
		MediaType mediaType = (request.body() != null) ? request.body().contentType() : null;
		// contentType is null when there is no body or no media type. The subtype test is a
		// substring match, so "vnd.api+json" counts as readable, while "octet-stream" or
		// "x-www-form-urlencoded" goes to printBasicRequest.
		String contentType = (mediaType != null) ? mediaType.subtype() : null;
		// 检验是否是可读数据
		boolean bReadable = contentType != null && (contentType.contains("json") || contentType.contains("xml") || contentType.contains("plain") || contentType.contains("html"));
		if (bReadable) {
			StringBuilder sb = new StringBuilder();
			sb.append(Printer.LINE_SEPARATOR);
			sb.append("Body:").append(Printer.LINE_SEPARATOR);

			String body = "";
			try {
				// The body is written into an in-memory buffer and decoded as UTF-8 whatever
				// charset it declares. An IOException is turned into a small JSON text holding its
				// message, so the log still shows a body section.
				Request copy = request.newBuilder().build();
				Buffer buffer = new Buffer();
				RequestBody requestBody = copy.body();
				if (requestBody != null) {
					requestBody.writeTo(buffer);
					body = Printer.formatBody(buffer.readUtf8());
				}
			} catch (IOException e) {
				body = "{\"err\": \"" + e.getMessage() + "\"}";
			}
			sb.append(body);
			// 打印请求日志
			String tagRequest = config.getTag(true);
			NetUtils.log2(config.indent, tagRequest, "\u250c\u2500\u2500\u2500\u2500\u2500\u2500 Request \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
			Printer.logLines(config.indent, tagRequest, new String[]{"URL: " + request.url()}, null, false);
			Printer.logLines(config.indent, tagRequest, Printer.getRequestLines(request, config.level), null, true);
			// HEADERS prints the URL and request lines but skips the body section; BASIC and BODY
			// both print it.
			if (config.level == LogLevel.BASIC || config.level == LogLevel.BODY) {
				String log = sb.toString();
				String[] bodies = log.split(Printer.LINE_SEPARATOR);
				Printer.logLines(config.indent, tagRequest, bodies, null, true);
			}
			NetUtils.log2(config.indent, tagRequest, "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
		} else {
			// 打印请求日志
			Printer.printBasicRequest(config, request);
		}
		// 执行请求
		long startNs = System.nanoTime();
		// Timing wraps only chain.proceed, so header merging and request logging are not counted
		// in tookMs.
		Response response = realChain.proceed(request);
		List<String> segmentList = request.url().encodedPathSegments();
		long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
		int code = response.code();
		// This is the whole header block as text, not a status message, and it is what Printer
		// receives for the response lines.
		String correctMessage = response.headers().toString();
		boolean isSuccessful = response.isSuccessful();


		/*
		 * 打印响应结果
		 * 下面对 responseBody 做读操作后，
		 * 会导致如果后续handler如果需要读的话则会发生异常{已关闭的流}
		 * 这里用个替换的方案处理
		 */
		ResponseBody body2 = response.body();
		MediaType contentType2 = body2.contentType();
		String subtype2 = (contentType2 != null) ? contentType2.subtype() : null;

		boolean bReadable2 = subtype2 != null && (subtype2.contains("json") || subtype2.contains("xml") || subtype2.contains("plain") || subtype2.contains("html"));
		if (bReadable2) {
			String bodyString = Printer.formatBody(body2.string());
			String sb2 = Printer.LINE_SEPARATOR +
					"Body:" +
					Printer.LINE_SEPARATOR +
					Printer.formatBody(bodyString);
			String tagResponse = config.getTag(false);
			NetUtils.log2(config.indent, tagResponse, "\u250c\u2500\u2500\u2500\u2500\u2500\u2500 Response \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
			String[] segments = Printer.getResponseLines(correctMessage, tookMs, code, isSuccessful, config.level, segmentList);
			Printer.logLines(config.indent, tagResponse, segments, null, true);
			// Same level rule as the request: the body section is printed only for BASIC and BODY.
			if (config.level == LogLevel.BASIC || config.level == LogLevel.BODY) {
				String[] bodies = sb2.split(Printer.LINE_SEPARATOR);
				Printer.logLines(config.indent, tagResponse, bodies, null, true);
			}
			NetUtils.log2(config.indent, tagResponse, "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
			//构建一个新的response
			Charset charset = StandardCharsets.UTF_8;
			// The charset starts as UTF-8, and a declared charset on the media type wins. If none
			// is declared or it is rejected, UTF-8 is used and the media type is rewritten, for
			// example "application/json" becomes "application/json; charset=utf-8", so the new
			// body declares how it was encoded.
			if (contentType2 != null) {
				try {
					charset = contentType2.charset();
				} catch (IllegalArgumentException e) {
					charset = null;
				}
				if (charset == null) {
					charset = StandardCharsets.UTF_8;
					contentType2 = MediaType.parse(contentType2 + "; charset=utf-8");
				}
			}

			// The replacement holds bodyString, the result of Printer.formatBody, not the original
			// bytes. Its length is buffer.size(), the encoded byte count, which exceeds
			// bodyString.length() when non-ASCII text is present.
			Buffer buffer = new Buffer().writeString(bodyString, 0, bodyString.length(), charset);
			ResponseBody responseBody = ResponseBody.create(contentType2, buffer.size(), buffer);
			Response.Builder newBuilder = response.newBuilder();
			newBuilder.body(responseBody);
			// Only the body is swapped; status, headers and the rest are carried over by
			// newBuilder.
			return newBuilder.build();
		}
		// Non-readable responses are logged through printBasicResponse and returned untouched,
		// with their body unread.
		Printer.printBasicResponse(config, tookMs, isSuccessful, code, correctMessage, segmentList);
		return response;
	}

	/**
	 * Acts only when at least one name/value pair is configured; otherwise the request is returned
	 * untouched.
	 */
	private Request setHeader(Request request) {
		// headers.build() runs on every call, so names added to the Builder's headers later reach
		// subsequent requests.
		Headers headersToUse = config.headers.build();
		if (headersToUse.size() > 0) {
			Headers headers = request.headers();
			// Names are deduplicated case-insensitively, so "Accept" and "accept" are re-added
			// once, using the value headers.get returns for that name.
			Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
			for (int i = 0, size = headers.size(); i < size; i++) {
				names.add(headers.name(i));
			}
			Iterator<String> iterator = names.iterator();
			Request.Builder builder = request.newBuilder();
			// builder.headers replaces all request headers with the configured set. Each original
			// name is then re-added with addHeader, which appends rather than replaces, so a name
			// present in both keeps both values.
			builder.headers(headersToUse);
			while (iterator.hasNext()) {
				String name = iterator.next();
				String value = headers.get(name);
				builder.addHeader(name, value);
			}
			request = builder.build();
		}
		return request;
	}

	public static class Builder {
		/**
		 * Defaults are indent 4 and level BASIC, and enabled starts false, so nothing is logged
		 * until setEnabled(true) is called before build.
		 */
		public int indent = 4;
		public String requestTag;
		public String responseTag;
		public LogLevel level = LogLevel.BASIC;
		public boolean enabled;
		/**
		 * No setter is shown for this field: callers add entries to it directly, and setHeader
		 * reads it on every request.
		 */
		public Headers.Builder headers = new Headers.Builder();

		public static boolean isEnabled(Builder builder) {
			return builder.enabled;
		}

		public Builder setIndent(int indent) {
			this.indent = indent;
			return this;
		}

		public Builder setLevel(LogLevel level) {
			this.level = level;
			return this;
		}

		public Builder setRequestTag(String tag) {
			this.requestTag = tag;
			return this;
		}

		public Builder setResponseTag(String responseTag) {
			this.responseTag = responseTag;
			return this;
		}

		public Builder setEnabled(boolean enabled) {
			this.enabled = enabled;
			return this;
		}

		/**
		 * Each call returns a new interceptor that keeps a reference to this same Builder rather
		 * than a snapshot.
		 */
		public LoggingInterceptor build() {
			return new LoggingInterceptor(this);
		}

		/**
		 * A null or empty tag falls back to "LoggingI", so setRequestTag("") still logs requests
		 * under "LoggingI".
		 */
		public String getTag(boolean isRequest) {
			if (isRequest) {
				return TextUtils.isEmpty(this.requestTag) ? "LoggingI" : this.requestTag;
			} else {
				return TextUtils.isEmpty(this.responseTag) ? "LoggingI" : this.responseTag;
			}
		}
	}

}
