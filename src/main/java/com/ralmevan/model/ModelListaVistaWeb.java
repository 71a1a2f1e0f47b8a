/*
 * Holds one web-view offer entry as eight strings that the constructor sets in a fixed order. The
 * strings are then read or replaced through one getter and one setter per field, and no setter
 * affects any other field. Values are kept exactly as given, including null or empty. Serializable
 * lets the entry go through Java object serialization.
 */
package com.ralmevan.model;

import java.io.Serializable;

public class ModelListaVistaWeb implements Serializable {
    private String idOfertaWeb;
    private String nombreOfertaWeb;
    private String descripOfertaWeb;
    private String puntosOfertaWeb;
    private String urlPagWeb;
    private String imageOfertaWeb;
    private String estadoOfertaWeb;
    private String status;

    /**
     * Each argument goes to the field of the same name. The eight String parameters give the
     * compiler no way to catch a wrong argument order, so a swapped nombre and descrip would
     * silently store the text in the wrong fields.
     */
    public ModelListaVistaWeb(String idOfertaWeb, String nombreOfertaWeb, String descripOfertaWeb,
                              String puntosOfertaWeb, String urlPagWeb, String imageOfertaWeb,
                              String estadoOfertaWeb, String status) {
        this.idOfertaWeb = idOfertaWeb;
        this.nombreOfertaWeb = nombreOfertaWeb;
        this.descripOfertaWeb = descripOfertaWeb;
        this.puntosOfertaWeb = puntosOfertaWeb;
        this.urlPagWeb = urlPagWeb;
        this.imageOfertaWeb = imageOfertaWeb;
        this.estadoOfertaWeb = estadoOfertaWeb;
        this.status = status;
    }

    public String getIdOfertaWeb() {
        return idOfertaWeb;
    }

    public void setIdOfertaWeb(String idOfertaWeb) {
        this.idOfertaWeb = idOfertaWeb;
    }

    public String getNombreOfertaWeb() {
        return nombreOfertaWeb;
    }

    public void setNombreOfertaWeb(String nombreOfertaWeb) {
        this.nombreOfertaWeb = nombreOfertaWeb;
    }

    public String getDescripOfertaWeb() {
        return descripOfertaWeb;
    }

    public void setDescripOfertaWeb(String descripOfertaWeb) {
        this.descripOfertaWeb = descripOfertaWeb;
    }

    /**
     * The text is returned unchanged. A caller that needs a number must parse it: "75" parses to
     * 75, while an empty string makes Integer.parseInt throw NumberFormatException.
     */
    public String getPuntosOfertaWeb() {
        return puntosOfertaWeb;
    }

    public void setPuntosOfertaWeb(String puntosOfertaWeb) {
        this.puntosOfertaWeb = puntosOfertaWeb;
    }

    public String getUrlPagWeb() {
        return urlPagWeb;
    }

    public void setUrlPagWeb(String urlPagWeb) {
        this.urlPagWeb = urlPagWeb;
    }

    public String getImageOfertaWeb() {
        return imageOfertaWeb;
    }

    public void setImageOfertaWeb(String imageOfertaWeb) {
        this.imageOfertaWeb = imageOfertaWeb;
    }

    public String getEstadoOfertaWeb() {
        return estadoOfertaWeb;
    }

    public void setEstadoOfertaWeb(String estadoOfertaWeb) {
        this.estadoOfertaWeb = estadoOfertaWeb;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is separate from estadoOfertaWeb. Updating one leaves the other as it was.
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
