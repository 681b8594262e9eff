/*
 * Reads an OkHttp response body fully into a string. It unwraps gzip or deflate according to
 * Content-Encoding and decodes with the Content-Type charset, falling back to UTF-8. The body is
 * always closed, and read failures are rethrown as an AppException with ErrorCode.e8002.
 */
package com.cydetia.mobile.android.tools;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 读取http返回内容：按 Content-Encoding 解压 gzip/deflate
 */
public class GZipUtil {

    public static String decode(Response response) throws AppException {
        ResponseBody body = response.body();
        // A missing body yields null rather than an empty string.
        if (body == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = body.byteStream();
            String encoding = response.header("Content-Encoding");
            // The header is matched case-insensitively and by substring, so "GZIP" or "x-gzip" are
            // unwrapped too. The deflate branch uses a default Inflater, which expects
            // zlib-wrapped data. Any other or absent encoding is read as sent.
            if (encoding != null && encoding.toLowerCase().contains("gzip")) {
                in = new GZIPInputStream(in);
            } else if (encoding != null && encoding.toLowerCase().contains("deflate")) {
                in = new InflaterInputStream(in, new Inflater());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = body.contentType();
            if (contentType != null && contentType.charset() != null) {
                charset = contentType.charset();
            }
            return new String(out.toByteArray(), charset);
        } catch (IOException e) {
            throw new AppException(ErrorCode.e8002, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            // The body is closed even when wrapping the stream failed.
            body.close();
        }
    }
}
