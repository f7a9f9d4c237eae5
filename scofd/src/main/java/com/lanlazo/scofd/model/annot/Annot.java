/*
 * Holds one annotation's attributes as a Lombok @Data bean. By default it is visible, printed and
 * read-only, and allows zoom and rotation.
 */
package com.lanlazo.scofd.model.annot;

import lombok.Data;

import java.time.LocalDate;
import java.util.Map;

@Data
public class Annot {
    private String Type;

    private String Creator;

    private LocalDate LastModDate;

    private String Subtype;

    private Boolean Visible = true;

    private Boolean Print = true;

    private Boolean NoZoom = false;

    private Boolean NoRotate = false;

    private Boolean ReadOnly = true;

    private String Remark;

    private Map<String, String> Parameters;

    private Appearance Appearance;
}
