/*
 * Holds an image unit's three resource paths and its border; Lombok generates accessors, equality
 * and hashing.
 */
package com.lanlazo.scofd.model.annot;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class ImageObject extends GraphicUnit {
    //地址
    private String ResourceImagePath;
    //地址
    private String SubstitutionImagePath;
    //地址
    private String ImageMaskPath;
    //边界
    private Border Border;
}
