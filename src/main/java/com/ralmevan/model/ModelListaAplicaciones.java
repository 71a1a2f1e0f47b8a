/*
 * Carries one offer entry as eight String fields. The constructor fills them once, and matching
 * getters and setters then read or replace each field. Nothing is parsed or validated, so
 * numeric-looking values such as the points stay text. Serializable lets an instance go through
 * Java object serialization, which needs every field to be serializable, and String is.
 */
package com.ralmevan.model;

import java.io.Serializable;

public class ModelListaAplicaciones implements Serializable {
    private String idOfertaWeb;
    private String nombreOfertaWeb;
    private String descripOfertaWeb;
    private String puntosOfertaWeb;
    private String urlPagWeb;
    private String imageOfertaWeb;
    private String estadoOfertaWeb;
    private String status;

    /**
     * Parameters are assigned in field order. Since all eight are String, a call such as new
     * ModelListaAplicaciones(id, nombre, descrip, puntos, url, image, estado, status) must keep
     * that order, or values land in the wrong field without a compile error.
     */
    public ModelListaAplicaciones(String idOfertaWeb, String nombreOfertaWeb, String descripOfertaWeb,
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
     * Returns the points exactly as stored. A caller that needs a number must parse it: "150"
     * parses to 150, while null or non-digit text makes Integer.parseInt throw.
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
     * Replaces only status. estadoOfertaWeb is a separate field and is left unchanged.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
