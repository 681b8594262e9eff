// Stands in for the app's company server (not to be had): file upload (multipart, as NetUtil sends it) and
// download of the same bytes, pictures by fileID, person/community/group avatars, short links.
package esnserver;

import com.google.gson.JsonObject;

import java.io.File;


import static esnserver.Api.*;
import static esnserver.Store.s;

class Uploads {

	static void register(EsnServer s) {
		s.on("file_upload", r -> {
			JsonObject me = me(s, r);
			JsonObject f = save(s, r, s(me, "pID"));
			return obj("fileID", s(f, "fileID"), "fileName", s(f, "fileName"), "fileSize", f.get("fileSize"), "fileType", f.get("fileType"));
		});
		s.on("file_download", r -> bytes(s, r.p("fileID")));
		s.on("picture_download", r -> bytes(s, r.p("fileID")));
		s.on("get_richText_template_picture", r -> bytes(s, r.p("pictureID")));
		s.on("avatar_upload", r -> {
			JsonObject me = me(s, r);
			JsonObject f = save(s, r, s(me, "pID"));
			me.addProperty("logo", s(f, "fileID"));
			return obj("fileID", s(f, "fileID"));
		});
		s.on("avatar_download", r -> {
			String fileID;
			if (r.p("isGroup") != null) {
				fileID = s(Groups.group(s, r.p("userID")), "logo");
			} else if (r.p("userID") != null) {
				fileID = s(person(s, r.p("userID")), "logo");
			} else {
				fileID = s(Communities.community(s, r.p("communityID")), "logo");
			}
			return bytes(s, fileID);
		});
		s.onPath(EsnServer.LOG_UPLOAD, r -> {
			JsonObject me = meOrNull(s, r);
			JsonObject f = save(s, r, me == null ? null : s(me, "pID"));
			f.addProperty("log", true);
			return obj("fileID", s(f, "fileID"));
		});
		s.on("file_short_chain", r -> {
			me(s, r);
			return s.url() + s.paths.get("file_download") + "?fileID=" + r.p("fileID");
		});
	}

	/** Keeps the first file part as an MAttachment row and its bytes. */
	private static JsonObject save(EsnServer s, Req r, String owner) {
		if (r.files.isEmpty()) {
			throw ApiError.bad("no file part");
		}
		Req.Part part = r.files.get(0);
		String id = s.store.newId("file");
		String name = part.fileName == null ? id : part.fileName;
		String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
		String type = part.contentType == null ? "" : part.contentType;
		int fileType = type.startsWith("image/") || suffix.matches("jpe?g|png|gif|bmp|webp") ? 1
				: type.startsWith("audio/") || suffix.matches("amr|mp3|wav|m4a") ? 2 : 3;
		JsonObject f = obj("fileID", id, "fileName", name, "fileSize", (long) part.data.length, "fileSuffix", suffix,
				"fileType", fileType, "contentType", type.isEmpty() ? null : type, "ownerID", owner);
		s.store.add("files", f);
		s.store.blobs.put(id, part.data);
		return f;
	}

	/** The stored bytes of a file: uploaded ones, or seeded ones given as text, base64 or a "path" beside seed.json. */
	private static Object bytes(EsnServer s, String fileID) throws Exception {
		JsonObject f = s.store.get("files", "fileID", fileID);
		if (f == null) {
			// 2006: the app shows "file deleted"
			throw new ApiError(404, 2006, "file " + fileID + " deleted");
		}
		byte[] data = s.store.blobs.get(fileID);
		if (data == null && s(f, "text") != null) {
			data = s(f, "text").getBytes("UTF-8");
		}
		if (data == null && s(f, "base64") != null) {
			data = java.util.Base64.getDecoder().decode(s(f, "base64"));
		}
		if (data == null && s(f, "path") != null) {
			File seed = new File(System.getProperty("esn.seed", "stubs/server/seed.json")).getAbsoluteFile();
			data = java.nio.file.Files.readAllBytes(new File(seed.getParentFile(), s(f, "path")).toPath());
		}
		if (data == null) {
			throw ApiError.notFound("content of file " + fileID);
		}
		String type = s(f, "contentType") == null ? "application/octet-stream" : s(f, "contentType");
		return new EsnServer.Reply(200, type, data);
	}
}
