/*
 * Maps the app's fixed folder names onto directories under FilePathUtil.getAppFileFolder and
 * creates each level on first use. It also supplies helpers to copy, move, save, size, delete and
 * classify files. Every folder getter walks from the storage root through FilePathUtil.getDir, so
 * a find method both builds its path and makes sure the parent directory exists; the returned file
 * itself is never created. Stream helpers share the private copy loop, which never closes streams,
 * and each caller closes its own through close. Failures are logged through Logger and reported as
 * false rather than thrown, except in getBytes.
 */
package com.cydetia.mobile.android.tools.file;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用文件及目录。目录结构（都在 FilePathUtil.getAppFileFolder() 下）：
 * download/{attach,picture,picture/orig,sound}、upload/{picture,sound,avatar}、update、log；
 * 供其他应用打开的文件在 FilePathUtil.getOpenFolder() 下
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Path segments joined under the app file folder. PICTURE and SOUND are used under both
     * download and upload, so renaming one of them moves both trees.
     */
    private static final String DOWNLOAD = "download";
    private static final String UPLOAD = "upload";
    private static final String ATTACH = "attach";
    private static final String PICTURE = "picture";
    private static final String PICTURE_ORIG = "orig";
    private static final String SOUND = "sound";
    private static final String AVATAR = "avatar";
    private static final String UPDATE = "update";
    private static final String LOG = "log";

    /**
     * 创建应用的各级目录
     */
    public static void initAppFolder() {
        // Each getter creates its directory as a side effect, so these calls build the tree.
        // picture/orig and upload/avatar are not touched here; they appear only when
        // findDownloadPictureOrig or findUploadAvatar runs.
        getDownloadAttachFolder();
        getDownloadPictureFolder();
        getDownloadSoundFolder();
        getUploadPictureFolder();
        getUploadSoundFolder();
        getUpdateFolder();
        getLogFolder();
        FilePathUtil.getOpenFolder();
    }

    public static File getDownloadFolder() {
        return FilePathUtil.getDir(FilePathUtil.getAppFileFolder(), DOWNLOAD);
    }

    public static File getDownloadAttachFolder() {
        return FilePathUtil.getDir(getDownloadFolder(), ATTACH);
    }

    /**
     * 附件下载子目录（按文件ID或路径的MD5区分）
     */
    public static File getDownloadAttachFolder(String name) {
        // The name becomes one path segment under download/attach. A name that contains separators
        // yields nested directories, all created by mkdirs.
        return FilePathUtil.getDir(getDownloadAttachFolder(), name);
    }

    public static File getDownloadPictureFolder() {
        return FilePathUtil.getDir(getDownloadFolder(), PICTURE);
    }

    public static File getDownloadSoundFolder() {
        return FilePathUtil.getDir(getDownloadFolder(), SOUND);
    }

    private static File getUploadFolder() {
        return FilePathUtil.getDir(FilePathUtil.getAppFileFolder(), UPLOAD);
    }

    private static File getUploadPictureFolder() {
        return FilePathUtil.getDir(getUploadFolder(), PICTURE);
    }

    private static File getUploadSoundFolder() {
        return FilePathUtil.getDir(getUploadFolder(), SOUND);
    }

    public static File getUpdateFolder() {
        return FilePathUtil.getDir(FilePathUtil.getAppFileFolder(), UPDATE);
    }

    public static File getLogFolder() {
        return FilePathUtil.getDir(FilePathUtil.getAppFileFolder(), LOG);
    }

    public static File findDownloadAttach(String fileName) {
        return new File(getDownloadAttachFolder(), fileName);
    }

    public static File findDownloadAttach(String folderName, String fileName) {
        return new File(getDownloadAttachFolder(folderName), fileName);
    }

    /**
     * 原图（已上传图片的本地副本）
     */
    public static File findDownloadPictureOrig(String fileID) {
        // The orig directory is created on every call, but the File for fileID is only a path and
        // is not created.
        return new File(FilePathUtil.getDir(getDownloadPictureFolder(), PICTURE_ORIG), fileID);
    }

    public static File findDownloadSound(String fileName) {
        return new File(getDownloadSoundFolder(), fileName);
    }

    public static File findUploadPicture(String fileName) {
        return new File(getUploadPictureFolder(), fileName);
    }

    /**
     * 待上传的头像
     */
    public static File findUploadAvatar(String fileName) {
        return new File(FilePathUtil.getDir(getUploadFolder(), AVATAR), fileName);
    }

    public static File findUploadSound(String fileName) {
        return new File(getUploadSoundFolder(), fileName);
    }

    public static File findOpenFile(String fileName) {
        return new File(FilePathUtil.getOpenFolder(), fileName);
    }

    /**
     * 图片文件名：IMG_时间.jpg
     */
    public static String createPictureName() {
        // The pattern has millisecond resolution, so two calls in the same millisecond return the
        // same name. The digits are formatted with the default locale.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".jpg";
    }

    /**
     * 系统下载管理器保存离线包/附件的目录：外部存储/Android/data/包名/dowload/文件ID+文件路径
     */
    public static String donloadfile(Context context, String fileId, String filePath) {
        // fileId and filePath are joined with no separator, so fileId "abc" and filePath "/x.pdf"
        // give ".../dowload/abc/x.pdf". Nothing here creates that directory.
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName()
                + "/dowload/" + fileId + filePath;
    }

    public static boolean checkFile(String path) {
        // A null, empty or blank path returns false without touching the file system.
        return StringUtil.isNotBlank(path) && new File(path).exists();
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteFile(File file) {
        // A null or missing file counts as already deleted, so the result is true.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                // Children are deleted depth-first and their results are ignored. If any child
                // survives, the directory's own delete below fails and the method returns false.
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 文件或目录大小（字节）
     */
    public static long getFileSize(File file) {
        // A null or missing file counts as zero bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory it cannot read, and that directory then adds
        // nothing. Nested directories are summed recursively.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 文件大小显示文本，如 512B、1.50KB、2.00MB
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Sizes below 1024 print as a whole count of bytes. Each larger unit divides as a double
        // and keeps two decimals: 1536 gives 1.50KB and 2097152 gives 2.00MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        }
        // Everything from 1024^3 bytes up is shown in GB; there is no larger unit.
        return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
    }

    /**
     * 扩展名（不含"."，小写），没有时返回空字符串
     */
    public static String getExt(String path) {
        if (StringUtil.isEmpty(path)) {
            return "";
        }
        // Only the last path component is inspected, so a dot in a directory name is ignored.
        String name = new File(path).getName();
        int index = name.lastIndexOf('.');
        // A trailing dot gives an empty extension, while a leading dot still counts: ".bashrc"
        // gives "bashrc" and "a.TAR.GZ" gives "gz".
        if (index == -1 || index == name.length() - 1) {
            return "";
        }
        return name.substring(index + 1).toLowerCase();
    }

    public static String getMIMEType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExt(file.getName()));
        return type == null ? "*/*" : type;
    }

    /**
     * 本地路径转为图片加载地址
     */
    public static String urlFromPath(String path) {
        return "file://" + path;
    }

    /**
     * content:// 地址转为 file:// 地址，无法转换时原样返回
     */
    public static Uri getPathURI(Context context, Uri uri) {
        // Schemes other than content, including file and a null scheme, are returned untouched.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return uri;
        }
        Cursor cursor = null;
        try {
            // Only the MediaStore DATA column is requested, so column 0 is the file path. Any
            // exception from the query is logged and the original uri is returned.
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (StringUtil.isNotBlank(path)) {
                    return Uri.fromFile(new File(path));
                }
            }
        } catch (Exception e) {
            Logger.E(TAG, e);
        } finally {
            // The cursor is closed on every path, including the early return inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * 文件类型图标：资源 fr_&lt;扩展名&gt;_&lt;尺寸&gt;，没有对应图标时用 fr_unknown_&lt;尺寸&gt;
     */
    public static int getIconID(Context context, String ext, String size) {
        int id = 0;
        // The extension is lowercased before the lookup, so "PDF" and "pdf" find the same fr_pdf_
        // resource.
        if (StringUtil.isNotBlank(ext)) {
            id = context.getResources().getIdentifier("fr_" + ext.toLowerCase() + "_" + size, "drawable",
                    context.getPackageName());
        }
        // getIdentifier returns 0 when no resource matches, which triggers the fallback. If the
        // fallback resource is missing too, 0 is returned.
        if (id == 0) {
            id = context.getResources().getIdentifier("fr_unknown_" + size, "drawable", context.getPackageName());
        }
        return id;
    }

    public static void fileView(Context context, ImageView imageView, String ext, String size) {
        // Shows the icon that getIconID chooses for ext and size.
        imageView.setImageResource(getIconID(context, ext, size));
    }

    public static byte[] getBytes(String path) throws IOException {
        // A missing file throws FileNotFoundException to the caller. The whole file is buffered in
        // memory, and the input stream is closed even when copying fails.
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads 8192-byte chunks until read returns -1 and writes only the len bytes actually
        // read. Neither stream is closed here, so callers own both.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    /**
     * 保存流到文件（流由调用方关闭）
     */
    public static boolean saveStreamToFile(InputStream in, String path) {
        OutputStream out = null;
        try {
            File file = new File(path);
            // Parent directories are created first so FileOutputStream can open a path in a new
            // folder. A bare file name has no parent and skips this step.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // An existing file is truncated, not appended to.
            out = new FileOutputStream(file);
            copy(in, out);
            return true;
        } catch (IOException e) {
            Logger.E(TAG, e);
            return false;
        } finally {
            // Only the output is closed here. Close errors are swallowed, so true stands once copy
            // has finished.
            close(out);
        }
    }

    public static boolean saveStringToFile(String text, String path) {
        try {
            // The text is encoded as UTF-8 and passed through saveStreamToFile, so the same
            // directory-creation and overwrite rules apply.
            return saveStreamToFile(new java.io.ByteArrayInputStream(text.getBytes("UTF-8")), path);
        } catch (IOException e) {
            Logger.E(TAG, e);
            return false;
        }
    }

    /**
     * 保存图片为JPEG文件
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            // Quality 100 is the top of the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.E(TAG, e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 复制文件到目标位置并通知媒体库扫描（保存到相册）
     */
    public static boolean copyFile(Context context, File src, File dest, String fileName) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // Unlike moveFile and saveStreamToFile, this creates no parent directories, so the
            // folder of dest must already exist. fileName is used only in the log message.
            out = new FileOutputStream(dest);
            copy(in, out);
        } catch (IOException e) {
            Logger.E(TAG, fileName, e);
            return false;
        } finally {
            close(in);
            close(out);
        }
        // The finally block has closed both streams before this broadcast, so the media scanner
        // sees the complete file. A failed copy returns before reaching here.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        return true;
    }

    /**
     * 移动文件，不能直接改名时复制后删除原文件
     */
    public static boolean moveFile(String srcPath, File dest) {
        File src = new File(srcPath);
        // The destination folder is created first because renameTo fails when it is missing.
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        // renameTo is tried first because it avoids copying. When it returns false, for example
        // across volumes, the copy path below runs.
        if (src.renameTo(dest)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            copy(in, out);
        } catch (IOException e) {
            Logger.E(TAG, e);
            return false;
        } finally {
            close(in);
            close(out);
        }
        // After a successful copy, the result depends on deleting the source. If that delete
        // fails, false is returned while both copies exist.
        return src.delete();
    }

    /**
     * 追加一行文本到文件，目录不存在时创建
     */
    public static void writeTxtToFile(String content, String dirPath, String fileName) {
        RandomAccessFile raf = null;
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            // Mode "rwd" writes file content synchronously to storage on each write.
            raf = new RandomAccessFile(file, "rwd");
            // Seeking to the current length makes each call append. Each line ends with CRLF and
            // is UTF-8 encoded, and failures are only logged.
            raf.seek(file.length());
            raf.write((content + "\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.E(TAG, e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void close(java.io.Closeable closeable) {
        // Null is ignored and close errors are swallowed, so cleanup in finally blocks never
        // throws.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
