/*
 * An immutable set of four crop values fixed at construction: the crop frame's aspect ratio as X
 * to Y, and the output width and height, for example 1, 1, 300, 300 for a square 300 by 300
 * result.
 */
package com.cydetia.view.other.component.imagepicker;

/**
 * 图片裁剪参数：裁剪框宽高比与输出图片尺寸
 */
public class ImagePickerOption {

    private int aspectX; // 裁剪框宽比例
    private int aspectY; // 裁剪框高比例
    private int outputX; // 输出宽度
    private int outputY; // 输出高度

    public ImagePickerOption(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }
}
