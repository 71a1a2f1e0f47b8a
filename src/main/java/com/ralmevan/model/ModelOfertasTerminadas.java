/*
 * Represents one offer entry in the same eight-String layout used by the other offer models. The
 * constructor fills every field, and each getter or setter then reads or replaces exactly one
 * field. No value is parsed or checked, so a caller must convert the points before doing any
 * arithmetic. Serializable lets the object be written with Java object serialization, since every
 * field is a String.
 */
package com.ralmevan.model;

import java.io.Serializable;

public class ModelOfertasTerminadas implements Serializable {
    private String idOfertaWeb;
    private String nombreOfertaWeb;
    private String descripOfertaWeb;
    private String puntosOfertaWeb;
    private String urlPagWeb;
    private String imageOfertaWeb;
    private String estadoOfertaWeb;
    private String status;

    /**
     * Assignment follows parameter order. With eight String parameters, a call that swaps two of
     * them compiles and stores each value in the other's field; null or empty arguments are kept
     * as given.
     */
    public ModelOfertasTerminadas(String idOfertaWeb, String nombreOfertaWeb, String descripOfertaWeb,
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
     * Returns the stored text. Totalling entries needs parsing, so "40" plus "60" becomes 100
     * after Integer.parseInt, but "4060" if the strings are concatenated.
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
     * Sets only status. estadoOfertaWeb is a separate field and must be changed on its own if it
     * should also change.
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
