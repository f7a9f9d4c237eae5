/*
 * A positioned text run; glyph offsets DeltaX and DeltaY stay unparsed strings.
 */
package com.lanlazo.scofd.model.annot;

import lombok.Data;

@Data
public class TextCode {
    private Double X;
    private Double Y;

    private String DeltaX;
    private String DeltaY;

    private String Content;
}
