package app.net.logging;

import android.text.TextUtils;

import app.net.util.NetUtils;

import b.aa;
import b.af;
import b.f;
import b.h;
import b.x;
import b.z;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Web 请求日志拦截器
 */

public class LoggingInterceptor implements z {
	/**
	 * Read once from the Builder when the interceptor is built, so calling setEnabled later has no
	 * effect on this instance.
	 */
	public boolean enabled;
	public Builder config;

	public LoggingInterceptor(Builder config) {
		this.config = config;
		this.enabled = Builder.isEnabled(config);
	}

	@Override
	public b.f a(z.a_2 chain) {
		b.a.c.f realChain = (b.a.c.f) chain;
		af request = realChain.f;
		// Runs before the enabled check, so configured headers are added even when logging is off.
		request = setHeader(request);
		// The level is read from config on every call, so changing it after construction takes
		// effect on the next request.
		LogLevel level = config.level;
		// 若不允许打印日志则向下传递下去
		if (!enabled || level == LogLevel.NONE) {
			return realChain.a(request);
		}
		aa mediaType = (request.d != null) ? request.d.a() : null;
		String contentType = (mediaType != null) ? mediaType.e : null;
		// 检验是否是可读数据
		boolean bReadable = contentType != null && (contentType.contains("json") || contentType.contains("xml") || contentType.contains("plain") || contentType.contains("html"));
		if (bReadable) {
			StringBuilder sb = new StringBuilder();
			sb.append(Printer.LINE_SEPARATOR);
			sb.append("Body:").append(Printer.LINE_SEPARATOR);

			String body = "";
			try {
				af copy = new af.a_2(request).a();
				c.f buffer = new c.f();
				b.d_2 requestBody = copy.d;
				if (requestBody != null) {
					requestBody.a(buffer);
					body = Printer.formatBody(buffer.m());
				}
			} catch (IOException e) {
				// A failure while writing the body becomes a JSON-style err line in the log rather
				// than failing the request.
				body = "{\"err\": \"" + e.getMessage() + "\"}";
			}
			sb.append(body);
			// 打印请求日志
			String tagRequest = config.getTag(true);
			NetUtils.log2(config.indent, tagRequest, "\u250c\u2500\u2500\u2500\u2500\u2500\u2500 Request \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
			Printer.logLines(config.indent, tagRequest, new String[]{"URL: " + request.a_5}, null, false);
			Printer.logLines(config.indent, tagRequest, Printer.getRequestLines(request, config.level), null, true);
			// At HEADERS level the body lines collected above are built but not printed.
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
		// Timing covers the whole rest of the chain, so tookMs includes network time and any
		// interceptors after this one.
		b.f response = realChain.a(request, realChain.b, realChain.c, realChain.d);
		List<String> segmentList = request.a_5.e();
		long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
		int code = response.c;
		String correctMessage = response.f.toString();
		boolean isSuccessful = response.d();


		/*
		 * 打印响应结果
		 * 下面对 responseBody 做读操作后，
		 * 会导致如果后续handler如果需要读的话则会发生异常{已关闭的流}
		 * 这里用个替换的方案处理
		 */
		h body2 = response.g_3;
		aa contentType2 = body2.a();
		String subtype2 = (contentType2 != null) ? contentType2.e : null;

		boolean bReadable2 = subtype2 != null && (subtype2.contains("json") || subtype2.contains("xml") || subtype2.contains("plain") || subtype2.contains("html"));
		if (bReadable2) {
			// Reading the body here consumes it, which is why a replacement response is built
			// below when the type is readable.
			String bodyString = Printer.formatBody(body2.d());
			String sb2 = Printer.LINE_SEPARATOR +
					"Body:" +
					Printer.LINE_SEPARATOR +
					Printer.formatBody(bodyString);
			String tagResponse = config.getTag(false);
			NetUtils.log2(config.indent, tagResponse, "\u250c\u2500\u2500\u2500\u2500\u2500\u2500 Response \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
			String[] segments = Printer.getResponseLines(correctMessage, tookMs, code, isSuccessful, config.level, segmentList);
			Printer.logLines(config.indent, tagResponse, segments, null, true);
			if (config.level == LogLevel.BASIC || config.level == LogLevel.BODY) {
				String[] bodies = sb2.split(Printer.LINE_SEPARATOR);
				Printer.logLines(config.indent, tagResponse, bodies, null, true);
			}
			NetUtils.log2(config.indent, tagResponse, "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
			//构建一个新的response
			Charset charset = b.a.c_2.i_2;
			// Charset.forName throws IllegalCharsetNameException or UnsupportedCharsetException,
			// both IllegalArgumentException. Either error, or a missing charset parameter, falls
			// back to the default charset, and "; charset=utf-8" is appended to the media type.
			if (contentType2 != null) {
				try {
					charset = contentType2.f != null ? Charset.forName(contentType2.f) : null;
				} catch (IllegalArgumentException e) {
					charset = null;
				}
				if (charset == null) {
					charset = b.a.c_2.i_2;
					contentType2 = aa.b(contentType2 + "; charset=utf-8");
				}
			}

			// The new body is encoded from the string already read, so later readers get the same
			// text rather than a closed stream.
			c.f buffer = new c.f().a(bodyString, 0, bodyString.length(), charset);
			h responseBody = h.a(contentType2, buffer.c_4, buffer);
			f.a_2 newBuilder = new f.a_2(response);
			newBuilder.g = responseBody;
			return newBuilder.a();
		}
		// A non-readable body was never read, so the original response can be returned unchanged.
		Printer.printBasicResponse(config, tookMs, isSuccessful, code, correctMessage, segmentList);
		return response;
	}

	/**
	 * Acts only when the configured list holds at least one name/value pair. Size 2 gives 2/2 = 1
	 * and applies; size 1 gives 0 and returns the request untouched.
	 */
	private af setHeader(af request) {
		List headersToUse = config.headers.a;
		if (((String[]) headersToUse.toArray(new String[headersToUse.size()])).length / 2 > 0) {
			x headers = request.c;
			// Names are deduplicated case-insensitively, so "Accept" and "accept" are re-added
			// once, using the value headers.b returns for that name.
			Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
			for (int i = 0, size = headers.a(); i < size; i++) {
				names.add(headers.a(i));
			}
			Iterator<String> iterator = names.iterator();
			af.a_2 builder = new af.a_2(request);
			List configured = config.headers.a;
			x.a_2 copy = new x.a_2();
			Collections.addAll(copy.a, (String[]) configured.toArray(new String[configured.size()]));
			// The new header set starts with the configured pairs, and the request's own headers
			// are appended after them.
			builder.c = copy;
			while (iterator.hasNext()) {
				String name = iterator.next();
				String value = headers.b(name);
				builder.c.a(name, value);
			}
			request = builder.a();
		}
		return request;
	}

	/**
	 * Defaults are indent 4, level BASIC and enabled false, so nothing is logged until
	 * setEnabled(true) is called.
	 */
	public static class Builder {
		public int indent = 4;
		public String requestTag;
		public String responseTag;
		public LogLevel level = LogLevel.BASIC;
		public boolean enabled;
		public x.a_2 headers = new x.a_2();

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

		public LoggingInterceptor build() {
			return new LoggingInterceptor(this);
		}

		/**
		 * A null or empty tag falls back to "LoggingI".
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
