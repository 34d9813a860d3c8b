/* Stand-in for the platform's document download servlet: streams a version of a document of the one in-memory content store. */
package com.torneno.content;

import com.torneno.content.ContentStore.StoredVersion;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Two ways in: {@code /doc/<id>[/<version>][/anything]} (the document id is the first segment of the path info, an
 * all-digit second segment is a version number) and {@code ...?id=<id>[&version=<version>]} (e.g. mapped on
 * {@code /knowledge/getDocument.do}). Without a version the current one is sent. Unknown ids answer 404.
 */
public class DocumentServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String id = request.getParameter("id");
        String version = request.getParameter("version");
        String pathInfo = request.getPathInfo();
        if (id == null && pathInfo != null) {
            String[] segments = pathInfo.replaceFirst("^/+", "").split("/");
            id = segments[0];
            if (segments.length > 1 && segments[1].matches("[0-9]+")) {
                version = segments[1];
            }
        }
        StoredVersion doc;
        try {
            doc = ContentStore.getInstance().version(Long.valueOf(id),
                version == null ? ContentStore.VERSION_CURRENT : Integer.valueOf(version));
        } catch (NumberFormatException | InvalidContentException | InvalidVersionException e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "No document " + id
                + (version == null ? "" : " version " + version));
            return;
        }
        String contentType = getServletContext().getMimeType(doc.getFileName());
        if (contentType == null) {
            contentType = URLConnection.guessContentTypeFromName(doc.getFileName());
        }
        response.setContentType(contentType != null ? contentType : "application/octet-stream");
        response.setHeader("Content-Disposition", "inline; filename=\"" + doc.getFileName().replace("\"", "") + "\"");
        response.setContentLength((int) doc.getFile().length());
        Files.copy(doc.getFile().toPath(), response.getOutputStream());
    }
}
