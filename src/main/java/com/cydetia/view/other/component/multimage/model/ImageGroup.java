/*
 * Collects the image paths of one folder under its folder name; groups are equal and hash alike
 * whenever their names match, whatever images they hold, so lookups find a folder by name.
 */
package com.cydetia.view.other.component.multimage.model;

import java.util.ArrayList;

/**
 * 一个文件夹下的图片，以文件夹名区分
 */
public class ImageGroup {

    private String dirName = ""; // 文件夹名
    private ArrayList<String> images = new ArrayList<String>(); // 图片路径

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    /**
     * Returns the live list, so changes made by callers show in the group.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void addImage(String image) {
        images.add(image);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageGroup)) {
            return false;
        }
        String other = ((ImageGroup) o).dirName;
        return dirName == null ? other == null : dirName.equals(other);
    }

    @Override
    public int hashCode() {
        return dirName == null ? 0 : dirName.hashCode();
    }
}
