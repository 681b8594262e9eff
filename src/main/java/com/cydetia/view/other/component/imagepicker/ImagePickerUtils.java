/*
 * Gets images from the camera, the system gallery, a multi-select folder screen or Matisse,
 * optionally runs them through the system crop activity, and hands the resulting paths or URI
 * strings to an OnCapturePrepare callback. open shows a two-item dialog that leads to openCapture
 * or openGallery, and every launch goes through the StartActivityForResultDelegate with a fixed
 * request code. The host must feed each matching result back into onActivityResult. Across those
 * calls, imagePickerOption decides whether a crop step follows, capturePath holds the camera's
 * output file and findOpenFile holds the crop's output. A camera shot may first get a watermark
 * when the launching intent's topic preset asks for one.
 */
package com.cydetia.view.other.component.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.view.AttachView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.drarenor.img.cloud.alibaba.R;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImagePickerUtils {
    /**
     * Return values of onActivityResult. SUCCESS also comes back when nothing has been delivered
     * yet, for instance when a crop activity was just launched or a gallery result carried no
     * data.
     */
    public static final int IMAGE_PICKER_SUCCESS = 1;
    public static final int IMAGE_PICKER_CANCEL = 2;
    public static final int IMAGE_PICKER_UNKNOWN = 3;

    /**
     * openCapture casts this to Activity, and the watermark preset is read only when it is a
     * BaseActivity.
     */
    private Context context;
    private StartActivityForResultDelegate iStartFrouResult;
    private OnCapturePrepare onCapturePrepare;
    /**
     * Set by openCapture and mirrored in DJCacheUtil under "capturePath", so onActivityResult can
     * rebuild it in a new instance.
     */
    private File capturePath;
    // 编辑后的文件
    private File findOpenFile;
    /**
     * Null means results are delivered without cropping; only open(option) sets it.
     */
    private ImagePickerOption imagePickerOption;

    public ImagePickerUtils(Context c, StartActivityForResultDelegate i, OnCapturePrepare onCapturePrepare) {
        this.context = c;
        this.iStartFrouResult = i;
        this.onCapturePrepare = onCapturePrepare;
    }

    /**
     * The option is stored before the dialog appears, so that results arriving later know whether
     * to crop. Index 0 starts the camera and index 1 the gallery; cancel and any other index do
     * nothing.
     */
    public void open(ImagePickerOption imagePickerOption) {
        this.imagePickerOption = imagePickerOption;
        List<String> list = new ArrayList<String>();
        list.add(context.getResources().getString(R.string.btn_take_photo));
        list.add(context.getResources().getString(R.string.btn_album));

        DialogUtil.showAlert(context, context.getResources().getString(R.string.btn_operation), list, context.getString(R.string.btn_cancel),
                new DialogUtil.OnDialogItemClickListener() {

                    @Override
                    public void onDialogItemClick(int which) {
                        switch (which) {
                            case 0:
                                openCapture();
                                break;
                            case 1:
                                openGallery();
                                break;
                            default:
                        }
                    }
                }, null);
    }

    /**
     * 显示拍照和相册选择，不裁剪
     */
    public void open() {
        // Passing null clears any option left from an earlier call.
        open(null);
    }

    /**
     * Single-image pick from external image storage; the result comes back under 8194, and
     * onActivityResult turns it into a file path.
     */
    private void openGallery() {
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.text_sd_unusable));
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        iStartFrouResult.startActivityForResult(intent, 8194);
    }

    /**
     * Opens ImageFolerActivity with the number already chosen as "haveSelectedCount";
     * onActivityResult reads its "image_paths" list under 8195.
     */
    public void openGallery(int savedCount) {
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.text_sd_unusable));
            return;
        }

        Intent intentImage = new Intent(context, ImageFolerActivity.class);
        intentImage.putExtra("haveSelectedCount", savedCount);
        iStartFrouResult.startActivityForResult(intentImage, 8195);

    }

    /**
     * Precondition: context must be an Activity. Without the camera permission the method returns
     * silently.
     */
    public void openCapture() {
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showMessage(context, context.getResources().getString(R.string.text_sd_unusable));
            return;
        }

        if (!PermissionUtil.verifyCameraPermission((Activity) context)) {
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Each call creates a fresh file name, replacing the previous capturePath.
        capturePath = FileUtil.findUploadPicture(FileUtil.createPictureName());
        // Kept on disk too: the system may end the app while the camera is open.
        DJCacheUtil.keep("capturePath", capturePath.getAbsolutePath());
        Uri uri;
        // 判断当前sdk版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            uri = FileProvider.getUriForFile(context, context.getPackageName() +".FileProvider", capturePath);
            //添加权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(capturePath);
        }
        // The camera writes the full image to this URI rather than into the result intent, which
        // is why the result handling works from capturePath and not from data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        iStartFrouResult.startActivityForResult(intent, 8193);
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
            new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * @return IMAGE_PICKER_SUCCESS、IMAGE_PICKER_CANCEL、IMAGE_PICKER_UNKNOWN
     */
    public int onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker built anew after the app was ended finds the camera's file where openCapture kept it.
        if (capturePath == null && DJCacheUtil.read("capturePath") != null) {
            capturePath = new File(DJCacheUtil.read("capturePath"));
        }
        // Request codes: 8194 gallery, 8193 camera, 26 crop, 8195 multi-select, 8197 Matisse. Any
        // other code returns IMAGE_PICKER_UNKNOWN, so the host can pass every result through here.
        switch (requestCode) {
            case 8194:// 相册
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri imagePathUri = data.getData();
                        if (imagePathUri != null) {
                            Cursor cursor = context.getContentResolver().query(imagePathUri, null, null, null, null);

                            String imgPath;
                            if (cursor == null) {
                                imgPath = imagePathUri.getPath();
                            } else {
                                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                imgPath = cursor.moveToFirst() && dataIndex >= 0 ? cursor.getString(dataIndex) : null;
                                if (imgPath == null) {
                                    imgPath = imagePathUri.getPath();
                                }
                            }

                            // With no option, the path goes straight to onCapture(String).
                            if (imagePickerOption == null) {
                                if (onCapturePrepare != null)
                                    onCapturePrepare.onCapture(imgPath);
                                return IMAGE_PICKER_SUCCESS;
                            } else {
                                // Crop extras take the aspect ratio and output size from the
                                // option and ask for JPEG output without face detection.
                                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                                cropIntent.setDataAndType(Uri.fromFile(new File(imgPath)), "image/*");
                                cropIntent.putExtra("crop", "true");
                                cropIntent.putExtra("aspectX", imagePickerOption.getAspectX());
                                cropIntent.putExtra("aspectY", imagePickerOption.getAspectY());
                                cropIntent.putExtra("outputX", imagePickerOption.getOutputX());
                                cropIntent.putExtra("outputY", imagePickerOption.getOutputY());
                                cropIntent.putExtra("scale", true);
                                cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                                cropIntent.putExtra("noFaceDetection", true);

                                // Assigned before launch so the 26 branch can report this file
                                // when the crop finishes.
                                findOpenFile = FileUtil.findOpenFile(FileUtil.createPictureName());
                                File cameraFile = new File(imgPath);
                                // From N on, the input becomes a MediaStore content URI and the
                                // output a FileProvider URI. The output URI also goes into
                                // ClipData so the read and write grant flags cover it.
                                // getImageContentUri may return null here if the file does not
                                // exist.
                                Uri uri;
                                // 判断当前sdk版本大于等于7.0
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    //通过FileProvider创建一个content类型的Uri
                                    uri = FileProvider.getUriForFile(context, context.getPackageName() +".FileProvider", findOpenFile);
                                    cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    Uri capUri = getImageContentUri(context,cameraFile);
                                    cropIntent.setDataAndType(capUri, "image/*");
                                    cropIntent.setClipData(ClipData.newRawUri("", uri));
                                } else {
                                    uri = Uri.fromFile(findOpenFile);
                                }
                                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                // Only the crop launch happens here; the method still ends with
                                // IMAGE_PICKER_SUCCESS, and the image is reported later under 26.
                                iStartFrouResult.startActivityForResult(cropIntent, 26);
                            }
                        }
                    }
                } else {
                    // Any result other than OK counts as a cancel. An OK result with null data or
                    // a null URI falls through to SUCCESS without a callback.
                    return IMAGE_PICKER_CANCEL;
                }
                break;
            case 8193:// 相机
                if (resultCode == Activity.RESULT_OK) {

                    //添加水印
                    TopicPreset preset = getTopicPreset();
                    // A watermark is added only when the preset's JSON content has "openMark"
                    // equal to "1" and the delegate is an AttachView. The try covers
                    // addWaterToImage as well, so bad JSON, a non-string value, a null location or
                    // a drawing failure all just skip the watermark.
                    if (preset != null && StringUtil.isNotEmpty(preset.getContent())) {
                        try {
                            Map map = JSONUtil.parseJSON(preset.getContent(), Map.class);
                            if (map.containsKey("openMark") && StringUtil.isNotEmpty((String) map.get("openMark")) && ((String) map.get("openMark")).equals("1") &&
                                iStartFrouResult instanceof AttachView) {
                                AttachView attachView = (AttachView) iStartFrouResult;
                                MLocation mLocation = attachView.getLocation();
                                // A blank address is drawn as an empty string.
                                addWaterToImage(StringUtil.isNotEmpty(mLocation.getAddr()) ? mLocation.getAddr() : "");
                            }
                        } catch (Exception e) {
                            //解析失败时不添加水印
                        }
                    }

                    // With no option, the captured file itself is reported and nothing is cropped.
                    if (imagePickerOption == null) {
                        if (onCapturePrepare != null) {
                            String path = capturePath.getAbsolutePath();
                            findOpenFile = new File(path);
                            
                            Uri uri;
                            // 判断当前sdk版本大于等于7.0
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                //通过FileProvider创建一个content类型的Uri
                                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                                Uri outUri = FileProvider.getUriForFile(context, context.getPackageName() +".FileProvider", findOpenFile );
                                cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                Uri capUri = getImageContentUri(context,capturePath);
                                cropIntent.setDataAndType(capUri, "image/*");
                                //临时添加读写权限
                                context.grantUriPermission(context.getPackageName(), outUri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                uri = Uri.fromFile(findOpenFile);
                            } else {
                                uri = Uri.fromFile(findOpenFile);
                            }

                            List<String> list = new ArrayList<String>();
                            list.add(uri.toString());
                            onCapturePrepare.onCaptureUri(list);
                        }
                        return IMAGE_PICKER_SUCCESS;
                    }

                    // With an option set, the captured file is cropped.
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(Uri.fromFile(capturePath), "image/*");
                    cropIntent.putExtra("crop", "true");
                    cropIntent.putExtra("aspectX", imagePickerOption.getAspectX());
                    cropIntent.putExtra("aspectY", imagePickerOption.getAspectY());
                    cropIntent.putExtra("outputX", imagePickerOption.getOutputX());
                    cropIntent.putExtra("outputY", imagePickerOption.getOutputY());
                    cropIntent.putExtra("scale", true);
                    cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    cropIntent.putExtra("noFaceDetection", true);
                    
                    // A new output file each time; it is read back under request 26.
                    findOpenFile = FileUtil.findOpenFile(FileUtil.createPictureName());
                    
                    // Same arrangement as the gallery crop. In addition, this app's own package is
                    // granted read and write on the output URI.
                    Uri outUriFile;
                    // 判断当前sdk版本大于等于7.0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //通过FileProvider创建一个content类型的Uri
                        Uri outUri = FileProvider.getUriForFile(context, context.getPackageName() +".FileProvider", findOpenFile );
                        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Uri cameraUri = getImageContentUri(context,this.capturePath);
                        cropIntent.setDataAndType(cameraUri, "image/*");
                        cropIntent.setClipData(ClipData.newRawUri("", outUri));
                        //临时添加读写权限
                        context.grantUriPermission(context.getPackageName(), outUri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        outUriFile = outUri;
                    } else {
                        outUriFile = Uri.fromFile(findOpenFile);
                    }
                    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUriFile);
                    
                    iStartFrouResult.startActivityForResult(cropIntent, 26);

                } else {
                    return IMAGE_PICKER_CANCEL;
                }
                break;
            // Unlike capturePath, findOpenFile is held only in memory. When it is null, nothing is
            // reported but the result is still IMAGE_PICKER_SUCCESS.
            case 26:// 裁剪
                if (resultCode == Activity.RESULT_OK) {
                    if (findOpenFile != null) {
                        if (onCapturePrepare != null)
                            onCapturePrepare.onCapture(findOpenFile.getAbsolutePath());
                    }
                } else {
                    return IMAGE_PICKER_CANCEL;
                }
                break;

            // images stays null when no intent came back, and the callback is still called with
            // that null.
            case 8195:// 多选图片
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> images = null;
                    if (data != null) {
                        images = data.getStringArrayListExtra("image_paths");
                    }
                    if (onCapturePrepare != null)
                        onCapturePrepare.onCapture(images);
                } else {
                    return IMAGE_PICKER_CANCEL;
                }
                break;
            // -1 is the value of Activity.RESULT_OK. Any other result returns UNKNOWN here, not
            // CANCEL. Each returned Uri is reported as its string form, and an empty list is
            // reported when there is no data.
            case 8197:// Matisse 选图
                if (-1 == resultCode) {
                    List<Uri> list = null;
                    if (data != null) {
                        list = Matisse.obtainResult(data);
                    }
                    List<String> imgs = new ArrayList<String>();
                    if (list != null) {
                        for (Uri s : list) {
                            imgs.add(s.toString());
                        }
                    }
                    if (onCapturePrepare != null)
                        onCapturePrepare.onCaptureUri(imgs);
                } else {
                    return IMAGE_PICKER_UNKNOWN;
                }
                break;
            default:
                return IMAGE_PICKER_UNKNOWN;
        }
        return IMAGE_PICKER_SUCCESS;
    }

    /**
     * Reads the Serializable "topicPreset" extra from the hosting activity's launching intent. The
     * result is null when context is not a BaseActivity or the extra is absent.
     */
    private TopicPreset getTopicPreset() {
        TopicPreset preset = null;
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            Intent intent = activity.getIntent();
            preset = (TopicPreset) intent.getSerializableExtra("topicPreset");
        }
        return preset;
    }

    /**
     * Decodes capturePath scaled to the screen size, then draws the layers one after another. Each
     * draw returns a new bitmap and the previous one is recycled. The final bitmap is written back
     * over capturePath as JPEG, so the camera file is replaced in place before it is reported or
     * cropped.
     */
    private void addWaterToImage(String address) {
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int screenHeight = ScreenUtil.getScreenHeight(context);
        Bitmap bitmap = ImageUtil.getBitmap(capturePath.getAbsolutePath(), screenWidth, screenHeight);

        // drawLine is a static flag on ImageUtil that is on only for this first draw and switched
        // off right after, so later draws anywhere do not pick it up.
        ImageUtil.drawLine = true;
        //先写时间
        Bitmap timeBitmap = ImageUtil.drawTextToLeftTop(context, bitmap, TimeUtil.getNowTime(), 30, Color.WHITE, 50, 35, false, true);
        ImageUtil.drawLine = false;
        bitmap.recycle();

        // The date text is the first space-separated token of TimeUtil.getTime() with dashes
        // turned into dots, so "aa-bb-cc hh" becomes "aa.bb.cc".
        Bitmap dateBitmap = ImageUtil.drawTextToLeftTop(context, timeBitmap, TimeUtil.getTime().trim().split(" ")[0].replaceAll("-", "."), 18, Color.WHITE, 18, 0, true, false);
        timeBitmap.recycle();
        // The name drawn is whatever DJCacheUtil holds under "personName".
        Bitmap nameBitmap = ImageUtil.drawTextToLeftTop(context, dateBitmap, DJCacheUtil.read("personName"), 22, Color.WHITE, 18, 0, true, false);
        dateBitmap.recycle();
        Bitmap mLocationIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_location);

        // The location icon is scaled to a 15dp square.
        Bitmap waterbitmap = ImageUtil.scaleWithWH(mLocationIcon, PhoneUtil.dip2px(context, 15), PhoneUtil.dip2px(context, 15));
        mLocationIcon.recycle();

        // The icon is placed at x 50, 15dp below ImageUtil.yContinue, a shared static value read
        // at this point.
        Bitmap maskBitmap = ImageUtil.createWaterMaskLeftTop(context, nameBitmap, waterbitmap, 50,
            ImageUtil.yContinue + PhoneUtil.dip2px(context, 15));
        nameBitmap.recycle();
        waterbitmap.recycle();
        // The address starts 50 to the right of the icon's width converted to dp, and 15 below
        // yContinue converted to dp.
        Bitmap addressBitmap = ImageUtil.drawTextToLeftTop(context, maskBitmap, address, 15, Color.WHITE, PhoneUtil.px2dip(context, waterbitmap.getWidth()) + 50,
            PhoneUtil.px2dip(context, ImageUtil.yContinue) + 15, true, true);
        maskBitmap.recycle();

        // The JPEG overwrites the captured file at the same path.
        ImageUtil.saveBitmapToJPG(addressBitmap, new File(capturePath.getAbsolutePath()));
        addressBitmap.recycle();

    }

    /**
     * onCapture(String) gets a single path from the gallery or the crop; onCapture(List) gets the
     * multi-select paths; onCaptureUri gets URI strings from the camera without an option and from
     * Matisse.
     */
    public interface OnCapturePrepare {
        void onCapture(String path);

        void onCapture(List<String> paths);

        void onCaptureUri(List<String> uris);
    }

    /**
     * Opens a read-only descriptor through the ContentResolver, decodes it and closes it. Any
     * exception is printed and yields null, and an undecodable stream also gives null from
     * decodeFileDescriptor.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            Bitmap image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
