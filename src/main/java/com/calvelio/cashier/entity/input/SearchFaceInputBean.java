/*
 * Holds the request body for a face search: the image data and its type, both as strings.
 */
package com.calvelio.cashier.entity.input;

/**
 * 人脸搜索请求体 {"image":..,"image_type":..}。
 */
public class SearchFaceInputBean {

    private String image;
    private String image_type;

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_type(String image_type) {
        this.image_type = image_type;
    }
}
