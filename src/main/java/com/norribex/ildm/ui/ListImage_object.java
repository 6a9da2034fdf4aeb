package com.norribex.ildm.ui;

/**
 * One picture of the {@link DataView_showImage} viewer: where it lies (the type, as for
 * {@link LoadLocalImageUtil}) and its path or URI.
 */
public class ListImage_object {

    private final int bigImageType;
    private final String bigimagePath;

    public ListImage_object(int bigImageType, String bigimagePath) {
        this.bigImageType = bigImageType;
        this.bigimagePath = bigimagePath;
    }

    public int getBigImageType() {
        return bigImageType;
    }

    public String getBigimagePath() {
        return bigimagePath;
    }
}
