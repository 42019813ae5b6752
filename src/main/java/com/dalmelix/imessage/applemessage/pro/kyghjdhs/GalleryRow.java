/*
 * Pairs two public strings for one row; both start null.
 */
package com.dalmelix.imessage.applemessage.pro.kyghjdhs;

public class GalleryRow {
    public String uriTop;
    public String uriBottom;
}
