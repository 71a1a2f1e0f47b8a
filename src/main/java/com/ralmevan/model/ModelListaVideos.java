/*
 * Keeps one video-list entry as eight String fields with the same names and order as the other
 * offer models. The constructor sets every field, and each pair of getter and setter then reads or
 * replaces one field with nothing else touched. No conversion happens, so points, links and states
 * stay the text they were given. Serializable lets the object be written with Java object
 * serialization.
 */
package com.ralmevan.model;

import java.io.Serializable;

public class ModelListaVideos implements Serializable {
    private String idOfertaWeb;
    private String nombreOfertaWeb;
    private String descripOfertaWeb;
    private String puntosOfertaWeb;
    private String urlPagWeb;
    private String imageOfertaWeb;
    private String estadoOfertaWeb;
    private String status;

    /**
     * Fields are filled in parameter order with no null or format checks. Because every parameter
     * is String, mixing up the url and image arguments still compiles and stores each in the
     * other's field.
     */
    public ModelListaVideos(String idOfertaWeb, String nombreOfertaWeb, String descripOfertaWeb,
                            String puntosOfertaWeb, String urlPagWeb, String imageOfertaWeb, String estadoOfertaWeb,
                            String status) {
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
     * Points are stored as a String. Comparing "100" and "20" as text puts "100" first, while
     * comparing them parsed as numbers puts 20 first, so parse the values before ordering entries.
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
     * Overwrites only status. The separate estadoOfertaWeb keeps its own value.
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
